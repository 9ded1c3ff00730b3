/*
 * Runs the whole app under Robolectric through Host and checks what the user sees and what happens
 * next. The tests cover the loading and main screens, the fallback to the built-in station, the
 * tabs and their links, the menu, the volume, a call stopping playback, the back key during a stop
 * and the ad strip. launch and play set mActivity and mScreen for the test, and stopPlaying stops
 * the shared player after each test. Intents the app starts are read back in the order they were
 * started.
 */
package com.allemex.ui.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.allemex.Host;
import com.allemex.media.RadioPlayer;
import com.allemex.ui.layout.ContentLayout;
import com.allemex.ui.layout.LoadingLayout;
import com.allemex.ui.util.AppHandler;
import com.allemex.ui.util.Resource;
import com.allemex.ui.util.TimerClient;
import com.allemex.ui.widget.AnimatedPNGField;
import com.allemex.ui.widget.LinkCell;
import com.allemex.ui.widget.NewsItemCell;
import com.wellevel.generic.widget.VolumeSeekBar;
import com.wellevel.media.IMediaPlayer;

import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainContainerTest {

	private MainContainer mActivity;
	private View mScreen;

	private void launch() throws Exception {
		mActivity = Host.launch();
		mScreen = mActivity.getWindow().getDecorView();
	}

	@After
	public void stopPlaying() throws Exception {
		// RadioPlayer.getPlayer returns one shared player, so it is stopped and awaited even after
		// tests that never played.
		RadioPlayer.getPlayer().stopPlayer();
		Host.idleUntil("stopped", () -> !RadioPlayer.getPlayer().isRadioPlaying());
	}

	private static Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private void play() throws Exception {
		// View 21 is the play control on the Listen tab. A press starts the stream, and the test
		// waits until the media player reports PLAYING.
		Host.touch(mScreen.findViewById(21), MotionEvent.ACTION_DOWN);
		Host.idleUntil("playing", () -> RadioPlayer.getPlayer().getMediaPlayer().getState() == IMediaPlayer.STATE_PLAYING);
	}

	@Test
	public void launchShowsTheLoadingScreenThenTheThemedMainScreenOfTheFirstStation() throws Exception {
		// Uses Host.start rather than launch, so the loading screen can be inspected before the
		// main screen replaces it.
		mActivity = Host.start();
		mScreen = mActivity.getWindow().getDecorView();
		LoadingLayout loading = Host.find(mScreen, LoadingLayout.class).get(0);
		assertEquals(3, loading.getChildCount());
		assertEquals(1, Host.find(loading, AnimatedPNGField.class).size());
		Host.idleUntil("the main screen", () -> !Host.find(mScreen, ContentLayout.class).isEmpty());
		assertEquals("Sample FM", mActivity.getSelectedRadioStation().getName());
		assertEquals("studio", Resource.BACKGROUND_NAME);
		assertEquals(0xFFFFFFFF, Resource.TEXT_COLOR);
		assertEquals(0xFFB6A72C, Resource.TAB_SELECTED_COLOR);
		assertEquals(List.of("Listen", "Last 10 Songs", "Links", "News"), Host.texts(mScreen));
		assertNotNull(mScreen.findViewById(21));
		// The downloaded background is plum, the downloaded logo teal and 200 pixels wide
		final ContentLayout content = Host.find(mScreen, ContentLayout.class).get(0);
		// The background and logo come by separate downloads after the main screen shows, so the
		// looper runs until the first background pixel changes to the downloaded image.
		Host.idleUntil("the downloads", () -> ((BitmapDrawable) content.getBackground()).getBitmap().getPixel(0, 0) == 0xFF3C1432);
		Bitmap logo = ((BitmapDrawable) Host.find(mScreen, ImageView.class).get(0).getDrawable()).getBitmap();
		assertEquals(200, logo.getWidth());
		assertEquals(0xFF148C8C, logo.getPixel(100, 5));
	}

	@Test
	public void aFailedStationsListFallsBackToTheBuiltInStation() throws Exception {
		Host.services();
		String port = System.getProperty("http.proxyPort");
		// Binding a socket to a free port and closing it at once leaves a port nothing listens on,
		// so every proxied request fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			launch();
		} finally {
			// The original proxy port is restored even if launch fails, so later tests reach the
			// services server again.
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(Resource.CALLSIGN, mActivity.getSelectedRadioStation().getCallSign());
		// The built-in station has only the Listen and Links tabs.
		assertEquals(List.of("Listen", "Links"), Host.texts(mScreen));
	}

	@Test
	public void theStationsListTimeoutUsesTheBuiltInStationOnlyWhenNoneIsSelected() throws Exception {
		launch();
		// Running a TimerClient directly makes the stations-list timeout fire. With a station
		// already selected, it must change nothing.
		new TimerClient(AppHandler.getInstance()).run();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("SAMPLEFMAAC", mActivity.getSelectedRadioStation().getCallSign());

		// while another tab than Listen is selected
		Host.touch(Host.withText(mScreen, "Links"), MotionEvent.ACTION_DOWN);
		// Once the shared selection is cleared, the timeout chooses the built-in station. The
		// assertion comes before idle, so the choice is made within run itself.
		AppHandler.sSelectedRadioStation = null;
		new TimerClient(AppHandler.getInstance()).run();
		assertEquals(Resource.CALLSIGN, mActivity.getSelectedRadioStation().getCallSign());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Going back to Listen must bring back the play control, id 21, for the built-in station.
		Host.touch(Host.withText(mScreen, "Listen"), MotionEvent.ACTION_DOWN);
		Host.idleUntil("the Listen tab", () -> mScreen.findViewById(21) != null);
	}

	@Test
	public void theTabsShowTheStationsSongsLinksAndNewsAndOpenTheirLinks() throws Exception {
		launch();
		Host.touch(Host.withText(mScreen, "Last 10 Songs"), MotionEvent.ACTION_DOWN);
		// The looper runs until a known title shows, because the songs are fetched after the tab
		// is chosen.
		Host.idleUntil("the last songs", () -> Host.texts(mScreen).contains("Paper Boats"));
		List<String> songs = Host.texts(mScreen);
		assertTrue(songs.containsAll(List.of("Morning Light", "Lantern Street", "Early Hours", "Northbound", "Share")));

		Host.touch(Host.withText(mScreen, "Links"), MotionEvent.ACTION_DOWN);
		Host.idleUntil("the links", () -> !Host.find(mScreen, LinkCell.class).isEmpty());
		assertTrue(Host.texts(mScreen).containsAll(List.of("Web Site", "Contests", "Schedule")));
		// Link cells react to touch up; the second cell is Contests and opens its page with a VIEW
		// intent.
		Host.touch(Host.find(mScreen, LinkCell.class).get(1), MotionEvent.ACTION_UP);
		Intent link = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("http://www.samplefm.example/contests"), link.getData());

		Host.touch(Host.withText(mScreen, "News"), MotionEvent.ACTION_DOWN);
		Host.idleUntil("the news", () -> !Host.find(mScreen, NewsItemCell.class).isEmpty());
		List<NewsItemCell> news = Host.find(mScreen, NewsItemCell.class);
		assertEquals(3, news.size());
		Host.touch(news.get(0), MotionEvent.ACTION_UP);
		assertEquals(Uri.parse("http://www.samplefm.example/news/1"), nextStartedActivity().getData());
	}

	@Test
	public void theMenuSharesTheAppAndMailsSupport() throws Exception {
		launch();
		// Menu item 1001 starts a chooser holding an email intent addressed to the station's
		// support address. The chooser starts later, so the test waits for it.
		assertTrue(shadowOf(mActivity).clickMenuItem(1001));
		Host.idleUntil("the email chooser", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent chooser = nextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("help@samplefm.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		assertTrue(shadowOf(mActivity).clickMenuItem(1000));
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Share App"));
	}

	@Test
	public void volumeKeysAndTheSliderSetTheMusicVolume() throws Exception {
		launch();
		AudioManager audio = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
		// Each volume key moves the music stream one step, 5 up to 6 and back to 5, and the
		// activity reports each key as handled.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(mActivity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(mActivity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		VolumeSeekBar slider = Host.find(mScreen, VolumeSeekBar.class).get(0);
		long now = SystemClock.uptimeMillis();
		// A press and release at the slider's right end sets its progress to the maximum.
		// VolumeSeekBar passes that value to the music stream because the change comes from the
		// user.
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, 5, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, slider.getWidth() - 1, 5, 0));
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void aRingingPhoneStopsPlayback() throws Exception {
		launch();
		play();
		// The ringing call state alone must stop the stream, without any further call from the
		// test.
		shadowOf((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		Host.idleUntil("stopped", () -> RadioPlayer.getPlayer().getMediaPlayer().getState() == IMediaPlayer.STATE_STOPPED);
	}

	@Test
	public void aKeyPressedWhileStoppingFinishesTheActivityOnceStopped() throws Exception {
		launch();
		play();
		// Tasks run one at a time until a stop has been requested but has not finished, so the
		// back key arrives in the middle of the stop.
		mActivity.stopPlayer();
		while (!RadioPlayer.getPlayer().isStopRequested()) {
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
		assertTrue(mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The key is consumed, but the activity finishes only once the stop completes.
		assertFalse(mActivity.isFinishing());
		Host.idleUntil("finished", () -> mActivity.isFinishing());
	}

	@Test
	public void theAdStripShowsTheStationsAdAndATouchOpensItsTarget() throws Exception {
		launch();
		WebView ad = Host.find(mScreen, WebView.class).get(0);
		assertEquals("http://apps.vendor.example/android/ads/station/banner.html", shadowOf(ad).getLastLoadedUrl());
		Host.touch(ad, MotionEvent.ACTION_UP);
		// The strip is touched before the resource load, and that load must start an activity
		// viewing the offer page.
		shadowOf(ad).getWebViewClient().onLoadResource(ad, "http://www.samplefm.example/offer");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("http://www.samplefm.example/offer"), nextStartedActivity().getData());
	}
}
