/*
 * Runs the search flow under Robolectric: openSearch starts HomeRootActivity on the search
 * section, typeAndEnter fills the navbar field and presses Enter, and page finds the results
 * fragment of one target section by walking every nested fragment. The detail tests bypass the UI
 * search: the search helper calls DataManager.searchItems directly, stores the items in
 * SearchTransactionBundle under the keywords, and starts SearchDetailActivity with the same
 * keywords so that it reads those items back. setUp starts StubServer, reloads the settings,
 * empties the recent searches and installs MediaSessionBridge, and tearDown resets that bridge
 * after each test.
 */
package com.obvizo.v2.core.searchv4;

import static com.obvizo.v2.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.searchv4.data.SearchTransactionBundle;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.searchv4.fragments.SearchResultListFragment;
import com.obvizo.v2.core.searchv4.views.NavbarSearchView;
import com.obvizo.v2.core.searchv4.views.RecentSearchContainerView;
import com.obvizo.v2.core.sounds.MediaSessionBridge;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The search job from the search section of the settings: words typed in the navbar field are
 * searched by the stand-in server in the target section of the page shown, the search is kept
 * in the recent searches (unless blank), a recent search runs again when tapped, and a result
 * opens SearchDetailActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest
{
	/**
	 * One section id serves to open the screen, as the recent-search key and as the sectionIndex
	 * extra of the detail intent.
	 */
	private static final String SECTION = "search";

	@Before
	public void setUp() throws Exception
	{
		StubServer.start();
		Settings.loadSettings(new ObjectMapper().readTree(RuntimeEnvironment.getApplication().getAssets().open("settings.json")));
		// Recent searches live in a singleton that outlasts each test, so it is emptied here;
		// otherwise counts such as the single stored search would include earlier tests.
		RecentSearchManager.getInstance().cleanCache();
		// SearchDetailActivity connects a media browser to MusicService
		MediaSessionBridge.install();
	}

	@After
	public void tearDown()
	{
		// Undoes the install from setUp so the next test starts without it.
		MediaSessionBridge.reset();
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static FragmentActivity openSearch()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", SECTION);
		FragmentActivity activity = (FragmentActivity) AppDriver.start(intent);
		// Returns only once the navbar search view exists, so callers can look it up without
		// waiting again.
		assertTrue(AppDriver.waitFor(() -> find(activity.getWindow().getDecorView(), NavbarSearchView.class) != null, 5000));
		return activity;
	}

	private static void typeAndEnter(NavbarSearchView searchView, String text)
	{
		searchView.getEditText().setText(text);
		// The search runs on the Enter key, so a down and an up event are dispatched after the
		// text is set, as a key press delivers them.
		searchView.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		searchView.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	private static SearchResultListFragment page(FragmentActivity activity, String target)
	{
		List<Fragment> all = new ArrayList<>();
		collect(activity.getSupportFragmentManager().getFragments(), all);
		for (Fragment fragment : all)
		{
			// Pages are matched on the targetSectionId argument; null is returned while that page
			// is not created yet, and the callers test for null inside waitFor.
			if (fragment instanceof SearchResultListFragment
					&& target.equals(fragment.getArguments().getString("targetSectionId")))
			{
				return (SearchResultListFragment) fragment;
			}
		}
		return null;
	}

	private static void collect(List<Fragment> fragments, List<Fragment> found)
	{
		for (Fragment fragment : fragments)
		{
			found.add(fragment);
			// Recurses into each fragment's child manager, so pages hosted inside nested fragments
			// are found too.
			collect(fragment.getChildFragmentManager().getFragments(), found);
		}
	}

	private static List<String> titles(SearchResultListFragment page)
	{
		List<String> titles = new ArrayList<>();
		for (GBItem item : page.getItems())
		{
			titles.add(item.getTitle());
		}
		return titles;
	}

	// ////////////////////////////////////////
	// JOBS
	// ////////////////////////////////////////

	@Test
	public void searchShowsTheResultsOfEachTargetTab()
	{
		FragmentActivity activity = openSearch();
		NavbarSearchView searchView = find(activity.getWindow().getDecorView(), NavbarSearchView.class);
		ViewPager pager = activity.findViewById(R.id.view_pager);
		// Four target tabs, the first titled Articles.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("Articles", pager.getAdapter().getPageTitle(0));

		typeAndEnter(searchView, "market");

		assertTrue(AppDriver.waitFor(() -> page(activity, "article_classic") != null
				&& titles(page(activity, "article_classic")).contains("The harbour market"), 5000));
		assertEquals(1, page(activity, "article_classic").getItems().size());
		// The page keeps the words exactly as they were typed.
		assertEquals("market", page(activity, "article_classic").getKeywords());
		assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(activity).contains("The harbour market"), 3000));

		// The next tab runs the same words in its own section
		pager.setCurrentItem(1);
		assertTrue(AppDriver.waitFor(() -> page(activity, "video_classic") != null
				&& titles(page(activity, "video_classic")).contains("Night market walk"), 5000));
		// Each tab's results come from its own section only.
		assertFalse(titles(page(activity, "video_classic")).contains("The boat race"));

		// Words found nowhere: the page says so once the search has ended
		assertFalse(AppDriver.visibleTexts(activity).contains("No result"));
		typeAndEnter(searchView, "zeppelin");
		// "No result" appears only after the search for unmatched words ends, and was absent
		// before it.
		assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(activity).contains("No result"), 5000));
	}

	@Test
	public void searchIsStoredButABlankOneIsNot()
	{
		FragmentActivity activity = openSearch();
		NavbarSearchView searchView = find(activity.getWindow().getDecorView(), NavbarSearchView.class);

		// The padded word is stored trimmed as "cliffs", while the spaces-only and empty searches
		// add nothing, leaving one entry.
		typeAndEnter(searchView, "  cliffs ");
		typeAndEnter(searchView, "   ");
		typeAndEnter(searchView, "");

		List<String> recents = RecentSearchManager.getInstance().getListRecentSearchs(SECTION);
		assertEquals(1, recents.size());
		assertEquals("cliffs", recents.get(0));
	}

	@Test
	public void recentSearchesShowOnFocusAndRunAgainWhenTapped()
	{
		// Stored before the screen opens, so the recent list already holds them; the later one,
		// "market", is listed first.
		RecentSearchManager.getInstance().putSearch(SECTION, "concert");
		RecentSearchManager.getInstance().putSearch(SECTION, "market");
		FragmentActivity activity = openSearch();
		NavbarSearchView searchView = find(activity.getWindow().getDecorView(), NavbarSearchView.class);
		RecentSearchContainerView recents = find(activity.getWindow().getDecorView(), RecentSearchContainerView.class);
		// Recent searches stay hidden until the field gains focus.
		assertEquals(View.GONE, recents.getVisibility());

		searchView.getEditText().requestFocus();
		AppDriver.idle();
		assertEquals(View.VISIBLE, recents.getVisibility());
		GBRecyclerView list = recents.findViewById(R.id.cell_recyclerview);
		assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 2, 3000));
		// The visible texts from "market" onward give the order of the two rows: most recent
		// first.
		assertEquals(Arrays_asList("market", "concert"), AppDriver.visibleTexts(activity).subList(
				AppDriver.visibleTexts(activity).indexOf("market"), AppDriver.visibleTexts(activity).indexOf("market") + 2));

		// "concert" is the second row
		list.getChildAt(1).performClick();
		AppDriver.idle();
		// Tapping a recent search puts it back in the field, hides the list and runs the search
		// again.
		assertEquals("concert", searchView.getSearchedText());
		assertEquals(View.GONE, recents.getVisibility());
		assertTrue(AppDriver.waitFor(() -> page(activity, "article_classic") != null
				&& titles(page(activity, "article_classic")).contains("Summer concerts in the park"), 5000));
		// Running "concert" again moves it to the front of the recent searches.
		assertEquals("concert", RecentSearchManager.getInstance().getListRecentSearchs(SECTION).get(0));
	}

	@Test
	public void tappingAResultOpensTheSearchDetail()
	{
		FragmentActivity activity = openSearch();
		NavbarSearchView searchView = find(activity.getWindow().getDecorView(), NavbarSearchView.class);
		typeAndEnter(searchView, "market");
		assertTrue(AppDriver.waitFor(() -> page(activity, "article_classic") != null
				&& !page(activity, "article_classic").getItems().isEmpty(), 5000));
		GBRecyclerView list = page(activity, "article_classic").getView().findViewById(R.id.list);
		assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 1, 3000));

		list.getChildAt(0).performClick();
		// Read straight from the shadow application, so this checks the intent the tap started
		// before it is launched.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(SearchDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("market", intent.getStringExtra("keywords"));
		// selectedItem is the tapped row's index, 0 for the only result.
		assertEquals(0, intent.getIntExtra("selectedItem", -1));
		assertEquals(SECTION, intent.getStringExtra("sectionIndex"));

		Activity detail = AppDriver.start(intent);
		ViewPager detailPager = detail.findViewById(R.id.viewpager);
		// A single result gives a single detail page, shown by the article detail fragment.
		assertEquals(1, detailPager.getAdapter().getCount());
		assertEquals("ArticleDetailClassicFragment", ((FragmentActivity) detail).getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void searchDetailShowsMixedResults_andAPhotoCanBeTapped()
	{
		List<GBItem> items = new ArrayList<>();
		items.addAll(search("market", "article_classic"));
		items.addAll(search("market", "photo_grid"));
		assertEquals(2, items.size());
		// One article and one photo are stored under "market"; the keywords extra below must match
		// for the detail to find them.
		SearchTransactionBundle.instance("market").setItems(items);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class)
				.putExtra("keywords", "market").putExtra("selectedItem", 1).putExtra("sectionIndex", SECTION);
		FragmentActivity detail = (FragmentActivity) AppDriver.start(intent);
		ViewPager detailPager = detail.findViewById(R.id.viewpager);
		assertEquals(2, detailPager.getAdapter().getCount());
		// selectedItem 1 opens on the second item, the photo.
		assertEquals(1, detailPager.getCurrentItem());

		PhotoDetailFragment photo = null;
		for (Fragment fragment : detail.getSupportFragmentManager().getFragments())
		{
			if (fragment instanceof PhotoDetailFragment)
			{
				photo = (PhotoDetailFragment) fragment;
			}
		}
		assertNotNull(photo);
		// Tapping the photo image must leave the detail open.
		photo.onClickImage();
		AppDriver.idle();
		assertFalse(detail.isFinishing());
	}

	@Test
	public void searchDetail_swipingBetweenSounds_miniPlayerShowsTheNewOne()
	{
		// "the" matches several podcasts, so there is a second page to swipe to.
		List<GBItem> items = search("the", "sound_podcast_up");
		assertTrue(items.size() > 1);
		SearchTransactionBundle.instance("the").setItems(items);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class)
				.putExtra("keywords", "the").putExtra("selectedItem", 0).putExtra("sectionIndex", SECTION);
		FragmentActivity detail = (FragmentActivity) AppDriver.start(intent);
		TextView title = detail.findViewById(R.id.miniplayer_title);
		// The mini player title follows the page shown: first the item at index 0, then, after the
		// pager moves, index 1.
		assertEquals(items.get(0).getTitle(), title.getText().toString());
		((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
		AppDriver.idle();
		assertEquals(items.get(1).getTitle(), title.getText().toString());
	}

	@Test
	public void searchDetail_notAuthorized_lockOutlivesResumeAndRecreation_logOutLiftsIt()
	{
		List<GBItem> items = search("meeting", "shell_restricted");
		SearchTransactionBundle.instance("meeting").setItems(items);
		// Logs in and waits for a valid user, so the denial below comes from access rules on a
		// logged-in account.
		GBApiUserManager.instance().doInternLogin(RuntimeEnvironment.getApplication(), "gaelle@example.com", "gaelle1234", null);
		assertTrue(AppDriver.waitFor(() -> GBAppApiUser.instance().isValid(), 5000));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class)
				.putExtra("keywords", "meeting").putExtra("selectedItem", 0).putExtra("sectionIndex", SECTION);
		ActivityController<SearchDetailActivity> controller = Robolectric.buildActivity(SearchDetailActivity.class, intent).setup();
		assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(controller.get()).contains("Access denied"), 5000));
		// A full pause-to-resume cycle must keep the denial on screen.
		controller.pause().stop().start().resume();
		AppDriver.idle();
		assertTrue(AppDriver.visibleTexts(controller.get()).contains("Access denied"));

		controller.recreate();
		AppDriver.idle();
		FragmentActivity detail = controller.get();
		// After recreate, tapping the logout text lifts the lock and the denial goes away.
		assertTrue(AppDriver.tapText(detail, Languages.getLogout()));
		assertTrue(AppDriver.waitFor(() -> !AppDriver.visibleTexts(detail).contains("Access denied"), 5000));
	}

	private static List<GBItem> search(String keywords, String target)
	{
		final List<GBItem> found = new ArrayList<>();
		// A one-element array gives the anonymous listener a flag it can set while the local stays
		// effectively final.
		final boolean[] done = {false};
		DataManager.instance().searchItems(new IDataManager.ItemsListener()
		{
			@Override
			public void itemsRetrieved(IDataManager.ItemsContainer container)
			{
				found.addAll(container.items);
				// Either callback ends the wait; on failure nothing is added and an empty list is
				// returned.
				done[0] = true;
			}

			@Override
			public void itemsNotRetrieved()
			{
				done[0] = true;
			}
		}, null, keywords, target);
		assertTrue(AppDriver.waitFor(() -> done[0], 5000));
		return found;
	}

	private static List<String> Arrays_asList(String... values)
	{
		// Builds the fixed-size expected list for the order assertion.
		return java.util.Arrays.asList(values);
	}
}
