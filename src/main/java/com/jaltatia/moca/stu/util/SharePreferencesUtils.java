/*
 * Wraps one private SharedPreferences file in a lazily created singleton. The first getInstance
 * call binds the file through the given context, and later calls ignore their argument. Each put
 * writes one key, commits it synchronously and returns whether the commit succeeded; each get
 * returns the stored value or the caller's default.
 */
package com.jaltatia.moca.stu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharePreferencesUtils {
	private static SharedPreferences.Editor editor;
	private static SharedPreferences sp;

	private static SharePreferencesUtils sfUtils = null;

	private final static String SF_NAME = "parents_client";

	private static Context context = null;

	private SharePreferencesUtils() {

	}

	public static SharePreferencesUtils getInstance(Context mContext) {
		if (sfUtils == null) {
			context = mContext;
			sp = context.getSharedPreferences(SF_NAME, Context.MODE_PRIVATE);
			editor = sp.edit();
			sfUtils = new SharePreferencesUtils();
			return sfUtils;
		}

		return sfUtils;
	}

	/**
	 * An empty or null key writes nothing and returns false. A fresh editor is taken each time, so
	 * the field always holds the latest one.
	 */
	public boolean putString(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			editor = sp.edit();
			editor.putString(key, value);
			return editor.commit();
		}
		return false;
	}

	public String getString(String key, String value) {
		return sp.getString(key, value);
	}

	public boolean putBoolean(String key, boolean value) {
		if (!TextUtils.isEmpty(key)) {
			editor = sp.edit();
			editor.putBoolean(key, value);
			return editor.commit();
		}
		return false;
	}

	public boolean getBoolean(String key, boolean value) {
		return sp.getBoolean(key, value);
	}

	public boolean putInt(String key, int value) {
		if (!TextUtils.isEmpty(key)) {
			editor = sp.edit();
			editor.putInt(key, value);
			return editor.commit();
		}
		return false;
	}

	public int getInt(String key, int value) {
		return sp.getInt(key, value);
	}

	public boolean putLong(String key, long value) {
		if (!TextUtils.isEmpty(key)) {
			editor = sp.edit();
			editor.putLong(key, value);
			return editor.commit();
		}
		return false;
	}

	/**
	 * The int default is widened to long.
	 */
	public long getLong(String key, int value) {
		return sp.getLong(key, value);
	}

	/**
	 * Clears every key in the file through the most recently created editor and commits.
	 */
	public void clear() {
		editor.clear();
		editor.commit();
	}
}
