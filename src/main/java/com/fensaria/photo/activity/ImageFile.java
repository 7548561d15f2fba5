/*
 * Reads the folder list once in initView through the AlbumHelper singleton, whose init must run
 * first because the query uses the ContentResolver it sets. FolderAdapter then reads the buckets
 * field on each call. Tapping a folder passes this screen's own intent, with its extras, on to
 * AlbumActivity and finishes this screen; the tapped position is not passed.
 */
package com.fensaria.photo.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensaria.photo.R;
import com.fensaria.photo.util.AlbumHelper;
import com.fensaria.photo.util.ImageBucket;

import java.util.List;

/**
 * The device's picture folders, each with its first picture, name and count. A tap opens the
 * album (AlbumActivity); cancel ends the picker like the album's cancel.
 */
public class ImageFile extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private List<ImageBucket> buckets;

	@Override
	protected void initLayout() {
		setContentView(R.layout.plugin_camera_image_file);
	}

	@Override
	protected void initView() {
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// The list is read only here, so folders changed while this screen is open show only when
		// it opens again.
		buckets = helper.getImagesBucketList(false);
		((TextView) findViewById(R.id.headerTitle)).setText(R.string.album);
		findViewById(R.id.cancel).setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.fileGridView);
		gridView.setAdapter(new FolderAdapter());
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void unRegisterObserver() {
	}

	@Override
	public void onClick(View v) {
		// Every view with this listener is the cancel button, so no id check is needed.
		exitApp();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reusing the starting intent with a new class carries all its extras over to the album.
		Intent intent = getIntent();
		intent.setClass(this, AlbumActivity.class);
		startActivity(intent);
		// Finishing drops this screen from the back stack, so back from the album skips the folder
		// list.
		finish();
	}

	private class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// With no pictures on the device the grid stays empty.
			return buckets.size();
		}

		@Override
		public Object getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.plugin_camera_select_folder, parent, false);
			}
			// A bucket is created only when a picture row is added to it, so imageList has at
			// least one item and get(0) below does not fail.
			ImageBucket bucket = buckets.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.filenum)).setText(String.valueOf(bucket.count));
			((ImageView) convertView.findViewById(R.id.file_image)).setImageBitmap(
					bucket.imageList.get(0).getBitmap(120));
			return convertView;
		}
	}
}
