/*
 * Holds one navigation link plus whether it is first, last or alone among its widget's links. The
 * Builder's setPosition derives both flags from an index and a total, and build returns the same
 * filled instance.
 */
package com.obvizo.v2.core.widgets.navigation.data;

import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A navigation tile: one link of a navigation widget, with its place among the widget's links.
 */
public class GBWidgetListNavigation extends GBWidgetItem {

	private GBLinkNavigation mGbLinkNavigation;
	private boolean mFirstItem;
	private boolean mLastItem;

	public GBLinkNavigation getGbLinkNavigation() {
		return mGbLinkNavigation;
	}

	public boolean isFirstItem() {
		return mFirstItem;
	}

	public boolean isLastItem() {
		return mLastItem;
	}

	/**
	 * The only link of its widget.
	 */
	public boolean isUnique() {
		// setPosition(0, 1) makes both flags true, and setPosition(2, 5) leaves both false.
		// Without any setPosition call both stay false, so even a lone link is not unique.
		return mFirstItem && mLastItem;
	}

	public static class Builder extends GBWidgetItem.Builder<Builder> {

		public Builder(String widgetId, int viewType) {
			super(new GBWidgetListNavigation(), widgetId, viewType);
		}

		public Builder setGbLinkNavigation(GBLinkNavigation linkNavigation) {
			((GBWidgetListNavigation) mItem).mGbLinkNavigation = linkNavigation;
			return this;
		}

		/**
		 * Position of the link among count links.
		 */
		public Builder setPosition(int position, int count) {
			((GBWidgetListNavigation) mItem).mFirstItem = position == 0;
			((GBWidgetListNavigation) mItem).mLastItem = position == count - 1;
			return this;
		}

		@Override
		public GBWidgetListNavigation build() {
			return (GBWidgetListNavigation) mItem;
		}
	}
}
