/*
 * Serves a fixed list of fragments as ViewPager pages: position n gives the list's n-th fragment,
 * and a null list counts as no pages.
 */
package com.quadetix.museum.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 类描述：以 Fragment 列表为页面的 ViewPager 适配器
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<? extends Fragment> mFragments;

	public BaseFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		// The caller's list is kept by reference.
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments != null ? mFragments.size() : 0;
	}
}
