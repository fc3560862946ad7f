/*
 * Turns a section's GeoJSON and KML overlay files into NavigationDataSet objects and builds the
 * Google Maps options their shapes are drawn with. LoadGeojsonAsyncTask reads the two URLs from
 * Settings and fetches each with DataManager off the UI thread. It parses the text with
 * parseGeojson or parseKml and hands the resulting list, GeoJSON first, to its listener. Both
 * parsers produce Placemark shapes holding LatLng points; GeoJSON styling travels on each
 * Placemark, KML styling in the data set's style map keyed by styleUrl. The generate methods do
 * not read Placemarks: they take plain colours, widths and opacities.
 */
package com.obvizo.v2.core.maps.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.Xml;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The overlays of a places map: loading and parsing of the section's GeoJSON and KML files, and the
 * map options their shapes are drawn with.
 */
public class MapUtils {

	private static final String TAG = "MapUtils";

	/** Diameter of a GeoJSON/KML point marker, in dp. */
	private static final int MARKER_SIZE_DP = 22;

	// ////////////////////////////////////////
	// LOADING
	// ////////////////////////////////////////

	/**
	 * Downloads and parses the section's GeoJSON (sections/<sid>/geojsonurl) and KML
	 * (sections/<sid>/kml/url) files, then hands their data sets to the listener on the UI thread
	 * (nothing when the activity has gone).
	 */
	public static class LoadGeojsonAsyncTask extends AsyncTask<Void, Void, ArrayList<NavigationDataSet>> {

		public interface OnReadyToDrawListener {
			void drawOnMap(ArrayList<NavigationDataSet> navigationDataSets);
		}

		private final String mSectionId;
		private final OnReadyToDrawListener mListener;
		/**
		 * Weak, so a task still running after its screen closes does not keep the activity in
		 * memory; onPostExecute checks it before calling back.
		 */
		private final WeakReference<Activity> mActivity;

		public LoadGeojsonAsyncTask(String sectionId, OnReadyToDrawListener listener, Activity activity) {
			mSectionId = sectionId;
			mListener = listener;
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		protected ArrayList<NavigationDataSet> doInBackground(Void... params) {
			// Stays in a fixed order, GeoJSON data set first and then KML; a section with neither
			// URL yields an empty list, which is still delivered.
			ArrayList<NavigationDataSet> dataSets = new ArrayList<NavigationDataSet>();
			String geojsonUrl = Settings.getGbsettingsSectionGeojsonurl(mSectionId);
			if (Utils.isStringValid(geojsonUrl)) {
				String geojson = DataManager.instance().getHTML(geojsonUrl);
				// A failed fetch (null text) and an unparseable file are handled alike, logged and
				// skipped, so one bad file does not stop the other from loading.
				NavigationDataSet dataSet = geojson != null ? parseGeojson(geojson) : null;
				if (dataSet != null) {
					dataSets.add(dataSet);
				} else {
					GBLog.w(TAG, "No GeoJSON from " + geojsonUrl);
				}
			}
			String kmlUrl = Settings.getGbsettingsSectionsKmlUrl(mSectionId);
			if (Utils.isStringValid(kmlUrl)) {
				String kml = DataManager.instance().getHTML(kmlUrl);
				NavigationDataSet dataSet = kml != null ? parseKml(kml) : null;
				if (dataSet != null) {
					dataSets.add(dataSet);
				} else {
					GBLog.w(TAG, "No KML from " + kmlUrl);
				}
			}
			return dataSets;
		}

		@Override
		protected void onPostExecute(ArrayList<NavigationDataSet> dataSets) {
			Activity activity = mActivity.get();
			// The listener runs only while the activity still exists and is not finishing, so
			// nothing is drawn for a closing screen.
			if (mListener != null && activity != null && !activity.isFinishing()) {
				mListener.drawOnMap(dataSets);
			}
		}
	}

	// ////////////////////////////////////////
	// GEOJSON
	// ////////////////////////////////////////

	/**
	 * The features of a GeoJSON FeatureCollection, Feature or bare geometry (Point, MultiPoint,
	 * LineString, MultiLineString, Polygon and MultiPolygon; a polygon keeps its outer ring), with
	 * their simplestyle properties. Null when the text is not GeoJSON.
	 */
	public static NavigationDataSet parseGeojson(String geojson) {
		try {
			NavigationDataSet dataSet = new NavigationDataSet();
			// The top level has no properties; only a Feature supplies them, passing its own down
			// to its geometry.
			addGeojsonObject(new JSONObject(geojson), null, dataSet.getPlacemarks());
			return dataSet;
		} catch (JSONException e) {
			GBLog.e(TAG, "Bad GeoJSON: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Recursive walk that flattens nested collections into placemarks in document order. Each
	 * Feature of a FeatureCollection starts with no inherited properties, while a
	 * GeometryCollection passes its enclosing Feature's properties to every member. Unknown types
	 * and geometries without a coordinates array add nothing.
	 */
	private static void addGeojsonObject(JSONObject object, JSONObject properties, List<Placemark> placemarks) throws JSONException {
		String type = object.optString("type");
		if ("FeatureCollection".equals(type)) {
			JSONArray features = object.optJSONArray("features");
			for (int i = 0; features != null && i < features.length(); i++) {
				addGeojsonObject(features.getJSONObject(i), null, placemarks);
			}
		} else if ("Feature".equals(type)) {
			JSONObject geometry = object.optJSONObject("geometry");
			if (geometry != null) {
				addGeojsonObject(geometry, object.optJSONObject("properties"), placemarks);
			}
		} else if ("GeometryCollection".equals(type)) {
			JSONArray geometries = object.optJSONArray("geometries");
			for (int i = 0; geometries != null && i < geometries.length(); i++) {
				addGeojsonObject(geometries.getJSONObject(i), properties, placemarks);
			}
		} else {
			JSONArray coordinates = object.optJSONArray("coordinates");
			if (coordinates == null) {
				return;
			}
			if ("Point".equals(type)) {
				Placemark placemark = newGeojsonPlacemark(Placemark.TYPE_POINT, properties);
				placemark.getmPointsList().add(toLatLng(coordinates));
				placemarks.add(placemark);
			} else if ("MultiPoint".equals(type)) {
				Placemark placemark = newGeojsonPlacemark(Placemark.TYPE_POINT, properties);
				// A MultiPoint stays a single placemark holding all its points, so they share one
				// title and colour.
				placemark.getmPointsList().addAll(toLatLngs(coordinates));
				placemarks.add(placemark);
			} else if ("LineString".equals(type)) {
				Placemark placemark = newGeojsonPlacemark(Placemark.TYPE_LINE, properties);
				placemark.getmPointsList().addAll(toLatLngs(coordinates));
				placemarks.add(placemark);
			} else if ("MultiLineString".equals(type)) {
				// Each line of a MultiLineString becomes its own placemark carrying the same
				// properties.
				for (int i = 0; i < coordinates.length(); i++) {
					Placemark placemark = newGeojsonPlacemark(Placemark.TYPE_LINE, properties);
					placemark.getmPointsList().addAll(toLatLngs(coordinates.getJSONArray(i)));
					placemarks.add(placemark);
				}
			} else if ("Polygon".equals(type)) {
				Placemark placemark = newGeojsonPlacemark(Placemark.TYPE_POLYGON, properties);
				// Only ring 0, the outer boundary, is read; later rings (holes) are ignored.
				placemark.getmPointsList().addAll(toLatLngs(coordinates.getJSONArray(0)));
				placemarks.add(placemark);
			} else if ("MultiPolygon".equals(type)) {
				for (int i = 0; i < coordinates.length(); i++) {
					Placemark placemark = newGeojsonPlacemark(Placemark.TYPE_POLYGON, properties);
					// Indexes polygon i, then its ring 0: [[[outer A], [hole]], [[outer B]]] gives
					// two placemarks, from outer A and outer B.
					placemark.getmPointsList().addAll(toLatLngs(coordinates.getJSONArray(i).getJSONArray(0)));
					placemarks.add(placemark);
				}
			}
		}
	}

	private static Placemark newGeojsonPlacemark(String type, JSONObject properties) {
		Placemark placemark = new Placemark(type);
		if (properties != null) {
			// title wins over name; when both are absent or JSON null the title stays null.
			placemark.setTitle(property(properties, "title", property(properties, "name", null)));
			placemark.setMarkercolor(cssColor(property(properties, "marker-color", null)));
			placemark.setMarkersymbol(property(properties, "marker-symbol", null));
			placemark.setStroke(cssColor(property(properties, "stroke", null)));
			// Numbers are kept as text, so a stroke-width of 2 is stored as "2".
			placemark.setStrokewidth(property(properties, "stroke-width", null));
			placemark.setStrokeopacity(property(properties, "stroke-opacity", null));
			placemark.setFill(cssColor(property(properties, "fill", null)));
			placemark.setFillOpacity(property(properties, "fill-opacity", null));
		}
		return placemark;
	}

	private static String property(JSONObject properties, String name, String defaultValue) {
		// A missing key and an explicit JSON null both give the default; any other value, number
		// or boolean included, comes back in string form.
		return properties.has(name) && !properties.isNull(name) ? properties.optString(name) : defaultValue;
	}

	/** [longitude, latitude] */
	private static LatLng toLatLng(JSONArray position) throws JSONException {
		// GeoJSON puts longitude first, so [2.35, 48.85] becomes LatLng(48.85, 2.35); a third
		// altitude value is ignored.
		return new LatLng(position.getDouble(1), position.getDouble(0));
	}

	private static List<LatLng> toLatLngs(JSONArray positions) throws JSONException {
		List<LatLng> points = new ArrayList<LatLng>(positions.length());
		for (int i = 0; i < positions.length(); i++) {
			// Every element must itself be a position array; getJSONArray throws otherwise, which
			// ends the whole parse.
			points.add(toLatLng(positions.getJSONArray(i)));
		}
		return points;
	}

	/** "#f00" or "f00" -> "#ff0000", as Color.parseColor reads it. */
	private static String cssColor(String color) {
		// When Utils.isStringValid rejects the value the result is null, so the Placemark keeps no
		// colour.
		if (!Utils.isStringValid(color)) {
			return null;
		}
		String value = color.trim().startsWith("#") ? color.trim().substring(1) : color.trim();
		// The short form doubles each digit: " #f0a" trims to "f0a" and becomes "#ff00aa". Any
		// other length only gets a leading "#".
		if (value.length() == 3) {
			value = "" + value.charAt(0) + value.charAt(0) + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2);
		}
		return "#" + value;
	}

	// ////////////////////////////////////////
	// KML
	// ////////////////////////////////////////

	/**
	 * The Placemarks of a KML document (Point, LineString, Polygon outer boundary, MultiGeometry) with
	 * their name and styleUrl, and its Styles (a StyleMap stands for its "normal" style). Null when the
	 * text is not XML.
	 */
	public static NavigationDataSet parseKml(String kml) {
		// One forward pass over the XML events. A Style is registered on its opening tag and
		// filled as its child tags arrive. Placemark shapes are buffered until the closing
		// Placemark tag because name and styleUrl may come before or after the geometry. StyleMap
		// aliases are collected and resolved after the pass, so a StyleMap may precede the Style
		// it points to.
		NavigationDataSet dataSet = new NavigationDataSet();
		// Pairs of {"#styleMapId", styleUrl of its normal pair}, resolved once every Style is
		// known.
		List<String[]> styleMaps = new ArrayList<String[]>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(kml));

			NavigationDataSetStyle style = null;
			String styleMapId = null;
			String pairKey = null;
			String subStyle = null;
			// Non-null exactly while inside a Placemark; it is what tells a placemark's name and
			// styleUrl apart from those in styles and style maps.
			List<Placemark> placemarkShapes = null;
			String placemarkName = null;
			String placemarkStyleUrl = null;
			String shapeType = null;
			boolean inOuterBoundary = false;

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("Style".equals(name)) {
						// Stored at once under "#id", so the sub-style tags that follow fill this
						// same object; a Style without id is still parsed but cannot be
						// referenced.
						style = new NavigationDataSetStyle();
						String id = parser.getAttributeValue(null, "id");
						if (id != null) {
							dataSet.getStyleMap().put("#" + id, style);
						}
					} else if ("StyleMap".equals(name)) {
						styleMapId = parser.getAttributeValue(null, "id");
					} else if ("key".equals(name) && styleMapId != null) {
						// nextText returns the element's text and leaves the parser on its end
						// tag, which the loop then steps past, so no tag read this way ever
						// reaches the END_TAG branch.
						pairKey = parser.nextText().trim();
					} else if ("styleUrl".equals(name)) {
						String url = parser.nextText().trim();
						// A placemark's own styleUrl comes first; outside a placemark it is kept
						// only as the target of a StyleMap's "normal" pair, so "highlight" pairs
						// are dropped.
						if (placemarkShapes != null) {
							placemarkStyleUrl = url;
						} else if (styleMapId != null && "normal".equals(pairKey)) {
							styleMaps.add(new String[] { "#" + styleMapId, url });
						}
					} else if (style != null && ("IconStyle".equals(name) || "LineStyle".equals(name) || "PolyStyle".equals(name))) {
						subStyle = name;
						if ("IconStyle".equals(name)) {
							// A new sub-style object replaces any earlier one of the same kind in
							// this Style, losing its values.
							style.setIconStyle(new NavigationDataSetStyle.IconStyle());
						} else if ("LineStyle".equals(name)) {
							style.setLineStyle(new NavigationDataSetStyle.LineStyle());
						} else {
							style.setPolyStyle(new NavigationDataSetStyle.PolyStyle());
						}
					} else if (style != null && "color".equals(name) && subStyle != null) {
						// kmlColor gives null for anything but 8 hex digits, so an unreadable
						// colour is stored as null.
						String color = kmlColor(parser.nextText());
						if ("IconStyle".equals(subStyle)) {
							style.getIconStyle().setIconStyleColor(color);
						} else if ("LineStyle".equals(subStyle)) {
							style.getLineStyle().setLineStyleColor(color);
						} else {
							style.getPolyStyle().setPolyStyleColor(color);
						}
					} else if (style != null && "width".equals(name) && "LineStyle".equals(subStyle)) {
						// Kept as the file's text, e.g. "2.5"; nothing checks that it is a number.
						style.getLineStyle().setLineStyleWidth(parser.nextText().trim());
					} else if (style != null && "href".equals(name) && "IconStyle".equals(subStyle)) {
						style.getIconStyle().setIconStyleUrl(parser.nextText().trim());
					} else if ("Placemark".equals(name)) {
						// Name and styleUrl are reset so nothing carries over from the previous
						// placemark.
						placemarkShapes = new ArrayList<Placemark>();
						placemarkName = null;
						placemarkStyleUrl = null;
					} else if ("name".equals(name) && placemarkShapes != null) {
						placemarkName = parser.nextText().trim();
					} else if ("Point".equals(name)) {
						shapeType = Placemark.TYPE_POINT;
					} else if ("LineString".equals(name)) {
						shapeType = Placemark.TYPE_LINE;
					} else if ("Polygon".equals(name)) {
						shapeType = Placemark.TYPE_POLYGON;
					} else if ("outerBoundaryIs".equals(name)) {
						inOuterBoundary = true;
					} else if ("coordinates".equals(name) && placemarkShapes != null && shapeType != null
							&& (!Placemark.TYPE_POLYGON.equals(shapeType) || inOuterBoundary)) {
						Placemark shape = new Placemark(shapeType);
						shape.getmPointsList().addAll(kmlCoordinates(parser.nextText()));
						placemarkShapes.add(shape);
					}
				} else if (event == XmlPullParser.END_TAG) {
					String name = parser.getName();
					if ("Style".equals(name)) {
						style = null;
						subStyle = null;
					} else if ("IconStyle".equals(name) || "LineStyle".equals(name) || "PolyStyle".equals(name)) {
						subStyle = null;
					} else if ("StyleMap".equals(name)) {
						styleMapId = null;
						pairKey = null;
					} else if ("Point".equals(name) || "LineString".equals(name) || "Polygon".equals(name)) {
						shapeType = null;
					} else if ("outerBoundaryIs".equals(name)) {
						inOuterBoundary = false;
					} else if ("Placemark".equals(name) && placemarkShapes != null) {
						// Every shape of the placemark, e.g. the two lines of a MultiGeometry,
						// gets the same title and styleUrl.
						for (Placemark shape : placemarkShapes) {
							shape.setTitle(placemarkName);
							shape.setStyleUrl(placemarkStyleUrl);
							dataSet.getPlacemarks().add(shape);
						}
						placemarkShapes = null;
					}
				}
				event = parser.next();
			}
		} catch (XmlPullParserException | IOException e) {
			// Malformed XML discards everything parsed so far.
			GBLog.e(TAG, "Bad KML: " + e.getMessage());
			return null;
		}
		// Each alias maps to the very same style object as its normal target; when the target is
		// missing the alias stays unmapped.
		for (String[] styleMap : styleMaps) {
			NavigationDataSetStyle normal = dataSet.getStyleMap().get(styleMap[1]);
			if (normal != null) {
				dataSet.getStyleMap().put(styleMap[0], normal);
			}
		}
		return dataSet;
	}

	/** "lng,lat[,alt] lng,lat[,alt] ..." */
	private static List<LatLng> kmlCoordinates(String text) {
		List<LatLng> points = new ArrayList<LatLng>();
		// "2.35,48.85,0 2.36,48.86" gives LatLng(48.85, 2.35) and LatLng(48.86, 2.36); empty text
		// splits into one empty tuple, which is skipped, so the list is empty.
		for (String tuple : text.trim().split("\\s+")) {
			String[] values = tuple.split(",");
			// Tuples with fewer than two parts are skipped; a bad number is logged and only that
			// tuple is lost.
			if (values.length >= 2) {
				try {
					points.add(new LatLng(Double.parseDouble(values[1]), Double.parseDouble(values[0])));
				} catch (NumberFormatException e) {
					GBLog.w(TAG, "Bad KML coordinates: " + tuple);
				}
			}
		}
		return points;
	}

	/** KML aabbggrr -> "#AARRGGBB"; null when it is not 8 hex digits. */
	private static String kmlColor(String color) {
		String value = color.trim();
		if (!value.matches("[0-9a-fA-F]{8}")) {
			return null;
		}
		// Reorders the pairs as aa, rr, gg, bb: "ff0000ff" becomes "#FFFF0000", opaque red.
		return ("#" + value.substring(0, 2) + value.substring(6, 8) + value.substring(4, 6) + value.substring(2, 4)).toUpperCase(Locale.US);
	}

	// ////////////////////////////////////////
	// MAP OPTIONS
	// ////////////////////////////////////////

	/**
	 * @param opacity 0..1, replaces the colour's own alpha
	 */
	public static PolylineOptions generatePolyline(List<LatLng> points, int color, int widthPx, float opacity) {
		// widthPx goes to the map unchanged, in screen pixels.
		return new PolylineOptions().addAll(points).color(withOpacity(color, opacity)).width(widthPx);
	}

	/**
	 * One marker per point, drawn as a round pin of the colour; a symbol that is not a URL puts its
	 * first letter on the pin.
	 */
	public static ArrayList<MarkerOptions> generateMarkers(List<LatLng> points, int color, String symbol, String title, String snippet, float density) {
		// The bitmap is drawn once and shared by every marker of the call.
		Bitmap pin = createPin(color, symbol, density);
		ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>(points.size());
		for (LatLng point : points) {
			markers.add(new MarkerOptions()
					.position(point)
					.title(title)
					.snippet(snippet)
					.icon(BitmapDescriptorFactory.fromBitmap(pin))
					.anchor(0.5f, 0.5f));
		}
		return markers;
	}

	/**
	 * @param strokeOpacity 0..1, replaces the stroke colour's alpha
	 * @param fillOpacity   0..1, replaces the fill colour's alpha
	 */
	public static PolygonOptions generatePolygon(List<LatLng> points, int strokeColor, float strokeOpacity, int strokeWidth, int fillColor, float fillOpacity) {
		return new PolygonOptions().addAll(points)
				.strokeColor(withOpacity(strokeColor, strokeOpacity))
				.strokeWidth(strokeWidth)
				.fillColor(withOpacity(fillColor, fillOpacity));
	}

	private static int withOpacity(int color, float opacity) {
		// Opacity is clamped to 0..1 before scaling: 0.5 gives alpha 128 (127.5 rounded), 2 gives
		// 255, -1 gives 0.
		int alpha = Math.round(Math.max(0f, Math.min(1f, opacity)) * 255);
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	private static Bitmap createPin(int color, String symbol, float density) {
		// At density 2 the pin is 44 px; a zero or negative density counts as 1, and the size
		// never drops below 1 px.
		int size = Math.max(1, Math.round(MARKER_SIZE_DP * (density > 0 ? density : 1f)));
		Bitmap pin = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(pin);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// White disc first, then the colour disc inset by a tenth of the size, which leaves a
		// white ring: at 44 px the radii are 22 and 17.6.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The colour's alpha is dropped, so the pin is always opaque.
		paint.setColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f - size / 10f, paint);
		// A symbol containing a slash is taken for a path or URL and gets no letter.
		if (Utils.isStringValid(symbol) && !symbol.contains("/")) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(size / 2f);
			paint.setTextAlign(Paint.Align.CENTER);
			// Text size is half the pin; subtracting the mean of descent and ascent (ascent is
			// negative) moves the baseline so the glyph's middle sits on the pin centre.
			canvas.drawText(symbol.substring(0, 1).toUpperCase(Locale.getDefault()), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
		}
		return pin;
	}
}
