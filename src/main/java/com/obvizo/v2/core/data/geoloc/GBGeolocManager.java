/*
 * Keeps one cached location and refreshes it from the system's last known fixes each time it is
 * asked. getLastLocation walks every enabled provider and keeps whichever fix has the newest
 * timestamp, comparing against the cached one, so an older provider reading never replaces a newer
 * fix. Without a context, the permission or the location service, it returns the cache as it is,
 * which may be null.
 */
package com.obvizo.v2.core.data.geoloc;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;

/**
 * The device's location for the distances and the "around me" searches: the last location the
 * system knows (GPS, network or passive provider), when the location permission is granted.
 */
public class GBGeolocManager {

	private static final String TAG = GBGeolocManager.class.getSimpleName();

	private static GBGeolocManager sInstance;

	private Location mLastLocation;

	public static synchronized GBGeolocManager getInstance() {
		if (sInstance == null)
			sInstance = new GBGeolocManager();
		return sInstance;
	}

	private GBGeolocManager() {
	}

	/**
	 * The newest location of the providers, or the last one found; null when none is known.
	 */
	public Location getLastLocation() {
		Context context = GBApplication.getAppContext();
		if (context == null || !PermissionsUtils.isLocationPermissionGranted())
			return mLastLocation;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null)
			return mLastLocation;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				// Only timestamps are compared, not accuracy; e.g. a network fix taken later wins
				// over an earlier GPS fix.
				if (location != null && (mLastLocation == null || location.getTime() > mLastLocation.getTime()))
					mLastLocation = location;
			}
		} catch (SecurityException e) {
			// The permission can be withdrawn between the check and the call; the loop stops and
			// the best fix found so far is returned.
			GBLog.w(TAG, "Location refused: " + e.getMessage());
		}
		return mLastLocation;
	}

	/** A location found elsewhere (a map...), kept as the last one. */
	public void setLastLocation(Location location) {
		// Null is ignored, so once a location is known the cache never goes back to null.
		if (location != null)
			mLastLocation = location;
	}
}
