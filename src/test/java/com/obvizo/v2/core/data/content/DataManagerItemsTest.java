/*
 * Robolectric tests of DataManager against the StubServer, which is started once for the class and
 * stopped after it. Requests run in the background and call their listeners through the main
 * looper, so each test polls: it idles the main looper, sleeps 20 ms and checks a done flag,
 * giving up after ten seconds. PageListener records the container or the failure of an item
 * request; the other tests use one-element arrays as flags their anonymous listeners can set. The
 * tests cover paging through nextPage, the item cache, favourites kept in shared preferences, init
 * from the asset settings and image loading.
 */
package com.obvizo.v2.core.data.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * DataManager against the stand-in server: the pages of a section (data/items/home.json, 11 items
 * in subsection 0), an item by id, bookmarks kept on the device, the settings of the assets and a
 * settings image.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerItemsTest
{
	@BeforeClass
	public static void startServer()
	{
		StubServer.start();
	}

	@AfterClass
	public static void stopServer()
	{
		StubServer.stop();
	}

	// ////////////////////////////////////////
	// TESTS
	// ////////////////////////////////////////

	@Test
	public void pagesOfASectionFollowNextPage()
	{
		PageListener first = new PageListener();
		DataManager.instance().getItems(first, "home", 0, false);
		waitUntil(first);
		assertNotNull("first page", first.container);
		// The first page holds 10 of the section's 11 items, so nextPage must be set and the page
		// is not a load more.
		assertEquals(10, first.container.items.size());
		assertEquals("h1", first.container.items.get(0).getId());
		assertTrue(first.container.items.get(0) instanceof GBArticle);
		assertEquals("home", first.container.items.get(0).getParentSectionId());
		assertNotNull(first.container.nextPage);
		assertFalse(first.container.isLoadMore);

		PageListener second = new PageListener();
		// Follows the first page's nextPage; the container that comes back is marked as a load
		// more.
		DataManager.instance().getItems(second, first.container.nextPage, "home", 0, null, false, true, true, false, false);
		waitUntil(second);
		assertNotNull("second page", second.container);
		// 11 - 10 = 1: only h11 is left, and as the last page it has no nextPage.
		assertEquals(Arrays.asList("h11"), ids(second.container.items));
		assertNull(second.container.nextPage);
		assertTrue(second.container.isLoadMore);

		// The detail screens read the listed items back from the cache
		List<GBItem> cached = DataManager.instance().getItemsFromCacheForDetails(new ArrayList<>(Arrays.asList("h2", "h11")));
		assertEquals(Arrays.asList("h2", "h11"), ids(cached));
	}

	@Test
	public void itemById()
	{
		// One-element arrays let the anonymous listener set values the test reads; done is set on
		// both outcomes, so a failure ends the wait and is caught by the null check.
		final GBItem[] found = new GBItem[1];
		final boolean[] done = new boolean[1];
		DataManager.instance().getItemById(new IDataManager.OneItemListener()
		{
			@Override
			public void itemRetrieved(GBLinkContextBundle contextBundle, GBItem item)
			{
				found[0] = item;
				done[0] = true;
			}

			@Override
			public void itemNotRetrieved(GBLinkContextBundle contextBundle)
			{
				done[0] = true;
			}
		}, "home", "h3", null);
		long end = System.currentTimeMillis() + 10000;
		// Same polling as waitUntil: it idles the main looper until the listener has run or ten
		// seconds have passed.
		while (!done[0] && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		assertNotNull(found[0]);
		assertEquals("The market", found[0].getTitle());
	}

	@Test
	public void favoritesAreKept()
	{
		PageListener page = new PageListener();
		// Takes the first item of subsection 1 as the favourite.
		DataManager.instance().getItems(page, "home", 1, false);
		waitUntil(page);
		GBItem item = page.container.items.get(0);
		// The favourite is stored with its section id, which getFavorites maps it back to.
		DataManager.instance().addFavorite(item, "home");
		assertTrue(DataManager.instance().isFavorite(item));
		assertEquals("home", DataManager.instance().getFavorites().get(item));
		// Reads the preferences file directly to show the favourite was written to the device,
		// with its id in quotes in the saved string.
		String saved = org.robolectric.RuntimeEnvironment.getApplication()
				.getSharedPreferences(com.obvizo.v2.GBApplication.getSandboxDirPrefix() + "GB_favorites_preferences", 0)
				.getString("favorites", "");
		assertTrue(saved.contains("\"" + item.getId() + "\""));
		// Removes it again, so the saved favourites do not carry over into other tests.
		DataManager.instance().deleteFavorite(item);
		assertFalse(DataManager.instance().isFavorite(item));
	}

	@Test
	public void initLoadsTheSettingsOfTheAssets()
	{
		// result[0] marks that the callback ran and result[1] holds its success flag, so a timeout
		// and a failure can be told apart.
		final boolean[] result = new boolean[2];
		DataManager.instance().init(new IDataManager.InitListener()
		{
			@Override
			public void onInitDone(boolean success)
			{
				result[0] = true;
				result[1] = success;
			}

			@Override
			public void onInitProgress(int percentage)
			{
			}
		});
		long end = System.currentTimeMillis() + 10000;
		while (!result[0] && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		assertTrue("init done", result[0]);
		assertTrue("init succeeded", result[1]);
		// A section type read from the asset settings shows they were really loaded.
		assertEquals(SettingsConstants.ModuleType.ARTICLE, Settings.getGbsettingsSectionsType("article_classic"));
	}

	@Test
	public void settingsImagesComeFromTheServer()
	{
		// The call returns the decoded bitmap directly, with no listener; the image served is 64
		// pixels wide and red at (10, 10).
		Bitmap bitmap = DataManager.instance().getSettingsBitmap("images/test_ff0000.png");
		assertNotNull(bitmap);
		assertEquals(64, bitmap.getWidth());
		assertEquals(Color.RED, bitmap.getPixel(10, 10));
		// An empty path gives null rather than an exception.
		assertNull(DataManager.instance().getSettingsBitmap(""));
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static class PageListener implements IDataManager.ItemsListener
	{
		/**
		 * Null until itemsRetrieved runs, and it stays null on failure, which the asserts then
		 * report.
		 */
		IDataManager.ItemsContainer container;
		/**
		 * Set on either outcome, so waitUntil stops as soon as the request ends.
		 */
		boolean done;

		@Override
		public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer)
		{
			container = itemsContainer;
			done = true;
		}

		@Override
		public void itemsNotRetrieved()
		{
			done = true;
		}
	}

	/** Idles the paused main looper while the background request runs. */
	private static void waitUntil(PageListener listener)
	{
		// The ten-second deadline keeps a request that never answers from hanging the test; the
		// asserts that follow then fail.
		long end = System.currentTimeMillis() + 10000;
		while (!listener.done && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
	}

	/**
	 * The 20 ms pause gives the background thread time to run between idles; on interruption the
	 * flag is set again and the caller's loop goes on until its deadline.
	 */
	private static void sleep()
	{
		try
		{
			Thread.sleep(20);
		} catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Maps items to their ids in list order, so whole pages can be compared with one assertEquals.
	 */
	private static List<String> ids(List<GBItem> items)
	{
		List<String> ids = new ArrayList<>();
		for (GBItem item : items)
		{
			ids.add(item.getId());
		}
		return ids;
	}
}
