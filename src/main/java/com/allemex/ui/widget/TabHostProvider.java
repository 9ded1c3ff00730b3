/*
 * Builds a tab bar of two to four Tab buttons, plus a separate header holding the station logo,
 * and relays tab presses to a TabChangedListener. The constructor reads from the listener which
 * optional tabs are enabled and starts a network logo request. initElements then computes sizes
 * and lays out the bar, and repaint highlights the selected tab. Tab width and logo padding are
 * static fields shared with Tab and with every instance, so initElements must run before any Tab
 * is built or the header is requested. refreshTabHostProvider rebuilds the bar after the feature
 * flags change.
 */
package com.allemex.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allemex.data.resource.Resource;
import com.allemex.ui.util.AppHandler;
import com.allemex.ui.util.BitmapCache;
import com.allemex.ui.util.TabChangedListener;
import com.allemex.util.AppResourceManager;
import com.allemex.util.ResourceBundleSupport;
import com.allemex.util.ResourceDownloadListener;
import com.streamtheworld.playercorelib.R;

/**
 * 
 * TabHostProvider.java
 * 
 * Implements The tabs logic ,representation and behviour.
 */

public class TabHostProvider extends LinearLayout implements ResourceDownloadListener{
	private Context mContext;
	
	/**
	 * These values double as view ids on each Tab, which repaint matches against.
	 */
	public static final int LISTEN_ID = 17;
	public static final int LAST10SONGS_ID = 18;
	public static final int LINKS_ID = 19;
	public static final int NEWS_ID = 20;
	
	protected static int TAB_HEIGHT = 35;
	/**
	 * Computed in initElements and read by each Tab constructor.
	 */
	protected static int TAB_WIDTH;
	
	/**
	 * Static and never reset: once any instance sees a width of 480 or more, it stays 10 for all.
	 */
	private static int SEPARATOR_WIDTH = 5;
	/**
	 * Set by initElements from the selected tab and screen height, and read by
	 * getPlayBackHeaderLayout.
	 */
	private static int LOGO_VPADDING = 25;
	
	private Tab mListen;
	private Tab mLast10Songs;
	private Tab mLinks;
	private Tab mNews;
	private TabChangedListener mTabChangedListener;
	
	private int mSelectedTabId;
	private int mNumberOfTabs;
	private boolean mNowPlayingAvailable;
	private boolean mNewsAvailable;
	private Bitmap mStationLogo;
	private ImageView mLogoView;
	private Tab[] mTabsList;
	
	public TabHostProvider(Context context,TabChangedListener tabChangedListener) {
		super(context);
		mContext = context;
		mTabChangedListener = tabChangedListener;
		// A listener selection of 0 falls back to the Listen tab.
		mSelectedTabId = tabChangedListener.getSelectedTab() == 0?LISTEN_ID:tabChangedListener.getSelectedTab();
		setOrientation(LinearLayout.VERTICAL);
		mNewsAvailable = mTabChangedListener.isNewsFeatureAvailable();
		mNowPlayingAvailable =  mTabChangedListener.isNowPlayingAvailable();
		mStationLogo = BitmapCache.get(context,R.drawable.stationlogo);
		
		if(Resource.WIDTH >= 480){
			SEPARATOR_WIDTH = 10;
		}
		
		setLayoutParams(new LinearLayout.LayoutParams(Resource.WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT));
		requestNewLogo();
		initElements();
		// repaint walks mTabsList, so it must follow initElements.
		this.repaint(this.mSelectedTabId);
	}

	/* 
	 * This method builds the mTabsList array and the UI.
	 * It is being called on initialize and on refresh. 
	 */
	private void initElements(){
		// Listen and Links are always present; Now Playing and News each add one.
		mNumberOfTabs = 2;
		
		if (mNowPlayingAvailable){
			mNumberOfTabs++;
		}
		
		if (mNewsAvailable){
			mNumberOfTabs++;
		}
		
		// Reserves room for mNumberOfTabs + 1 separators, then splits the rest with integer
		// division, e.g. width 480, four tabs and separator 10 give (480 - 50) / 4 = 107.
		TAB_WIDTH = (Resource.WIDTH - (mNumberOfTabs + 1) * SEPARATOR_WIDTH) / mNumberOfTabs;					
		mTabsList = new Tab[mNumberOfTabs];
		
		// Listen gets 35 px above the logo and the other tabs 10, plus 10 on screens taller than
		// 480; e.g. Listen on an 800-high screen gives 45.
		if (mSelectedTabId == LISTEN_ID){
			LOGO_VPADDING = 35;
		}else{
			LOGO_VPADDING = 10;
		}
				
		if (Resource.HEIGHT > 480){
			LOGO_VPADDING+=10;
		}
		
		int index = 0;
		
		LinearLayout tabBox = new LinearLayout(mContext);
		tabBox.setOrientation(LinearLayout.HORIZONTAL);
		tabBox.setLayoutParams(new LinearLayout.LayoutParams(Resource.WIDTH, TAB_HEIGHT - 1));
		tabBox.setPadding(2, 0, 2, 0);
		
		mListen = new Tab(this,ResourceBundleSupport.getResourceString(R.string.LISTEN),LISTEN_ID);	 
		mTabsList[index++] = mListen;
		if (mNowPlayingAvailable){
			mLast10Songs = new Tab(this,ResourceBundleSupport.getResourceString(R.string.LAST10SONGS),LAST10SONGS_ID);
			mTabsList[index++] = mLast10Songs;
		}
		
		mLinks = new Tab(this,ResourceBundleSupport.getResourceString(R.string.STATION_LINKS),LINKS_ID);
		mTabsList[index++] = mLinks;
		if (mNewsAvailable){
			mNews = new Tab(this,ResourceBundleSupport.getResourceString(R.string.NEWS),NEWS_ID);			
			mTabsList[index++] = mNews;
		}
		
		// Each tab is preceded by a separator; the first comes from getFirstTabSeparator, which
		// builds the same view as getTabSeparator.
		tabBox.addView(getFirstTabSeparator());
		
		tabBox.addView(mListen);
		if (mNowPlayingAvailable){
			tabBox.addView(getTabSeparator());
			tabBox.addView(mLast10Songs);	
		}
		tabBox.addView(getTabSeparator());
		tabBox.addView(mLinks);
		if (mNewsAvailable){
			tabBox.addView(getTabSeparator());
			tabBox.addView(mNews);
		}
		
		LinearLayout thinBottomLine = new LinearLayout(mContext);
		thinBottomLine.setLayoutParams(new LinearLayout.LayoutParams(Resource.WIDTH, 2));
		thinBottomLine.addView(new TextView(mContext));
		LinearLayout lineBottomLine = new LinearLayout(mContext);
		lineBottomLine.setLayoutParams(new LinearLayout.LayoutParams(Resource.WIDTH, 10));
		lineBottomLine.addView(new TextView(mContext));
		lineBottomLine.setBackgroundColor(com.allemex.ui.util.Resource.TAB_SELECTED_COLOR);
		// Stacked top to bottom: a 2 px spacer, the tab row, then a 10 px bar in the selected-tab
		// colour.
		this.addView(thinBottomLine);
		this.addView(tabBox);
		this.addView(lineBottomLine);	

	}
	
	/**
	 * Returns a new header on each call and replaces mLogoView with the new image view, so a later
	 * download updates only the most recent header. The logo is two thirds of the screen width,
	 * with its height following its aspect ratio.
	 */
	public LinearLayout getPlayBackHeaderLayout(){
		
		LinearLayout thinTopLine;
		LinearLayout logoVpaddingBox;
		LinearLayout logoBox;
		LinearLayout playBackBox;

		thinTopLine = new LinearLayout(mContext);
		thinTopLine.setLayoutParams(new LinearLayout.LayoutParams(Resource.WIDTH, 2));
		thinTopLine.addView(new TextView(mContext));
		
		logoVpaddingBox = new LinearLayout(mContext);
		logoVpaddingBox.setLayoutParams(new LinearLayout.LayoutParams(Resource.WIDTH, LOGO_VPADDING));
		logoVpaddingBox.addView(new TextView(mContext));
		
		logoBox = new LinearLayout(mContext);
		logoBox.setOrientation(LinearLayout.HORIZONTAL);
		logoBox.setGravity(Gravity.CENTER_HORIZONTAL);

		mLogoView = new ImageView(mContext);
		mLogoView.setImageBitmap(mStationLogo);
		mLogoView.setAdjustViewBounds(true);
		mLogoView.setLayoutParams(new LinearLayout.LayoutParams(Resource.WIDTH * 2 / 3, LinearLayout.LayoutParams.WRAP_CONTENT));
		logoBox.addView(mLogoView);
		
		playBackBox = new LinearLayout(mContext);
		playBackBox.setOrientation(LinearLayout.VERTICAL);
		playBackBox.setLayoutParams(new LinearLayout.LayoutParams(Resource.WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT));

		playBackBox.addView(logoVpaddingBox);
		playBackBox.addView(logoBox);
		playBackBox.addView(thinTopLine);
		
		return playBackBox;
	}
	

	/**
	 * Use to repaint the tab bars , 
	 * @param id The ID of the tab that should be highlighted.	
	 */
	protected void repaint(int id){
		// Every tab is redrawn, so the previously selected one loses its highlight.
		for (int i = 0;i<mTabsList.length;i++){
			if (mTabsList[i].getId() == id){
				mTabsList[i].setIsSelected(true);
			}else{		
				mTabsList[i].setIsSelected(false);
			}
			mTabsList[i].repaintBackgroundDrawable();
		}
		invalidate();
		requestLayout();
	}
	
	public void refreshTabHostProvider(){
	
		// Callers change flags such as setNowPlayingFeature first; this discards the old views and
		// rebuilds them from those flags.
		this.removeAllViews();
		initElements();
		repaint(mSelectedTabId);
	}
	
	/**
	 * Callback when tab has been touched , notifing the listener that
	 * the tab has been touched.
	 * @param id The id of the tab that has been touched.
	 */
	protected void tabBeenTouched(int id){
		mTabChangedListener.onTabTouched(id);
	}
	
	private LinearLayout getTabSeparator(){
		LinearLayout tabSeparator;
		tabSeparator = new LinearLayout(mContext);
		tabSeparator.setOrientation(LinearLayout.HORIZONTAL);
		tabSeparator.setLayoutParams(new LinearLayout.LayoutParams(SEPARATOR_WIDTH, TAB_HEIGHT));
		tabSeparator.addView(new TextView(mContext));
			
		return tabSeparator;
	}
	
	private LinearLayout getFirstTabSeparator(){
		LinearLayout tabSeparator;
		tabSeparator = new LinearLayout(mContext);
		tabSeparator.setOrientation(LinearLayout.HORIZONTAL);
		tabSeparator.setLayoutParams(new LinearLayout.LayoutParams(SEPARATOR_WIDTH, TAB_HEIGHT));
		tabSeparator.addView(new TextView(mContext));
			
		return tabSeparator;
	}
	
	private void requestNewLogo(){
		// Downloads a logo only when the selected station's logo name differs from the bundled
		// one; this object receives the result through resourceHasBeenDownloaded.
		if (!AppHandler.sSelectedRadioStation.getLogoName().equalsIgnoreCase(com.allemex.ui.util.Resource.LOGONAME)){
			String fileUrl = "http://mobileapps.example/android/logoFiles/Broadcaster/Station/v100/stationsLogos/" + AppHandler.sSelectedRadioStation.getLogoName() + ".png" ;
			AppResourceManager.getInstance().requestImageFromNetwork(fileUrl, this);
		}
	}
	
	public TabChangedListener getTabChangedListener() {
		return mTabChangedListener;
	}
	
	public void setSelectedTabId(int selectedTab){
		mSelectedTabId = selectedTab;
	}
	
	public int getSelectedTab(){
		return mSelectedTabId;
	}
	
	public void setNowPlayingFeature(boolean nowPlayingFeature){
		mNowPlayingAvailable = nowPlayingFeature;
	}
	
	@Override
	public void resourceHasBeenDownloaded(Bitmap downloadedImage) {
		// Keeps the bitmap so that headers built later show it too.
		mStationLogo = downloadedImage;
		mLogoView.setImageBitmap(mStationLogo);
		postInvalidate();
	}

}
