/*
 * Wraps one video for a widget cell: the Builder fills a single instance and build returns it as
 * is. The video is reachable only through getItem, typed as GBItem.
 */
package com.obvizo.v2.core.widgets.content.videos.data;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget cell showing a video.
 */
public class GBWidgetVideo extends GBWidgetItem {

	private GBVideo mVideo;

	@Override
	public GBItem getItem() {
		return mVideo;
	}

	public static class Builder extends GBWidgetItem.Builder<Builder> {

		public Builder(String widgetId, int viewType) {
			super(new GBWidgetVideo(), widgetId, viewType);
		}

		public Builder setVideo(GBVideo value) {
			((GBWidgetVideo) mItem).mVideo = value;
			return this;
		}

		@Override
		public GBWidgetVideo build() {
			return (GBWidgetVideo) mItem;
		}
	}
}
