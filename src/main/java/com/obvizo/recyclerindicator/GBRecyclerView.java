/*
 * A RecyclerView that builds its own layout manager when it is given a GBBaseRecyclerAdapter, so
 * callers only set the adapter. setAdapter reads the adapter's layout type, its configs'
 * orientation and its column count. For grids, span sizes are routed back to the adapter's
 * getSpanSize. setSwipeHorizontalEffect adds or removes a pager snap on flings.
 */
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;

/**
 * RecyclerView that takes its layout manager from its GBBaseRecyclerAdapter: linear or grid,
 * orientation from the adapter configs, columns from getGBColumnsCount.
 */
public class GBRecyclerView extends RecyclerView {

	public enum SwipeHorizontalEffect { NONE, PAGER_EFFECT }

	/**
	 * Not null only while PAGER_EFFECT is on; its presence tells whether a snap helper is
	 * attached.
	 */
	private PagerSnapHelper mPagerSnapHelper;

	public GBRecyclerView(Context context) {
		super(context);
	}

	public GBRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public GBRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGBAdapter(GBBaseRecyclerAdapter adapter) {
		setAdapter(adapter);
	}

	/**
	 * A GBBaseRecyclerAdapter brings its own layout manager; any adapter gets a vertical list when
	 * no layout manager is set yet.
	 */
	@Override
	public void setAdapter(Adapter adapter) {
		if (adapter instanceof GBBaseRecyclerAdapter) {
			// A new layout manager replaces any set before, every time a GBBaseRecyclerAdapter is
			// given.
			setLayoutManager(createLayoutManager((GBBaseRecyclerAdapter) adapter));
		} else if (getLayoutManager() == null) {
			setLayoutManager(new LinearLayoutManager(getContext()));
		}
		// The layout manager is already in place when the adapter attaches, so the first bind sees
		// it.
		super.setAdapter(adapter);
	}

	/**
	 * PAGER_EFFECT makes a fling stop on one whole cell, as a ViewPager does.
	 */
	public void setSwipeHorizontalEffect(SwipeHorizontalEffect effect) {
		if (effect == SwipeHorizontalEffect.PAGER_EFFECT) {
			// Turning PAGER_EFFECT on a second time keeps the existing helper rather than
			// attaching another.
			if (mPagerSnapHelper == null) {
				mPagerSnapHelper = new PagerSnapHelper();
				mPagerSnapHelper.attachToRecyclerView(this);
			}
		} else if (mPagerSnapHelper != null) {
			// Attaching to null detaches the helper from this view.
			mPagerSnapHelper.attachToRecyclerView(null);
			mPagerSnapHelper = null;
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Private
	// ///////////////////////////////////////////////////////////////////////////

	private LayoutManager createLayoutManager(final GBBaseRecyclerAdapter adapter) {
		int orientation = adapter.getConfigs().getLayoutManagerOrientation();
		if (adapter.getLayoutManagerType() == GBRecyclerLayoutManagerType.GRID_LAYOUT) {
			// A zero or negative column count still gives a one-column grid.
			final int spanCount = Math.max(1, adapter.getGBColumnsCount());
			GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount, orientation, false);
			manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// spanCount is captured when the manager is built. A later change to
					// getGBColumnsCount only takes effect after setAdapter runs again.
					return adapter.getSpanSize(position, spanCount);
				}
			});
			return manager;
		}
		return new LinearLayoutManager(getContext(), orientation, false);
	}
}
