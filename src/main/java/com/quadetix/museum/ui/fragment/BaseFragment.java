/*
 * Base for the app's fragments that sets the lifecycle order subclasses plug into. onCreate caches
 * the activity and calls perInitData, onCreateView returns whatever initView builds, and onDestroy
 * calls unRegisterListener after the framework teardown. It also holds at most one blocking
 * loading dialog, and as a UiObserver it turns network-change and failure notifications into
 * toasts.
 */
package com.quadetix.museum.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadetix.museum.R;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.listener.UiObserver;
import com.quadetix.museum.network.entity.Response;
import com.quadetix.museum.ui.view.ActionBar;
import com.quadetix.museum.ui.view.ProgressDialogF;
import com.quadetix.museum.util.AndroidUtil;
import com.quadetix.museum.util.AppLog;

public abstract class BaseFragment extends Fragment implements UiObserver {
	public Activity baseActivity;
	protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	protected abstract void perInitData();
	protected abstract void unRegisterListener();
	protected ActionBar mActionBar;
	protected ProgressDialogF mProgressDialog;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLog.printI("BaseFragment", "onActivityCreated()");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before perInitData so subclasses can use baseActivity there; no view exists yet at
		// this point.
		baseActivity = getActivity();
		perInitData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterListener();
	}

	private Dialog loadingDialog;

	public synchronized void showLoading() {
		// Dismisses any earlier dialog first, so only the newest one is kept.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_loading, null);
		loadingDialog = new Dialog(getActivity(), R.style.dialog_loading);

		// Back presses and outside taps cannot close it; only hideLoading or another showLoading
		// removes it.
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(v);
		loadingDialog.show();

	}

	public synchronized void hideLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		AppLog.printD(BaseFragment.class.getSimpleName(), "action = " + action + ",statusCode = " + statusCode);
		// Every notification first dismisses a showing progress dialog, even for codes that
		// produce no toast.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (statusCode == ObserverManager.NETCHANGE) {
			// For NETCHANGE, obj must be a non-null Boolean, since unboxing null would throw.
			boolean isCon = (Boolean) obj;
			if (isCon) {
				AndroidUtil.showToast(baseActivity, getString(R.string.yes_http_connect));
				return;
			} else {
				AndroidUtil.showToast(baseActivity, getString(R.string.no_http_connect));
				return;
			}

		} else if (statusCode == ObserverManager.BUSINESS_E || statusCode == ObserverManager.FAILURE) {
			// For BUSINESS_E and FAILURE, obj must be a Response, and the toast shows its
			// getDesc() text.
			Response response=(Response) obj;
			AndroidUtil.showToast(baseActivity, response.getDesc());
		}
	}

}
