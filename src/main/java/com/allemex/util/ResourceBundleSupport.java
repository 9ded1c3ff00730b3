package com.allemex.util;

import android.content.Context;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Gives the application's localized strings. MainContainer sets the context at start-up.
 */
public final class ResourceBundleSupport {

	public static Context sContext;

	public static String getResourceString(int resourceId) {
		return sContext.getResources().getString(resourceId);
	}

	/**
	 * @return a copy of the table in which each text is replaced by the string resource named like
	 *         its key, where the application has one
	 */
	public static Hashtable<String, String> getRadioStationLocalizationString(Hashtable<String, String> strings) {
		Hashtable<String, String> localized = new Hashtable<String, String>(strings);
		for (Enumeration<String> keys = strings.keys(); keys.hasMoreElements();) {
			String key = keys.nextElement();
			int id = sContext.getResources().getIdentifier(key, "string", sContext.getPackageName());
			if (id != 0) {
				localized.put(key, sContext.getResources().getString(id));
			}
		}
		return localized;
	}
}
