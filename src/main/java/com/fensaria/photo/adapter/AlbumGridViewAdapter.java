/*
 * Binds the caller's ImageItem list to tiles and marks a tile picked when selectedDataList
 * contains its item; contains uses ImageItem.equals, which compares file paths. Both lists are
 * held by reference, so the caller changes them and calls notifyDataSetChanged to redraw. A tap
 * reaches the listener with the toggle, its position, its new state and the check mark, so the
 * listener can keep the pick or undo it.
 */
package com.fensaria.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.fensaria.photo.R;
import com.fensaria.photo.util.ImageItem;

import java.util.ArrayList;

/**
 * The album grid: each tile shows a picture under a see-through toggle; a picked one shows its
 * check mark (choosedbt). A tap toggles the tile and is passed on to the OnItemClickListener,
 * which decides whether the pick stands.
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ImageItem> dataList;
	private ArrayList<ImageItem> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		/**
		 * isChecked is the state after the toggle has flipped itself on the click.
		 */
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}

	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
		this.mContext = context;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cached in the view's tag, so a recycled tile skips findViewById.
	 */
	private static class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		Button chooseBt;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			holder.chooseBt = (Button) convertView.findViewById(R.id.choosedbt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = dataList.get(position);
		// Decoded from the file on every bind, at about 120 pixels on the shorter side.
		holder.imageView.setImageBitmap(item.getBitmap(120));
		// A linear scan for each tile, so the cost grows with the number of picks.
		boolean picked = selectedDataList.contains(item);
		holder.toggleButton.setChecked(picked);
		holder.chooseBt.setVisibility(picked ? View.VISIBLE : View.GONE);
		// A new listener on every bind replaces the one from the tile's former position, so a
		// recycled view reports the position it shows now.
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the toggle still flips, but the check mark does not change.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(holder.toggleButton, position,
							holder.toggleButton.isChecked(), holder.chooseBt);
				}
			}
		});
		return convertView;
	}
}
