/*
 * Robolectric tests of app start-up: launching through AppDriver must reach the grid root showing
 * the link entries of settings.json, a failed init must show a toast and close the splash without
 * starting anything, and an inactive app must land on GoneFishingActivity.
 */
package com.obvizo.v2.core.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.roots.activities.OldGridRootBrowsingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The app starts from its launcher intent and reaches its root menu; the splash
 * screen's other branches (failed init, inactive app).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void launcherIntent_reachesTheRootMenuOfTheSettings() throws Exception
	{
		Activity root = AppDriver.launch();

		assertTrue(root instanceof OldGridRootBrowsingActivity);
		// The first page of the grid shows the entries the settings file names, in its order
		JsonNode oldgrid = new ObjectMapper().readTree(RuntimeEnvironment.getApplication().getAssets().open("settings.json"))
				.path("gbsettings").path("root").path("browsing").path("oldgrid");
		// Keeps the titles of the link elements in file order, stopping at nbicons, the number of
		// icons the first grid page holds.
		List<String> titles = new ArrayList<>();
		for (JsonNode element : oldgrid.path("elements"))
		{
			if (element.path("type").asText().equals("link") && titles.size() < oldgrid.path("nbicons").asInt())
			{
				titles.add(element.path("title").asText());
			}
		}
		List<String> shown = AppDriver.visibleTexts(root);
		// The count is checked first, so the loop below cannot pass on an empty list.
		assertEquals(9, titles.size());
		for (String title : titles)
		{
			// The failure message lists every text on screen, to show what was shown instead.
			assertTrue(title + " not in " + shown, shown.contains(title));
		}
	}

	@Test
	public void failedInit_saysSoAndCloses()
	{
		// The splash is only created, not started, so onInitDone can be driven by hand.
		SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).create().get();

		splash.onInitDone(false);

		assertEquals("A problem occured on the first launch. Please retry.", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		// Null means no next activity was started: a failed init goes nowhere.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
		// The splash's own init still loads the settings on a worker: its result (which asks for
		// the location permission) is let in here, so that it can't reach the next test's set-up
		assertTrue(AppDriver.waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null, 5000));
	}

	@Test
	public void inactiveApp_opensGoneFishing()
	{
		// Set before the launch so that start-up sees the app as inactive.
		GBApplication.setAppActive(false);

		Activity shown = AppDriver.launch();

		assertTrue(shown instanceof GoneFishingActivity);
	}
}
