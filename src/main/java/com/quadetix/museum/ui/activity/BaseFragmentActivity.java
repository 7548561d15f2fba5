/*
 * Base for fragment-hosting activities, with the same start-up order as BaseActivity except that
 * initView receives the saved state. It registers with App on create and pops on finish and
 * destroy. It handles network-change and error notifications with toasts only, and forces default
 * configuration onto its resources.
 */
package com.quadetix.museum.ui.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quadetix.museum.R;
import com.quadetix.museum.app.App;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.listener.UiObserver;
import com.quadetix.museum.network.entity.Response;
import com.quadetix.museum.ui.view.ActionBar;
import com.quadetix.museum.util.AndroidUtil;
import com.quadetix.museum.util.AppLog;
import com.umeng.message.PushAgent;

public abstract class BaseFragmentActivity extends FragmentActivity implements
		UiObserver {
	protected ActionBar mActionBar;
	protected App mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PushAgent.getInstance(BaseFragmentActivity.this).onAppStart(); 
		// Registration and mApp are set before super.onCreate, unlike BaseActivity, which calls
		// super first.
		App.getApplication().push(this);
		mApp = App.getApplication();
		super.onCreate(savedInstanceState);
		initLayout();
		initView(savedInstanceState);
		initData();
	}

	@Override
	public void finish() {

		App.getApplication().pop(BaseFragmentActivity.this);

		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getApplication().pop(BaseFragmentActivity.this);
	}

	protected abstract void initLayout();

	protected abstract void initData();

	protected abstract void initView(Bundle savedInstanceState);
	
	@Override
	public Resources getResources() {
		// Each call resets the configuration to Configuration defaults, so settings such as the
		// user's font scale are replaced by the default of 1.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	@Override
	public void onReceiverNotify(int action,Object obj,int statusCode) {
		
		AppLog.printD(BaseActivity.class.getSimpleName(), "action = "+action+",statusCode = "+statusCode);
		if(statusCode==ObserverManager.NETCHANGE){
			boolean isCon=(Boolean)obj;
			if(isCon){
				AndroidUtil.showToast(BaseFragmentActivity.this, getString(R.string.yes_http_connect));
			}else{
				AndroidUtil.showToast(BaseFragmentActivity.this, getString(R.string.no_http_connect));
			}
		}else if(statusCode==ObserverManager.BUSINESS_E||statusCode == ObserverManager.FAILURE){
			Response response=(Response)obj;
			AndroidUtil.showToast(this, response.getDesc());
		}
	}
}
