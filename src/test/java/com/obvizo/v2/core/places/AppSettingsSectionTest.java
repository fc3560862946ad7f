/*
 * Opens the app_settings section through PlacesTestSupport and taps each line by its localized
 * label. Each tap is checked against what it produces: the next started intent, a value in the
 * stat preferences file, or the latest toast. The push and distance lines are tapped twice to show
 * each toggle in both directions. A second test starts the credits detail activity directly and
 * reads the HTML loaded into its WebView.
 */
package com.obvizo.v2.core.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.obvizo.v2.AppDriver;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.settings.activities.SettingsDetailClassicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app settings section: credits, contact mail, recommend share, push switch and
 * km/miles kept in the preferences, clean cache and force update with their toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsSectionTest {

	@Before
	public void setUp() throws Exception {
		PlacesTestSupport.setUp(false);
	}

	@Test
	public void settingsSection_eachLineGivesItsFeedback() {
		FragmentActivity activity = PlacesTestSupport.openSection("app_settings");
		// The stat preferences file's name is the sandbox prefix plus STAT_SHARED_PREFERENCES, the
		// same file the settings lines write to.
		SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences(
				GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);

		assertTrue(AppDriver.tapText(activity, Languages.getCredits()));
		// nextStarted consumes one recorded activity start, so each tap is checked against its own
		// intent.
		assertEquals(SettingsDetailClassicActivity.class.getName(), PlacesTestSupport.nextStarted().getComponent().getClassName());

		assertTrue(AppDriver.tapText(activity, Languages.getContactSupport()));
		Intent mail = PlacesTestSupport.nextStarted();
		// Contact opens a chooser. The SENDTO mail intent is the one wrapped in its EXTRA_INTENT.
		Intent sendTo = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, sendTo.getAction());
		assertTrue(sendTo.getDataString().startsWith("mailto:support@example.org"));

		assertTrue(AppDriver.tapText(activity, Languages.getRecommendApp()));
		Intent chooser = PlacesTestSupport.nextStarted();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The recommendation text carries the app's download link path.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/apiv3/download"));

		// The push line is a toggle. The first tap stores a device token, the second clears it, so
		// these two taps must stay in this order.
		assertTrue(AppDriver.tapText(activity, Languages.getAllowPush()));
		assertFalse(preferences.getString("deviceToken", "").isEmpty());
		assertTrue(AppDriver.tapText(activity, Languages.getAllowPush()));
		assertTrue(preferences.getString("deviceToken", "").isEmpty());

		assertTrue(AppDriver.tapText(activity, Languages.getInMiles()));
		// Each default is the opposite of the expected value, so a missing key fails the assertion
		// instead of passing by default.
		assertTrue(preferences.getBoolean("favorite_distance_unit_is_miles", false));
		assertTrue(AppDriver.tapText(activity, Languages.getInKilometers()));
		assertFalse(preferences.getBoolean("favorite_distance_unit_is_miles", true));

		assertTrue(AppDriver.tapText(activity, Languages.getCleanCache()));
		// Each maintenance line reports through a toast, read here as the latest one shown.
		assertEquals(Languages.getCacheFilesHaveBeenRemoved(), ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.tapText(activity, Languages.getForceUpdate()));
		assertEquals(Languages.getYourAppWillUpdate(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void creditsPage_showsAppAndCredits() {
		// Starts the credits page directly with the section id, without going through the settings
		// list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsDetailClassicActivity.class).putExtra("sectionId", "app_settings");
		FragmentActivity credits = (FragmentActivity) AppDriver.start(intent);
		android.webkit.WebView webView = credits.findViewById(com.obvizo.cantoslldm2020.R.id.settings_detail_classic_webview);
		// The credits are loaded with loadDataWithBaseURL, so the shadow's last such call holds
		// the page HTML.
		String html = org.robolectric.Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("OpenStreetMap contributors"));
		assertTrue(html.contains(GBApplication.getAppName()));
	}
}
