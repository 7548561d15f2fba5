/*
 * Shows comment entries in an XListView through BaseListAdapter's hooks, which share one
 * ViewHolder field. The cache hooks create the holder or read it from a row's tag, and
 * setItemViewParams fills it with the nick and content. getCount hides the list itself when there
 * is no data, and every row is disabled, so the list does not react to taps.
 */
package com.quadetix.museum.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.entity.CommendEntity;
import com.quadetix.museum.ui.view.RatingBar;
import com.quadetix.museum.ui.view.pulltorefresh.XListView;

import java.util.List;

public class PerimeterCommendInfoAdapter extends	BaseListAdapter<CommendEntity> implements View.OnClickListener {
	private ViewHolder mHolder;
	private XListView listview;
	
	public static class ViewHolder {
		TextView nameText;
		ImageView avatarImage;
		RatingBar scoreImage;
		TextView rangeText;
	}
	
	/**
	 * The listview argument must be non-null, because getCount uses it unchecked.
	 */
	public PerimeterCommendInfoAdapter(Context ctx, List<CommendEntity> data,XListView listview,View mEmptyView) {
		super(ctx, data);
		this.mContext = ctx;
		this.listview=listview;
	}
	   
	@Override
	public int getCount() {
	// hide the list when there is no data
	if (mList == null || mList.size() == 0) {
		listview.setVisibility(View.GONE);
	} else {
		listview.setVisibility(View.VISIBLE);
	}

	return mList != null ? mList.size() : 0;
	}	
	
	@Override
	public boolean isEnabled(int position) {
	    return false;
	}
	
	@Override
	protected void setItemViewCacheIds(View convertView) {	
		mHolder = new ViewHolder();
		mHolder.nameText = (TextView) convertView.findViewById(R.id.perimeter_name);
		mHolder.avatarImage = (ImageView) convertView.findViewById(R.id.perimeter_pic);
		mHolder.rangeText = (TextView) convertView.findViewById(R.id.perimeter_range);
		mHolder.scoreImage = (RatingBar) convertView.findViewById(R.id.perimeter_ratingbar_score);
		convertView.setTag(mHolder);
	}

	@Override
	protected View getItemView(LayoutInflater inflater, ViewGroup viewGroup) {
		return mInflater.inflate(R.layout.comment_list_item, viewGroup, false);
	}

	@Override
	protected void getItemViewCache(View convertView) {
		mHolder = (ViewHolder) convertView.getTag();
	}

	@Override
	protected void setItemViewParams(CommendEntity data, int position) {
		if (data == null) {
			return;
		}
		mHolder.nameText.setText(data.getNick());
		// The rating is a fixed 3.5 stars, not a value from the entity, and the comment content
		// goes into the view with id perimeter_range.
		mHolder.scoreImage.setStar((float) 3.5);
		mHolder.rangeText.setText(data.getContent());
	}


	@Override
	public void onClick(View v) {
	
	}
	
}
