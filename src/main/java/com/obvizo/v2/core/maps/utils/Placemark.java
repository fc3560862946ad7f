/*
 * Mutable value object filled by the parsers after construction. The type fixed in the constructor
 * decides how the shape is drawn, points are appended to the list returned by getmPointsList, and
 * the other fields are set afterwards.
 */
package com.obvizo.v2.core.maps.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * One shape of a GeoJSON feature or KML placemark: a point (one or more markers), a line or a filled
 * polygon, with its points, its KML style reference and the GeoJSON simplestyle properties it carries
 * (strings as found in the file; colours as "#RRGGBB").
 */
public class Placemark {

	public static final String TYPE_POINT = "point";
	public static final String TYPE_LINE = "line";
	public static final String TYPE_POLYGON = "polygon";

	private String mType;
	private String mTitle;
	private String mStyleUrl;
	/**
	 * Created empty; getmPointsList returns this same list, which the parsers add to in place.
	 */
	private List<LatLng> mPointsList = new ArrayList<LatLng>();

	/**
	 * In the parsers here only GeoJSON shapes set these; KML shapes leave them null and carry a
	 * styleUrl instead.
	 */
	private String mMarkercolor;
	private String mMarkersymbol;
	private String mStroke;
	private String mStrokewidth;
	private String mStrokeopacity;
	private String mFill;
	private String mFillOpacity;

	/**
	 * The type is not checked; a value other than the three constants gives a shape that is
	 * neither a point nor filled.
	 */
	public Placemark(String type) {
		mType = type;
	}

	/**
	 * "point", "line" or "polygon".
	 */
	public String getType() {
		return mType;
	}

	/**
	 * A point shape may hold several points, one marker each, as a GeoJSON MultiPoint does.
	 */
	public boolean getIsPoint() {
		return TYPE_POINT.equals(mType);
	}

	/**
	 * True only for exactly TYPE_POLYGON; lines and any other type count as unfilled.
	 */
	public boolean getIsFilled() {
		return TYPE_POLYGON.equals(mType);
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * The KML styleUrl as written ("#style_id"), the key of NavigationDataSet.getStyleMap().
	 */
	public String getStyleUrl() {
		return mStyleUrl;
	}

	public void setStyleUrl(String styleUrl) {
		mStyleUrl = styleUrl;
	}

	public List<LatLng> getmPointsList() {
		return mPointsList;
	}

	public String getMarkercolor() {
		return mMarkercolor;
	}

	public void setMarkercolor(String markercolor) {
		mMarkercolor = markercolor;
	}

	public String getMarkersymbol() {
		return mMarkersymbol;
	}

	public void setMarkersymbol(String markersymbol) {
		mMarkersymbol = markersymbol;
	}

	public String getStroke() {
		return mStroke;
	}

	public void setStroke(String stroke) {
		mStroke = stroke;
	}

	public String getStrokewidth() {
		return mStrokewidth;
	}

	public void setStrokewidth(String strokewidth) {
		mStrokewidth = strokewidth;
	}

	public String getStrokeopacity() {
		return mStrokeopacity;
	}

	public void setStrokeopacity(String strokeopacity) {
		mStrokeopacity = strokeopacity;
	}

	public String getFill() {
		return mFill;
	}

	public void setFill(String fill) {
		mFill = fill;
	}

	public String getFillOpacity() {
		return mFillOpacity;
	}

	public void setFillOpacity(String fillOpacity) {
		mFillOpacity = fillOpacity;
	}
}
