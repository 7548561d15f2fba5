/*
 * Splash screen. initLayout sets up push delivery according to the stored switch and shows the
 * splash layout, and initData schedules startRunnable two seconds later. That runnable marks the
 * launch and posts startActivityRunnable, which opens the guide when the app version changed and
 * the main screen otherwise. A back press clears the flag and removes both callbacks, so no
 * navigation follows.
 */
package com.quadetix.museum.ui.activity;

import android.content.Intent;
import android.widget.ImageView;

import com.quadetix.museum.R;
import com.quadetix.museum.store.AppShare;
import com.quadetix.museum.util.AppLog;
import com.quadetix.museum.util.SystemInfos;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class LaunchActivity extends BaseActivity{
	private ImageView img;
	/**
	 * True only between the delayed start and a back press; startActivityRunnable navigates only
	 * while it is set.
	 */
	private boolean isLaunched;

	@Override
	public void onBackPressed() {

		isLaunched = false;
		if (img != null) {
			img.removeCallbacks(startActivityRunnable);
			img.removeCallbacks(startRunnable);
		}
		super.onBackPressed();
	}

	Runnable startActivityRunnable = new Runnable() {

		@Override
		public void run() {

			if (isLaunched) {
				SystemInfos.setContext(LaunchActivity.this);
				// The stored default is 0, so on the first run any non-zero version code differs
				// and the guide is shown. The new code is then saved, so later runs go to
				// MainActivity.
				if (SystemInfos.getAppVersionCode()!=AppShare.getInstence().getInt("versioncode", 0)) { 
					//引导页
					AppShare.getInstence().putIntValue("versioncode", SystemInfos.getAppVersionCode());
					GuideActivity.Start(LaunchActivity.this, false);
					finish();
					
				}else{
					
					startActivity(new Intent(LaunchActivity.this,
							MainActivity.class));
					
					overridePendingTransition(android.R.anim.fade_in,
							R.anim.alpha_out);
					finish();
					
				}
			}
		}
	};
	Runnable startRunnable = new Runnable() {

		@Override
		public void run() {

			AppLog.printD("LaunchActivity", "startRunnable");
			isLaunched = true;
			img.post(startActivityRunnable);
		}
	};

	@Override
	protected void initLayout() {

		AppLog.printD("LaunchActivity", "initLayout");
		PushAgent pushAgent = PushAgent.getInstance(this);
		pushAgent.onAppStart();
		pushAgent.enable(new IUmengRegisterCallback() {
			
			@Override
			public void onRegistered(String registrationId) {
				
			}
		});
		
		UmengRegistrar.getRegistrationId(this);
		// A stored true turns push off; the default false keeps it enabled.
		boolean pushDisabled = AppShare.getInstence().getBoolean("pushswitch", false);
		if(pushDisabled){
			//不接收推送通知
			pushAgent.disable();
		}else{
		  //接收推送通知
			pushAgent.enable();
		}
		
		
		
		// If the app's task already exists and this is a plain launcher start, the splash finishes
		// at once to return to that task, with no layout; initData then does nothing.
		if (!isTaskRoot()) {
			Intent localIntent = getIntent();
			String action = localIntent.getAction();
			if ((localIntent.hasCategory(Intent.CATEGORY_LAUNCHER))
					&& (action != null) && (action.equals(Intent.ACTION_MAIN))) {
				finish();
				return;
			}
		}

		setContentView(R.layout.launch_activity);
	}

	@Override
	protected void initData() {

		AppLog.printD("LaunchActivity", "initData");
		if (isFinishing()) return;
		img = (ImageView) findViewById(R.id.img);
		// Posts on the image view so onBackPressed can remove the pending callback through the
		// same view.
		img.postDelayed(startRunnable, 2000L);
	}

	@Override
	protected void initView() {

		AppLog.printD("LaunchActivity", "initView");
	}

	@Override
	protected void unRegisterObserver() {

	}

}
