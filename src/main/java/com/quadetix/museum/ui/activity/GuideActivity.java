/*
 * Shows four guide pictures in a ViewPager, one per page, with a start button on the last page
 * only; tapping it ends the guide. The boolean given to Start decides where the user goes next:
 * false opens MainActivity before finishing, true just finishes and returns to the screen
 * underneath. initView needs the layout set by initLayout, since it looks up the pager in it.
 */
package com.quadetix.museum.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadetix.museum.R;

/**
 * 类描述：引导页。从启动页进入时结束后打开首页，从个人中心进入时结束后只关闭自己。
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
	private static final String EXTRA_FROM_SETTINGS = "fromSettings";
	private static final int[] PICS = { R.drawable.guide_pic_01, R.drawable.guide_pic_02,
			R.drawable.guide_pic_03, R.drawable.guide_pic_04 };

	private ViewPager mViewPager;
	private boolean fromSettings;

	public static void Start(Context context, boolean fromSettings) {
		Intent intent = new Intent(context, GuideActivity.class);
		intent.putExtra(EXTRA_FROM_SETTINGS, fromSettings);
		context.startActivity(intent);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void initView() {
		// A missing extra reads as false, so a launch that skips Start behaves like the first-run
		// path and opens MainActivity.
		fromSettings = getIntent().getBooleanExtra(EXTRA_FROM_SETTINGS, false);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setAdapter(new GuidePagerAdapter());
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void unRegisterObserver() {

	}

	/** The start button on the last page ends the guide. */
	@Override
	public void onClick(View v) {
		// Only the first-run path needs a screen to land on; from settings the previous screen is
		// still on the stack.
		if (!fromSettings) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PICS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(GuideActivity.this).inflate(R.layout.guide_view,
					container, false);
			((ImageView) page.findViewById(R.id.img)).setImageResource(PICS[position]);
			View start = page.findViewById(R.id.button);
			// Only the last page (index 3 with four pictures) shows the button and gets the click
			// listener; on the others it is GONE, so it takes no space.
			if (position == PICS.length - 1) {
				start.setVisibility(View.VISIBLE);
				start.setOnClickListener(GuideActivity.this);
			} else {
				start.setVisibility(View.GONE);
			}
			// instantiateItem must add the page itself and return it; isViewFromObject then
			// matches that returned view by identity, and destroyItem removes the same view.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
