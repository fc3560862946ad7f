/*
 * Holds the podcast sound of one widget cell, filled in place by the nested builder and returned
 * as the generic item.
 */
package com.obvizo.v2.core.widgets.content.podcast.data;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget cell showing a podcast episode.
 */
public class GBWidgetPodcast extends GBWidgetItem {

	private GBSound mSound;

	@Override
	public GBItem getItem() {
		return mSound;
	}

	public static class Builder extends GBWidgetItem.Builder<Builder> {

		public Builder(String widgetId, int viewType) {
			super(new GBWidgetPodcast(), widgetId, viewType);
		}

		public Builder setGBSound(GBSound value) {
			((GBWidgetPodcast) mItem).mSound = value;
			return this;
		}

		@Override
		public GBWidgetPodcast build() {
			// Returns the filled instance itself; without setGBSound, getItem gives null.
			return (GBWidgetPodcast) mItem;
		}
	}
}
