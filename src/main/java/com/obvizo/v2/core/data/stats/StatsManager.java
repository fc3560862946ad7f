/*
 * Collects the app's statistics in memory. Every tracking call ends in hit, which logs a "kind:
 * value" line and appends it to a list capped at MAX_HITS. startTracking and stopTracking flip the
 * session flag, and stopTracking also records when the app went to the background. A device id is
 * created once and kept in shared preferences. Social users are kept in a static map shared by the
 * whole process, independent of the singleton.
 */
package com.obvizo.v2.core.data.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The app's statistics: pages seen, events, items viewed, bookmarked, shared and commented.
 * No analytics service is linked to this build, so the hits are logged and kept in memory
 * (getHits); the tracking session gives RootActivity the time the app went to the background.
 */
public class StatsManager {

	private static final String TAG = StatsManager.class.getSimpleName();

	private static final String PREF_DEVICE_UDID = "deviceUdid";
	/**
	 * Upper bound of the hit list: once 500 hits are held, each new hit drops the oldest.
	 */
	private static final int MAX_HITS = 500;

	// ////////////////////////////////////////
	// SINGLETON
	// ////////////////////////////////////////

	private static StatsManager sInstance;

	public static synchronized StatsManager getInstance() {
		if (sInstance == null)
			sInstance = new StatsManager();
		return sInstance;
	}

	// ////////////////////////////////////////
	// FIELDS
	// ////////////////////////////////////////

	private static final Map<String, GBSocialUser> sSocialUsers = Collections.synchronizedMap(new HashMap<String, GBSocialUser>());

	/**
	 * Synchronized collections, because hits can come from several threads; compound steps on
	 * mHits still lock the list itself.
	 */
	private final List<String> mHits = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Keys are "sectionId/itemId", so the same item in two sections counts twice.
	 */
	private final Set<String> mViewedItems = Collections.synchronizedSet(new HashSet<String>());
	private boolean mTracking;
	private long mTimeInBackground;

	private StatsManager() {
	}

	// ////////////////////////////////////////
	// SESSION
	// ////////////////////////////////////////

	public void initStats(Activity activity) {
		// The activity argument is not read here; the init hit carries the device id, which may be
		// null if there is no application context.
		hit("init", getDeviceUdid());
	}

	public boolean getIfStatManagerIsTracking() {
		return mTracking;
	}

	public void startTracking() {
		mTracking = true;
		hit("session", "start");
	}

	/** The app goes to the background: the time is kept for getTimeInBackground. */
	public void stopTracking() {
		mTracking = false;
		// Only stopping records a time; startTracking leaves the last background time in place.
		mTimeInBackground = System.currentTimeMillis();
		hit("session", "stop");
	}

	/** When the app last went to the background (System.currentTimeMillis), 0 when it never did. */
	public long getTimeInBackground() {
		return mTimeInBackground;
	}

	/** The screens of the external statistics SDK; none is linked, so only the screen is noted. */
	public void startTrackingExternStats(Activity activity) {
		if (activity != null)
			GBLog.v(TAG, "extern stats start " + activity.getClass().getSimpleName());
	}

	public void stopTrackingExternStats(Activity activity) {
		if (activity != null)
			GBLog.v(TAG, "extern stats stop " + activity.getClass().getSimpleName());
	}

	// ////////////////////////////////////////
	// HITS
	// ////////////////////////////////////////

	public void trackPageView(String page) {
		hit("page", page);
	}

	public void trackEvent(String category, String action, String label) {
		// Null parts end up as the text "null" in the joined value, for example "video/play/null".
		hit("event", category + "/" + action + "/" + label);
	}

	/** An item seen in a detail screen, counted once per item. */
	public void checkListAndAddItemForStats(GBItem item, String thumbnail, String sectionId) {
		if (item == null || item.getId() == null)
			return;
		// Set.add returns false for a key already present, so viewing the same item again adds no
		// second hit.
		if (mViewedItems.add(sectionId + "/" + item.getId()))
			hit("item", sectionId + "/" + item.getId() + "/" + item.getTitle());
	}

	public void trackItemFavorite(GBItem item, String sectionId, String thumbnail) {
		if (item != null)
			hit("favorite", sectionId + "/" + item.getId() + "/" + item.getTitle());
	}

	public void trackItemShared(String itemId, String sectionId, String title) {
		hit("share", sectionId + "/" + itemId + "/" + title);
	}

	public void trackItemCommented(String itemId, String sectionId, String title) {
		hit("comment", sectionId + "/" + itemId + "/" + title);
	}

	/** The hits since the start, oldest first ("kind: value"). */
	public List<String> getHits() {
		synchronized (mHits) {
			// The copy is taken under the list's lock, so callers can walk it while new hits
			// arrive.
			return new ArrayList<>(mHits);
		}
	}

	private void hit(String kind, String value) {
		String hit = kind + ": " + value;
		GBLog.v(TAG, hit);
		synchronized (mHits) {
			// The size check, the removal and the add happen under one lock, so two threads cannot
			// both see 499 and push the list past 500.
			if (mHits.size() >= MAX_HITS)
				mHits.remove(0);
			mHits.add(hit);
		}
	}

	// ////////////////////////////////////////
	// DEVICE AND USERS
	// ////////////////////////////////////////

	/** A random id made at the first start and kept (GB_stat_preferences/deviceUdid). */
	public static String getDeviceUdid() {
		Context context = GBApplication.getAppContext();
		if (context == null)
			return null;
		SharedPreferences preferences = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		String udid = preferences.getString(PREF_DEVICE_UDID, null);
		if (udid == null) {
			// First call only: a random UUID is stored, and every later call returns that same
			// string.
			udid = UUID.randomUUID().toString();
			preferences.edit().putString(PREF_DEVICE_UDID, udid).apply();
		}
		return udid;
	}

	/** The account the user signed in with on a social network (see GBSocialUser.SERVICE_TYPE_...). */
	public static void setSocialUserWithServiceName(String serviceName, GBSocialUser user) {
		if (serviceName == null)
			return;
		// A null user removes the service's entry, and a null service name is ignored by both the
		// setter and the getter.
		if (user == null)
			sSocialUsers.remove(serviceName);
		else
			sSocialUsers.put(serviceName, user);
	}

	public static GBSocialUser getSocialUser(String serviceName) {
		return serviceName == null ? null : sSocialUsers.get(serviceName);
	}
}
