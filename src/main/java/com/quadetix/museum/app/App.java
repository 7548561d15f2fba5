package com.quadetix.museum.app;

import android.app.Activity;
import android.app.Application;

import com.quadetix.museum.util.SystemInfos;

import java.util.Stack;

/**
 * The application: reachable from anywhere through getApplication(), and keeps the stack of
 * open activities (pushed on create, popped on destroy).
 */
public class App extends Application {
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
		return SystemInfos.getAppVersion(this);
	}
}
