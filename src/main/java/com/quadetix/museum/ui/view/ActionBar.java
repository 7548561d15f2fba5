package com.quadetix.museum.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetix.museum.R;

/**
 * The screens' own title bar (layout actionbar): a back button, hidden until a back action is
 * set or setBackActVisible is called, and a title, also read from the ActionBar styleable.
 */
public class ActionBar extends RelativeLayout {
	private View mBackBtn;
	private TextView mTitleView;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null) {
			setBackgroundResource(R.color.actionbar_bg_color);
		}
		LayoutInflater.from(context).inflate(R.layout.actionbar, this, true);
		mBackBtn = findViewById(R.id.actionbar_back_btn);
		mTitleView = (TextView) findViewById(R.id.actionbar_title);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
			CharSequence title = a.getText(R.styleable.ActionBar_title);
			if (title != null) {
				mTitleView.setText(title);
			}
			a.recycle();
		}
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	public TextView getTitleView() {
		return mTitleView;
	}

	public void setBackAction(View.OnClickListener listener) {
		mBackBtn.setOnClickListener(listener);
		mBackBtn.setVisibility(View.VISIBLE);
	}

	public void setBackActVisible() {
		mBackBtn.setVisibility(View.VISIBLE);
	}
}
