/*
 * Holds the event of one widget cell, filled in place by the nested builder and returned as the
 * generic item.
 */
package com.obvizo.v2.core.widgets.content.events.data;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget cell showing an event.
 */
public class GBWidgetEvent extends GBWidgetItem {

	private GBEvent mEvent;

	@Override
	public GBItem getItem() {
		return mEvent;
	}

	public static class Builder extends GBWidgetItem.Builder<Builder> {

		public Builder(String widgetId, int viewType) {
			super(new GBWidgetEvent(), widgetId, viewType);
		}

		public Builder setGBEvent(GBEvent value) {
			((GBWidgetEvent) mItem).mEvent = value;
			return this;
		}

		@Override
		public GBWidgetEvent build() {
			// Returns the filled instance itself; without setGBEvent, getItem gives null.
			return (GBWidgetEvent) mItem;
		}
	}
}
