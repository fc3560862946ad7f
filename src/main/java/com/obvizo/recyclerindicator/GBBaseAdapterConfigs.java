/*
 * Holds the settings a GBBaseRecyclerAdapter is created with, which are now only the orientation
 * of its layout manager. Callers chain Builder setters and call build, which copies the builder's
 * value into a new object that has no setters.
 */
package com.obvizo.recyclerindicator;

import android.support.v7.widget.RecyclerView;

/**
 * Configuration of a GBBaseRecyclerAdapter, read by GBRecyclerView when it builds the layout
 * manager. Made through its Builder.
 */
public class GBBaseAdapterConfigs {

	private int mLayoutManagerOrientation;

	private GBBaseAdapterConfigs(Builder builder) {
		mLayoutManagerOrientation = builder.mLayoutManagerOrientation;
	}

	/**
	 * RecyclerView.HORIZONTAL (0) or RecyclerView.VERTICAL (1).
	 */
	public int getLayoutManagerOrientation() {
		return mLayoutManagerOrientation;
	}

	public static class Builder {

		// Lists are vertical unless told otherwise
		private int mLayoutManagerOrientation = RecyclerView.VERTICAL;

		/**
		 * The value is not checked: whatever is given here reaches the LinearLayoutManager or
		 * GridLayoutManager that GBRecyclerView builds.
		 */
		public Builder setLayoutManagerOrientation(int orientation) {
			mLayoutManagerOrientation = orientation;
			return this;
		}

		public GBBaseAdapterConfigs build() {
			return new GBBaseAdapterConfigs(this);
		}
	}
}
