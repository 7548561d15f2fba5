package com.quadetix.museum.manager;

import android.content.Context;

import com.quadetix.museum.R;

import social.SignInService;

/**
 * QQ and WeChat sign-in and WeChat share, through the sign-in service. A signed-in account goes
 * to the listener set last; the screen then signs the user in with the museum server.
 */
public class LoginManager {
	private static LoginManager instance;
	private Context mContext;
	private LoginValidListener mListener;

	public interface LoginValidListener {
		void onLogin(String openId, String userName, String avatar);
	}

	public interface LogoutListener {
		void onLogout();
	}

	private LoginManager() {
	}

	public static LoginManager getInstance(Context context) {
		if (instance == null) {
			instance = new LoginManager();
		}
		instance.mContext = context.getApplicationContext();
		return instance;
	}

	public void setListener(LoginValidListener listener) {
		mListener = listener;
	}

	public void qqLogin() {
		login(SignInService.QQ);
	}

	public void wxLogin() {
		login(SignInService.WECHAT);
	}

	private void login(String platform) {
		SignInService.Account account = SignInService.signIn(mContext, platform);
		if (account != null && mListener != null) {
			mListener.onLogin(account.openId, account.name, account.avatar);
		}
	}

	public void logout(LogoutListener listener) {
		SignInService.signOut(mContext);
		if (listener != null) {
			listener.onLogout();
		}
	}

	/** Shares the app to a WeChat chat. */
	public void shareWX() {
		share(SignInService.SCENE_SESSION);
	}

	/** Shares the app to WeChat Moments. */
	public void shareWXC() {
		share(SignInService.SCENE_TIMELINE);
	}

	private void share(String scene) {
		SignInService.share(mContext, SignInService.WECHAT, scene, mContext.getString(R.string.app_name),
				mContext.getString(R.string.umeng_socialize_share_content));
	}
}
