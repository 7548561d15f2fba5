/*
 * Shows news banners in a list, where each row picks one of two sub-layouts of a single item
 * layout by the entity's type string. getView inflates a row, finds the image and title views
 * inside the chosen sub-layout, loads the picture URL through the shared ImageUtil instance and
 * sets the title. A listener can be stored with setActivityListener.
 */
package com.quadetix.museum.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.listener.ActivityFragmentListener;
import com.quadetix.museum.network.entity.BannerEntity;
import com.quadetix.museum.util.AppLog;
import com.quadetix.museum.util.ImageUtil;

public class NewsAdapter extends ArrayAdapter<BannerEntity> {

    private ActivityFragmentListener mListener;

    public NewsAdapter(Context context) {
        super(context, 0);
    }

    public void setActivityListener(ActivityFragmentListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppLog.printD("CardAdapter", "新鲜事儿列表");
        // A new row is inflated on every call with no parent, so no state carries over from a
        // recycled row.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.main_layout_item, null);
        RelativeLayout type0Layout = (RelativeLayout) view.findViewById(R.id.item_news_type0_layout);
        LinearLayout type1Layout = (LinearLayout) view.findViewById(R.id.item_news_type1_layout);
        // The type is tested with "0".equals(...) and "1".equals(...), so a null type falls
        // through to the last branch instead of throwing.
        final BannerEntity data = getItem(position);
        ImageView avatarImageview;
        TextView nameTextView;
        // type "0" uses the first layout; type "1" the second without the video label; others show it
        if ("0".equals(data.getType())) {
            type0Layout.setVisibility(View.VISIBLE);
            type1Layout.setVisibility(View.GONE);
            avatarImageview = (ImageView) type0Layout.findViewById(R.id.News_Pic);
            nameTextView = (TextView) type0Layout.findViewById(R.id.News_Title);
            ImageUtil.getInstance().displayImage(data.getPicUrl(), avatarImageview);
            nameTextView.setText(data.getTitle());
        } else if ("1".equals(data.getType())) {
            type0Layout.setVisibility(View.GONE);
            type1Layout.setVisibility(View.VISIBLE);
            avatarImageview = (ImageView) type1Layout.findViewById(R.id.News_Pic1);
            nameTextView = (TextView) type1Layout.findViewById(R.id.News_Title1);
            // The label view in the second sub-layout is hidden only for type "1". For example,
            // type "2" or a null type reaches the else branch and shows the same sub-layout with
            // the label visible.
            ImageView right_bottom = (ImageView) type1Layout.findViewById(R.id.vadio_type_lable);
            right_bottom.setVisibility(View.GONE);
            ImageUtil.getInstance().displayImage(data.getPicUrl(),  avatarImageview);
            nameTextView.setText(data.getTitle());
        } else {
            type0Layout.setVisibility(View.GONE);
            type1Layout.setVisibility(View.VISIBLE);
            avatarImageview = (ImageView) type1Layout.findViewById(R.id.News_Pic1);
            nameTextView = (TextView) type1Layout.findViewById(R.id.News_Title1);
            ImageView right_bottom = (ImageView) type1Layout.findViewById(R.id.vadio_type_lable);
            right_bottom.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().displayImage(data.getPicUrl(), avatarImageview);
            nameTextView.setText(data.getTitle());

        }
        return view;
    }

}
