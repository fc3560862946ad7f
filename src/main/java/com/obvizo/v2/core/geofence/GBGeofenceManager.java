/*
 * One process-wide manager, created on the first getInstance, caches the push server's geofence
 * list. initGeofences fetches it asynchronously, stores the raw JSON array in private preferences
 * and rebuilds the in-memory id list from it. hasGeofences reads only the stored copy,
 * resetGeofences clears only the in-memory ids, and removeGeofencesFromCache clears only the
 * stored copy.
 */
package com.obvizo.v2.core.geofence;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The geofences of the app's geolocated pushes. initGeofences fetches them from the push server
 * (GET <base url>geofences: a JSON array of {"id", "latitude", "longitude", "radius"}) and keeps
 * them in the preferences, where they stay until removed; the ones set up for this run are
 * listed in memory.
 */
public class GBGeofenceManager
{
	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	private static final String TAG = "GBGeofenceManager";
	/**
	 * getPreferences puts the sandbox directory prefix in front of this name.
	 */
	private static final String GEOFENCE_SHARED_PREFERENCES = "GB_geofence_preferences";
	private static final String GEOFENCES_KEY = "geofences";

	private static GBGeofenceManager sInstance;

	// ////////////////////////////////////////
	// MEMBERS
	// ////////////////////////////////////////

	private final ObjectMapper mMapper = new ObjectMapper();

	// Ids of the geofences set up since the start
	private final List<String> mActiveGeofences = new ArrayList<String>();

	// ////////////////////////////////////////
	// INSTANCE
	// ////////////////////////////////////////

	public static GBGeofenceManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new GBGeofenceManager();
		}
		return sInstance;
	}

	private GBGeofenceManager()
	{
	}

	// ////////////////////////////////////////
	// GEOFENCES
	// ////////////////////////////////////////

	/**
	 * Fetches the geofences in the background, stores them and sets them up. A failure keeps
	 * the stored ones.
	 */
	public void initGeofences()
	{
		String base = Settings.getBaseUrl();
		// Joins with exactly one slash: a base ending in "api/" and one ending in "api" both give
		// "api/geofences".
		String url = base.endsWith("/") ? base + "geofences" : base + "/geofences";
		GBNetworkManager.instance().getAsync(url, null, new GBNetworkManager.HttpResultListener()
		{
			@Override
			public void onHttpResult(HttpResult result)
			{
				// A failed or missing response leaves both the stored array and the in-memory ids
				// as they were.
				if (result == null || !result.is2XX())
				{
					GBLog.w(TAG, "Geofences not retrieved");
					return;
				}
				try
				{
					JsonNode geofences = mMapper.readTree(result.getBody());
					// A body that is valid JSON but not an array is dropped without a log, and the
					// stored data is left untouched.
					if (!geofences.isArray())
					{
						return;
					}
					// The re-serialised array is stored before the ids are rebuilt; apply writes
					// it asynchronously.
					getPreferences().edit().putString(GEOFENCES_KEY, geofences.toString()).apply();
					mActiveGeofences.clear();
					for (JsonNode geofence : geofences)
					{
						// path returns a missing node instead of null, so an entry without "id"
						// adds an empty string.
						mActiveGeofences.add(geofence.path("id").asText());
					}
					GBLog.i(TAG, mActiveGeofences.size() + " geofences set up");
				} catch (Exception e)
				{
					GBLog.e(TAG, "Geofences not readable", e);
				}
			}
		});
	}

	/**
	 * True when geofences are stored.
	 */
	public boolean hasGeofences()
	{
		String stored = getPreferences().getString(GEOFENCES_KEY, null);
		if (stored == null)
		{
			return false;
		}
		try
		{
			JsonNode geofences = mMapper.readTree(stored);
			// An empty stored array counts as no geofences, and so does a stored value that no
			// longer parses.
			return geofences.isArray() && geofences.size() > 0;
		} catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Stops the geofences set up; the stored ones stay.
	 */
	public void resetGeofences()
	{
		mActiveGeofences.clear();
	}

	public void removeGeofencesFromCache()
	{
		// After this, hasGeofences returns false until initGeofences stores a new array.
		getPreferences().edit().remove(GEOFENCES_KEY).apply();
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private SharedPreferences getPreferences()
	{
		return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + GEOFENCE_SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}
}
