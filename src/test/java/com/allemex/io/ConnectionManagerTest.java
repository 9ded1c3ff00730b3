/*
 * Drives the ConnectionManager singleton against the local services server, reached through the
 * http proxy that Host.services sets. setUp installs a listener that queues each callback with its
 * argument. next takes the callbacks one at a time and fails after 20 seconds or when a different
 * name comes. Results that are stored on the station rather than sent to a callback are awaited
 * with Host.idleUntil. Failures arrive as handleException with a command number: 11 for the
 * stations list, 12 for servers or provisioning and 22 for the theme.
 */
package com.allemex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.allemex.Host;
import com.allemex.domain.Advertisement;
import com.allemex.domain.AppTheme;
import com.allemex.domain.LoadingMessage;
import com.allemex.domain.RadioStation;
import com.allemex.domain.RadioStationServer;
import com.allemex.domain.RadioStationsList;
import com.allemex.domain.ThemeList;
import com.allemex.ui.util.Resource;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Mostly one request at a time, so that the callbacks come in the order each test expects.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

	/**
	 * Both hosts are example names; requests to them reach the local server only through the
	 * proxy.
	 */
	private static final String CONFIG = "http://mobileapps.audiocast.example/android/config/SampleGroup/SampleRadio/v100/";
	private static final String ADS = "http://apps.vendor.example/android/ads/station/";

	/**
	 * Every test shares this manager, so setUp replaces its listener each time to send callbacks
	 * to this instance's queue.
	 */
	private final ConnectionManager mManager = ConnectionManager.getInstance();

	/** Each callback as its name and its argument, in the order they came */
	private final BlockingQueue<Object[]> mCalls = new LinkedBlockingQueue<Object[]>();

	@Before
	public void setUp() throws Exception {
		Host.services();
		mManager.setConnectionListener(new ConnectionListener() {
			public void handleException(Exception exception, int command) { mCalls.add(new Object[] {"handleException", command}); }
			public void appThemeReceived(AppTheme appTheme) { mCalls.add(new Object[] {"appTheme", appTheme}); }
			public void loadingMessageReceived(LoadingMessage message) { mCalls.add(new Object[] {"loadingMessage", message}); }
			public void radioStationServersReceived(RadioStation station) { mCalls.add(new Object[] {"servers", station}); }
			public void radioStationCurrentSongReceived(RadioStation station) { mCalls.add(new Object[] {"currentSong", station}); }
			public void radioStationAdvertisementReceived(RadioStation station) { mCalls.add(new Object[] {"advertisement", station}); }
			public void radioStationLastTenSongsReceived(RadioStation station) { mCalls.add(new Object[] {"lastTenSongs", station}); }
			public void radioStationLinksReceived(RadioStation station) { mCalls.add(new Object[] {"links", station}); }
			public void radioStationRssFeedsReceived(RadioStation station) { mCalls.add(new Object[] {"rssFeeds", station}); }
			public void radioStationsReceived(RadioStationsList stations) { mCalls.add(new Object[] {"stations", stations}); }
			public void themeContentListReceived(ThemeList themeList) { mCalls.add(new Object[] {"themeList", themeList}); }
		});
	}

	/** @return the argument of the next callback, which must be the one named */
	private Object next(String name) throws InterruptedException {
		// poll returns null when no callback came within 20 seconds.
		Object[] call = mCalls.poll(20, TimeUnit.SECONDS);
		assertNotNull("no callback, waiting for " + name, call);
		assertEquals(name, call[0]);
		return call[1];
	}

	private static RadioStation station(String callSign, String ad) {
		RadioStation station = new RadioStation();
		station.setCallSign(callSign);
		station.setAd(ad);
		return station;
	}

	@Test
	public void requestsReachTheListenerParsed() throws Exception {
		mManager.requestLoadingMessage(Resource.LOADING_MSG_URL);
		assertEquals("Tuning in\u2026", ((LoadingMessage) next("loadingMessage")).getMessage());

		mManager.requestThemeContentList(CONFIG + "themeList.xml");
		ThemeList themes = (ThemeList) next("themeList");
		assertEquals(2, themes.size());
		assertEquals("night", themes.get(1).getBackgroundName());
		assertEquals("0x2C6FB6", themes.get(1).getTabBarSelectedColor());

		RadioStation station = station("SAMPLEFMAAC", null);
		mManager.requestStationServersList(station);
		// No callback is awaited here. The servers appear on the station itself, so the main
		// looper runs until they do.
		Host.idleUntil("the servers", () -> station.getRadioStationServers() != null);
		RadioStationServer server = station.getRadioStationServers().get(0);
		assertEquals("127.0.0.1", server.getServerIpAddress());
		// The listed port is the local server's own port, which changes from run to run, so it is
		// read from Host.services rather than written in.
		assertEquals(Arrays.asList(String.valueOf(Host.services().getPort())), server.getServerPorts());
		assertEquals("48000", server.getStreamBitRate());

		mManager.requestStationServersList(station("NOSUCHFM", null));
		// An unknown call sign is reported as handleException with command 12.
		assertEquals(12, next("handleException"));
	}

	@Test
	public void requestsMadeBackToBackEachRunTheirOwnCommand() throws Exception {
		RadioStation station = station("SAMPLEFMAAC", null);
		mManager.requestCurrentSong(station);
		mManager.requestLastTenSongs(station);
		// The two requests run side by side, so their callbacks may come in either order and are
		// compared as a set.
		Object first = mCalls.poll(20, TimeUnit.SECONDS)[0];
		Object second = mCalls.poll(20, TimeUnit.SECONDS)[0];
		assertEquals(Set.of("currentSong", "lastTenSongs"), Set.of(first, second));
		// Both results are stored on the same station object.
		assertEquals("Morning Light", station.getCurrentSong().getSongTitle());
		assertEquals(4, station.getLastTenSongs().size());
	}

	@Test
	public void advertisementIsReadFromXmlOrJsonWithItsImage() throws Exception {
		// the downloaded image has no getter
		Field image = Advertisement.class.getDeclaredField("image");
		image.setAccessible(true);
		// The same ad is requested in three forms: a bare file name resolved against ADS, a URL
		// with pipes where the slashes go, and a full URL to a JSON version. Each form must give
		// the same links.
		for (String ad : new String[] {"ad.xml", "http://apps.vendor.example|android|ads|station|ad.xml", ADS + "ad.json"}) {
			mManager.requestStationAdvertisement(station("SAMPLEFMAAC", ad), ADS);
			Advertisement advertisement = ((RadioStation) next("advertisement")).getAdvertisement();
			assertEquals(ad, ADS + "banner.png", advertisement.getImageLink());
			assertEquals(ad, "http://www.samplefm.example/offer", advertisement.getAdLink());
			// The image must already be downloaded when the callback arrives.
			assertNotNull(ad, image.get(advertisement));
		}
	}

	@Test
	public void failedRequestsReportTheirCommand() throws Exception {
		mManager.requestStationsListContent(CONFIG + "missing.xml");
		// A failure reports its command and then still makes the normal callback, with null, so
		// the listener hears both.
		assertEquals(11, next("handleException"));
		assertNull(next("stations"));

		mManager.requestAppTheme(CONFIG + "missing.xml");
		assertEquals(22, next("handleException"));
		assertNull(next("appTheme"));
	}

	@Test
	public void provisioningStoresTheServersOrReportsTheStatus() throws Exception {
		RadioStation station = station("SAMPLEFMAAC", null);
		// Provisioning is checked straight after the call, with no waiting, so the status code and
		// servers are set before it returns.
		mManager.provisionRadioStation(station);
		assertEquals(200, station.getProvisioningStatusCode());
		assertEquals(1, station.getRadioStationServers().size());

		RadioStation abroad = station("ABROADFM", null);
		mManager.provisionRadioStation(abroad);
		// A 453 status leaves the servers unset and is also reported as handleException with
		// command 12.
		assertEquals(453, abroad.getProvisioningStatusCode());
		assertNull(abroad.getRadioStationServers());
		assertEquals(12, next("handleException"));
	}
}
