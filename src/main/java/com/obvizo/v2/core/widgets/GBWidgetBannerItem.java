/*
 * Holds a banner widget cell: its child items, its height, the pager-dots flag and the horizontal
 * swipe effect, all set through the nested Builder. That Builder writes into the same object as
 * GBWidgetItem.Builder, so common and banner fields end up on one item.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.recyclerindicator.GBRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner (view type 20): a row of the given height holding its child items in a horizontal
 * list, paged one child at a time with PAGER_EFFECT, with dots when displayPagerIndicator.
 */
public class GBWidgetBannerItem extends GBWidgetItem {

	private List<GBWidgetItem> mWidgetItemsList = new ArrayList<GBWidgetItem>();
	private int mWidgetHeight;
	private boolean mDisplayPagerIndicator;
	/**
	 * Stays NONE unless the builder sets an effect.
	 */
	private GBRecyclerView.SwipeHorizontalEffect mSwipeHorizontalEffect = GBRecyclerView.SwipeHorizontalEffect.NONE;

	public List<GBWidgetItem> getWidgetItemsList() {
		return mWidgetItemsList;
	}

	/**
	 * Height of the banner in pixels.
	 */
	public int getWidgetHeight() {
		return mWidgetHeight;
	}

	public boolean isDisplayPagerIndicator() {
		return mDisplayPagerIndicator;
	}

	public GBRecyclerView.SwipeHorizontalEffect getSwipeHorizontalEffect() {
		return mSwipeHorizontalEffect;
	}

	/**
	 * Passing Builder as the type argument makes inherited setters such as setId return this
	 * Builder, so banner setters can follow them in one chain.
	 */
	public static class Builder extends GBWidgetItem.Builder<Builder> {

		public Builder(String widgetId, int viewType) {
			super(new GBWidgetBannerItem(), widgetId, viewType);
		}

		private GBWidgetBannerItem banner() {
			// The cast holds because the only constructor hands the superclass a new
			// GBWidgetBannerItem.
			return (GBWidgetBannerItem) mItem;
		}

		public Builder setWidgetItemsList(List<GBWidgetItem> items) {
			// The list is stored as given, not copied, so later changes by the caller show in the
			// banner.
			banner().mWidgetItemsList = items;
			return this;
		}

		public Builder setWidgetHeight(int heightPx) {
			banner().mWidgetHeight = heightPx;
			return this;
		}

		public Builder setDisplayPagerIndicator(boolean display) {
			banner().mDisplayPagerIndicator = display;
			return this;
		}

		public Builder setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect effect) {
			banner().mSwipeHorizontalEffect = effect;
			return this;
		}

		@Override
		public GBWidgetBannerItem build() {
			// Returns the same object on every call; setters used after build still change it.
			return banner();
		}
	}
}
