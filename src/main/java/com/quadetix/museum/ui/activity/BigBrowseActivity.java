/*
 * Provides empty bodies for every hook BaseActivity requires, so no layout is set and nothing is
 * loaded.
 */
package com.quadetix.museum.ui.activity;

public class BigBrowseActivity extends BaseActivity {
	
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initLayout() {
		
	}

	@Override
	protected void unRegisterObserver() {
		
	}

}
