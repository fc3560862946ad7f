/*
 * Holds the photo of one widget cell, filled in place by the nested builder and returned as the
 * generic item.
 */
package com.obvizo.v2.core.widgets.content.photos.data;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget cell showing a photo.
 */
public class GBWidgetPhoto extends GBWidgetItem {

	private GBPhoto mPhoto;

	@Override
	public GBItem getItem() {
		return mPhoto;
	}

	public static class Builder extends GBWidgetItem.Builder<Builder> {

		public Builder(String widgetId, int viewType) {
			super(new GBWidgetPhoto(), widgetId, viewType);
		}

		public Builder setGBPhoto(GBPhoto value) {
			((GBWidgetPhoto) mItem).mPhoto = value;
			return this;
		}

		@Override
		public GBWidgetPhoto build() {
			// Returns the filled instance itself; without setGBPhoto, getItem gives null.
			return (GBWidgetPhoto) mItem;
		}
	}
}
