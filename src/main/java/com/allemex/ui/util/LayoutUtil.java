/*
 * Static helpers for the UI. They build and show share dialogs for a song or for the app, and open
 * an email chooser addressed to support that carries device details. They also set a view's layout
 * size, parse theme colour strings into ints, and produce a small HTML fragment for an ad. Message
 * text comes from this package's Resource values and from localized strings looked up through
 * ResourceBundleSupport.
 */
package com.allemex.ui.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.allemex.domain.Advertisement;
import com.allemex.domain.LastSong;
import com.allemex.ui.widget.ShareDialog;
import com.allemex.util.ResourceBundleSupport;
import com.streamtheworld.playercorelib.R;

public final class LayoutUtil {

	private static String getShareMessage(LastSong lastSong) {
		StringBuffer message = new StringBuffer();
		// Artist and title are always appended; if either is null, string concatenation writes the
		// text null into the message.
		message.append("\nName:" + lastSong.getArtisteName());		
		message.append("\nTitle:" + lastSong.getSongTitle());
		// The album line is added only when the album name is non-null and non-empty.
		if(lastSong.getAlbumName() != null && lastSong.getAlbumName().length() > 0) {
			message.append("\nAlbum Title:" + lastSong.getAlbumName());
		}
		message.append("\nVia: " + Resource.APP_NAME);
		message.append("\nDownload URL:" + Resource.ANDROID_MARKET_URL);

		return message.toString();
	}

	
	/**
	 * Show a dialog to share the song details
	 * @param lastSong
	 */
	public static void runShareSongDialog(Context context, LastSong lastSong) {		
		// A song without a cover URL shares the store link instead.
		String shareURL = lastSong.getCoverUrl() == null ? Resource.ANDROID_MARKET_URL : lastSong.getCoverUrl();
		
		ShareDialog shareDialog = new ShareDialog(context, ResourceBundleSupport.getResourceString(R.string.SHARE_SONG), getShareMessage(lastSong), shareURL);
		shareDialog.show();
	}
	
	/**
	 * Open your installed email program to send an email to support
	 */
	public static void sendEmailToSupport(final Context context, final String recipientAddress) {
		// The work is posted to a new Handler on the calling thread, so the chooser starts after
		// the current message finishes; that thread needs a Looper.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				StringBuffer supportMessage = new StringBuffer();

				supportMessage.append("<html> <body>");
				supportMessage.append("<p><center>");
				supportMessage.append("<b>Device Model : </b>" + android.os.Build.MODEL);
				supportMessage.append("<br><b>OS Version : </b>" + android.os.Build.VERSION.SDK);
				supportMessage.append("<br><b>Application Name : </b>" + Resource.APP_NAME);
				supportMessage.append("<br><br><b>Message :</b>");
				supportMessage.append("</center></p></body></html>");

				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {recipientAddress});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Resource.APP_NAME + " - " + ResourceBundleSupport.getResourceString(R.string.HELP));
				// Html.fromHtml turns the markup into styled text, and the Message section is left
				// empty for the user to fill in.
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(supportMessage.toString()));
				// The message/rfc822 type limits the chooser to apps that handle email messages.
				emailIntent.setType("message/rfc822");
				context.startActivity(Intent.createChooser(emailIntent, ResourceBundleSupport.getResourceString(R.string.SEND_EMAIL)));
			}
		};
		new Handler().post(r);
	}
	
	/**
	 * Show a dialog to share the application link
	 */
	public static void shareApplication(final Context context) {
		String appMessage = "Android App:  " + Resource.APP_NAME + "  \nDownload URL : " + Resource.ANDROID_MARKET_URL;		
		ShareDialog shareDialog = new ShareDialog(context, ResourceBundleSupport.getResourceString(R.string.SHARE_APP), appMessage, Resource.ANDROID_MARKET_URL);
		shareDialog.show();
	}
	
	/**
	 * Set the layout params of your custom view
	 * @param view
	 * @param width
	 * @param height
	 */
	public static void setCustomViewLayoutParams(View view, int width, int height) {
		view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
	}
	
	/**
	 * Accepts the 0x prefix by replacing it with '#', so 0xFF112233 becomes #FF112233. Strings
	 * already starting with # pass through unchanged. Color.parseColor throws on any format it
	 * does not accept.
	 */
	public static int getParsedThemeColor(String color) {
		String colorStr = color;
		if (colorStr != null && colorStr.startsWith("0x")) {
			colorStr = "#" + colorStr.substring(2, colorStr.length());
		}
		return Color.parseColor(colorStr);
	}

	
	// HTML GENERATOR
	/**
	 * Generate the HTML that shows the ad image linked to the ad link
	 * @param ad
	 * @return 
	 */
	public static String generateAdHtmlData(Advertisement ad) {
		
		StringBuffer htmlData = new StringBuffer();

		htmlData.append("<html><body> <a href=\"");
		// Both values go through String.valueOf, so a null link becomes the text null. They are
		// then HTML-escaped so that a quote inside a link does not end the attribute early.
		htmlData.append(TextUtils.htmlEncode(String.valueOf(ad.getAdLink())));
		htmlData.append("\" > <img src=\"");
		htmlData.append(TextUtils.htmlEncode(String.valueOf(ad.getImageLink())));
		htmlData.append("\" /></a> </body></html>");
		
		return htmlData.toString();
	}
}
