/*
 * Shared setup and lookups for the places tests, all static in a class that cannot be
 * instantiated. setUp must run first. It starts the stub server, loads the settings from the app
 * assets, optionally grants location, registers a device activity able to take outside links, and
 * drains the started-activity queue. Tests then open sections with openSection and read back, one
 * at a time through nextStarted, the intents the app fired; find and mapOf reach into fragments
 * and maps once a screen is shown.
 */
package com.obvizo.v2.core.places;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.data.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import stubserver.StubServer;

/**
 * What the places tests share: the server and settings, a section opened as a node list opens it,
 * the fragments and maps shown.
 */
final class PlacesTestSupport {

	private PlacesTestSupport() {
	}

	static void setUp(boolean locationGranted) throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// Every call reloads the same asset file, so settings changed by an earlier test do not
		// carry over.
		Settings.loadSettings(new ObjectMapper().readTree(app.getAssets().open("settings.json")));
		if (locationGranted) {
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		// Apps of the device the code hands links to: a browser and maps, a dialer, a mail app, a calendar
		ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.Viewer");
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		// Robolectric's package manager resolves no outside activity by default, so this single
		// activity takes every filter below and the intents for these schemes have somewhere to
		// go.
		packages.addActivityIfNotPresent(viewer);
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		for (String scheme : new String[] { "http", "https", "geo", "tel", "mailto", "sms" }) {
			view.addDataScheme(scheme);
		}
		packages.addIntentFilterForActivity(viewer, view);
		IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
		dial.addCategory(Intent.CATEGORY_DEFAULT);
		dial.addDataScheme("tel");
		packages.addIntentFilterForActivity(viewer, dial);
		IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
		mail.addCategory(Intent.CATEGORY_DEFAULT);
		mail.addDataScheme("mailto");
		packages.addIntentFilterForActivity(viewer, mail);
		IntentFilter calendar = new IntentFilter(Intent.ACTION_EDIT);
		calendar.addCategory(Intent.CATEGORY_DEFAULT);
		// The calendar filter matches on the event item MIME type rather than on a scheme.
		calendar.addDataType("vnd.android.cursor.item/event");
		packages.addIntentFilterForActivity(viewer, calendar);
		// Each test starts from an empty queue, so its first nextStarted sees only what that test
		// caused.
		clearStarted();
	}

	/** Forgets the activities started so far. */
	static void clearStarted() {
		// Each nextStarted pops one intent, so looping until null empties the queue.
		while (nextStarted() != null) {
			// dropped
		}
	}

	/** The section on its own screen, as a hub or a link opens it. */
	static FragmentActivity openSection(String sectionId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", sectionId);
		// The cast assumes HomeRootActivity is a FragmentActivity.
		FragmentActivity activity = (FragmentActivity) AppDriver.start(intent);
		AppDriver.idle();
		return activity;
	}

	/** The first fragment of that class in the activity, looking into child fragments. */
	static <T> T find(FragmentActivity activity, Class<T> cls) {
		return find(activity.getSupportFragmentManager(), cls);
	}

	static <T> T find(FragmentManager manager, Class<T> cls) {
		// Depth-first: a fragment's children are searched before its next sibling, so a match
		// nested in an earlier fragment wins.
		for (Fragment fragment : manager.getFragments()) {
			// The support library's fragment list can hold null entries, so they are skipped.
			if (fragment == null) {
				continue;
			}
			if (cls.isInstance(fragment)) {
				return cls.cast(fragment);
			}
			// Only added fragments are searched for children.
			if (fragment.isAdded()) {
				T child = find(fragment.getChildFragmentManager(), cls);
				if (child != null) {
					return child;
				}
			}
		}
		return null;
	}

	/** The map of a map fragment, once it has been handed over. */
	static GoogleMap mapOf(SupportMapFragment fragment) {
		// A one-element array lets the callback store the map, since an anonymous class may only
		// capture effectively final locals.
		final GoogleMap[] map = new GoogleMap[1];
		fragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map[0] = googleMap;
			}
		});
		// Returns null if the map was not handed over within two seconds.
		AppDriver.waitFor(() -> map[0] != null, 2000);
		return map[0];
	}

	/** The next activity started, null when none. */
	static Intent nextStarted() {
		// Pops the intent, so each started activity is seen only once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static Activity follow(Intent intent) {
		return AppDriver.start(intent);
	}
}
