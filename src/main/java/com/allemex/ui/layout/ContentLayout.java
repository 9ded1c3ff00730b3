/*
 * Builds the app's main screen as a relative layout: a header holding the tab host at the top, and
 * below it a playback container with the tab host's header strip, the current main content and, on
 * the listen tab only, a bottom footer of player controls plus a station ad. addMainContent and
 * repaintTabHostProvider clear the old containers and then rebuild the header and footer, so the
 * selected tab must be set before these calls for the footer and padding to match. The ad is a
 * WebView that shows the station's ad URL or generated HTML; after a tap, the next resource load
 * outside the station-ad path is handed to AppHandler's web connection. The background starts from
 * a cached drawable and is swapped when a station image download reports back through
 * resourceHasBeenDownloaded.
 */
package com.allemex.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allemex.data.resource.Resource;
import com.allemex.domain.RadioStation;
import com.allemex.io.Connector;
import com.allemex.ui.container.MainContainer;
import com.allemex.ui.util.AppHandler;
import com.allemex.ui.util.BitmapCache;
import com.allemex.ui.util.LayoutUtil;
import com.allemex.ui.widget.PlayerControl;
import com.allemex.ui.widget.TabHostProvider;
import com.allemex.util.AppResourceManager;
import com.allemex.util.Navigator;
import com.allemex.util.ResourceDownloadListener;
import com.streamtheworld.playercorelib.R;

import java.io.IOException;

/**
 * Main layout for the application
 * 
 * @see RelativeLayout
 * 
 */
public class ContentLayout extends RelativeLayout implements ResourceDownloadListener
{

	// Space from the top and the navigation bar
	private static final int HORIZONTAL_SPACE_HEIGHT = 3;

	// The height of advertisement view
	private static final int AD_HEIGHT = 50;

	/**
	 * Kept so the rebuild methods can create new child views after construction.
	 */
	private Context mContext;

	// Footer and header
	private LinearLayout mFooter;
	/**
	 * Given id 8201 in addHeader so the playback layout can be placed BELOW it.
	 */
	private LinearLayout mHeader;

	// Layout to hold tabs
	private TabHostProvider mTabHostProvider;

	// View to display advertisement
	private LinearLayout mAdView;

	// Layout container for playback section and main content
	private RelativeLayout mPlayBackLayout;

	/**
	 * Header strip supplied by the tab host, given id 8209 so the main content can be placed below
	 * it.
	 */
	private LinearLayout mPlayBackHeaderLayout;

	/**
	 * Holds the current content view; a new one replaces it on each addMainContent call.
	 */
	private LinearLayout mMainContent;

	// Whether the advertisement HTML has already been loaded into the ad view
	private boolean mAdSet = false;

	/**
	 * Created on the constructing thread; download callbacks post the background change through
	 * it.
	 */
	final Handler mHandler = new Handler();

	// Runnable that triggers a UI redraw
	final Runnable mRepaintUI = new Runnable()
	{
		public void run()
		{
			postInvalidate();
		}
	};

	// Main background
	private Bitmap mBackground;

	/**
	 * Created once and re-added to every new listen-tab footer, so playback state survives
	 * rebuilds.
	 */
	private PlayerControl mPlayerControl;

	public ContentLayout(Context context, TabHostProvider tabHostProvider)
	{
		super(context);
		mContext = context;
		mTabHostProvider = tabHostProvider;
		// An empty footer until the listen tab builds one, so that the layout can be built on any tab
		mFooter = new LinearLayout(context);
		// The tab host's tab-changed listener must be a MainContainer, as it is cast here.
		mPlayerControl = new PlayerControl(context, (MainContainer) tabHostProvider.getTabChangedListener());
		mBackground = BitmapCache.get(context, R.drawable.background);
		requestNewBackground();
		initElements();
	}

	private void initElements()
	{
		addHeader();
		addFooter();
	}

	private void addHeader()
	{
		// Reapplied on every rebuild, so a downloaded background stored in mBackground is kept.
		setBackgroundDrawable(new BitmapDrawable(mBackground));

		mPlayBackLayout = new RelativeLayout(mContext);
		mPlayBackHeaderLayout = mTabHostProvider.getPlayBackHeaderLayout();
		mPlayBackHeaderLayout.setId(8209);
		mPlayBackLayout.addView(mPlayBackHeaderLayout);

		mHeader = new LinearLayout(mContext);
		mHeader.setLayoutParams(new LinearLayout.LayoutParams(Resource.WIDTH, LayoutParams.WRAP_CONTENT));
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setId(8201);

		LinearLayout space = new LinearLayout(mContext);
		space.setLayoutParams(new LinearLayout.LayoutParams(Resource.WIDTH, HORIZONTAL_SPACE_HEIGHT));
		space.addView(new TextView(mContext));

		// The tab host is reused; callers clear the old header first so it has no parent when
		// re-added here.
		mHeader.addView(mTabHostProvider);
		addView(mHeader);
	}

	/**
	 * Clearing the old playback layout and footer first detaches the reused header strip, player
	 * control and ad view, which addHeader and addFooter then add to new parents.
	 */
	public void addMainContent(LinearLayout view)
	{
		if (mPlayBackLayout != null)
		{
			mPlayBackLayout.removeAllViews();
		}
		if (mMainContent != null)
		{
			mMainContent.removeAllViews();
		}

		// Example: 10 px on most tabs, 10 + 167 = 177 on the listen tab, leaving room above the
		// bottom-aligned footer.
		int bottomPadding = 10;
		// The listen tab shows the player controls at the bottom
		if (getSelectedTab() == TabHostProvider.LISTEN_ID)
		{
			bottomPadding += 167;
		}

		mMainContent = new LinearLayout(mContext);
		mMainContent.setOrientation(LinearLayout.VERTICAL);

		mMainContent.addView(view);
		mMainContent.setPadding(7, 0, 7, bottomPadding);
		mHeader.removeAllViews();
		mFooter.removeAllViews();
		addHeader();

		// Added after addHeader creates the new playback layout and before addFooter, so the
		// footer is drawn over the content.
		mPlayBackLayout.addView(mMainContent, getMainContentLayoutParams());
		addFooter();
		postInvalidate();
	}

	/**
	 * Both branches add the playback layout below mHeader, so this must run after addHeader has
	 * set the header's id.
	 */
	@SuppressWarnings("deprecation")
	private void addFooter()
	{
		// mFooter is only rebuilt and filled on the listen tab; on other tabs the playback layout holds
		// just the header strip and main content.
		if (mTabHostProvider.getSelectedTab() != TabHostProvider.LISTEN_ID)
		{
			addView(mPlayBackLayout, getPlayBackLayoutParams());
		} else
		{
			mFooter= new LinearLayout(mContext);
			mFooter.setOrientation(LinearLayout.VERTICAL);

			LinearLayout space = new LinearLayout(mContext);
			space.setLayoutParams(new LinearLayout.LayoutParams(Resource.WIDTH, 10));
			space.addView(new TextView(mContext));
			RelativeLayout.LayoutParams footerLayoutParams = new RelativeLayout.LayoutParams(Resource.WIDTH, LayoutParams.WRAP_CONTENT);

			footerLayoutParams.addRule(ALIGN_PARENT_BOTTOM);

			// The ad view is created once and kept; later footers show it again with a redraw.
			if (mAdView == null)
			{
				mAdView = getAdView();
			} else
			{
				mAdView.postInvalidate();
			}

			mFooter.addView(mPlayerControl);
			mFooter.addView(mAdView);
			mFooter.addView(space);

			mPlayBackLayout.addView(mFooter, footerLayoutParams);
			addView(mPlayBackLayout, getPlayBackLayoutParams());
		}
	}

	/**
	 * True only for a non-null, non-empty ad string; the selected station itself must not be null.
	 */
	private boolean isAdAvailable()
	{
		String ad = AppHandler.sSelectedRadioStation.getAd();

		return (ad != null && ad.length() > 0);
	}

	/**
	 * Set on a touch-up in the ad view and cleared once a target is opened, so only the first
	 * later load counts as the click.
	 */
	private boolean adClicked;

	private class AdViewWebClient extends WebViewClient
	{
		@Override
		public void onLoadResource(WebView view, final String url)
		{
			// After a tap, a load whose URL lacks the station-ad path is taken as the click
			// target; loads under that path pass through.
			if (ContentLayout.this.adClicked && (url.indexOf("http://apps.vendor.example/android/ads/station/") < 0))
			{

				// The work is posted out of the WebView callback; the done flag stops a burst of
				// loads from opening more than one target per tap.
				Runnable openTarget = new Runnable()
				{
					public void run()
					{
						if (!done)
						{
							done = true;
							adClicked = false;
							((AppHandler) Navigator.getInstance().getObject("com.allemex.ui.container.AppHandler")).requestWebConnection(url);
							// Reloading adUrl brings the ad view back to the ad after the target
							// is handed off.
							view.loadUrl(adUrl);
						}
					}
				};

				Handler handler = new Handler();
				handler.post(openTarget);

			} else
			{
				super.onLoadResource(view, url);
			}
		}

	}

	/**
	 * The station's ad string captured when the ad view was built; reloaded after each click.
	 */
	private String adUrl;
	boolean done = false;

	private LinearLayout getAdView()
	{

		LinearLayout adviewlayout = new LinearLayout(mContext);
		adviewlayout.setLayoutParams(new LinearLayout.LayoutParams(Resource.WIDTH, AD_HEIGHT));

		final RadioStation radioStation = AppHandler.sSelectedRadioStation;
		adUrl = radioStation.getAd();

		// With no ad string the result is an empty placeholder of AD_HEIGHT.
		if (isAdAvailable())
		{
			final WebView adView = new WebView(mContext)
			{
				@Override
				public void onDraw(Canvas canvas)
				{
					// With an advertisement object, its image is fetched and drawn into the rect
					// from x 5 to WIDTH and y 0 to AD_HEIGHT; a null image or IOException falls
					// back to normal WebView drawing.
					if (radioStation.getAdvertisement() != null)
					{
						try
						{
							Bitmap bmp = Connector.requestServerImage(radioStation.getAdvertisement().getImageLink());
							if (bmp == null)
							{
								super.onDraw(canvas);
							} else
							{
								canvas.drawBitmap(bmp, null, new Rect(5, 0, Resource.WIDTH, AD_HEIGHT), null);
							}
						} catch (IOException e)
						{
							super.onDraw(canvas);
							Log.e("ContentLayout", "getAdView exception: " + e);
						}

						// The generated HTML is loaded at most once per layout, as mAdSet is never
						// reset.
						if (!mAdSet)
						{
							if (radioStation.getAdvertisement().getImageLink() != null)
							{
								String data = LayoutUtil.generateAdHtmlData(radioStation.getAdvertisement());
								loadData(data, "text/html", "utf-8");
							}
							mAdSet = true;
						}
					} else
					{
						super.onDraw(canvas);
					}
				}

				@Override
				public boolean onTouchEvent(MotionEvent event)
				{
					// A touch-up arms click detection and resets done so this tap can open one
					// target.
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						ContentLayout.this.adClicked = true;
						ContentLayout.this.done = false;
					} else if (event.getAction() == MotionEvent.ACTION_MOVE)
					{
						// Moves are not handled by the ad view
						return false;
					}

					return super.onTouchEvent(event);
				}
			};

			adView.setLayoutParams(new RelativeLayout.LayoutParams(Resource.WIDTH, AD_HEIGHT));
			// Without an advertisement object the ad string is loaded as a URL, unless it contains
			// ".json", in which case nothing is loaded.
			if (radioStation.getAdvertisement() == null)
			{
				if (radioStation.getAd().indexOf(".json") < 0)
				{
					adView.loadUrl(radioStation.getAd());
				}
			} else
			{
				String data = LayoutUtil.generateAdHtmlData(radioStation.getAdvertisement());
				adView.loadData(data, "text/html", "utf-8");
			}
			adView.setBackgroundColor(Color.TRANSPARENT);
			adView.setHorizontalScrollBarEnabled(false);
			adView.setVerticalScrollBarEnabled(false);
			adView.getSettings().setJavaScriptEnabled(true);
			adView.getSettings().setUserAgent(1);
			adView.setWebViewClient(new AdViewWebClient());

			adviewlayout.addView(adView);
		}
		return adviewlayout;
	}

	/**
	 * Rebuilds the header and footer around a refreshed tab host; the main content view is not
	 * replaced.
	 */
	public void repaintTabHostProvider()
	{
		mHeader.removeAllViews();
		mFooter.removeAllViews();
		mTabHostProvider.refreshTabHostProvider();
		initElements();
		postInvalidate();
	}

	/**
	 * Only requests redraws of the footer and this layout; no views are rebuilt.
	 */
	public void refreshAdvertisement()
	{
		mFooter.postInvalidate();
		postInvalidate();
	}

	private void requestNewBackground()
	{
		// A station image is requested only when the configured background name differs, ignoring
		// case, from the default; the result arrives in resourceHasBeenDownloaded.
		if (!com.allemex.ui.util.Resource.BACKGROUND_NAME.equalsIgnoreCase(com.allemex.ui.util.Resource.BACKGROUND_DEFAULT_NAME))
		{
			String fileUrl = "http://apps.vendor.example/android/logoFiles/station/v100/stationsLogos/"
					+ com.allemex.ui.util.Resource.BACKGROUND_NAME + ".png";
			AppResourceManager.getInstance().requestImageFromNetwork(fileUrl, this);
		}
	}

	/**
	 * Relies on the id set on the header strip in addHeader.
	 */
	private LayoutParams getMainContentLayoutParams()
	{
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Resource.WIDTH, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, mPlayBackHeaderLayout.getId());
		return layoutParams;
	}

	private LayoutParams getPlayBackLayoutParams()
	{
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Resource.WIDTH, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, mHeader.getId());
		return layoutParams;
	}

	public PlayerControl getPlayerControl()
	{
		return mPlayerControl;
	}

	/**
	 * The selected tab decides whether addFooter builds the player footer, so set it before
	 * addMainContent.
	 */
	public void setSelectedTabId(int id)
	{
		mTabHostProvider.setSelectedTabId(id);
	}

	public int getSelectedTab()
	{
		return mTabHostProvider.getSelectedTab();
	}

	public void setNowPlayingFeature(boolean enable)
	{
		mTabHostProvider.setNowPlayingFeature(enable);
	}

	/**
	 * The new bitmap is stored at once so later rebuilds use it, while the view update is posted
	 * through mHandler.
	 */
	public void resourceHasBeenDownloaded(Bitmap image)
	{
		mBackground = image;
		Runnable r = new Runnable()
		{
			public void run()
			{
				ContentLayout.this.setBackgroundDrawable(new BitmapDrawable(mBackground));
				ContentLayout.this.postInvalidate();
			}
		};
		mHandler.post(r);
	}
}
