/*
 * Thin static wrappers over platform services: a short toast, the state and type of the active
 * network read through ConnectivityManager, and dp to pixel conversion by screen density.
 */
package com.quadetix.museum.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Small Android helpers: toasts, network state, unit conversion.
 */
public class AndroidUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean isNetworkConnection(Context context) {
		// Counts as connected only when an active network exists and reports itself connected.
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/** The type of the active network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, ...), -1 when none. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info == null ? -1 : info.getType();
	}

	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel for non-negative values: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5, where a plain cast would give 4.
		return (int) (dp * density + 0.5f);
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager gives null, which both callers treat as no network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
