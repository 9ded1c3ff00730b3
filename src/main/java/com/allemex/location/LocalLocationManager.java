package com.allemex.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.allemex.util.ResourceBundleSupport;

/**
 * Gives the device's last known location.
 */
public final class LocalLocationManager {

	private static final LocalLocationManager sInstance = new LocalLocationManager();

	public static LocalLocationManager getInstance() {
		return sInstance;
	}

	/**
	 * @return the most recent last known location of any provider as "latitude,longitude", or
	 *         null when there is none
	 */
	public String getCurrentLocation() {
		LocationManager manager = (LocationManager) ResourceBundleSupport.sContext.getSystemService(Context.LOCATION_SERVICE);
		Location latest = null;
		for (String provider : manager.getProviders(false)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (latest == null || location.getTime() > latest.getTime())) {
				latest = location;
			}
		}
		return latest == null ? null : latest.getLatitude() + "," + latest.getLongitude();
	}
}
