/*
 * Stand-in for the Umeng push SDK's PushAgent (com.umeng.message), written from the app's callers.
 * It keeps whether push is enabled in SharedPreferences (so every instance of one device sees the
 * same state) and hands out the device's registration id (UmengRegistrar). No messages arrive.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class PushAgent {
	private static final String KEY_ENABLED = "enabled";
	private final Context mContext;

	private PushAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	/** The state lives in SharedPreferences, so a fresh object per call sees the same state. */
	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	/** The real SDK counts app starts here; there is nothing to keep for that. */
	public void onAppStart() {
	}

	public void enable() {
		prefs().edit().putBoolean(KEY_ENABLED, true).commit();
	}

	public void enable(IUmengRegisterCallback callback) {
		enable();
		if (callback != null) {
			callback.onRegistered(UmengRegistrar.getRegistrationId(mContext));
		}
	}

	public void disable() {
		prefs().edit().putBoolean(KEY_ENABLED, false).commit();
	}

	/** Whether push is on: false until enable() is first called. */
	public boolean isEnabled() {
		return prefs().getBoolean(KEY_ENABLED, false);
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE);
	}
}
