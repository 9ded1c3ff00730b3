package com.allemex.domain;

import android.location.Location;

import com.allemex.data.persistent.KeyedStore;
import com.allemex.data.resource.Resource;
import com.allemex.io.Connector;
import com.allemex.location.LocalLocationManager;
import com.allemex.util.Logger;
import com.allemex.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/***
 * The class holds a list of radio stations, with sorting and persistence helpers.
 *
 */
public class RadioStationsList extends ArrayList<RadioStation> {

	private static final long	serialVersionUID	= 9213817987982447421L;
	private static final String LIST_VERSION_KEY = Resource.APP_NAME + "StationsListVersionKey";
	private static final String STATIONS_LIST_KEY = Resource.APP_NAME + "RadioStationsList";
	public static final String FAVORITE_STATIONS_KEY = Resource.APP_NAME + "_FavoriteStations";
	
	
	/**
	 * Get the radio station with the given name (case-insensitive).
	 * @param name
	 * @return the station, or null if none matches
	 */
	public RadioStation getRadioStationByName(String name) {
		// Null entries and stations without a name are skipped. A null name argument matches
		// nothing.
		RadioStation radioStation = null;
		for (Iterator<RadioStation> iterator  = iterator(); iterator.hasNext();) {
			radioStation = iterator.next();
			
			if (radioStation != null) {
				if (radioStation.getName() != null) {
					if (radioStation.getName().equalsIgnoreCase(name)) {
						return radioStation;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Get name comparator for radio stations.
	 * @return
	 */
	public Comparator<RadioStation> getNameComparator() {
		return new Comparator<RadioStation>() {
			@Override
			public int compare(RadioStation r1, RadioStation r2) {
				// The comparison is case-sensitive, and a station with a null name throws here.
				return r1.getName().compareTo(r2.getName());
			}
		};
	}
		
	/**
	 * Get city name comparator for radio stations.
	 * @return
	 */
	public Comparator<RadioStation> getCityComparator() {
		return new Comparator<RadioStation>() {
			@Override
			public int compare(RadioStation r1, RadioStation r2) {
				// The comparison is case-sensitive, and a station with a null city throws here.
				return r1.getCity().compareTo(r2.getCity());
			}
		};
	}

	/**
	 * Get genre comparator for radio stations.
	 * @return
	 */
	public Comparator<RadioStation> getGenreComparator() {
		return new Comparator<RadioStation>() {
			@Override
			public int compare(RadioStation r1, RadioStation r2) {
				String g1 = r1.getGenre();
				String g2 = r2.getGenre();
				// Any genre containing "null" sorts as empty, not just a null genre, so such
				// stations come first.
				if ((g1 == null) || (g1.indexOf("null") >= 0)) {
					g1 = "";
				}
				if ((g2 == null) || (g2.indexOf("null") >= 0)) {
					g2 = "";
				}
				return g1.compareTo(g2);
			}
		};
	}
	
	/**
	 * Get location comparator for radio stations.
	 * @param location
	 * @return
	 */
	public Comparator<RadioStation> getLocationComparator(String location) {
		// The location must be "latitude,longitude" in decimal degrees. A malformed value throws
		// before any sorting starts.
		String[] coord = location.split(",");
		final double latitude = Double.valueOf(coord[0]);
		final double longitude = Double.valueOf(coord[1]);
		return new Comparator<RadioStation>() {
			@Override
			public int compare(RadioStation r1, RadioStation r2) {
				// Every station needs coordinates in the same form, or the sort throws partway
				// through.
				String[] r1Coord = r1.getCoordinates().split(",");
				String[] r2Coord = r2.getCoordinates().split(",");
				// results[0] receives the distance in metres, and the later entries receive
				// bearings.
				float[] results = new float[3];
				Location.distanceBetween(latitude, longitude, Double.valueOf(r1Coord[0]), Double.valueOf(r1Coord[1]), results);
				float d1 = results[0];
				results = new float[3];
				Location.distanceBetween(latitude, longitude, Double.valueOf(r2Coord[0]), Double.valueOf(r2Coord[1]), results);
				float d2 = results[0];
				return Float.compare(d1, d2);
			}
		};
	}

	/**
	 * Sort list by station name.
	 * @return
	 */
	public RadioStationsList sortListByStationName() {
		Collections.sort(this, getNameComparator());
		return this;
	}

	/**
	 * Sort list by city name.
	 * @return
	 */
	public RadioStationsList sortListByCityName() {
		Collections.sort(this, getCityComparator());
		return this;
	}

	/**
	 * Sort list by genre.
	 * @return
	 */
	public RadioStationsList sortListByGenre() {
		Collections.sort(this, getGenreComparator());
		return this;
	}
	
	/**
	 * Sort list by location.
	 * @return
	 */
	public RadioStationsList sortListByLocation() {
		// Without a current location, the order is left unchanged.
		String location = LocalLocationManager.getInstance().getCurrentLocation();
		if (location != null) {
			Collections.sort(this, getLocationComparator(location));
		}
		return this;
	}

	/**
	 * True if new version of stations list is available.
	 * @return
	 */
	public static boolean isNewStationsListVersionAvailable() {
		String oldVersion = KeyedStore.instance().getString(LIST_VERSION_KEY); // stored version
		if (oldVersion == null) {
			oldVersion = "";
		}
		String newVersion = Connector.STATIONSLIST_VERSION; // latest version
		if (newVersion == null) {
			newVersion = "";
		}
		// Turn versions into numbers then compare because 1.0.0.17 < 1.0.0.9 as strings
		int oldVersionNumber = StringUtil.versionStringToInteger(oldVersion);
		int newVersionNumber = StringUtil.versionStringToInteger(newVersion);
		
		// New stations list only if version is newer than the stored. 
		return newVersionNumber > oldVersionNumber;
	}

	/**
	 * Get the stored stations list.
	 * @return
	 */
	public static RadioStationsList getStoredStationsList() {
		Vector<String> store = StringUtil.stringToVector(KeyedStore.instance().getString(STATIONS_LIST_KEY));
		return toRadioStationsList(store);
	}
	
	/**
	 * Get radio stations list from store vector.
	 * @param v
	 * @return
	 */
	private static RadioStationsList toRadioStationsList(Vector<String> v) {
		RadioStationsList ret;
		if (v == null) {
			ret = null;
		} else {
			ret = new RadioStationsList();
			for (int i=0; i<v.size(); i++) {
				// Null entries are kept, so code iterating the returned list may meet null
				// stations.
				ret.add(persistentToRadioStation(v.elementAt(i)));
			}
		}
		return ret;
	}	

	/**
	 * Get vector of strings of radio station (persistent).
	 * @param r
	 * @return
	 */
	private static Vector<String> toVector(RadioStationsList r) {
		Vector<String> ret;
		if (r == null) {
			ret = null;
		} else {
			ret = new Vector<String>();
			for (RadioStation radioStation : r) {
				ret.addElement(toPersistentRadioStation(radioStation));
			}
		}
		return ret;
	}	

	/**
	 * Save radio station list with version update.
	 * @param radioStationsList
	 */
	public static void saveRadioStationsList(RadioStationsList radioStationsList) {
		// Save if there is no stored list or if a new version is available.
		if ((getStoredStationsList() == null) || isNewStationsListVersionAvailable()) {
			// This is skipped entirely when a list is already stored and the version is not newer,
			// so the argument is then discarded. Any exception is logged, not rethrown.
			try {
				Vector<String> store = toVector(radioStationsList);
				KeyedStore.instance().setValue(STATIONS_LIST_KEY, store);
				// The version is written only after the list. If storing the list fails, the old
				// version remains and a later call tries again.
				KeyedStore.instance().setValue(LIST_VERSION_KEY,Connector.STATIONSLIST_VERSION);
			} catch (Exception e) {
				Logger.log("saveRadioStationsList: Exception when saving stations list :" + e.toString());
			}
		}
	}
	
	/**
	 * Convert RadioStation to a persistent.
	 * @param radioStation
	 * @return
	 */
	private static String toPersistentRadioStation(RadioStation radioStation) {
		StringBuffer sb = new StringBuffer();
		
		// Each field is written as key#value@, twelve in all. Values are escaped so that a '#' or
		// '@' in them does not split the field. A null field is written as the text "null".
		sb.append("ad#" + escape(radioStation.getAd()) + "@");
		sb.append("callSign#" + escape(radioStation.getCallSign()) + "@");
		sb.append("city#" + escape(radioStation.getCity()) + "@");
		sb.append("name#" + escape(radioStation.getName()) + "@");
		sb.append("coordinates#" + escape(radioStation.getCoordinates()) + "@");
		sb.append("description#" + escape(radioStation.getDescription()) + "@");
		sb.append("webSiteUrl#" + escape(radioStation.getWebSiteUrl()) + "@");
		sb.append("support#" + escape(radioStation.getSupport()) + "@");
		sb.append("logoName#" + escape(radioStation.getLogoName()) + "@");
		sb.append("uiTheme#" + escape(radioStation.getUiTheme()) + "@");
		sb.append("genre#" + escape(radioStation.getGenre()) + "@");
		sb.append("rssFeeds#" + escape(radioStation.getRssFeeds()) + "@");
		return sb.toString();
	}

	/**
	 * Escapes '%', '#' and '@' in a persisted value; persistentToRadioStation reverses it.
	 */
	private static String escape(String value) {
		return (value == null) ? null : value.replace("%", "%25").replace("#", "%23").replace("@", "%40");
	}
	
	/**
	 * Convert persistent to RadioStation.
	 * @param persistent
	 * @return radio station, or null if persistent is null or empty.
	 */
	private static RadioStation persistentToRadioStation(String persistent) {
		RadioStation ret;
		// A null or empty entry gives null, which toRadioStationsList adds to the list as it is.
		if ((persistent == null) || (persistent.length() <= 0)) {
			ret = null;
		} else {
			ret = new RadioStation();
			// Splitting on '@' and then '#' mirrors toPersistentRadioStation, and each value is
			// unescaped after the split.
			String elements[] = persistent.split("@");
			for (int i=0; i<elements.length; i++) {
				String tokens[] = elements[i].split("#");
				String key = tokens[0];
				String value;
				if (tokens.length > 1) {
					value = tokens[1].replace("%40", "@").replace("%23", "#").replace("%25", "%");
				} else {
					value = null;
				}
				// Empty values and the text "null" in any case both become null, so a field that
				// really holds "null" cannot survive a round trip.
				if ((value != null) && ((value.length() <= 0) || (value.equalsIgnoreCase("null")))) {
					value = null;
				}
				// Keys match ignoring case. Unknown keys are skipped, and missing keys leave the
				// field at its default.
				if (key.equalsIgnoreCase("ad")) {
					ret.setAd(value);
				} else if (key.equalsIgnoreCase("callSign")) {
					ret.setCallSign(value);
				} else if (key.equalsIgnoreCase("city")) {
					ret.setCity(value);
				} else if (key.equalsIgnoreCase("name")) {
					ret.setName(value);
				} else if (key.equalsIgnoreCase("coordinates")) {
					ret.setCoordinates(value);
				} else if (key.equalsIgnoreCase("description")) {
					ret.setDescription(value);
				} else if (key.equalsIgnoreCase("webSiteUrl")) {
					ret.setWebSiteUrl(value);
				} else if (key.equalsIgnoreCase("support")) {
					ret.setSupport(value);
				} else if (key.equalsIgnoreCase("logoName")) {
					ret.setLogoName(value);
				} else if (key.equalsIgnoreCase("uiTheme")) {
					ret.setUiTheme(value);
				} else if (key.equalsIgnoreCase("genre")) {
					ret.setGenre(value);
				} else if (key.equalsIgnoreCase("rssFeeds")) {
					ret.setRssFeeds(value);
				}
			}
		}
		return ret;
	}

	/**
	 * Get the favorite stations stored list.
	 * @return
	 */
	protected static List<RadioStation> getFavoriteStations() {
		List<RadioStation> favoriteStations = new ArrayList<RadioStation>();
		Vector<String> v = StringUtil.stringToVector(KeyedStore.instance().getString(FAVORITE_STATIONS_KEY));
		if (v != null) {
			for (int i=0; i<v.size(); i++) {
				RadioStation r = RadioStationsList.persistentToRadioStation(v.elementAt(i));
				if (r != null) {
					favoriteStations.add(r);
				}
			}
		}
		return favoriteStations;
	}

	/**
	 * Add current RadioStation to favorite stations list.
	 * @param r RadioStation to be added to the favorite stations list.
	 */
	protected static void addStationToFavoriteList(RadioStation r) {
		// The whole stored list is read, changed and written back. Only the twelve persisted
		// fields survive, so servers, songs and feeds items are not kept for favorites.
		List<RadioStation> favoriteStations = getFavoriteStations();
		// There is no duplicate check, so a station already present is stored twice.
		// removeFromFavoriteList then removes only one copy.
		favoriteStations.add(r);
		saveFavoriteStations(favoriteStations);
	}

	/**
	 * Remove current radio station from the favorite stations list.
	 * @param r
	 */
	protected static void removeFromFavoriteList(RadioStation r) {
		String callSign = r.getCallSign();
		List<RadioStation> favoriteStations = getFavoriteStations();
		for (int i=0; i<favoriteStations.size(); i++) {
			RadioStation radioStation = favoriteStations.get(i);
			if (radioStation != null) {
				// Stations are matched by call sign ignoring case, and only the first match is
				// removed.
				if (radioStation.getCallSign().equalsIgnoreCase(callSign)) {
					favoriteStations.remove(i);
					break;
				}
			}
		}
		saveFavoriteStations(favoriteStations);
	}

	/**
	 * Save the list of favorite stations.
	 * @param v
	 */
	private static void saveFavoriteStations(List<RadioStation> v) {
		Vector<String> ret = new Vector<String>();
		
		for (RadioStation radioStation : v) {
			if (radioStation != null) {
				ret.addElement(RadioStationsList.toPersistentRadioStation(radioStation));
			}
		}
		// The new vector replaces the previously stored favorites in full.
		KeyedStore.instance().setValue(FAVORITE_STATIONS_KEY, ret);
	}

	/**
	 * True if current radio station is stored into favorite stations list.
	 * @return
	 */
	protected static boolean isFavoriteStation(RadioStation radioStation) {
		boolean ret = false;
		String callSign = radioStation.getCallSign();
		List<RadioStation> favoriteStations = getFavoriteStations();
		if (favoriteStations != null) {
			for (RadioStation r : favoriteStations) {
				// Stations are matched by call sign ignoring case, as in removeFromFavoriteList.
				if ((r != null) && (r.getCallSign().equalsIgnoreCase(callSign))) {
					ret = true; 
					break;
				}
			}
		}
		return ret;
	}
}
