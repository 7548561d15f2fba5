/*
 * Builds a clickable row from the helper_item_view layout, with a label whose text and left icon
 * can come from XML attributes, and a right-side slot that shows either a news text or an arrow.
 * init runs from every constructor and caches the three child views that the setters later toggle
 * between.
 */
package com.quadetix.museum.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetix.museum.R;

public class HelpItemView extends RelativeLayout {
    private TextView tvNews;
    private TextView tvLabel;
    private ImageView arrowImage;

    public HelpItemView(Context context) {
        super(context);
        init(null);
    }

    public HelpItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public HelpItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflating into this view must come before the lookups, since the children are found
        // inside it.
        inflate(getContext(), R.layout.helper_item_view, this);
        tvNews = (TextView) findViewById(R.id.newMsg);
        tvLabel = (TextView) findViewById(R.id.label);
        arrowImage = (ImageView) findViewById(R.id.arrowRight);
        setClickable(true);
        if (attrs != null) {
            // Index 0 is read as the title and index 1 as the icon; with no icon, the label keeps
            // its existing compound drawables.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PersonalItemView);
            CharSequence title = a.getString(0);
            Drawable icon = a.getDrawable(1);
            if (icon != null) {
                tvLabel.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
            tvLabel.setText(title);
            a.recycle();
        }
    }

    public void setLabel(CharSequence text) {
        tvLabel.setText(text);
    }

    public String getLabel() {
        return tvLabel.getText().toString();
    }

    /**
     * Shows the count but leaves the arrow as it was, unlike setrightLabel.
     */
    public void setNewsCount(int num) {
        tvNews.setVisibility(View.VISIBLE);
        tvNews.setText(String.valueOf(num));
    }

    public void setrightLabel(String str)
    {
        tvNews.setVisibility(View.VISIBLE);
        tvNews.setText(str);
        arrowImage.setVisibility(GONE);
    }

    /**
     * Keeps the news text and the arrow mutually exclusive; the text itself is not changed.
     */
    public void setNewsVisibile(boolean visibile)
    {
        if (visibile) {
            tvNews.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(GONE);
        } else {
            tvNews.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
        }
    }
}
