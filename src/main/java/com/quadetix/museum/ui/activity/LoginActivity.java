/*
 * Implements BaseActivity's hooks and the XListView refresh and load-more callbacks with empty
 * bodies, so it shows no layout and ignores all events.
 */
package com.quadetix.museum.ui.activity;

import com.quadetix.museum.ui.view.pulltorefresh.XListView;

public class LoginActivity extends BaseActivity implements
		XListView.IXListViewListener {

	@Override
	protected void initLayout() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void unRegisterObserver() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

}
