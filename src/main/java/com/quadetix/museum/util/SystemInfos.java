package com.quadetix.museum.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version name and code from its manifest.
 */
public class SystemInfos {
	private static final String TAG = SystemInfos.class.getSimpleName();
	private static Context mContext;

	public static void setContext(Context context) {
		mContext = context.getApplicationContext();
	}

	/** versionName, "" when it can't be read. */
	public static String getAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/** versionCode of the context given to setContext, 0 when it can't be read. */
	public static int getAppVersionCode() {
		PackageInfo info = getPackageInfo(mContext);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.printE(TAG, e.getMessage());
			return null;
		}
	}
}
