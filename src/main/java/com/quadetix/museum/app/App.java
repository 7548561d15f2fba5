package com.quadetix.museum.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.quadetix.museum.util.AppLog;

import java.util.Stack;

/**
 * The application: reachable from anywhere through getApplication(), and keeps the stack of
 * open activities (pushed on create, popped on destroy).
 */
public class App extends Application {
	private static final String TAG = App.class.getSimpleName();
	private static App instance;
	private final Stack<Activity> mActivityStack = new Stack<Activity>();

	public static App getApplication() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void push(Activity activity) {
		mActivityStack.push(activity);
	}

	public void pop(Activity activity) {
		mActivityStack.remove(activity);
	}

	/** The versionName of the manifest, "" when it can't be read. */
	public String getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.printE(TAG, e.getMessage());
			return "";
		}
	}
}
