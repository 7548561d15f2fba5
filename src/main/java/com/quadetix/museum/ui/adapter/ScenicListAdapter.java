/*
 * Shows a mixed list of route headers and scenic spots, telling them apart by whether the item is
 * contained in the typeData list. Headers are inflated from a type layout that shows the route
 * name, and they are disabled. Every other item is inflated as a spot row with name, image, star
 * rating and score text.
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
import com.quadetix.museum.entity.entity0525.Panorama;
import com.quadetix.museum.entity.entity0525.ScenicRoute;
import com.quadetix.museum.ui.view.RatingBar;
import com.quadetix.museum.util.ImageUtil;

import java.util.List;

public class ScenicListAdapter extends ArrayAdapter<Object>{
	private List<Object> data ;
	private List<Object> typeData;
	public ScenicListAdapter(Context context,List<Object> data,List<Object> typeData) {
		super(context, 0, data);
		this.typeData=typeData;
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=new ViewHolder();
		View view = null;
		// items contained in typeData are route headers, the rest are scenic spots
		if(typeData.contains(getItem(position))){
			// A new row is inflated on every call, so the two row kinds never share a recycled
			// view.
			view = LayoutInflater.from(getContext()).inflate(R.layout.guide_scenic_list_type, parent, false);
			TextView typeName = (TextView) view
							.findViewById(R.id.park_scenic_type);
			ScenicRoute entity=(ScenicRoute) getItem(position);
			typeName.setText(entity.lineName);
		}else{
			view = LayoutInflater.from(getContext()).inflate(R.layout.guide_scenic_list_item, parent, false);
			holder.nameText = (TextView) view.findViewById(R.id.scenic_name);
			holder.avatarImage = (ImageView) view
					.findViewById(R.id.main_image_jingdian1);
			holder.scoreTextText = (TextView) view
					.findViewById(R.id.scenic_text_score);
			holder.scoreImage = (RatingBar) view
					.findViewById(R.id.scenic_ratingbar_score);
			Panorama value = (Panorama) getItem(position);
			holder.nameText.setText(value.panoramaName);
			ImageUtil.getInstance().displayImage("http://203.0.113.10/resource/20160525/"+"景点图片/"	+ value.panoramaListImg,	holder.avatarImage);
			// Float.parseFloat throws on a null or non-numeric score; for example "4.5" gives 4.5
			// stars and the text 4.5 followed by the suffix.
			float starts = Float.parseFloat(value.score);
			holder.scoreImage.setStar(starts);
			holder.scoreTextText.setText(starts + "分");
		}		
		return view;

	}
	
	public static class ViewHolder {
		TextView nameText;
		ImageView avatarImage;
		TextView scoreTextText;
		RatingBar scoreImage;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers return false, so they cannot be tapped; spot rows keep the default behaviour.
		return typeData.contains(getItem(position))?false:super.isEnabled(position);
	}


}
