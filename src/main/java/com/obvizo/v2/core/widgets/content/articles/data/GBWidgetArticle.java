/*
 * Holds the article of one widget cell, filled in place by the nested builder and returned as the
 * generic item.
 */
package com.obvizo.v2.core.widgets.content.articles.data;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget cell showing an article (also the section cells 51/52, built without one).
 */
public class GBWidgetArticle extends GBWidgetItem {

	private GBArticle mArticle;

	@Override
	public GBItem getItem() {
		return mArticle;
	}

	public static class Builder extends GBWidgetItem.Builder<Builder> {

		public Builder(String widgetId, int viewType) {
			super(new GBWidgetArticle(), widgetId, viewType);
		}

		public Builder setArticle(GBArticle value) {
			((GBWidgetArticle) mItem).mArticle = value;
			return this;
		}

		@Override
		public GBWidgetArticle build() {
			// Returns the very instance setArticle filled; without setArticle, getItem gives null.
			return (GBWidgetArticle) mItem;
		}
	}
}
