/*
 * Shows the about screen. BaseActivity's onCreate sets the layout, then initView titles the action
 * bar and makes its back button finish the activity.
 */
package com.quadetix.museum.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.quadetix.museum.R;
import com.quadetix.museum.ui.view.ActionBar;

public class AboutActivity extends BaseActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so layout, views and data are already set up when listeners
		// are added.
		addListener();
	}
	
	@Override
	protected void onDestroy() {
		// Listeners are removed before super.onDestroy, which pops the activity and dismisses its
		// dialogs.
		deleteListener();
		super.onDestroy();
	}
	
	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		
	}

	@SuppressWarnings("unused")
	private void addListener() {
		
	}

	@SuppressWarnings("unused")
	private void deleteListener() {
		
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_about);
		
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		mActionBar = (ActionBar)findViewById(R.id.about_actionBar);
		mActionBar.setTitle("关于我们");
		mActionBar.setBackAction(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AboutActivity.this.finish();
			}
		});
	}

	@Override
	protected void unRegisterObserver() {
		
	}

	

}
