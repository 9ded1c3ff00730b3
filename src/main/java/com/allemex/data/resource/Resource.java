package com.allemex.data.resource;

/**
 * Values shared by the data and UI layers: the screen size found at start-up and the name and user
 * agent sent with every request.
 */
public final class Resource {

	/**
	 * Screen width and height in pixels, shorter side first; MainContainer.onCreate sets both.
	 */
	public static int WIDTH = 480;
	public static int HEIGHT = 800;

	/**
	 * Sent as the User-Agent of every request; AppHandler copies the UI's value here.
	 */
	public static String USER_AGENT = com.allemex.ui.util.Resource.USER_AGENT;

	public static String APP_NAME = com.allemex.ui.util.Resource.APP_NAME;
}
