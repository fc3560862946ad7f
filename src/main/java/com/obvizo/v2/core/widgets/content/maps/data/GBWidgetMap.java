/*
 * Holds the place of one widget cell, set by the nested builder. getPlace gives it with its own
 * type, getItem as the generic item.
 */
package com.obvizo.v2.core.widgets.content.maps.data;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget cell showing a place.
 */
public class GBWidgetMap extends GBWidgetItem {

	private GBMaps mPlace;

	public GBMaps getPlace() {
		return mPlace;
	}

	@Override
	public GBItem getItem() {
		return mPlace;
	}

	public static class Builder extends GBWidgetItem.Builder<Builder> {

		public Builder(String widgetId, int viewType) {
			super(new GBWidgetMap(), widgetId, viewType);
		}

		public Builder setPlace(GBMaps value) {
			((GBWidgetMap) mItem).mPlace = value;
			return this;
		}

		@Override
		public GBWidgetMap build() {
			// Returns the filled instance itself; without setPlace, both getters give null.
			return (GBWidgetMap) mItem;
		}
	}
}
