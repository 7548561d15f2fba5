/*
 * Shows store reviews with a reviewer picture, name, date, star rating, text and a grid of up to
 * nine photos. Rows follow the view-holder pattern, and the holder keeps the nine photo views in a
 * list in fixed order, so list index i is the i-th photo slot. Tapping a photo opens
 * PictureViewActivity with the whole photo list and the tapped index, while the rows themselves
 * are disabled.
 */
package com.quadetix.museum.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.entity.values.PingLunEntity;
import com.quadetix.museum.ui.activity.PictureViewActivity;
import com.quadetix.museum.ui.view.RatingBar;
import com.quadetix.museum.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class PingJiaListAdapter extends ArrayAdapter<PingLunEntity>{

	public PingJiaListAdapter(Context context) {
		super(context, 0);
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			holder.picViews = new ArrayList<ImageView>();
			
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_store_pingjia, parent, false);
			holder.headerPicView = (ImageView) convertView.findViewById(R.id.store_pingjia_headerpic);
			holder.nameView = (TextView) convertView.findViewById(R.id.store_pingjia_name);
			holder.dateView = (TextView) convertView.findViewById(R.id.store_pingjia_date);
			holder.ratingView = (RatingBar) convertView.findViewById(R.id.store_pingjia_rating);
			holder.contentView = (TextView) convertView.findViewById(R.id.store_pingjia_content);
			holder.picLayoutView = (RelativeLayout) convertView.findViewById(R.id.store_pingjia_pic_layout);
			// The order of these adds decides which slot shows which picture, and the bind code
			// indexes slots 0 to 8, so the list must hold exactly nine entries.
			holder.picViews.add((ImageView) convertView.findViewById(R.id.store_pingjia_pic1));
			holder.picViews.add((ImageView) convertView.findViewById(R.id.store_pingjia_pic2));
			holder.picViews.add((ImageView) convertView.findViewById(R.id.store_pingjia_pic3));
			holder.picViews.add((ImageView) convertView.findViewById(R.id.store_pingjia_pic4));
			holder.picViews.add((ImageView) convertView.findViewById(R.id.store_pingjia_pic5));
			holder.picViews.add((ImageView) convertView.findViewById(R.id.store_pingjia_pic6));
			holder.picViews.add((ImageView) convertView.findViewById(R.id.store_pingjia_pic7));
			holder.picViews.add((ImageView) convertView.findViewById(R.id.store_pingjia_pic8));
			holder.picViews.add((ImageView) convertView.findViewById(R.id.store_pingjia_pic9));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PingLunEntity entity = getItem(position);
		ImageUtil.getInstance().displayHeaderImage(entity.headerPic, holder.headerPicView);
		holder.nameView.setText(entity.name);
		holder.dateView.setText(entity.time);
		// A score of 90 gives 90 / 20.0 = 4.5 stars.
		holder.ratingView.setStar(entity.score / 20.0F);
		holder.contentView.setText(entity.content);
		
		final ArrayList<String> pics = entity.pics;
		// pics is dereferenced without a null check, so every entity needs a list, which may be
		// empty.
		if(!pics.isEmpty()){
			holder.picLayoutView.setVisibility(View.VISIBLE);
			// All nine slots are hidden first, so a recycled row keeps no extra photos; with four
			// pictures, slots 0 to 3 are shown below and 4 to 8 stay gone.
			for(int i=0; i<9; i++){
				holder.picViews.get(i).setVisibility(View.GONE);
			}
			// at most nine pictures are shown
			for(int i=0; i<pics.size() && i<9; i++){
				holder.picViews.get(i).setVisibility(View.VISIBLE);
				ImageUtil.getInstance().displayImage(pics.get(i), holder.picViews.get(i));
				// A new listener is set on every bind, so it captures this row's current pics list
				// and not the list of a row that used the view before.
				holder.picViews.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The index is found by comparing the tapped view with each shown slot, so
						// tapping the third photo gives index 2; if nothing matches, 0 is used.
						int index = 0;
						for(int i=0; i<pics.size() && i<9; i++){
							if(holder.picViews.get(i).equals(v)){
								index = i;
							}
						}
						
						PictureViewActivity.Start(getContext(), pics, index);
					}
				});
			}
		}else{
			holder.picLayoutView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	

	class ViewHolder {
		ImageView headerPicView;
		TextView nameView;
		TextView dateView;
		RatingBar ratingView;
		TextView contentView;
		RelativeLayout picLayoutView;
		List<ImageView> picViews;
	}

}
