/*
 * Binds a list of scenic entries to the rows of an XListView through the hook methods of
 * BaseListAdapter. The cache hooks either build a ViewHolder for a freshly inflated row and tag
 * the row with it, or read it back from the tag. Both store it in the shared mHolder field, which
 * setItemViewParams then fills. getCount also swaps the list and an empty-state view each time it
 * is asked for the size.
 */
package com.quadetix.museum.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.entity.ScenicEntity;
import com.quadetix.museum.ui.view.RatingBar;
import com.quadetix.museum.ui.view.pulltorefresh.XListView;

import java.util.List;

public class GuideScenicListAdapter extends	BaseListAdapter<ScenicEntity> implements View.OnClickListener{
	/**
	 * Overwritten by both cache hooks, so setItemViewParams writes to whichever row's holder was
	 * stored last.
	 */
	private ViewHolder mHolder;
	private XListView listview;
	private View mEmptyView;
	
	public static class ViewHolder {
		TextView nameText;
		ImageView avatarImage;
		TextView scoreTextText;
		RatingBar scoreImage;
	}
	
	/**
	 * Both views must be non-null, because getCount dereferences them without a check.
	 */
	public GuideScenicListAdapter(Context ctx, List<ScenicEntity> data,XListView listview,View mEmptyView) {
		super(ctx, data);
		this.mContext = ctx;
		this.mEmptyView=mEmptyView;
		this.listview=listview;
	}
	   
	@Override
	public int getCount() {
	// show the empty view instead of the list when there is no data
	if (mList == null || mList.size() == 0) {
		mEmptyView.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	} else {
		mEmptyView.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
	}

	return mList != null ? mList.size() : 0;
	}	
	
	@Override
	protected void setItemViewCacheIds(View convertView) {
		mHolder = new ViewHolder();
		mHolder.nameText = (TextView) convertView.findViewById(R.id.scenic_name);
		mHolder.avatarImage = (ImageView) convertView.findViewById(R.id.main_image_jingdian1);
		mHolder.scoreTextText = (TextView) convertView.findViewById(R.id.scenic_text_score);
		mHolder.scoreImage =
				(RatingBar) convertView.findViewById(R.id.scenic_ratingbar_score);
		convertView.setTag(mHolder);
	}

	@Override
	protected View getItemView(LayoutInflater inflater, ViewGroup viewGroup) {
		return mInflater.inflate(R.layout.guide_scenic_list_item, viewGroup, false);
	}

	@Override
	protected void getItemViewCache(View convertView) {
		mHolder = (ViewHolder) convertView.getTag();
	}

	@Override
	protected void setItemViewParams(ScenicEntity data, int position) {
		if (data == null) {
			return;
		}
		mHolder.nameText.setText(data.getScenicName());

		// The rating bar gets a fixed three stars and is disabled and made unclickable, so it only
		// displays; only the score text comes from the entity.
		mHolder.scoreImage.setStar(3);
		mHolder.scoreImage.setEnabled(false);
		mHolder.scoreImage.setClickable(false);
		mHolder.scoreTextText.setText(data.getScenicScore());
	}


	@Override
	public void onClick(View v) {
	
	}

}
