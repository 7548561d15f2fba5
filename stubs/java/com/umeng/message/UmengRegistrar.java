/*
 * Stand-in for the Umeng push SDK's UmengRegistrar (com.umeng.message), written from the app's
 * callers: the registration id of this device, made once and kept in SharedPreferences.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {
	static final String PREFS = "umeng_push";
	private static final String KEY_ID = "registration_id";

	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}
}
