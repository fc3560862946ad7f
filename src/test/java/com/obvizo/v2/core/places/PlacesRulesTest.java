/*
 * Checks MapUtils parsing and shape building, and the events adapter's day grouping, under
 * Robolectric so that android.graphics.Color and the map option classes work. Each test feeds
 * inline GeoJSON, KML, points or events and reads back the resulting placemarks, styles, options
 * or groups. Setup loads the shared server and settings without granting location.
 */
package com.obvizo.v2.core.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.adapters.EventsListExpandableAdapter;
import com.obvizo.v2.core.maps.utils.MapUtils;
import com.obvizo.v2.core.maps.utils.NavigationDataSet;
import com.obvizo.v2.core.maps.utils.NavigationDataSetStyle;
import com.obvizo.v2.core.maps.utils.Placemark;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules of the places code: GeoJSON and KML parsing, the shapes made from them, the map
 * stand-in's bounds and camera, and the grouping of events by day.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesRulesTest {

	@Before
	public void setUp() throws Exception {
		PlacesTestSupport.setUp(false);
	}

	@Test
	public void geojson_pointLinePolygon_withSimplestyle() {
		NavigationDataSet set = MapUtils.parseGeojson("{\"type\":\"FeatureCollection\",\"features\":["
				+ "{\"type\":\"Feature\",\"properties\":{\"title\":\"Stop\",\"marker-color\":\"#f00\",\"marker-symbol\":\"bus\"},\"geometry\":{\"type\":\"Point\",\"coordinates\":[5.1,43.2]}},"
				+ "{\"type\":\"Feature\",\"properties\":{\"stroke\":\"#00ff00\",\"stroke-width\":3,\"stroke-opacity\":0.5},\"geometry\":{\"type\":\"LineString\",\"coordinates\":[[5,43],[6,44]]}},"
				+ "{\"type\":\"Feature\",\"properties\":{\"fill\":\"#0000ff\",\"fill-opacity\":0.2},\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[5,43],[6,43],[6,44],[5,43]]]}}]}");
		// One placemark per feature, in feature order.
		assertEquals(3, set.getPlacemarks().size());
		Placemark point = set.getPlacemarks().get(0);
		assertTrue(point.getIsPoint());
		assertEquals("Stop", point.getTitle());
		// The three-digit colour is expanded to six digits by doubling each one: f, 0, 0 gives ff,
		// 00, 00.
		assertEquals("#ff0000", point.getMarkercolor());
		assertEquals("bus", point.getMarkersymbol());
		// GeoJSON lists longitude first, so [5.1,43.2] becomes latitude 43.2 and longitude 5.1.
		assertEquals(43.2, point.getmPointsList().get(0).latitude, 1e-9);
		assertEquals(5.1, point.getmPointsList().get(0).longitude, 1e-9);
		Placemark line = set.getPlacemarks().get(1);
		assertEquals("line", line.getType());
		assertFalse(line.getIsFilled());
		// Numeric style properties are kept as strings, so 3 reads back as "3" and 0.5 as "0.5".
		assertEquals("3", line.getStrokewidth());
		assertEquals("0.5", line.getStrokeopacity());
		Placemark polygon = set.getPlacemarks().get(2);
		assertTrue(polygon.getIsFilled());
		// The ring's four positions are all kept, including the closing one that repeats the
		// first.
		assertEquals(4, polygon.getmPointsList().size());
		assertEquals("0.2", polygon.getFillOpacity());
		// Text that isn't JSON gives null rather than an empty set.
		assertNull(MapUtils.parseGeojson("not json"));
	}

	@Test
	public void kml_stylesStyleMapAndShapes() {
		NavigationDataSet set = MapUtils.parseKml("<kml><Document>"
				+ "<Style id=\"s1\"><IconStyle><color>ff0000ff</color><Icon><href>http://x/i.png</href></Icon></IconStyle>"
				+ "<LineStyle><color>80ff0000</color><width>4</width></LineStyle><PolyStyle><color>4000ff00</color></PolyStyle></Style>"
				+ "<StyleMap id=\"m1\"><Pair><key>normal</key><styleUrl>#s1</styleUrl></Pair></StyleMap>"
				+ "<Placemark><name>A</name><styleUrl>#m1</styleUrl><Point><coordinates>5.5,43.5,0</coordinates></Point></Placemark>"
				+ "<Placemark><name>B</name><styleUrl>#s1</styleUrl><LineString><coordinates>5,43 6,44</coordinates></LineString></Placemark>"
				+ "<Placemark><name>C</name><MultiGeometry><Polygon><outerBoundaryIs><LinearRing><coordinates>5,43 6,43 6,44 5,43</coordinates></LinearRing></outerBoundaryIs>"
				+ "<innerBoundaryIs><LinearRing><coordinates>5.1,43.1 5.2,43.1 5.1,43.1</coordinates></LinearRing></innerBoundaryIs></Polygon>"
				+ "<Point><coordinates>7,45</coordinates></Point></MultiGeometry></Placemark>"
				+ "</Document></kml>");
		// Three Placemark elements give four placemarks, because the MultiGeometry is split into
		// its polygon and its point.
		assertEquals(4, set.getPlacemarks().size());
		// Looking up the StyleMap id gives the style of its normal pair, s1.
		NavigationDataSetStyle style = set.getStyleMap().get("#m1");
		// KML writes colours as aabbggrr and they come back as #AARRGGBB: ff0000ff (alpha ff, blue
		// 00, green 00, red ff) becomes #FFFF0000, and 80ff0000 becomes #800000FF.
		assertEquals("#FFFF0000", style.getIconStyle().getIconStyleColor());
		assertEquals("http://x/i.png", style.getIconStyle().getIconStyleUrl());
		assertEquals("#800000FF", style.getLineStyle().getLineStyleColor());
		assertEquals("4", style.getLineStyle().getLineStyleWidth());
		assertEquals("#4000FF00", style.getPolyStyle().getPolyStyleColor());
		// The converted string parses with Color.parseColor and keeps its alpha of 0x80.
		assertEquals(0x80, Color.alpha(Color.parseColor(style.getLineStyle().getLineStyleColor())));
		assertEquals("#m1", set.getPlacemarks().get(0).getStyleUrl());
		assertEquals("line", set.getPlacemarks().get(1).getType());
		Placemark polygon = set.getPlacemarks().get(2);
		assertEquals("polygon", polygon.getType());
		assertEquals("C", polygon.getTitle());
		// Only the outer ring's four points are kept; the inner ring adds none.
		assertEquals(4, polygon.getmPointsList().size());
		assertTrue(set.getPlacemarks().get(3).getIsPoint());
	}

	@Test
	public void shapes_opacityReplacesAlpha_markersOnePerPoint() {
		PolylineOptions line = MapUtils.generatePolyline(Arrays.asList(new LatLng(1, 2), new LatLng(3, 4)), Color.RED, 6, 0.5f);
		// The opacity argument replaces the colour's alpha: 0.5 × 255 = 127.5 is stored as 128,
		// while the red channel keeps its value.
		assertEquals(128, Color.alpha(line.getColor()));
		assertEquals(Color.red(Color.RED), Color.red(line.getColor()));
		assertEquals(6f, line.getWidth(), 0);
		PolygonOptions polygon = MapUtils.generatePolygon(Arrays.asList(new LatLng(1, 2), new LatLng(3, 4), new LatLng(1, 4)), Color.BLUE, 1f, 2, Color.GREEN, 0.2f);
		// The stroke keeps alpha 255, and the fill's 0.2 opacity gives 0.2 × 255 = 51.
		assertEquals(255, Color.alpha(polygon.getStrokeColor()));
		assertEquals(51, Color.alpha(polygon.getFillColor()));
		ArrayList<MarkerOptions> markers = MapUtils.generateMarkers(Arrays.asList(new LatLng(1, 2), new LatLng(3, 4)), Color.RED, "bus", "T", "S", 2f);
		// One marker per point, each carrying the same title.
		assertEquals(2, markers.size());
		assertEquals("T", markers.get(1).getTitle());
		assertEquals(44, markers.get(0).getIcon().getBitmap().getWidth());
	}

	@Test
	public void events_groupedByDay_afterTheHeaderGroup() throws Exception {
		ArrayList<GBEvent> events = new ArrayList<>();
		events.add(event("1", "2030-07-12T10:00:00+0000"));
		events.add(event("2", "2030-07-12T19:00:00+0000"));
		events.add(event("3", "2030-08-02T09:00:00+0000"));
		EventsListExpandableAdapter adapter = new EventsListExpandableAdapter(Robolectric.setupActivity(android.app.Activity.class), "event_map", events);
		// Group 0 is a header group with no children, followed by one group per day: the two
		// events of the first day share group 1, and the third event has group 2 to itself.
		assertEquals(3, adapter.getGroupCount());
		assertEquals(0, adapter.getChildrenCount(0));
		assertEquals(2, adapter.getChildrenCount(1));
		assertEquals("3", adapter.getGbeventWithGroupAndChildPositions(2, 0).getId());
		events.add(event("4", "2030-09-10T18:00:00+0000"));
		// Adding to the same list and rebuilding the groups puts the new day in a fourth group.
		adapter.refreshDateGroups();
		assertEquals(4, adapter.getGroupCount());
	}

	private static GBEvent event(String id, String date) throws Exception {
		// Builds an event from the few JSON fields these tests need: the id, the type, a title of
		// E plus the id, and an ISO date with an explicit offset.
		return new GBEvent(new JSONObject().put("id", id).put("type", "event").put("title", "E" + id).put("date", date));
	}
}
