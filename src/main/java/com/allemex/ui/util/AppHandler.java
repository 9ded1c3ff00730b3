/*
 * Acts as the one listener through which the UI talks to the network layer. Each request method
 * registers this object on the shared ConnectionManager and then makes its request, and the
 * matching callback passes the result to the MainContainer given through setMainContainer. Loading
 * begins with requestAppTheme: its reply applies theme colours to Resource and asks for the
 * stations list, which is covered by a one-minute timer that the list reply cancels. The
 * constructor publishes the instance through a static field and registers a call-state listener
 * that stops playback. Menu handling and the dialog helpers post their work to a Handler created
 * with the object.
 */
package com.allemex.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.allemex.domain.AppTheme;
import com.allemex.domain.LoadingMessage;
import com.allemex.domain.RadioStation;
import com.allemex.domain.RadioStationsList;
import com.allemex.domain.ThemeList;
import com.allemex.io.ConnectionListener;
import com.allemex.io.ConnectionManager;
import com.allemex.media.RadioPlayer;
import com.allemex.ui.container.MainContainer;
import com.allemex.util.ResourceBundleSupport;
import com.streamtheworld.playercorelib.R;

import java.util.Timer;

public class AppHandler implements ConnectionListener, LocationListener {

	/**
	 * Set by the constructor, so getInstance returns null until an AppHandler has been built, and
	 * after that returns the most recently constructed one.
	 */
	static AppHandler sInstance;
	/**
	 * Item IDs added in createMenuOptions and matched in onMenuItemSelected, so the two methods
	 * must use the same values and the three must stay distinct.
	 */
	static final int SHARE_MENU = 1000;
	static final int HELP_MENU = 1001;
	static final int QUIT_MENU = 1002;
	/**
	 * None of the callbacks check this for null, so setMainContainer must have run before the
	 * first reply or failure arrives.
	 */
	private MainContainer mMainContainer;
	/**
	 * The pending timeout task, or null when none is armed; startTimer and cancelTimer keep at
	 * most one scheduled at a time.
	 */
	private TimerClient mTimerClient;
	/**
	 * One Timer reused for every timeout: cancelTimer cancels only the task, never this Timer, so
	 * later requests can still schedule on it.
	 */
	private Timer mTimerService = new Timer();
	/**
	 * Milliseconds, so the timeout task runs 60 seconds after requestStationsList unless
	 * radioStationsReceived cancels it first.
	 */
	private static final long TIMEOUT = 60000;
	private Activity mAppActivity;
	/**
	 * Kept in fields so removeAllListeners can unregister the same listener object that
	 * startListenPhoneStates registered.
	 */
	private TelephonyManager mTelephonyManager = null;
	private PhoneStateListener mPhoneStateListener = null;
	
	// GoogleAnalytics Tracking
	private static GoogleAnalyticsTracker sGoogleAnalyticsTracker;
	/**
	 * Not assigned anywhere in this class; handleException only reads it when deciding how to
	 * report a failure.
	 */
	public static RadioStation sSelectedRadioStation;

	/**
	 * @param appActivity
	 *            the application activity
	 */
	public AppHandler(Activity appActivity) {
		sInstance = this;
		mAppActivity = appActivity;
		// Both classes are named Resource: the fully qualified name is the data-layer class being
		// written, and the short name is this package's class being read.
		com.allemex.data.resource.Resource.USER_AGENT = Resource.USER_AGENT;
		sGoogleAnalyticsTracker = GoogleAnalyticsTracker.getInstance();
		// Uses mAppActivity to reach the telephony service, so it must come after the assignment
		// above.
		startListenPhoneStates();
	}

	public static AppHandler getInstance() {
		return sInstance;
	}	
	
	/**
	 * Called from exitApp and from the exit dialog before System.exit, so the call-state listener
	 * is unregistered (LISTEN_NONE) and any playing station is stopped before the process ends.
	 */
	public void removeAllListeners() {
		if (mTelephonyManager != null && mPhoneStateListener != null) {
			mTelephonyManager.listen(mPhoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
		// Playback is judged from the station attached to the player, so when no station is
		// attached nothing is stopped.
		if(RadioPlayer.getPlayer().getRadioStation() != null && RadioPlayer.getPlayer().getRadioStation().isPlaying()) {
			RadioPlayer.getPlayer().stopPlayer();
		}
	}

	/**
	 * Listen to the call states; if a call rings or is active while the
	 * station is playing, the player is stopped
	 */
	private void startListenPhoneStates() {
		mTelephonyManager = (TelephonyManager) mAppActivity
				.getSystemService(Context.TELEPHONY_SERVICE);

		mPhoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
				// Off-hook and ringing share one branch; idle and any other state fall to default,
				// so playback is not restarted when the call ends.
				case TelephonyManager.CALL_STATE_OFFHOOK:
				case TelephonyManager.CALL_STATE_RINGING:
					// stop the player
					if (RadioPlayer.getPlayer().getRadioStation() != null && RadioPlayer.getPlayer().getRadioStation().isPlaying()) {
						RadioPlayer.getPlayer().stopPlayer();
					}
					break;
				default:
					break;
				}

			}
		};
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

	}
	
	public static GoogleAnalyticsTracker getGoogleAnalyticsTracker() {
		return sGoogleAnalyticsTracker;
	}


	/** LocationListener method */
	@Override
	public void onLocationChanged(Location location) {
	}

	/** LocationListener method */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/** LocationListener method */
	@Override
	public void onProviderEnabled(String provider) {
	}

	/** LocationListener method */
	@Override
	public void onProviderDisabled(String provider) {
	}

	public void userToEnableLocation() {
	}

	/**
	 * Arms the one-minute timeout after the request has been made; only radioStationsReceived
	 * disarms it, and handleException does not.
	 */
	public void requestStationsList() {
		ConnectionManager connectionManager = ConnectionManager.getInstance();
		// Each request method sets this object as the connection listener just before its request,
		// so the replies come back to the callbacks of this class.
		connectionManager.setConnectionListener(this);
		connectionManager.requestStationsListContent(com.allemex.ui.util.Resource.STATIONS_URL);

		// start the timeout timer for this request
		startTimer();
	}

	/**
	 * The theme reply triggers the stations list request in appThemeReceived, so the one call in
	 * MainContainer.onCreate, after setMainContainer, starts the whole loading chain.
	 */
	public void requestAppTheme() {
		ConnectionManager connectionManager = ConnectionManager.getInstance();
		connectionManager.setConnectionListener(this);
		connectionManager.requestAppTheme(com.allemex.ui.util.Resource.APP_THEME_URL);
	}

	public void provisionRadioStation(RadioStation radioStation) {
		ConnectionManager connectionManager = ConnectionManager.getInstance();
		connectionManager.setConnectionListener(this);
		connectionManager.provisionRadioStation(radioStation);
	}

	public void requestCurrentSong(RadioStation radioStation) {
		ConnectionManager connectionManager = ConnectionManager.getInstance();
		connectionManager.setConnectionListener(this);
		connectionManager.requestCurrentSong(radioStation);
	}

	public void requestAdvertisement(RadioStation radioStation) {
	}

	public void requestLastTenSongs(RadioStation radioStation) {
		ConnectionManager connectionManager = ConnectionManager.getInstance();
		connectionManager.setConnectionListener(this);
		connectionManager.requestLastTenSongs(radioStation);
	}

	public void requestStationLinks(RadioStation radioStation) {
		ConnectionManager connectionManager = ConnectionManager.getInstance();
		connectionManager.setConnectionListener(this);
		// Unlike the other requests, this one also passes two Resource values along with the
		// station: the admin URL and the station config name.
		connectionManager.requestRadioStationLinks(radioStation,
				com.allemex.ui.util.Resource.PLAYER_ADMIN_URL,
				com.allemex.ui.util.Resource.PLAYER_WEB_ADMIN_STATION_CONFIG);
	}
	
	public void requestRadioStationRssFeeds(RadioStation radioStation) { 
		ConnectionManager connectionManager = ConnectionManager.getInstance();
		connectionManager.setConnectionListener(this);
		connectionManager.requestRadioStationRssFeeds(radioStation);
	}


	public void requestWebConnection(String webUrl) {
		// A null or empty URL is ignored. Any other URL is parsed and sent as an ACTION_VIEW
		// intent, so the system picks an app that can show it.
		if (webUrl != null && webUrl.length() > 0) {
			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
			mAppActivity.startActivity(webIntent);
		}
	}

	/**
	 * @param ex
	 *            Exception object containing the description to be displayed
	 * @param command
	 *            the command that was requested upon when the exception
	 *            occurred
	 */
	@Override
	public void handleException(final Exception ex, final int command) {

		// Only the listed command codes get a reaction; failures for any other command are dropped
		// without notice.
		switch(command) {
			case 11 :
				// no stations list
				mMainContainer.radioStationsReceived(null);
				break;
			case 12 :
				// provisioning failed
				RadioPlayer radioPlayer = RadioPlayer.getPlayer();
				// Status 453 of the station just provisioned (the selected one) shows a message.
				// Any other code stays silent with a station attached to the player, and reports a
				// network error with none.
				if (sSelectedRadioStation != null && sSelectedRadioStation.getProvisioningStatusCode() == 453) {
					// mMainContainer also serves as the dialog's Context, and showMessage posts
					// the work to mHandler rather than showing the dialog on the calling thread.
					showMessage(mMainContainer, "Cannot listen to this station from your Location");
				} else if (radioPlayer.getRadioStation() == null) {
					mMainContainer.handleNetworkError();
				}
				
				break;
			case 18 :
			case 19 :
			case 20 :
				//Networking exception
				mMainContainer.handleException(ex);
				break; 
			case 22 :
				// retry the stations list
				requestStationsList();
				break;
			default:
				break;
		}
	}

	@Override
	public void appThemeReceived(AppTheme appTheme) {
		// The list is requested before the theme is applied, and even when the theme is null, so a
		// missing theme leaves the Resource defaults in place and loading still continues.
		requestStationsList();
		if(appTheme != null) {
			Resource.BACKGROUND_NAME = appTheme.getBackgroundName();
			// getParsedThemeColor throws on a null or unparseable colour string; the stations list
			// has already been requested by then, but the colour fields that come after the
			// failing one keep their old values.
			Resource.TEXT_COLOR = LayoutUtil.getParsedThemeColor(appTheme.getTextColor());
			Resource.TAB_SELECTED_COLOR = LayoutUtil.getParsedThemeColor(appTheme.getTabBarSelectedColor());
			Resource.TAB_NON_SELECTED_COLOR = LayoutUtil.getParsedThemeColor(appTheme.getTabBarNonSelectedColor());
		}
	}

	@Override
	public void loadingMessageReceived(LoadingMessage loadingMessage) {
	}
	
	@Override
	public void radioStationServersReceived(RadioStation radioStation) {
	}
	
	@Override
	public void radioStationCurrentSongReceived(RadioStation radioStation) {
		mMainContainer.radioStationCurrentSongReceived(radioStation);
	}

	@Override
	public void radioStationAdvertisementReceived(RadioStation radioStation) {
	}

	@Override
	public void radioStationLastTenSongsReceived(RadioStation radioStation) {
		mMainContainer.radioStationLastTenSongsReceived(radioStation);		
	}

	@Override
	public void radioStationLinksReceived(RadioStation radioStation) {
		mMainContainer.radioStationLinksReceived(radioStation);
	}
	
	@Override
	public void radioStationRssFeedsReceived(RadioStation radioStation) {
		mMainContainer.radioStationRssFeedsReceived(radioStation);
	}

	@Override
	public void radioStationsReceived(RadioStationsList radioStationsList) {
		// The request has ended, so its timeout is no longer needed.
		cancelTimer();
		// This method also receives null, from handleException when the list request fails, so the
		// container has to handle a null list.
		mMainContainer.radioStationsReceived(radioStationsList);
		
	}

	@Override
	public void themeContentListReceived(ThemeList themeList) {
	}
	
	/**
	 * @param mainContainer
	 *            the mainContainer to set
	 */
	public void setMainContainer(MainContainer mainContainer) {
		// Every forwarding callback dereferences this field, so it must be set before
		// requestAppTheme or any other request is made.
		this.mMainContainer = mainContainer;
	}

	/**
	 * @return the mainContainer
	 */
	public MainContainer getMainContainer() {
		return mMainContainer;
	}

	/**
	 * @param selectedRadioStation
	 *            the selectedRadioStation to set
	 */
	public void setSelectedRadioStation(RadioStation selectedRadioStation) {
	}

	/**
	 * @return the selectedRadioStation
	 */
	public RadioStation getSelectedRadioStation() {
		return null;
	}
	

	protected void startTimer() {
		// Cancelling first means that repeated list requests leave only the newest timeout
		// scheduled.
		cancelTimer();
		// start the actual timer service
		try {
			// A new task is created every time because a TimerTask that has been scheduled or
			// cancelled cannot be scheduled again.
			mTimerClient = new TimerClient(this);
			mTimerService.schedule(mTimerClient, TIMEOUT);
		} catch(IllegalStateException e) {
			// Timer.schedule throws IllegalStateException once the Timer has been cancelled or its
			// thread has ended; in that case the request goes ahead with no timeout.
			cancelTimer();
		}
	}

	protected void cancelTimer() {
		// cancel the pending timer and drop its reference
		if (mTimerClient != null) {
			mTimerClient.cancel();
			mTimerClient = null;
		}
	}
	
    /**
     * Bound to the thread that constructs this AppHandler, which must have a Looper. Both dialog
     * helpers post to this Handler, so their dialogs are built on that thread.
     */
    final Handler mHandler = new Handler();
    
	/**
	 * Show a message dialog box to the user before exiting the application
	 * @param context
	 * @param message
	 */
	protected void onExitMessage(final Context context, final String message) {
		
		// The dialog cannot be cancelled, so OK is the only way out of it. Any exception thrown
		// while building or showing it is swallowed, and then no exit prompt appears.
		final Runnable r = new Runnable() {
			public void run() {
				try {
					AlertDialog adb = new AlertDialog.Builder(context)
					.setTitle(com.allemex.data.resource.Resource.APP_NAME)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog, int which) {
								removeAllListeners();
								// Ends the process without calling finish on the activity, unlike
								// exitApp, which finishes the activity first.
								System.exit(0);
							}
						})
						.setCancelable(false).create();
						
					adb.show();
				} catch(Exception e) {
				}
			}
		};
		mHandler.post(r);
	}
	
	/**
	 * Show a message dialog box to the user
	 * @param context
	 * @param message
	 */
	protected void showMessage(final Context context, final String message) {
		final Runnable r = new Runnable() {
			public void run() {
				// Unlike onExitMessage there is no try block here, so a failure to show the dialog
				// is thrown out of the posted Runnable. The null listener on OK only closes the
				// dialog.
				AlertDialog adb = new AlertDialog.Builder(context)
				.setTitle(com.allemex.data.resource.Resource.APP_NAME)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.setCancelable(false).create();
				
				adb.show();
			}
		};
		mHandler.post(r);
	}
	
	
	// application menu options

	/**
	 * Create main menu options
	 * @param menu
	 */
	public void createMenuOptions(Menu menu) {
		// All three items share group 100 and order 1, so the order value does not separate them.
		// The S, H and Q shortcuts allow selection from a keyboard.
		menu.add(100, SHARE_MENU, 1, ResourceBundleSupport.getResourceString(R.string.SHARE_APP))
        	.setIcon(android.R.drawable.ic_menu_share).
        	setAlphabeticShortcut('S');
		
		menu.add(100, HELP_MENU, 1, ResourceBundleSupport.getResourceString(R.string.HELP))
        	.setIcon(android.R.drawable.ic_menu_help).
        	setAlphabeticShortcut('H');
		
		menu.add(100, QUIT_MENU, 1, ResourceBundleSupport.getResourceString(R.string.QUIT))
        	.setIcon(android.R.drawable.ic_menu_close_clear_cancel).
        	setAlphabeticShortcut('Q');
	}
	
	/**
	 * Handle menu options selected
	 * @param item
	 */
	public void onMenuItemSelected(Context context, MenuItem item) {
		// Only the three IDs from createMenuOptions are acted on. Any other item is ignored, and
		// the void return gives the caller no sign of whether the item was handled.
		switch (item.getItemId()) {
			case SHARE_MENU: 
				LayoutUtil.shareApplication(context);
				break;
			case HELP_MENU:
				LayoutUtil.sendEmailToSupport(context, com.allemex.ui.util.Resource.SUPPORT);
				break;
			case QUIT_MENU:
				exitApp();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Exit application
	 */
	private void exitApp() {
		// The activity is finished and playback stopped before System.exit, which ends the process
		// straight away.
		mAppActivity.finish();
		removeAllListeners();
		System.exit(0);
	}
}
