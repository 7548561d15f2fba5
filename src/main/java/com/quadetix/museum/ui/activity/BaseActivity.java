/*
 * Base for the app's activities. onCreate reports the start to the push agent, registers the
 * activity with App, then calls initLayout, initView and initData in that order, so subclasses
 * must set their content view before looking up views. It reacts to observer notifications with
 * toasts or a re-login dialog, and manages a loading dialog. On destroy it pops the activity,
 * dismisses its progress, loading and re-login dialogs, then calls the subclass's
 * unRegisterObserver.
 */
package com.quadetix.museum.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.app.App;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.listener.UiObserver;
import com.quadetix.museum.network.entity.Response;
import com.quadetix.museum.ui.dialog.BaseDialog;
import com.quadetix.museum.ui.view.ActionBar;
import com.quadetix.museum.ui.view.ProgressDialogF;
import com.quadetix.museum.util.AndroidUtil;
import com.quadetix.museum.util.AppLog;
import com.umeng.message.PushAgent;

/**
 * <p>
 * 类描述：基类 Activity<br/>
 */
public abstract class BaseActivity extends Activity implements UiObserver {

	protected ActionBar mActionBar;
	protected App mApp;
	protected ProgressDialogF mProgressDialog;
	private Dialog loadingDialog;
	/**账号重登窗口*/
	private BaseDialog mReloginDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(BaseActivity.this).onAppStart(); 
		// Pushed onto the App stack here and popped in finish() or onDestroy.
		App.getApplication().push(this);
		initLayout();
		initView();
		initData();
	}
	/**
	 * Dismisses and replaces any dialog already showing, so repeated calls leave exactly one
	 * loading dialog. It cannot be cancelled by back or outside taps, so it must be closed with
	 * hideLoading.
	 */
	public synchronized void showLoading(){
		if(loadingDialog!=null){
			loadingDialog.dismiss();
			loadingDialog=null;
		}
		View v=LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
		loadingDialog=new Dialog(this,R.style.dialog_loading);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(v);
		loadingDialog.show();
	}
	public synchronized void hideLoading(){
		if(loadingDialog!=null){
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			loadingDialog=null;
		}
	}

	protected abstract void initData();

	protected abstract void initView();

	protected abstract void initLayout();

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {

		AppLog.printD(BaseActivity.class.getSimpleName(),
				"action = " + action + ",statusCode = " + statusCode);
		// Any notification first closes a showing progress dialog.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if(statusCode==ObserverManager.NETCHANGE){
			// For network changes obj must be a Boolean: true shows the connected toast, false the
			// disconnected one.
			boolean isCon=(Boolean)obj;
			if(isCon){
				AndroidUtil.showToast(BaseActivity.this, getString(R.string.yes_http_connect));
			}else{
				AndroidUtil.showToast(BaseActivity.this, getString(R.string.no_http_connect));
			}
		}else if (statusCode == ObserverManager.BUSINESS_E||statusCode == ObserverManager.FAILURE) {
			Response response=(Response)obj;
			switch (response.getCode()) {
			// Code 100301 opens the re-login dialog; every other code shows the response
			// description as a toast.
			case 100301:
				//强制退出
				
				showKickDialog();
				
				break;
			default:
				AndroidUtil.showToast(this, response.getDesc());
				break;
			}
		} 
		
	}

	/**
	 * 显示账号重新登录的提示框
	 */
	private void showKickDialog() {
		mReloginDialog = new BaseDialog(BaseActivity.this);
		mReloginDialog.show();
		mReloginDialog.hasTitle(true);
		mReloginDialog.setTitleText("重新登录");
		TextView mConfirmBtn = new TextView(BaseActivity.this);
		mConfirmBtn.setText("确认");
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mReloginDialog.dismiss();
			}
		});
		// Not cancelable, so only the confirm button closes it.
		mReloginDialog.setCancelable(false);
		mReloginDialog.setMsgText("您的账户存在安全隐患，请您重新登录客户端进行安全验证！");
		mReloginDialog.setChooseDialog(new TextView[] { mConfirmBtn });
	}

	@Override
	public void finish() {

		App.getApplication().pop(this);

		super.finish();
	}

	/**
	 * Called from onDestroy: dismisses each dialog still showing, then lets the subclass
	 * unregister its observers.
	 */
	protected void cancleDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		hideLoading();
		if (mReloginDialog != null && mReloginDialog.isShowing()) {
			mReloginDialog.dismiss();
		}
		unRegisterObserver();
	}

	protected abstract void unRegisterObserver();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getApplication().pop(this);
		cancleDialog();
	}
}
