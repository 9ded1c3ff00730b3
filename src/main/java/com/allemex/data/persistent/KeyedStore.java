package com.allemex.data.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import com.allemex.util.ResourceBundleSupport;
import com.allemex.util.StringUtil;

import java.util.Vector;

/**
 * Values kept across runs under a key, in the application's SharedPreferences.
 */
public final class KeyedStore {

	private static final String PREFERENCES_NAME = "KeyedStore";

	private static final KeyedStore sInstance = new KeyedStore();

	public static KeyedStore instance() {
		return sInstance;
	}

	private SharedPreferences getPreferences() {
		return ResourceBundleSupport.sContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return the stored text, or null for a key never stored
	 */
	public String getString(String key) {
		return getPreferences().getString(key, null);
	}

	public void setValue(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	/**
	 * Stores the vector in the form StringUtil.stringToVector reads back.
	 */
	public void setValue(String key, Vector<String> value) {
		setValue(key, value == null ? null : StringUtil.vectorToString(value));
	}
}
