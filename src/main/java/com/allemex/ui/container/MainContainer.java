package com.allemex.ui.container;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.allemex.data.resource.Resource;
import com.allemex.domain.LastSong;
import com.allemex.domain.RadioStation;
import com.allemex.domain.RadioStationsList;
import com.allemex.media.PlayerService;
import com.allemex.media.RadioPlayer;
import com.allemex.media.RadioPlayerListener;
import com.allemex.ui.layout.ContentLayout;
import com.allemex.ui.layout.Last10SongsLayout;
import com.allemex.ui.layout.LinksLayout;
import com.allemex.ui.layout.ListenLayout;
import com.allemex.ui.layout.LoadingLayout;
import com.allemex.ui.layout.NewsLayout;
import com.allemex.ui.util.AnimationListener;
import com.allemex.ui.util.AppHandler;
import com.allemex.ui.util.TabChangedListener;
import com.allemex.ui.widget.TabHostProvider;
import com.allemex.util.Navigator;
import com.allemex.util.ResourceBundleSupport;
import com.wellevel.media.IMediaPlayer;
import com.wellevel.media.IMediaPlayerListener;
import com.wellevel.util.Timer;
import com.streamtheworld.playercorelib.R;

import java.io.IOException;
import java.net.UnknownHostException;

public class MainContainer extends Activity implements TabChangedListener, AnimationListener,RadioPlayerListener,IMediaPlayerListener{
	
	private static final int NOW_PLAYING_PERIOD = 60000;
	/**
	 * The tab ids are TabHostProvider's. The activity starts on the listen tab.
	 */
	private int mSelectedTab = TabHostProvider.LISTEN_ID;
	private boolean mTabSet = false;
	/**
	 * Once true it is never reset.
	 */
	private boolean mNowPlayingAvailable = false;
	private boolean mNewsFeatureAvailable = false;
	private LinearLayout mLayout;
	private ProgressDialog mLoadingSpinner;
	private LoadingLayout mLoadingLayout;
	private ContentLayout mMainContentLayout;	
	private RadioPlayer mRadioPlayer;
	
	
	private Intent mServiceIntent;

	
	/**
	 * Static, so it is shared by every instance and read by the timer and player threads.
	 */
	public static RadioStation sSelectedRadioStation;
	
	private AppHandler mAppHandler; 
    final Handler mHandler = new Handler();
    boolean mExitActivityOnRadioStopped = false; 
    
    /**
     * Started on media player state STATE_PLAYING and stopped on STATE_STOPPED.
     */
    private Timer mNowPlayingTimer = new Timer(NOW_PLAYING_PERIOD, new Runnable(){

		public void run() {			
			mAppHandler.requestCurrentSong(sSelectedRadioStation);
		}
    	
    }); 
    
    final Runnable mRepaintUI =  new Runnable(){
 	  	public void run() {
 	     	mLayout.invalidate();
	        mLayout.postInvalidate();
 	  	}
    };
	/** 
	 * Called when the activity is first created. 
	 */ 	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	    
	    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    int width = getWindowManager().getDefaultDisplay().getWidth();
	    int height = getWindowManager().getDefaultDisplay().getHeight();
	    // Width and height are stored as the shorter and longer side, whatever the orientation at
	    // creation, because portrait is forced below. For example, 800x480 gives WIDTH 480 and
	    // HEIGHT 800.
	    Resource.WIDTH = Math.min(width,height);
	    Resource.HEIGHT = Math.max(width,height);
	    // The context must be set before initSpinner(), which reads the loading text through
	    // ResourceBundleSupport.
	    ResourceBundleSupport.sContext = this;
	    mServiceIntent = new Intent(this, PlayerService.class);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    mAppHandler = new AppHandler(this);
	    mAppHandler.setMainContainer(this);
	    // start threading chain immediately
	    mAppHandler.requestAppTheme();
	    initSpinner();	    
	    mRadioPlayer = RadioPlayer.getPlayer();
	    // The media player notifies this activity of state changes, which use mAppHandler, so the
	    // handler is created above this line.
	    mRadioPlayer.getMediaPlayer().addListener(this);
	    mLayout = new LinearLayout(this);
	    mLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ));
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLoadingLayout = new LoadingLayout(this);
		mLoadingLayout.setAnimationListener(this);
	    mLayout.addView(mLoadingLayout);	    
	    setContentView(mLayout);
	    Navigator.getInstance().putObject("com.allemex.ui.container.AppHandler",mAppHandler);
	    
	}
	
	/** 
	 * This method is called when the window focus changed  
	 * on proccess. It invalidates the layout view to perform 
	 * a UI repaint.
	 * 
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			mHandler.post(mRepaintUI);
		}
	}
	
	/**
	 * This method calls all the refresh UI methods to update the content 
	 * layout UI changes when locale language changed.
	 */
	public void refreshContentUI(){
		if(mMainContentLayout!=null){			
			refreshTabContent(mSelectedTab,sSelectedRadioStation);
			mHandler.post(mRepaintUI);
		}
	}	
	
	/**
	 * This method initiates the spinner with no title.
	 */
	private void initSpinner() {
		mLoadingSpinner = new ProgressDialog(this);
		mLoadingSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLoadingSpinner.setMessage(ResourceBundleSupport.getResourceString(R.string.LOADING));
	}
		
	/**  
	 * This method implements animationIsDone interface.
	 * When leaving animation is finished it sets the main content on the 
	 * view and cleans the full screen flag.
	 */	
	public void animationIsDone() {
		// Runs once the leaving animation ends. It depends on mMainContentLayout already existing,
		// which holds because loadMainContainer() builds it before requesting the song whose reply
		// starts the animation.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);	
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN );
		Runnable r = new Runnable(){
			public void run() {
				mLayout.removeAllViews();				
				mLayout.addView(mMainContentLayout);
				mLayout.postInvalidate();
				mLayout.setKeepScreenOn(true);
			}
		};
		mHandler.post(r);		
	}
	
	/** 
	 * On application detroy this listeners are removed.
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	public void onDestroy(){
		mAppHandler.removeAllListeners();
		super.onDestroy();		
		// Ending the process after super.onDestroy() also discards static state such as
		// sSelectedRadioStation and the Resource sizes, so a new launch always starts from the
		// loading screen.
		System.exit(0);
	}
	
	/**
	 * Handle exceptions when running on UI thread to show Toast info to 
	 * user.
	 * 
	 * @param ex - exception thrown.
	 */
	public void handleException(Exception ex) {		
		mLoadingSpinner.dismiss();
		// Only I/O failures show the network toast; any other exception just dismisses the
		// spinner.
		if( ex instanceof IOException || ex instanceof UnknownHostException){
			showToast();												
		}	
	}
	
	/**
	 * Shows user a toast of network connection error.
	 */
	private void showToast() {
		runOnUiThread(new Runnable(){
			public void run() {
				Toast.makeText(MainContainer.this, ResourceBundleSupport.getResourceString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/** 
	 * Starts the leaving animation of the loading layout on the UI thread. 
	 */
	private void leavingAnimation() {
		mHandler.post(new Runnable(){
			public void run() {				
				mLoadingLayout.leavingAnimation();
			}
		});
	}
	
    /**
     * Loads the main container.	
     */
    private void loadMainContainer(){    	    	
    	// News is available only when the station has a non-empty feed string.
    	mNewsFeatureAvailable = sSelectedRadioStation.getRssFeeds()!=null && sSelectedRadioStation.getRssFeeds().length()>0 ;	    	
	    mMainContentLayout = new ContentLayout(this,new TabHostProvider(this,this));
	    mAppHandler.requestCurrentSong(sSelectedRadioStation);		   		    
    }
    
	/**
	 * This method is notified when radio stations fetched.
	 */
	public void radioStationsReceived(RadioStationsList radioStationsList) {					    							
		// The first station is selected. A null or empty list falls back to a station built from
		// the com.allemex.ui.util.Resource constants.
		if(radioStationsList!=null && radioStationsList.size()>0){						
			sSelectedRadioStation = radioStationsList.get(0);						
		}else{
			sSelectedRadioStation = new RadioStation();
			sSelectedRadioStation.setCallSign(com.allemex.ui.util.Resource.CALLSIGN);
			sSelectedRadioStation.setName(com.allemex.ui.util.Resource.NAME);
			sSelectedRadioStation.setSupport(com.allemex.ui.util.Resource.SUPPORT);
			sSelectedRadioStation.setLogoName(com.allemex.ui.util.Resource.LOGONAME);
			sSelectedRadioStation.setAd(com.allemex.ui.util.Resource.AD);
		}	
		// AppHandler keeps its own static copy of the selected station, so both must be assigned
		// together.
		AppHandler.sSelectedRadioStation = sSelectedRadioStation;
		// The global support value is replaced only by a non-empty station value.
		if(sSelectedRadioStation.getSupport()!=null && sSelectedRadioStation.getSupport().length()>0){
			com.allemex.ui.util.Resource.SUPPORT = sSelectedRadioStation.getSupport();			
		}
		Runnable r = new Runnable(){
			public void run() {				
				loadMainContainer();				
			}				
		};
		mHandler.post(r);		
	}
	
	/**
	 * Invoked when current song has been fetched for a radio station. If is the Fisrt tab setting
	 * verification the song setting is done. Otherwise the current station playing and its minimized 
	 * its invoked only if the current radio station playing has the LastSong retrieved	 
	 */
	public void radioStationCurrentSongReceived(RadioStation radioStation) {
		LastSong lastSong = radioStation.getCurrentSong();
		if(lastSong!=null){
			mNowPlayingAvailable = true;
		}		
		// Only the first current-song response sets the now playing feature, repaints the tabs and
		// starts the leaving animation. Later responses skip this block.
		if(!mTabSet){
			mTabSet = true;
			mMainContentLayout.setNowPlayingFeature(mNowPlayingAvailable);						
			mHandler.post(new Runnable(){
				public void run() {
					mMainContentLayout.repaintTabHostProvider();
				}});
			leavingAnimation();							
		}
		
		// The listen tab is refreshed only when the player's station is playing and its call sign
		// matches the received one, ignoring case.
		if(mSelectedTab == TabHostProvider.LISTEN_ID && mRadioPlayer.getRadioStation()!=null && mRadioPlayer.getRadioStation().isPlaying() && radioStation.getCallSign().equalsIgnoreCase(mRadioPlayer.getRadioStation().getCallSign()))
			refreshTabContent(TabHostProvider.LISTEN_ID,radioStation);		
	}

	/**
	 * Is invoked when an adverisement is retrieved from service.
	 * Not implemented.
	 */
	public void radioStationAdvertisementReceived(RadioStation radioStation) {
				
	}

	/**
	 * Refresh the tab content each time the method is invoked.
	 * @param radioStation
	 */
	public void radioStationLastTenSongsReceived(RadioStation radioStation) {		
		refreshTabContent(TabHostProvider.LAST10SONGS_ID,radioStation);
	}

	/**
	 * Is invoked when Station links are received
	 */
	public void radioStationLinksReceived(final RadioStation radioStation) {		
		refreshTabContent(TabHostProvider.LINKS_ID,radioStation);					
	}
	/**
	 * Is invoked when news rss feeds are retrieved to refresh the tab state
	 */
	public void radioStationRssFeedsReceived(RadioStation radioStation) {
		refreshTabContent(TabHostProvider.NEWS_ID,radioStation);		
		
	}
	
	/**
	 * This method is in charge of showing only the selected tab UI.
	 * @param tab - id of the present tab refreshed.
	 * @param radioStation - radio station whose data is shown
	 */
	private void refreshTabContent(final int tab,final RadioStation radioStation){	
		mHandler.post(new Runnable(){
			public void run() {
				// Both layouts are emptied and mMainContentLayout is re-added at the end. A tab id
				// other than the four tabs leaves the content area empty.
				mLayout.removeAllViews();
				mMainContentLayout.removeAllViews();
				if(mLoadingSpinner!=null){
					mLoadingSpinner.dismiss();
				}
				System.gc();
				switch(tab){
					case TabHostProvider.LAST10SONGS_ID:
						mMainContentLayout.addMainContent(new Last10SongsLayout(MainContainer.this,radioStation.getLastTenSongs()));
						break;
					case TabHostProvider.NEWS_ID:
						mMainContentLayout.addMainContent(new NewsLayout(MainContainer.this,radioStation.getRssFeedsItems()));
						break;
					case TabHostProvider.LISTEN_ID:
						LastSong lastSong = null;
						RadioStation currentPlayingStation = mRadioPlayer.getRadioStation();
						if(currentPlayingStation!=null && radioStation!=null){
							String currRadioStationCallSign = currentPlayingStation.getCallSign();
							String selectedStationCallSign = radioStation.getCallSign();
							// The song is passed to ListenLayout only when the received station is
							// the one being played; otherwise the layout gets null.
							if(currRadioStationCallSign!=null && selectedStationCallSign.equalsIgnoreCase(currRadioStationCallSign)){	
								lastSong = radioStation.getCurrentSong();
							}							
						}
						mMainContentLayout.addMainContent(new ListenLayout(MainContainer.this,lastSong));
						break;
					case TabHostProvider.LINKS_ID:
						mMainContentLayout.addMainContent(new LinksLayout(MainContainer.this,radioStation.getStationLinks()));
						break;
				}
				mLayout.addView(mMainContentLayout);
				mLayout.invalidate();
				mLayout.requestLayout();
			}
		});
		
	}

	/***************************************** RadioPlayer Methods ***********************************************************/
	/**
	 * Used for direct play using a radio medida player. Assigns the selected RadioStation
	 */
	private boolean directPlay(){
		boolean directPlayCapable = false;
		// Playback and the service start only when the station has at least one server URL.
		if(sSelectedRadioStation.getServersUrls().size()>0){
			mRadioPlayer.setRadioStation(sSelectedRadioStation);
			mRadioPlayer.setRadioPlayerListener(this);
			startService(mServiceIntent);
			directPlayCapable = true;			
		}
		return directPlayCapable;
	}
	
	/**
	 * Starts the player on a new thread, provisioning the radio station first if it has no server urls
	 */
	public void startPlayer() {			
		Runnable r = new Runnable(){			
			public synchronized void run() {				
				try{
					// Provisioning runs off the UI thread and only when the station has no server
					// URLs. Any exception is swallowed, so a failure starts nothing and shows
					// nothing.
					if(sSelectedRadioStation.getServersUrls().size()<=0){
						mAppHandler.provisionRadioStation(sSelectedRadioStation);
					}
					directPlay();								
				}catch(Exception e){}				
			}
		};
		new Thread(r).start();
	}
	
	/**
	 * Stops the radio player and the player service.
	 */
	public void stopPlayer(){
		Runnable r = new Runnable(){
			public void run() {				
				mRadioPlayer.stopPlayer();
				stopService(mServiceIntent);
			}
		};
		mHandler.post(r);		
	}
	
	/**
	 * Returns the selected RadioStation for playing a soundtrack
	 */
	public RadioStation getSelectedRadioStation() {		
		return sSelectedRadioStation;
	}

	public int getSelectedTab() {		
		return mSelectedTab;
	}

	public boolean isNewsFeatureAvailable() {		
		return mNewsFeatureAvailable;
	}

	public boolean isNowPlayingAvailable() {
		return mNowPlayingAvailable;
	}

	/**
	 * This method notifies the User interface manager that the user
	 * selected another tab and expects no more than the UI repaint of its
	 * selected tab. If the selected tab is not 'Now Playing' shows the loading
	 * Spinner.
	 */
	public void onTabTouched(final int tabId) {		
		// Touching the tab that is already selected does nothing.
		if(mSelectedTab!=tabId){
			try{	
				mSelectedTab = tabId;			
				// The spinner is shown for every tab except listen. refreshTabContent() or
				// handleException() dismisses it.
				if(tabId!=TabHostProvider.LISTEN_ID)
					mLoadingSpinner.show();
				System.gc();
			}catch(Exception e){}		
			mHandler.post(new Runnable(){
				public void run() {
					handleTabTouched();
				}
			});
		}
	}

	/**
	 * This services refreshes the content tab selected and makes the required operations to 
	 * set the screen view.
	 */
	private void handleTabTouched() {
		mMainContentLayout.removeAllViews();
		mLayout.removeAllViews();
		mMainContentLayout.setSelectedTabId(mSelectedTab);
		updateTab();
		mMainContentLayout.repaintTabHostProvider();		
		mLayout.addView(mMainContentLayout);
		mLayout.postInvalidate();
	}

	/**
	 * Depending on the selected tab the required data for that tab is requested.
	 */
	private void updateTab() {
		switch(mSelectedTab){
			case TabHostProvider.LISTEN_ID:
				// The current song is requested only after the first tab setup, and only in media
				// player state STATE_PLAYING, the same state that starts the timer.
				if(mTabSet && mRadioPlayer.getMediaPlayer().getState() == IMediaPlayer.STATE_PLAYING)
					mAppHandler.requestCurrentSong(sSelectedRadioStation);
				break;
			case TabHostProvider.LAST10SONGS_ID:
				mAppHandler.requestLastTenSongs(sSelectedRadioStation);
				break;
			case TabHostProvider.LINKS_ID:				
				mAppHandler.requestStationLinks(sSelectedRadioStation);				
				break;
			case TabHostProvider.NEWS_ID:
				mAppHandler.requestRadioStationRssFeeds(sSelectedRadioStation);				
				break;
		}
	}
	
	/**
	 * Overides the key down method to manage the radio volumen control stream and catch the 
	 * user press of the back key.
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// On the listen tab, while a stop is requested and the radio is still playing, every key is
		// consumed and an exit is flagged. The activity then finishes when the player reports
		// STATE_STOPPED.
		if(mSelectedTab == TabHostProvider.LISTEN_ID){
			if(mRadioPlayer.isStopRequested() && mRadioPlayer.isRadioPlaying()){
				mExitActivityOnRadioStopped = true;
				return true;
			}else{
				// Volume keys adjust the music stream directly and are consumed.
				AudioManager aManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					aManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					aManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
					return true;
				}	
			}						
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * Creates the main app menu.
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	public boolean onCreateOptionsMenu(Menu menu) {		
		if(mAppHandler!=null){			
			mAppHandler.createMenuOptions(menu);
		}
		// Always true, so the menu shows even when no handler exists.
		return true;
	}
	
	/**
	 * This method is invoked each time a menu item is selected.
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if(mAppHandler!=null	){
			mAppHandler.onMenuItemSelected(this,item);
		}			
		return true;
	}

	/**
	 * It handles a network error reported by the player: stops the player and
	 * shows a network error toast.
	 */
	public void handleNetworkError() {	
		runOnUiThread(new Runnable(){
			public synchronized void run() {
				// The player is stopped on the UI thread before the toast is shown.
				mRadioPlayer.stopPlayer();
				Toast.makeText(MainContainer.this, ResourceBundleSupport.getResourceString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
			}
		});
	}

	
	/********************************** Metadata listener **********************************/
	/**
	 * Stream metadata updates are ignored.
	 */	
	public void updateNowPlayingMetaData(String metaData) {		
	}
	
	/**
	 * Requests the current song and starts the now playing timer when playback starts;
	 * stops the timer when playback stops and finishes the activity if an exit was requested.
	 * @see com.wellevel.media.IMediaPlayerListener#onMediaPlayerStateChanged(int, int)
	 */
	public void onMediaPlayerStateChanged(int oldState, int newState) {
		switch(newState){
			// STATE_PLAYING requests the song at once, and the timer repeats the request every
			// NOW_PLAYING_PERIOD.
			case IMediaPlayer.STATE_PLAYING: mAppHandler.requestCurrentSong(sSelectedRadioStation); mNowPlayingTimer.start();break;
			// STATE_STOPPED stops the timer and finishes the activity only if a key press asked for it
			// during the stop. The flag is cleared first, so it finishes only once.
			case IMediaPlayer.STATE_STOPPED: mNowPlayingTimer.stop();
											if(mExitActivityOnRadioStopped){
												mExitActivityOnRadioStopped = false;
												finish();
											}
			default:;
		}		
	}
}
