/*
 * Holds the app's settings as static fields. Some are final: request URLs, tab labels and folder
 * and text constants. Others are mutable values that other classes read and may overwrite:
 * AppHandler copies USER_AGENT into the data layer and replaces the background name and colours
 * when a theme arrives.
 */
package com.allemex.ui.util;

import android.os.Build;

/**
 * Storage class for all application constant settings
 */
public final class Resource {
	
	public final static String ANDROID_MARKET_URL = "http://market.android.com/search?q=com.streamtheworld.flyfm";	
	public final static String GOOGLE_ANALYTICS_ACCOUNT = "";	
	public final static String APP_THEME_URL = "http://mobileapps.audiocast.example/android/config/SampleGroup/SampleRadio/v100/theme.xml";	
	public final static String HELP_URL = "http://mobileapps.audiocast.example/android/help/SampleGroup/SampleRadio/help.htm";	
	public final static String PLAYER_ADMIN_URL = "http://playerwebadmin.audiocast.example/xmlconfig.php?view=xml&callsign=";
	public final static String STATIONS_URL = "http://mobileapps.audiocast.example/android/config/SampleGroup/SampleRadio/v100/stationsList.xml";
	public final static String LOADING_MSG_URL = "http://mobileapps.audiocast.example/android/config/SampleGroup/SampleRadio/v100/loadingMessage.xml";	
	public final static String ADVERTISEMENT_URL = "http://mobileapps.audiocast.example/android/ads/SampleGroup/SampleRadio/";
	public final static String LOGO_URL = "http://mobileapps.audiocast.example/android/logoFiles/SampleGroup/SampleRadio/v100/stationsLogos/";

	public static String APP_NAME = "Sample Radio";
	/**
	 * Computed once when the class initializes, from the value APP_NAME has at that moment, so
	 * later changes to APP_NAME do not update it.
	 */
	public static String USER_AGENT = Resource.APP_NAME + " Android " + android.os.Build.MODEL + " STW " + "(v1.0.0)";
	public static String CALLSIGN = "FLYFMMOBAAC";
	public static String PLAYER_WEB_ADMIN_STATION_CONFIG = "FLYFM";
	public static String NAME = "Sample Radio";
	public static String LOGONAME = "stationlogo";
	public static String AD = "";
	public static String SUPPORT = "mobilesupport@audiocast.example";
	/**
	 * Stays empty until a theme reply arrives and appThemeReceived stores the theme's background
	 * name here; BACKGROUND_DEFAULT_NAME is a separate field that is never overwritten in the
	 * classes shown.
	 */
	public static String BACKGROUND_NAME = "";
	
	public static String BACKGROUND_DEFAULT_NAME = "background";

	public static int TEXT_COLOR = 0xFFFFFFFF;

	/**
	 * Like TEXT_COLOR, these defaults have full alpha. appThemeReceived replaces them with parsed
	 * theme colors.
	 */
	public static int TAB_SELECTED_COLOR = 0xFFB6A72C;
	
	public static int TAB_NON_SELECTED_COLOR = 0xFF918B56;
	
	/**
	 * Tab labels are fixed English text, unlike the menu titles, which are looked up through
	 * ResourceBundleSupport.
	 */
	public final static String TAB_LISTEN = "Listen";
	public final static String TAB_NEWS = "News";
	public final static String TAB_LAST10SONGS = "Last 10 Songs";
	public final static String TAB_LINKS = "Links";
	
	
	public final static String FOLDER_NAME = "SampleGroup/SampleRadio";
	
	public final static String SHARE_SONG_TEXT = "Share";
	public final static String SHARE_APP_TEXT = "Share App";
}
