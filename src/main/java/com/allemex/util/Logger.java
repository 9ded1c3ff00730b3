package com.allemex.util;

import android.util.Log;

/**
 * Writes the application's diagnostic messages to the Android log.
 */
public final class Logger {

	private static final String LOG_TAG = "RadioPlayer";

	public static void log(String message) {
		Log.d(LOG_TAG, message);
	}
}
