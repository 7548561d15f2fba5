/*
 * Shows nearby stores with the standard ArrayAdapter view-holder pattern: a row is inflated and
 * tagged with its holder once, then reused. Each bind sets the name, a distance or a placeholder
 * depending on the displayDistance flag, a star rating derived from the score, and the first
 * picture or a default drawable.
 */
package com.quadetix.museum.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.entity.StoreEntity;
import com.quadetix.museum.ui.view.RatingBar;
import com.quadetix.museum.util.ImageUtil;

public class PerimeterInfoAdapter extends ArrayAdapter<StoreEntity>{
	
	/**
	 * Read on every bind; setting it through displayDistance does not refresh rows already shown,
	 * so the caller has to trigger a redraw.
	 */
	boolean displayDistance = false;

	public PerimeterInfoAdapter(Context context) {
		super(context, 0);
	}
	
	public void displayDistance(boolean b){
		displayDistance = b;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.perimeterinfo_list_item, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.perimeter_name);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.perimeter_pic);
			holder.rangeText = (TextView) convertView.findViewById(R.id.perimeter_range);
			holder.scoreImage = (RatingBar) convertView.findViewById(R.id.perimeter_ratingbar_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The score line below maps, for example, 70 to 70 / 20.0 = 3.5 stars and 100 to five.
		final StoreEntity entity = getItem(position);
		holder.nameText.setText(entity.name);
		if(!displayDistance){
			holder.rangeText.setText("--");
		}else{
			// distance is in metres
			holder.rangeText.setText(entity.distance/1000+"km");
		}
		// score is out of 100, the rating bar shows five stars
		holder.scoreImage.setStar(entity.score / 20.0F);
		// With a null or empty picture list the default drawable is set, so a recycled row does
		// not keep the previous store's image.
		if(entity.pic_idList == null || entity.pic_idList.isEmpty()){
			holder.avatarImage.setImageResource(R.drawable.shouye_fangxing_default);
		}else{
			ImageUtil.getInstance().displayHeaderImage(entity.pic_idList.get(0), holder.avatarImage);
		}
		
		return convertView;
	}
	
	

	class ViewHolder {
		TextView nameText;
		ImageView avatarImage;
		RatingBar scoreImage;
		TextView rangeText;
	}

}
