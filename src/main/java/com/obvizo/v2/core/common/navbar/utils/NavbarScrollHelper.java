/*
 * Turns the scroll position of a RecyclerView, ListView or ScrollView into scroll notifications
 * for a navbar. The Builder collects the navbar, the content views and a threshold. build() then
 * creates the helper and registers one listener on each content view it was given. Each listener
 * measures its view's vertical offset in its own way and hands it to onContentScrolled, which
 * subtracts the threshold, clamps the result at 0 and calls the navbar only when the value has
 * moved. All attached views share the one mLastScroll, so the navbar sees a single stream of
 * values.
 */
package com.obvizo.v2.core.common.navbar.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.obvizo.v2.core.common.navbar.views.CommonNavbar;

/**
 * Tells a navbar how far the content under it is scrolled, so that the templates which shrink
 * with the content (medium) can follow it. The scroll reported is the distance scrolled from the
 * top beyond the animation threshold, with the previous one; the third value is always 0, the
 * templates clamp their height themselves.
 */
public class NavbarScrollHelper
{
	// ////////////////////////////////////////
	// MEMBERS
	// ////////////////////////////////////////

	private final CommonNavbar mNavbar;
	/**
	 * Pixels the content may scroll before the navbar reacts; 0 when the builder was not given
	 * one.
	 */
	private final int mAnimThreshold;
	/**
	 * Last value sent to the navbar. It starts at 0, so nothing is sent until the content passes
	 * the threshold.
	 */
	private int mLastScroll;

	private NavbarScrollHelper(CommonNavbar navbar, int animThreshold)
	{
		mNavbar = navbar;
		mAnimThreshold = animThreshold;
	}

	// ////////////////////////////////////////
	// SCROLL
	// ////////////////////////////////////////

	private void onContentScrolled(int scrollY)
	{
		// With a threshold of 100, scrollY 250 gives 150 and scrollY 60 gives 0; the value never
		// goes negative.
		int scroll = Math.max(0, scrollY - mAnimThreshold);
		// Repeated values are skipped, so scrolling anywhere under the threshold sends at most one
		// 0, when the content comes back from above it.
		if (scroll != mLastScroll)
		{
			mNavbar.notifyScrollChanged(scroll, mLastScroll, 0);
			mLastScroll = scroll;
		}
	}

	private void attachRecycler(final RecyclerView recycler)
	{
		recycler.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				// computeVerticalScrollOffset gives the offset of the whole content, not the dy of
				// this step, so the value passed on stays absolute.
				onContentScrolled(recyclerView.computeVerticalScrollOffset());
			}
		});
	}

	/**
	 * A list only knows its visible rows: the offset is estimated from the first one, as if all
	 * rows had its height.
	 */
	private void attachListview(ListView listview)
	{
		// setOnScrollListener replaces any scroll listener the list already had, whereas the
		// RecyclerView listener is added beside the others.
		listview.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				View first = view.getChildAt(0);
				if (first == null)
				{
					// An empty list has no child to measure and counts as scrolled to the top.
					onContentScrolled(0);
				} else
				{
					// For rows 80 px tall, with row 3 first and its top at -20, the estimate is 80
					// * 3 + 20 = 260 px.
					onContentScrolled(first.getHeight() * firstVisibleItem - first.getTop());
				}
			}
		});
	}

	private void attachScrollView(final ScrollView scrollView)
	{
		// The tree observer reports scrolls anywhere in the view tree, so the value is read back
		// from this ScrollView; the change check in onContentScrolled drops calls where it did not
		// move.
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
		{
			@Override
			public void onScrollChanged()
			{
				onContentScrolled(scrollView.getScrollY());
			}
		});
	}

	// ////////////////////////////////////////
	// BUILDER
	// ////////////////////////////////////////

	public static class Builder
	{
		private final CommonNavbar mNavbar;
		private RecyclerView mRecycler;
		private ListView mListview;
		private ScrollView mScrollView;
		private int mAnimThreshold;

		public Builder(CommonNavbar navbar)
		{
			mNavbar = navbar;
		}

		public Builder setRecycler(RecyclerView recycler)
		{
			mRecycler = recycler;
			return this;
		}

		public Builder setListview(ListView listview)
		{
			mListview = listview;
			return this;
		}

		/**
		 * The about page's scroll view (any ScrollView).
		 */
		public Builder setAboutScrollView(ScrollView aboutScrollView)
		{
			mScrollView = aboutScrollView;
			return this;
		}

		public Builder setAnimThreshold(int animThreshold)
		{
			mAnimThreshold = animThreshold;
			return this;
		}

		/**
		 * Starts following the content given; does nothing without a navbar.
		 */
		public NavbarScrollHelper build()
		{
			NavbarScrollHelper helper = new NavbarScrollHelper(mNavbar, mAnimThreshold);
			// Without a navbar no listener is registered, so the helper returned never calls
			// notifyScrollChanged.
			if (mNavbar == null)
			{
				return helper;
			}
			if (mRecycler != null)
			{
				helper.attachRecycler(mRecycler);
			}
			if (mListview != null)
			{
				helper.attachListview(mListview);
			}
			if (mScrollView != null)
			{
				helper.attachScrollView(mScrollView);
			}
			return helper;
		}
	}
}
