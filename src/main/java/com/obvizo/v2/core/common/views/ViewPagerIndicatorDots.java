/*
 * Ties the base indicator to a ViewPager: page count and current page come from the pager, scroll
 * and selection events move the dots, and a data observer on the current adapter, re-attached
 * whenever the pager swaps adapters, rebuilds them.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Page dots that follow a ViewPager: one dot per page, rebuilt when the pager's adapter or its
 * data change.
 */
public class ViewPagerIndicatorDots extends PagerBaseIndicatorDots {

	private ViewPager mViewPager;
	/**
	 * Tracked apart from the pager's adapter so the observer can be unregistered from the old
	 * adapter after a swap.
	 */
	private PagerAdapter mObservedAdapter;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateUIDotsContainer();
		}
	};

	private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// A zero offset means the page has settled, which onPageSelected handles. Example:
			// position 2 at offset 0.3 moves the selection 0.3 of the way towards dot 3.
			if (positionOffset > 0f) {
				selectOnDotPageSelected(position, position + 1, positionOffset);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectOnDotPageSelected(position);
		}
	};

	private final ViewPager.OnAdapterChangeListener mOnAdapterChangeListener = new ViewPager.OnAdapterChangeListener() {
		@Override
		public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
			// The new adapter may be null, in which case observing stops.
			observeAdapter(newAdapter);
			updateUIDotsContainer();
		}
	};

	public ViewPagerIndicatorDots(Context context) {
		super(context);
	}

	public ViewPagerIndicatorDots(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPagerIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setViewPager(ViewPager viewPager, IndicatorDotDesignType dotDesignType, int onColor, int offColor) {
		// Listeners come off the previous pager first, so it no longer moves these dots.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
			mViewPager.removeOnAdapterChangeListener(mOnAdapterChangeListener);
		}
		mViewPager = viewPager;
		if (mViewPager != null) {
			mViewPager.addOnPageChangeListener(mOnPageChangeListener);
			mViewPager.addOnAdapterChangeListener(mOnAdapterChangeListener);
			observeAdapter(mViewPager.getAdapter());
		} else {
			// Also drops the observer from the previous pager's adapter.
			observeAdapter(null);
		}
		setupDotsColors(dotDesignType, onColor, offColor);
	}

	@Override
	protected int getTotalItems() {
		// Also called from the super constructor, before any field is set
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected int getFirstVisibleItemPosition() {
		return mViewPager == null ? 0 : mViewPager.getCurrentItem();
	}

	private void observeAdapter(PagerAdapter adapter) {
		// Registering the same observer twice on an adapter throws IllegalStateException, so an
		// unchanged adapter is left alone.
		if (mObservedAdapter == adapter) {
			return;
		}
		if (mObservedAdapter != null) {
			mObservedAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mObservedAdapter = adapter;
		if (mObservedAdapter != null) {
			mObservedAdapter.registerDataSetObserver(mDataSetObserver);
		}
	}
}
