/*
 * Shows the pictures of the shared Bimp.tempSelectBitmap list in a ViewPager whose adapter reads
 * that list on each call, so pages, the count on the send button and the list agree after each
 * notifyDataSetChanged. A delete changes that shared list in place, so the comment grid and the
 * album see it when they redraw.
 */
package com.fensaria.photo.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensaria.photo.R;
import com.fensaria.photo.util.Bimp;

/**
 * Previews the picked pictures one per page, starting at the extra "ID"; delete drops the one
 * shown (and tells the album to refresh its ticks); the finish button ends the picker.
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager pager;
	private TextView sendButton;
	private PagerAdapter adapter;

	@Override
	protected void initLayout() {
		setContentView(R.layout.plugin_camera_gallery);
	}

	@Override
	protected void initView() {
		findViewById(R.id.gallery_back).setOnClickListener(this);
		findViewById(R.id.gallery_del).setOnClickListener(this);
		sendButton = (TextView) findViewById(R.id.send_button);
		sendButton.setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.gallery01);
		adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return Bimp.tempSelectBitmap.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// Pages are rebuilt after a delete.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(GalleryActivity.this);
				// The file is decoded again each time a page is built, at about 480 pixels on its
				// shorter side.
				image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap(480));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		pager.setAdapter(adapter);
		// The ID is the list index of the picture to open first, such as the grid position tapped
		// on the comment screen.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		showCount();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void unRegisterObserver() {
	}

	private void showCount() {
		// The label is the finish string followed by the picked count over num, so two picks give
		// "(2/" then num then ")".
		sendButton.setText(getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size() + "/" + num + ")");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gallery_back) {
			finish();
		} else if (id == R.id.gallery_del) {
			// Removing from an empty list would throw IndexOutOfBoundsException.
			if (Bimp.tempSelectBitmap.isEmpty()) {
				return;
			}
			// Page index and list index are the same, because page n is built from item n.
			Bimp.tempSelectBitmap.remove(pager.getCurrentItem());
			// setPackage keeps the broadcast inside this app.
			sendBroadcast(new Intent("data.broadcast.action").setPackage(getPackageName()));
			// With no picks there is no page left, so the screen closes and the rebuild is
			// skipped.
			if (Bimp.tempSelectBitmap.isEmpty()) {
				finish();
				return;
			}
			// The rebuild must come before showCount so the pages and the label both follow the
			// shorter list.
			adapter.notifyDataSetChanged();
			showCount();
		} else if (id == R.id.send_button) {
			exitApp();
		}
	}
}
