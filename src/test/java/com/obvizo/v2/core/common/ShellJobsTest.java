/*
 * Robolectric tests that open sections through AppDriver against the StubServer and check what the
 * shell builds: the navbar template and its toolbar, a subsection band, paging of a list, pager
 * dots, the not found page, the login gate and link translation. Before every test, setUp starts
 * the server and reloads settings.json from the assets, so each test sees the same section
 * definitions. Section fragments sit inside child fragment managers, so the tests find them with
 * fragments(), which walks the whole fragment tree. Items arrive asynchronously from the server,
 * so checks on them go through AppDriver.waitFor with a timeout.
 */
package com.obvizo.v2.core.common;

import static com.obvizo.v2.AppDriver.find;
import static com.obvizo.v2.AppDriver.openSection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.templates.NavbarClassic;
import com.obvizo.v2.core.common.navbar.templates.NavbarMedium;
import com.obvizo.v2.core.common.navbar.toolbar.NavigationToolbar;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.views.PagerDotView;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBSchemeFromCustomTranslator;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.data.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The section shell: a section opened on its own screen, its navbar and its items from the
 * stand-in server, load more, subsection choosers, the not found page, and the app links.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellJobsTest
{
	/**
	 * Runs before every test, so no test depends on settings or requests left behind by another
	 * one.
	 */
	@Before
	public void setUp() throws Exception
	{
		StubServer.start();
		Settings.loadSettings(new ObjectMapper().readTree(RuntimeEnvironment.getApplication().getAssets().open("settings.json")));
	}

	/**
	 * Returns every fragment of the given type in the activity, nested ones included, in
	 * depth-first order: a parent comes before its children.
	 */
	private static <T> List<T> fragments(FragmentActivity activity, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		collect(activity.getSupportFragmentManager().getFragments(), type, found);
		return found;
	}

	/**
	 * Recursive step of fragments(): each fragment is checked, then its own child manager is
	 * searched, so a match at any depth is found; an empty list ends the recursion.
	 */
	private static <T> void collect(List<Fragment> fragments, Class<T> type, List<T> found)
	{
		for (Fragment fragment : fragments)
		{
			if (type.isInstance(fragment))
			{
				found.add(type.cast(fragment));
			}
			// Recurses even when the fragment did not match, since a container of another type can
			// hold matching children.
			collect(fragment.getChildFragmentManager().getFragments(), type, found);
		}
	}

	// ////////////////////////////////////////
	// JOBS
	// ////////////////////////////////////////

	@Test
	public void sectionShowsNavbarAndItsItems() throws Exception
	{
		FragmentActivity activity = openSection("shell_circleband");
		assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(activity).contains("Council votes the new budget"), 5000));
		// categories_only: the navbar shows the subsection's title; the band lists the three
		assertTrue(AppDriver.visibleTexts(activity).containsAll(java.util.Arrays.asList("News", "Sport", "Culture")));
		// get(0) is the first SimpleNavbarFragment in depth-first order, which is the outermost
		// one when they are nested.
		SimpleNavbarFragment section = fragments(activity, SimpleNavbarFragment.class).get(0);
		assertTrue(section.mNavbar instanceof NavbarMedium);

		// Three navbar elements: one icon, then the "other" button opening the two others
		NavigationToolbar toolbar = find(section.mNavbar, NavigationToolbar.class);
		assertEquals(2, toolbar.getChildCount());
		AppDriver.screenshot(activity, "shell-circleband");
	}

	@Test
	public void loadMoreAppendsTheNextPageUntilTheLast() throws Exception
	{
		FragmentActivity activity = openSection("shell_circleband");
		// Polls until the list of the first subsection exists and holds its first page of ten
		// items; firstSubsectionList returns null until then, hence the null check before the
		// size.
		assertTrue(AppDriver.waitFor(() -> firstSubsectionList(activity) != null && firstSubsectionList(activity).getmItemsList().size() == 10, 5000));
		AbsBaseListFragment list = firstSubsectionList(activity);

		// Pulled up at the end of the list: the second (last) page is appended
		SwipeRefreshLayout swipe = find(list.getView(), SwipeRefreshLayout.class);
		// Sets the loading flag the way a pull-up would before calling onLoadMore directly; the
		// wait below expects the list to clear it once the page is appended.
		swipe.setLoadingMore(true);
		list.onLoadMore();
		// 10 + 2 = 12: the second page adds two items, and the flag going back to false shows the
		// load has ended.
		assertTrue(AppDriver.waitFor(() -> list.getmItemsList().size() == 12 && !swipe.isLoadingMore(), 5000));
		// Index 11 is the last of the twelve, so the new page was appended after the first, not
		// put before it.
		assertEquals("sc12", list.getmItemsList().get(11).getId());
	}

	// The list of the first subsection: the one holding its first item
	private static AbsBaseListFragment firstSubsectionList(FragmentActivity activity)
	{
		// A list is matched by the id of its first item, so the right one is found whatever order
		// the fragments come in; lists still empty are skipped, and null means none has loaded
		// yet.
		for (AbsBaseListFragment list : fragments(activity, AbsBaseListFragment.class))
		{
			if (!list.getmItemsList().isEmpty() && "sc1".equals(list.getmItemsList().get(0).getId()))
			{
				return list;
			}
		}
		return null;
	}

	@Test
	public void tappingASubsectionShowsItsItems()
	{
		FragmentActivity activity = openSection("shell_circleband");
		assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(activity).contains("Council votes the new budget"), 5000));
		// tapText reports whether a view with that text was found and tapped; the new headline
		// appearing shows that the Sport subsection's items were loaded.
		assertTrue(AppDriver.tapText(activity, "Sport"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(activity).contains("Local club wins the cup"), 5000));
	}

	@Test
	public void pagerDotsShowWhichPageIsOn()
	{
		FragmentActivity activity = openSection("shell_pagerdots");
		// Waits until all three dots are attached, because middle() draws them at their laid-out
		// size.
		assertTrue(AppDriver.waitFor(() -> AppDriver.views(activity.getWindow().getDecorView(), PagerDotView.class).size() == 3, 5000));
		List<PagerDotView> dots = AppDriver.views(activity.getWindow().getDecorView(), PagerDotView.class);
		// The page that is on is a full dot, the others rings: clear in their middle
		assertTrue(Color.alpha(middle(dots.get(0))) > 200);
		assertTrue(Color.alpha(middle(dots.get(1))) < 50);
	}

	/**
	 * Draws the dot into an ARGB bitmap of its own size and returns the colour at its centre; for
	 * example, a 20 by 20 dot is sampled at (10, 10). The view must already be laid out, since
	 * createBitmap rejects a zero width or height.
	 */
	private static int middle(PagerDotView dot)
	{
		Bitmap bitmap = Bitmap.createBitmap(dot.getWidth(), dot.getHeight(), Bitmap.Config.ARGB_8888);
		dot.draw(new Canvas(bitmap));
		return bitmap.getPixel(dot.getWidth() / 2, dot.getHeight() / 2);
	}

	@Test
	public void unknownSectionShowsTheNotFoundPage() throws Exception
	{
		// The factory itself maps an unknown section id to a NotFoundFragment, which is checked
		// before the screen is opened.
		assertTrue(FragmentFactory.createSimpleNavbarFragment("shell_unknown", -1, true) instanceof NotFoundFragment);
		FragmentActivity activity = openSection("shell_unknown");
		// The condition is never true, so the call only lets its 300 ms pass while the page is
		// built.
		AppDriver.waitFor(() -> false, 300);
		assertTrue(AppDriver.visibleTexts(activity).contains("Page not found"));
		// Even the not found page sits inside a SimpleNavbarFragment, here with the classic navbar
		// template.
		assertTrue(fragments(activity, SimpleNavbarFragment.class).get(0).mNavbar instanceof NavbarClassic);
		AppDriver.screenshot(activity, "shell-unknown");
	}

	@Test
	public void restrictedSectionShowsTheLoginScreen()
	{
		FragmentActivity activity = openSection("shell_restricted");
		AppDriver.waitFor(() -> false, 300);
		// One login fragment and no list fragment: the section's content is not built behind the
		// login screen.
		assertEquals(1, fragments(activity, UserLoginFragment.class).size());
		assertTrue(fragments(activity, AbsBaseListFragment.class).isEmpty());
	}

	@Test
	public void appLinksAreTranslated()
	{
		// The context names the section the links are followed from.
		GBLinkContextBundle context = new GBLinkContextBundle.Builder(RuntimeEnvironment.getApplication(), null).setSectionId("shell_huge").build();
		GBSchemeFromCustomTranslator translator = new GBSchemeFromCustomTranslator();

		// Path form: the section id, then the subsection index, which is kept as the string "2".
		GBLinkScheme section = translator.translateIntoScheme("cantos://section/shell_dropdown/2", context);
		assertEquals(GBLinkScheme.GBLinkType.SECTION, section.getType());
		assertEquals("shell_dropdown", section.getSectionId());
		assertEquals("2", section.getCategoryIndexString());

		GBLinkScheme item = translator.translateIntoScheme("cantos://#!section=shell_huge&item=sh1", context);
		assertEquals(GBLinkScheme.GBLinkType.ITEM_BY_ID, item.getType());
		assertEquals("sh1", item.getItemId());

		// An unknown host under the custom scheme gives a scheme of type UNKNOWN, but a link
		// outside the scheme gives null, so callers must check for null before reading the type.
		assertEquals(GBLinkScheme.GBLinkType.UNKNOWN, translator.translateIntoScheme("cantos://nothing", context).getType());
		assertNull(translator.translateIntoScheme("http://example.org/", context));
	}
}
