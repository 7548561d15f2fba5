/*
 * Wraps one private SharedPreferences file in a lazily created singleton with typed put and get
 * methods. Each put opens an editor, writes one key and commits it before returning. Each get
 * returns the stored value, or the caller's default when the key is absent.
 */
package com.quadetix.museum.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.quadetix.museum.app.App;
import com.quadetix.museum.common.Constants;

import java.util.Set;

/**
 * <p>
 * 类描述：主要封装SharedPreferences的读写<br>
 * 
 */
public class AppShare {
	/**
	 * Created on the first getInstence call and reused afterwards, so every caller shares one
	 * preferences handle.
	 */
	private static AppShare instence;
	private SharedPreferences mSPref;

	public static AppShare getInstence() {
		if (instence == null) {
			instence = new AppShare();
		}
		return instence;
	}

	/**
	 * Needs App.getApplication() to be available, so the first getInstence call must come after
	 * the application object exists.
	 */
	private AppShare() {
		mSPref = App.getApplication().getSharedPreferences(
				Constants.ShareKey.SPREF_NAME, Context.MODE_PRIVATE);
	}

	public void putBooleanValue(String key, boolean value) {
		Editor editor = mSPref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void putIntValue(String key, int value) {
		Editor editor = mSPref.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Narrows the double to float before storing, so a value like 0.1 comes back from getFloat as
	 * 0.1f with only float precision.
	 */
	public void putFloatValue(String key, double value) {
		Editor editor = mSPref.edit();
		editor.putFloat(key, (float) value);
		editor.commit();
	}

	public void putLongValue(String key, long value) {
		Editor editor = mSPref.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public void putStringValue(String key, String value) {
		Editor editor = mSPref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void putSetValue(String key, Set<String> value) {
		Editor editor = mSPref.edit();
		editor.putStringSet(key, value);
		editor.commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mSPref.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mSPref.getInt(key, defValue);
	}

	/**
	 * Reads the float written by putFloatValue.
	 */
	public float getFloat(String key, float defValue) {
		return mSPref.getFloat(key, defValue);
	}

	/**
	 * Returns a boxed Long built from the primitive that the preferences lookup yields.
	 */
	public Long getLong(String key, long defValue) {
		return mSPref.getLong(key, defValue);
	}

	public String getString(String key, String defValue) {
		return mSPref.getString(key, defValue);
	}

	public Set<String> getStringSet(String key, Set<String> defValues) {
		return mSPref.getStringSet(key, defValues);
	}
}
