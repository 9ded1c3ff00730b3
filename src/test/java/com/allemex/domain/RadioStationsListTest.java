/*
 * Exercises RadioStationsList: lookup by name, the sorts by name, city, genre and distance, the
 * stored list, and the favourite list keyed by call sign. The stored list is replaced only when a
 * newer list version is saved. The three fields are fixed stations whose names, cities, genres and
 * coordinates decide the expected orders. setUp points ResourceBundleSupport at the Robolectric
 * application before each test.
 */
package com.allemex.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.allemex.io.Connector;
import com.allemex.util.ResourceBundleSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RadioStationsListTest {

	/**
	 * Coordinates are latitude,longitude text, and the three points lie far apart, so the distance
	 * orders below are clear-cut.
	 */
	private final RadioStation mSample = station("SAMPLEFMAAC", "Sample FM", "Springfield", "Rock null", "39.7817,-89.6501");
	private final RadioStation mJazz = station("CITYJAZZMP3", "City Jazz", "Riverton", "Jazz", "41.85,-87.65");
	private final RadioStation mAbroad = station("ABROADFM", "Abroad FM", "Zurich", "Pop", "47.37,8.54");

	@Before
	public void setUp() {
		ResourceBundleSupport.sContext = RuntimeEnvironment.getApplication();
	}

	private static RadioStation station(String callSign, String name, String city, String genre, String coordinates) {
		RadioStation station = new RadioStation();
		station.setCallSign(callSign);
		station.setName(name);
		station.setCity(city);
		station.setGenre(genre);
		station.setCoordinates(coordinates);
		return station;
	}

	private static RadioStationsList list(RadioStation... stations) {
		RadioStationsList list = new RadioStationsList();
		list.addAll(Arrays.asList(stations));
		return list;
	}

	private static List<String> names(List<RadioStation> stations) {
		List<String> names = new ArrayList<String>();
		for (RadioStation station : stations) {
			names.add(station.getName());
		}
		return names;
	}

	@Test
	public void findsAStationByNameIgnoringCase() {
		// The null entry and the station with no name must be passed over without failing before
		// the match is reached.
		RadioStationsList list = list(null, station("X", null, null, null, null), mJazz, mSample);
		assertSame(mSample, list.getRadioStationByName("sample fm"));
		// Matching is on the whole name, ignoring case, so the prefix "Sample" finds nothing.
		assertNull(list.getRadioStationByName("Sample"));
	}

	@Test
	public void sortsByNameCityAndGenre() {
		RadioStationsList list = list(mJazz, mAbroad, mSample);
		assertEquals(Arrays.asList("Abroad FM", "City Jazz", "Sample FM"), names(list.sortListByStationName()));
		// The city order is Riverton, Springfield, Zurich.
		assertEquals(Arrays.asList("City Jazz", "Sample FM", "Abroad FM"), names(list.sortListByCityName()));
		// a genre containing "null" counts as none
		assertEquals(Arrays.asList("Sample FM", "City Jazz", "Abroad FM"), names(list.sortListByGenre()));
	}

	@Test
	public void sortsByDistanceFromTheLastKnownLocation() {
		RadioStationsList list = list(mSample, mAbroad, mJazz);
		// With no last known location, the list comes back in its original order.
		assertEquals(Arrays.asList("Sample FM", "Abroad FM", "City Jazz"), names(list.sortListByLocation()));

		Location bern = new Location(LocationManager.GPS_PROVIDER);
		bern.setLatitude(46.95);
		bern.setLongitude(7.45);
		bern.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, bern);
		// From 46.95,7.45 the nearest point is 47.37,8.54, then 41.85,-87.65, then
		// 39.7817,-89.6501.
		assertEquals(Arrays.asList("Abroad FM", "City Jazz", "Sample FM"), names(list.sortListByLocation()));
	}

	@Test
	public void storedListIsReplacedOnlyByANewerVersion() {
		// The description mixes quotes, an ampersand, angle brackets, a pipe, colons, percent
		// signs, accented letters, a music sign and a newline. All of them must come back
		// unchanged from storage.
		mSample.setDescription("Hits #1: 100% \"live\" & <loud> | 12:30 \u00e9t\u00e9 \u266b\nnews %23");
		mSample.setSupport("help@samplefm.example");
		Connector.STATIONSLIST_VERSION = "1.0.0.9";
		RadioStationsList.saveRadioStationsList(list(mSample, mJazz));
		RadioStationsList.saveRadioStationsList(list(mAbroad));
		RadioStationsList stored = RadioStationsList.getStoredStationsList();
		assertEquals(Arrays.asList("Sample FM", "City Jazz"), names(stored));
		RadioStation sample = stored.get(0);
		assertEquals(Arrays.asList(mSample.getCallSign(), mSample.getCity(), mSample.getGenre(), mSample.getCoordinates(),
				mSample.getDescription(), mSample.getSupport()), Arrays.asList(sample.getCallSign(), sample.getCity(),
				sample.getGenre(), sample.getCoordinates(), sample.getDescription(), sample.getSupport()));

		Connector.STATIONSLIST_VERSION = "1.0.0.17";
		RadioStationsList.saveRadioStationsList(list(mAbroad));
		assertEquals(Arrays.asList("Abroad FM"), names(RadioStationsList.getStoredStationsList()));
	}

	@Test
	public void favouritesAreAddedCheckedByCallSignAndRemoved() {
		RadioStationsList.addStationToFavoriteList(mSample);
		RadioStationsList.addStationToFavoriteList(mJazz);
		// A new station that has only the lowercase call sign counts as a favourite. So the check
		// compares call signs ignoring case, not object identity.
		assertTrue(RadioStationsList.isFavoriteStation(station("samplefmaac", null, null, null, null)));
		assertFalse(RadioStationsList.isFavoriteStation(mAbroad));

		// Removing one favourite leaves the other in place.
		RadioStationsList.removeFromFavoriteList(mSample);
		assertFalse(RadioStationsList.isFavoriteStation(mSample));
		assertTrue(RadioStationsList.isFavoriteStation(mJazz));
	}
}
