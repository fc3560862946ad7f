/*
 * Drives the app by hand under Robolectric. start launches the app, in the browsing mode given by
 * the mode property if there is one, and records the first screen. It then walks the
 * slash-separated section path one element at a time, recording each screen it reaches. tap turns
 * one path element into a tap in one of three ways: the newest notification, a view found by its
 * resource id name, or a visible text, which it tries again after opening a closed root menu. Each
 * file name starts with the screen's number in visit order, so the files sort in the order the
 * screens were reached.
 */
package com.obvizo.v2;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;

import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the app from its launcher intent under Robolectric with
 * the stand-in server, lets it reach its root screen, saves a PNG of each screen it reaches under
 * target/screens and prints the screen's visible texts. With -Dsection="Title" it then taps that
 * entry of the root menu, as a finger would, and does the same for the screen that opens; a path
 * "Title/Row/..." taps each on the screen the previous one opened ("#name" taps the view of that
 * id, "!notification" the body of the app's newest notification); with
 * -Dmode=swipe|little_swipe|tabbar|slate|oldgrid the root menu is that browsing mode.
 * The screen is a phone's (360 x 740 dp). Not part of the test run (excluded in pom.xml); run it
 * with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		String mode = System.getProperty("mode");
		// An empty mode property counts as unset, so launch gets null rather than an empty string.
		Activity activity = AppDriver.launch(mode == null || mode.length() == 0 ? null : mode);
		show(activity, "1-" + activity.getClass().getSimpleName());

		String section = System.getProperty("section");
		if (section == null || section.length() == 0)
		{
			return;
		}
		// Numbering starts at 2 because the first screen is 1. Runs of non-word characters become
		// one underscore, so a path element "Row 3!" is saved as "3-Row_3_".
		int step = 2;
		for (String title : section.split("/"))
		{
			if (!tap(activity, title))
			{
				// The walk stops at the first entry it cannot find, because the elements after it
				// would be tapped on the wrong screen.
				System.out.println("No entry titled \"" + title + "\" is shown.");
				return;
			}
			// The condition never holds, so this always waits the full 1500 ms before the screen
			// is settled.
			AppDriver.waitFor(() -> false, 1500);
			// settle's result replaces the current activity, so the next tap and show act on the
			// screen this tap opened.
			activity = AppDriver.settle(activity);
			show(activity, step++ + "-" + title.replaceAll("\\W+", "_"));
		}
	}

	/**
	 * Taps the entry; on a root screen whose menu is closed, the menu is opened first, as its
	 * navbar menu button does. "#name" taps the shown view of that id, for a control without a text
	 * (a check box); "!notification" taps the body of the app's newest notification, as the
	 * notification shade does.
	 */
	private static boolean tap(Activity activity, String title) throws PendingIntent.CanceledException
	{
		if (title.equals("!notification"))
		{
			NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			List<Notification> shown = shadowOf(manager).getAllNotifications();
			// The last notification in the shadow's list is taken as the newest; with none, or
			// with no content intent, there is nothing to tap.
			if (shown.isEmpty() || shown.get(shown.size() - 1).contentIntent == null)
			{
				return false;
			}
			shown.get(shown.size() - 1).contentIntent.send();
			AppDriver.idle();
			return true;
		}
		if (title.startsWith("#"))
		{
			View view = activity.findViewById(activity.getResources().getIdentifier(title.substring(1), "id", activity.getPackageName()));
			// isShown also needs every ancestor to be visible, so a control on a hidden panel
			// counts as not there.
			if (view == null || !view.isShown())
			{
				return false;
			}
			view.performClick();
			AppDriver.idle();
			return true;
		}
		if (AppDriver.tapText(activity, title))
		{
			return true;
		}
		// Only root browsing screens have the menu that the toggle action opens, so on any other
		// screen a missing text is final.
		if (!(activity instanceof AbsRootBrowsingActivity))
		{
			return false;
		}
		BrowsingMenuControllerHelper.sendToggleMenuVisibilityAction(activity);
		// Runs frames so the opened menu is laid out and its entries can be found by text.
		AppDriver.frames(activity);
		return AppDriver.tapText(activity, title);
	}

	private static void show(Activity activity, String name) throws Exception
	{
		// Frames run first so the PNG and the printed texts both show the screen after layout and
		// drawing.
		AppDriver.frames(activity);
		File png = AppDriver.screenshot(activity, name);
		System.out.println("== " + activity.getClass().getSimpleName() + "  (" + png.getPath() + ")");
		for (String text : AppDriver.textsOnScreen(activity))
		{
			System.out.println("  " + text);
		}
	}
}
