/*
 * Common base of place loaders; it adds only the two constructors, which pass through to
 * WidgetLoaderContent.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoaderContent;

/**
 * Base of the place banners and lists. Their distances come from the places themselves
 * (GBMaps.getDistanceString, from the last known location of the device).
 */
public abstract class WidgetLoaderMapBase extends WidgetLoaderContent {

	public WidgetLoaderMapBase() {
	}

	public WidgetLoaderMapBase(Context context, String widgetId, WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}
}
