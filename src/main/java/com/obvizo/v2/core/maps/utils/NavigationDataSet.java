/*
 * Holds what one overlay file yields: its shapes in file order and a style table that parseKml
 * fills and parseGeojson leaves empty.
 */
package com.obvizo.v2.core.maps.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The shapes of one GeoJSON or KML file, with the KML styles they name (keyed by "#style_id").
 */
public class NavigationDataSet {

	private ArrayList<Placemark> mPlacemarks = new ArrayList<Placemark>();
	private Map<String, NavigationDataSetStyle> mStyleMap = new LinkedHashMap<String, NavigationDataSetStyle>();

	public ArrayList<Placemark> getPlacemarks() {
		return mPlacemarks;
	}

	public Map<String, NavigationDataSetStyle> getStyleMap() {
		return mStyleMap;
	}
}
