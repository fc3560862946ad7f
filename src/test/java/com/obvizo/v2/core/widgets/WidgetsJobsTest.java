/*
 * Checks the widget loaders and the widgets home. The loader tests build one loader from
 * WidgetLoaderFactory for a widget id of HOME. Each feeds it items made by items() and reads back
 * the GBWidgetItem list it builds: counts, view types, span widths, border and margin flags, and
 * the intent a cell's click listener starts. The home test starts StubServer, opens
 * HomeRootActivity on HOME and waits until every loader holds items. It then taps cells found
 * through cell(), which maps a widget id and an index to an adapter position of the home's
 * RecyclerView. Every test relies on the settings setUp loads from the assets first.
 */
package com.obvizo.v2.core.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.content.users.data.GBWidgetUser;
import com.obvizo.v2.core.widgets.content.users.views.WUsersListClassicCell;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The loader rules (cap, borders and margins, banner children, highlights, past events)
 * on items given directly, then the widgets home against the stand-in server: every widget shows
 * its cells, and a tap on a cell of each content type opens its detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsJobsTest {

	/**
	 * Section id opened by the home test, and passed to the factory by every loader test together
	 * with a widget id.
	 */
	private static final String HOME = "widgets_home";

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Settings.loadSettings(new ObjectMapper().readTree(app.getAssets().open("settings.json")));
		// Grants fine location on the shadow application, so any permission check made while these
		// screens run sees it granted.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	// ////////////////////////////////////////
	// LOADER RULES
	// ////////////////////////////////////////

	@Test
	public void listClassic_capsTheItems_framesTheWidget_andOpensTheTappedArticle() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The cast holds only for content widgets; the last factory argument is null in every
		// loader test.
		WidgetLoaderContent loader = (WidgetLoaderContent) WidgetLoaderFactory.createWidgetLoader(activity, HOME, "w_article_listclassic", null);
		// Six articles made with days 0 carry no date, so no time rule drops any; the asserts
		// below show the widget keeps four of the six.
		loader.createGBWidgetItemsFromDataList(items("article", 6, 0));

		List<GBWidgetItem> cells = loader.getWidgetItems();
		assertEquals(4, cells.size());
		for (GBWidgetItem cell : cells) {
			assertEquals(2, cell.getViewType());
		}
		// The header is on: no top border on the first cell; the last one closes the frame
		assertFalse(cells.get(0).showBorderTop());
		assertTrue(cells.get(3).showBorderBottom());
		assertTrue(cells.get(3).shouldApplyMarginBottom());
		// The third cell is not the last kept one, so it must not close the frame.
		assertFalse(cells.get(2).showBorderBottom());

		// The listener gets a null view, so it must not depend on the clicked view.
		cells.get(2).getClickListener().onClick(null);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertTrue(detail.getComponent().getClassName().contains("ArticleDetail"));
		// selectedItem is the tapped index, and items_ids lists only the four kept items, not the
		// six given.
		assertEquals(2, detail.getIntExtra("selectedItem", -1));
		assertEquals(4, detail.getStringArrayListExtra("items_ids").size());
	}

	@Test
	public void bannerMinimal_isOneBannerOfPagedChildren() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WidgetLoaderContent loader = (WidgetLoaderContent) WidgetLoaderFactory.createWidgetLoader(activity, HOME, "w_article_bannerminimal", null);
		loader.createGBWidgetItemsFromDataList(items("article", 6, 0));

		// The six articles fold into a single banner item of view type 20, whose four children of
		// view type 23 are the pages that the indicator and the pager effect move through.
		assertEquals(1, loader.getWidgetItems().size());
		GBWidgetBannerItem banner = (GBWidgetBannerItem) loader.getWidgetItems().get(0);
		assertEquals(20, banner.getViewType());
		assertEquals(4, banner.getWidgetItemsList().size());
		assertEquals(23, banner.getWidgetItemsList().get(0).getViewType());
		assertTrue(banner.isDisplayPagerIndicator());
		assertEquals(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT, banner.getSwipeHorizontalEffect());
		assertTrue(banner.getWidgetHeight() > 0);
	}

	@Test
	public void highlightUneGrid_sectionCellThenHalfCells_lastOddCellFull_sectionCellOpensTheSection() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WidgetLoaderContent loader = (WidgetLoaderContent) WidgetLoaderFactory.createWidgetLoader(activity, HOME, "w_video_highlightunegrid", null);
		// Three videos give four cells: a section cell first, then one cell per video.
		loader.createGBWidgetItemsFromDataList(items("video", 3, 0));

		List<GBWidgetItem> cells = loader.getWidgetItems();
		assertEquals(4, cells.size());
		// Trace: the section cell (52) spans the full width, videos one and two pair up as half
		// cells (61, span .5), and video three has no partner, so it gets a full-width cell of
		// type 62.
		int[] types = { 52, 61, 61, 62 };
		float[] spans = { 1f, .5f, .5f, 1f };
		for (int i = 0; i < cells.size(); i++) {
			assertEquals(types[i], cells.get(i).getViewType());
			assertEquals(spans[i], cells.get(i).getSpanWidth(), 0.001f);
		}

		// The section cell opens HomeRootActivity on the video_grid section, not a detail screen.
		cells.get(0).getClickListener().onClick(null);
		Intent section = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeRootActivity.class.getName(), section.getComponent().getClassName());
		assertEquals("video_grid", section.getStringExtra("sectionId"));
	}

	@Test
	public void eventListCard_showsOnlyEventsNotOver() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WidgetLoaderContent loader = (WidgetLoaderContent) WidgetLoaderFactory.createWidgetLoader(activity, HOME, "w_event_listcard", null);
		// Two events ended one and two days ago and three end one to three days ahead; only the
		// three future ones may remain.
		List<GBItem> events = items("event", 2, -1);
		events.addAll(items("event", 3, 1));
		loader.createGBWidgetItemsFromDataList(events);

		assertEquals(3, loader.getWidgetItems().size());
		// Three cells for three kept events means no section cell comes first; the first cell is
		// already an event card, type 27.
		assertEquals(27, loader.getWidgetItems().get(0).getViewType());
	}

	@Test
	public void photoLists_lastKeptPhotoClosesTheWidget_whenTheFeedIsShort() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Both photo widgets get the same three photos; all three are kept, so the last cell,
		// index 2, must carry the bottom border and margin.
		for (String widgetId : new String[] { "w_photo_listedgetoedge", "w_photo_listgrid" }) {
			WidgetLoaderContent loader = (WidgetLoaderContent) WidgetLoaderFactory.createWidgetLoader(activity, HOME, widgetId, null);
			loader.createGBWidgetItemsFromDataList(items("photo", 3, 0));
			List<GBWidgetItem> cells = loader.getWidgetItems();
			assertEquals(3, cells.size());
			assertTrue(widgetId, cells.get(2).showBorderBottom());
			assertTrue(widgetId, cells.get(2).shouldApplyMarginBottom());
		}
	}

	// ////////////////////////////////////////
	// THE HOME
	// ////////////////////////////////////////

	@Test
	public void home_showsEveryWidget_andEachContentTypeOpensItsDetail() {
		// Started before the home activity, so it is up before the home's loaders begin.
		StubServer.start();
		FragmentActivity activity = (FragmentActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", HOME));
		WidgetsHomeFragment home = find(activity);
		assertNotNull(home);
		int widgets = WidgetsSettings.getGbsettingsSectionsWidgets(HOME).length;
		// The loaders exist as soon as the home starts, one per widget id configured for HOME,
		// loaded or not.
		assertEquals(widgets, home.mLoaders.size());
		// Waits up to 10000 ms until every loader holds at least one item; a widget whose feed
		// stays empty never counts, so the wait then fails.
		assertTrue(AppDriver.waitFor(() -> loaded(home) == widgets, 10000));

		assertDetail(activity, home, "w_article_listclassic", 0, "ArticleDetail");
		assertDetail(activity, home, "w_video_listclassic", 1, "VideoDetail");
		assertDetail(activity, home, "w_event_listcard", 0, "EventDetailActivity");
		assertDetail(activity, home, "w_map_listclassic", 0, "MapsDetailClassicActivity");
		assertDetail(activity, home, "w_photo_listgrid", 0, "PhotoDetailActivity");
		assertDetail(activity, home, "w_podcast_listclassic", 0, "SoundPodcastDetail");
		// The odd last podcast of the une grid shows in a podcast cell too
		assertNotNull(AppDriver.findText(cell(home, "w_podcast_highlightunegrid", 3), "Night at the lighthouse"));
		assertDetail(activity, home, "w_user_listclassic", 0, "ProfilPublicDetailActivity");
		// The section cell of a highlight opens the whole section, a navigation tile its section
		Intent section = tap(activity, home, "w_article_highlightgrid", 0);
		// Cell 0 of a highlight grid is its section cell, which opens the article_classic section.
		assertEquals("article_classic", section.getStringExtra("sectionId"));
		// Cell 1 of the navigation grid is a tile leading to the video_grid section.
		Intent link = tap(activity, home, "w_navigation_grid", 1);
		assertEquals(HomeRootActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("video_grid", link.getStringExtra("sectionId"));
		// The members list has rows of its own, with the member's name
		View member = cell(home, "w_user_listclassic", 0);
		assertTrue(member.getClass().getName(), member instanceof WUsersListClassicCell);
		// Finds the members loader by the position of its id in the configured list, which matches
		// only while mLoaders keeps that order.
		String name = ((GBWidgetUser) home.mLoaders.get(java.util.Arrays.asList(WidgetsSettings.getGbsettingsSectionsWidgets(HOME)).indexOf("w_user_listclassic"))
				.getWidgetItems().get(0)).getGbUser().getDisplayName();
		assertFalse(name.isEmpty());
		// The row's title shows the display name of the first user item.
		assertEquals(name, ((WUsersListClassicCell) member).getViewTextTitle().getText().toString());
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	/** Items of a type; days > 0 puts them in the future, < 0 in the past, 0 keeps the default date. */
	private static List<GBItem> items(String type, int count, int days) throws Exception {
		List<GBItem> items = new ArrayList<GBItem>();
		for (int i = 0; i < count; i++) {
			// Ids join type, days and index, so items("event", 2, -1) gives event-1_0 and
			// event-1_1, and lists built with different days don't clash.
			JSONObject json = new JSONObject().put("id", type + days + "_" + i).put("type", type).put("title", type + " " + i);
			if (days != 0) {
				String date = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.US)
						.format(new java.util.Date(System.currentTimeMillis() + days * 86400000L * (i + 1)));
				// The same instant is both start and end, so an event made with days < 0 is
				// already over.
				json.put("date", date).put("endDate", date);
			}
			// Any type other than video, event or photo becomes an article.
			items.add(type.equals("video") ? new GBVideo(json) : type.equals("event") ? new GBEvent(json)
					: type.equals("photo") ? new GBPhoto(json) : new GBArticle(json));
		}
		return items;
	}

	private static WidgetsHomeFragment find(FragmentActivity activity) {
		// Returns the first WidgetsHomeFragment held by the support fragment manager, or null when
		// none is attached.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof WidgetsHomeFragment) {
				return (WidgetsHomeFragment) fragment;
			}
		}
		return null;
	}

	private static int loaded(WidgetsHomeFragment home) {
		int count = 0;
		// Counts the loaders holding at least one item; the home test compares this with the
		// number of widgets.
		for (WidgetLoader loader : home.mLoaders) {
			count += loader.getWidgetItems().isEmpty() ? 0 : 1;
		}
		return count;
	}

	private static void assertDetail(Activity activity, WidgetsHomeFragment home, String widgetId, int index, String screen) {
		Intent detail = tap(activity, home, widgetId, index);
		// A contains check, so the screen name only needs to be part of the started class name.
		assertTrue(widgetId + " opened " + detail.getComponent(), detail.getComponent().getClassName().contains(screen));
		// The tapped index must lie inside the ids handed to the detail screen.
		assertTrue(detail.getStringArrayListExtra("items_ids").size() > index);
	}

	/** Taps the cell (index among the widget's cells), returns what started. */
	private static Intent tap(Activity activity, WidgetsHomeFragment home, String widgetId, int index) {
		View cell = cell(home, widgetId, index);
		// performClick returns true only when the cell has a click listener.
		assertTrue(cell.performClick());
		// Takes the next intent from the shadow's queue of started activities, so each tap reads
		// the one it caused.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNotNull(widgetId + " started nothing", started);
		return started;
	}

	/** Scrolls the home to the cell (index among the widget's cells) and returns it. */
	private static View cell(WidgetsHomeFragment home, String widgetId, int index) {
		// Each loaded widget before the target adds one row for an enabled header plus one row per
		// item, and empty loaders add none. Example: a first widget with a header and four items,
		// then the target with a header and index 2, gives 1 + 4 + 1 + 2 = 8.
		int position = 0;
		for (WidgetLoader loader : home.mLoaders) {
			if (loader.getWidgetItems().isEmpty()) {
				continue;
			}
			position += WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(loader.getWidgetId()) ? 1 : 0;
			if (loader.getWidgetId().equals(widgetId)) {
				position += index;
				break;
			}
			position += loader.getWidgetItems().size();
		}
		RecyclerView recycler = home.mRecyclerView;
		recycler.scrollToPosition(position);
		// Runs the pending layout after the scroll, so the row at that position gets a bound
		// holder.
		AppDriver.idle();
		RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
		// A null holder means the row was not laid out after the scroll.
		assertNotNull(widgetId + " cell " + index + " not shown", holder);
		return holder.itemView;
	}
}
