package com.obvizo.v2;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): launches the app from its launcher intent under Robolectric with
 * the stand-in server, lets it reach its root screen, saves a PNG of each screen it reaches under
 * target/screens and prints the screen's visible texts. With -Dsection="Title" it then taps that
 * entry of the root menu, as a finger would, and does the same for the screen that opens; with
 * -Dmode=swipe|little_swipe|tabbar|oldgrid the root menu is that browsing mode.
 * Not part of the test run (excluded in pom.xml); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		String mode = System.getProperty("mode");
		Activity activity = AppDriver.launch(mode == null || mode.length() == 0 ? null : mode);
		show(activity, "1-" + activity.getClass().getSimpleName());

		String section = System.getProperty("section");
		if (section != null && section.length() > 0)
		{
			if (!AppDriver.tapText(activity, section))
			{
				System.out.println("No root-menu entry titled \"" + section + "\" is shown.");
				return;
			}
			AppDriver.waitFor(() -> false, 1500);
			Activity next = AppDriver.settle(activity);
			show(next, "2-" + section.replaceAll("\\W+", "_"));
		}
	}

	private static void show(Activity activity, String name) throws Exception
	{
		File png = AppDriver.screenshot(activity, name);
		System.out.println("== " + activity.getClass().getSimpleName() + "  (" + png.getPath() + ")");
		for (String text : AppDriver.visibleTexts(activity))
		{
			System.out.println("  " + text);
		}
	}
}
