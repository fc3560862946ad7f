/*
 * Drives the event and place sections of the app under Robolectric and checks what their lists,
 * detail pagers and GoogleMap instances show, and which intents they start. Each test opens a
 * section by id through PlacesTestSupport.openSection, or first edits the settings JSON tree and
 * reloads it with Settings.loadSettings so that one section is configured differently. Loading
 * happens asynchronously, so checks go through AppDriver.waitFor, which polls a condition until a
 * timeout. Started intents are read in order with nextStarted, so clearStarted has to run before
 * any action whose intent a test wants to check. The private helpers find markers by title and
 * toolbar buttons by type, and they run the map/list slide animation to its end.
 */
package com.obvizo.v2.core.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.events.list.adapters.EventsListExpandableAdapter;
import com.obvizo.v2.core.events.list.fragments.EventListMapExpandable;
import com.obvizo.v2.core.events.list.fragments.EventListPagerFragment;
import com.obvizo.v2.core.events.list.fragments.EventMapListFragment;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGridFragment;
import com.obvizo.v2.core.maps.list.fragments.MapListFragment;
import com.obvizo.v2.core.maps.list.fragments.MapSingle;
import com.obvizo.v2.core.maps.list.fragments.MapsListPagerFragment;
import com.obvizo.v2.data.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Event lists with their map, events by date, event detail
 * (add to calendar), places lists with their map and overlays, the fixed points map, place detail.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsAndPlacesJobsTest {

	/**
	 * Runs before each test, so what a section shows depends only on what
	 * PlacesTestSupport.setUp(true) prepares plus any settings the test reloads itself.
	 */
	@Before
	public void setUp() throws Exception {
		PlacesTestSupport.setUp(true);
	}

	// ////////////////////////////////////////
	// EVENTS
	// ////////////////////////////////////////

	@Test
	public void eventList_pageAndMap_infoWindowOpensThatEvent_buttonSlidesToMap() {
		FragmentActivity activity = PlacesTestSupport.openSection("event_list");
		EventListPagerFragment pager = PlacesTestSupport.find(activity, EventListPagerFragment.class);
		assertNotNull(pager);
		EventMapListFragment mapFragment = PlacesTestSupport.find(activity, EventMapListFragment.class);
		assertNotNull(mapFragment);
		GoogleMap map = PlacesTestSupport.mapOf(mapFragment);

		// Summer subsection: festival, night market and the past concert, all located
		assertTrue(AppDriver.waitFor(() -> map.getMarkers().size() == 3, 5000));
		// The list row is awaited as well as the markers, so the event list has loaded before one
		// of its markers is used.
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(activity.getWindow().getDecorView(), "Night market") != null, 2000));
		Marker market = markerTitled(map, "Night market");
		// performInfoWindowClick returns whether the click was handled; the detail it starts
		// carries only the clicked event's id, one entry, not the whole subsection.
		assertTrue(map.performInfoWindowClick(market));
		Intent detail = PlacesTestSupport.nextStarted();
		assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getStringArrayListExtra("items_ids").size());
		assertEquals("evl2", detail.getStringArrayListExtra("items_ids").get(0));

		// The camera was fitted on the three events
		AppDriver.idle();
		// A zoom above 10 shows that the camera moved in to frame the markers after the looper was
		// idled.
		assertTrue(map.getCameraPosition().zoom > 10);

		// The row scrolls between the list and the map: a scrollX equal to the display width means
		// the map is shown and 0 means the list; each click on the button toggles between them,
		// and animate must run before reading scrollX or the value would be taken mid-slide.
		View button = activity.findViewById(R.id.map_button);
		assertEquals(View.VISIBLE, button.getVisibility());
		LinearLayout row = activity.findViewById(R.id.horizontal_scroll_content);
		button.performClick();
		animate(row);
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, row.getScrollX());
		button.performClick();
		animate(row);
		assertEquals(0, row.getScrollX());
	}

	@Test
	public void eventCards_withoutMap_listShowsAndOpensBannerDetail_addToCalendar() {
		FragmentActivity activity = PlacesTestSupport.openSection("event_card");
		// This section has no map, so no map fragment is found and the map button is GONE instead
		// of VISIBLE.
		assertNull(PlacesTestSupport.find(activity, EventMapListFragment.class));
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(activity.getWindow().getDecorView(), "Harbour festival") != null, 5000));
		assertEquals(View.GONE, activity.findViewById(R.id.map_button).getVisibility());
		GBRecyclerView list = activity.findViewById(R.id.list);
		assertEquals(5, list.getAdapter().getItemCount());

		assertTrue(AppDriver.tapText(activity, "Night market"));
		Intent intent = PlacesTestSupport.nextStarted();
		assertEquals(EventDetailActivity.class.getName(), intent.getComponent().getClassName());
		FragmentActivity detail = (FragmentActivity) PlacesTestSupport.follow(intent);
		ViewPager pager = detail.findViewById(R.id.viewpager);
		assertTrue(AppDriver.waitFor(() -> pager.getAdapter() != null, 3000));
		assertEquals(5, pager.getAdapter().getCount());
		// The detail pager gets every item of the list and opens on the tapped one, which sits at
		// index 1.
		assertEquals(1, pager.getCurrentItem());
		// The night market asks for the banner page
		assertTrue(PlacesTestSupport.find(detail, EventDetailBannerFragment.class) != null);

		// Add to the calendar: the insert intent of the shown event
		PlacesTestSupport.clearStarted();
		((EventDetailActivity) detail).notifyToolbarButtonClicked(toolbarItem(detail, CommonToolbarItem.ItemType.ADD));
		Intent add = PlacesTestSupport.nextStarted();
		// The calendar insert is an ACTION_EDIT intent whose extras carry the title, the location
		// and the begin and end times of the shown event.
		assertEquals(Intent.ACTION_EDIT, add.getAction());
		assertEquals("Night market", add.getStringExtra("title"));
		assertEquals("Place aux Huiles, Marseille", add.getStringExtra("eventLocation"));
		// The night market lasts four hours: 4 * 3600 * 1000 = 14,400,000 ms between beginTime and
		// endTime.
		assertTrue(add.getLongExtra("endTime", 0) - add.getLongExtra("beginTime", 0) == 4 * 3600 * 1000L);
	}

	@Test
	public void eventsByDate_pastDropped_groupedByDay_mapWithoutUnlocated_childOpensCover() {
		FragmentActivity activity = PlacesTestSupport.openSection("event_map");
		EventListMapExpandable page = PlacesTestSupport.find(activity, EventListMapExpandable.class);
		assertNotNull(page);
		// Four items remain once the past event is dropped, and they are grouped by day in the
		// adapter below.
		assertTrue(AppDriver.waitFor(() -> page.getmListItems().size() == 4, 5000));
		ExpandableListView list = activity.findViewById(R.id.list);
		EventsListExpandableAdapter adapter = (EventsListExpandableAdapter) list.getExpandableListAdapter();
		// the header group, then 12 July (2 events), 2 August, 10 September
		assertEquals(4, adapter.getGroupCount());
		assertEquals(2, adapter.getChildrenCount(1));
		assertTrue(list.isGroupExpanded(1) && list.isGroupExpanded(3));

		// Three markers for four listed events: the one without a location is listed but not
		// mapped.
		GoogleMap map = PlacesTestSupport.mapOf(PlacesTestSupport.find(activity, EventMapListFragment.class));
		assertTrue(AppDriver.waitFor(() -> map.getMarkers().size() == 3, 3000));

		GBEvent festival = adapter.getGbeventWithGroupAndChildPositions(1, 0);
		assertEquals("Harbour festival", festival.getTitle());
		// performItemClick works on flat positions, so the packed (group 1, child 0) position is
		// converted first; passing a raw group or child index would click a different row.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		list.performItemClick(list.getAdapter().getView(flat, null, list), flat, list.getAdapter().getItemId(flat));
		Intent intent = PlacesTestSupport.nextStarted();
		FragmentActivity detail = (FragmentActivity) PlacesTestSupport.follow(intent);
		// The festival opens on the cover page, where the night market in the card test opened on
		// the banner page.
		assertTrue(AppDriver.waitFor(() -> PlacesTestSupport.find(detail, EventDetailCoverFragment.class) != null, 3000));
	}

	@Test
	public void eventsMap_listShownButNotFirst_startsOnTheMap_buttonTurnsToTheList() throws Exception {
		// The bundled settings are read into a mutable tree, displaylistfirst of event_map is set
		// to false, and the tree is reloaded before the section opens, so only this test starts on
		// the map.
		JsonNode root = new ObjectMapper().readTree(RuntimeEnvironment.getApplication().getAssets().open("settings.json"));
		((ObjectNode) root.path("gbsettings").path("sections").path("event_map")).put("displaylistfirst", false);
		Settings.loadSettings(root);
		FragmentActivity activity = PlacesTestSupport.openSection("event_map");
		View lists = activity.findViewById(R.id.horizontal_scroll_content);
		// A scrollX above 0 means the row opened on the map instead of the list.
		assertTrue(lists.getScrollX() > 0);

		View button = activity.findViewById(R.id.map_button);
		assertTrue(button.isShown());
		button.performClick();
		// Idling the looper for one second lets the slide back to the list finish before scrollX
		// is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, lists.getScrollX());
	}

	// ////////////////////////////////////////
	// PLACES
	// ////////////////////////////////////////

	@Test
	public void placesList_rowsMarkersAndOverlays_infoWindowOpensDetail() {
		FragmentActivity activity = PlacesTestSupport.openSection("places_classic");
		MapsListPagerFragment pager = PlacesTestSupport.find(activity, MapsListPagerFragment.class);
		assertNotNull(pager);
		// The map fragment is taken from the pager itself, and mapOf gives its GoogleMap for the
		// marker and overlay counts.
		MapListFragment mapFragment = pager.getMapListFragment();
		GoogleMap map = PlacesTestSupport.mapOf(mapFragment);
		// 2 places of the first subsection, the GeoJSON ferry stop and the KML viewpoint
		assertTrue(AppDriver.waitFor(() -> map.getMarkers().size() == 4 && map.getPolylines().size() == 2 && map.getPolygons().size() == 2, 8000));
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(activity.getWindow().getDecorView(), "Fort Saint-Jean") != null, 2000));

		Marker basilica = markerTitled(map, "Notre-Dame de la Garde");
		map.performInfoWindowClick(basilica);
		assertNotNull(map.getInfoWindowView());
		Intent intent = PlacesTestSupport.nextStarted();
		assertEquals(MapsDetailClassicActivity.class.getName(), intent.getComponent().getClassName());
		// The detail gets the ids of the two places of the subsection, and selectedItem 1 is the
		// tapped place's index among them.
		assertEquals(2, intent.getStringArrayListExtra("items_ids").size());
		assertEquals(1, intent.getIntExtra("selectedItem", -1));

		FragmentActivity detail = (FragmentActivity) PlacesTestSupport.follow(intent);
		ViewPager detailPager = detail.findViewById(R.id.viewpager);
		// The detail pager opens on the page given by selectedItem.
		assertEquals(1, detailPager.getCurrentItem());
		assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(detail).contains("Rue Fort du Sanctuaire, Marseille"), 3000));
		assertTrue(PlacesTestSupport.find(detail, MapsDetailFragment.class) != null);

		// Directions, then the favorite button
		PlacesTestSupport.clearStarted();
		assertTrue(AppDriver.tapText(detail, "Directions"));
		Intent directions = PlacesTestSupport.nextStarted();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// The directions URI carries the place's latitude as its daddr destination.
		assertTrue(directions.getDataString().contains("daddr=43.284"));
		CommonToolbarItem favorite = toolbarItem(detail, CommonToolbarItem.ItemType.FAVORITE);
		((MapsDetailClassicActivity) detail).notifyToolbarButtonClicked(favorite);
		// A click on the favorite toolbar button leaves it selected.
		assertTrue(favorite.isSelected());
	}

	@Test
	public void placesGrid_startsOnMap_unlocatedPlaceListedNotMapped_htmlDetail() {
		FragmentActivity activity = PlacesTestSupport.openSection("places_grid");
		LinearLayout row = activity.findViewById(R.id.horizontal_scroll_content);
		// This section opens on the map: the row is already scrolled by one display width.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, row.getScrollX());
		ListView list = activity.findViewById(R.id.list);
		// Four rows but only three markers: the place without a location is in the list and not on
		// the map.
		assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 5000));
		GoogleMap map = PlacesTestSupport.mapOf(PlacesTestSupport.find(activity, MapListFragment.class));
		assertTrue(AppDriver.waitFor(() -> map.getMarkers().size() == 3, 3000));

		// Position 3 is the fourth row; its id is passed as 3 as well.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		FragmentActivity detail = (FragmentActivity) PlacesTestSupport.follow(PlacesTestSupport.nextStarted());
		assertTrue(AppDriver.waitFor(() -> PlacesTestSupport.find(detail, MapsDetailGridFragment.class) != null, 3000));
	}

	@Test
	public void fixedPointsMap_twoMarkers_infoWindowGivesRoute() {
		FragmentActivity activity = PlacesTestSupport.openSection("places_single");
		MapSingle single = PlacesTestSupport.find(activity, MapSingle.class);
		assertNotNull(single);
		MapSingle.MapFragment mapFragment = PlacesTestSupport.find(activity, MapSingle.MapFragment.class);
		GoogleMap map = PlacesTestSupport.mapOf(mapFragment);
		assertTrue(AppDriver.waitFor(() -> map.getMarkers().size() == 2, 3000));
		AppDriver.idle();
		// fitted on both points
		assertEquals(43.29, map.getCameraPosition().target.latitude, 0.02);
		PlacesTestSupport.clearStarted();
		map.performInfoWindowClick(markerTitled(map, "Basilica"));
		Intent route = PlacesTestSupport.nextStarted();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// The route URI starts from the tapped marker: its latitude 43.284 is the saddr.
		assertTrue(route.getDataString().startsWith("http://maps.google.com/maps?saddr=43.284"));
	}

	@Test
	public void fixedPointsMap_onePointWestOf90_cameraOnIt() throws Exception {
		JsonNode root = new ObjectMapper().readTree(RuntimeEnvironment.getApplication().getAssets().open("settings.json"));
		ObjectNode section = (ObjectNode) root.path("gbsettings").path("sections").path("places_single");
		// putArray replaces the section's points with a single point whose longitude, -122.4, lies
		// west of -90; with one point the camera target must be that point itself, within 0.01.
		section.putArray("points").addObject().put("latitude", 37.8).put("longitude", -122.4).put("location", "Pier");
		Settings.loadSettings(root);
		FragmentActivity activity = PlacesTestSupport.openSection("places_single");
		GoogleMap map = PlacesTestSupport.mapOf(PlacesTestSupport.find(activity, MapSingle.MapFragment.class));
		assertTrue(AppDriver.waitFor(() -> map.getMarkers().size() == 1, 3000));
		AppDriver.idle();
		assertEquals(-122.4, map.getCameraPosition().target.longitude, 0.01);
	}

	@Test
	public void fixedPointsMap_outlivesRecreation() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", "places_single");
		// An ActivityController is built directly, rather than using openSection, so the activity
		// can be recreated.
		ActivityController<HomeRootActivity> controller = Robolectric.buildActivity(HomeRootActivity.class, intent).setup();
		AppDriver.idle();
		controller.recreate();
		AppDriver.idle();
		// The map restored with the fragment is the only one, and shows the section's points
		List<Fragment> maps = PlacesTestSupport.find(controller.get(), MapSingle.class).getChildFragmentManager().getFragments();
		// A single child fragment after recreate means the restored map fragment was reused, not
		// joined by a second one.
		assertEquals(1, maps.size());
		GoogleMap map = PlacesTestSupport.mapOf((MapSingle.MapFragment) maps.get(0));
		assertTrue(AppDriver.waitFor(() -> map.getMarkers().size() == 2, 3000));
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static Marker markerTitled(GoogleMap map, String title) {
		// Linear scan that returns the first marker with an equal title; the title is the receiver
		// of equals, so markers without a title cannot throw.
		for (Marker marker : map.getMarkers()) {
			if (title.equals(marker.getTitle())) {
				return marker;
			}
		}
		// The message lists every marker, so a failure shows which titles were on the map.
		throw new AssertionError("no marker " + title + " in " + map.getMarkers());
	}

	private static CommonToolbarItem toolbarItem(Activity activity, CommonToolbarItem.ItemType type) {
		List<CommonToolbarItem> items = new ArrayList<>();
		// Walks the whole decor view, so a button is found wherever its toolbar sits in the
		// hierarchy.
		collect(activity.getWindow().getDecorView(), items);
		for (CommonToolbarItem item : items) {
			// Returns the first button of the type in walk order; any later duplicates are
			// ignored.
			if (item.getType() == type) {
				return item;
			}
		}
		throw new AssertionError("no toolbar button " + type);
	}

	private static void collect(View view, List<CommonToolbarItem> items) {
		// Adds the view before descending into its children, giving a depth-first, pre-order list.
		if (view instanceof CommonToolbarItem) {
			items.add((CommonToolbarItem) view);
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), items);
			}
		}
	}

	/** Runs the container's slide animation to its end (Robolectric may also run it through its frames). */
	private static void animate(View view) {
		// At most 60 steps of 16 ms, about 960 ms; each step drives the current animation's
		// transformation at the present animation time and advances the looper, and the loop stops
		// as soon as no animation is set or it has ended.
		for (int i = 0; i < 60; i++) {
			android.view.animation.Animation animation = view.getAnimation();
			if (animation == null || animation.hasEnded()) {
				break;
			}
			animation.getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), new android.view.animation.Transformation());
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
		// A final 400 ms idle runs whatever the animation end posts, so the scroll has settled
		// before the caller reads it.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
	}
}
