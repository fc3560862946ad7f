/*
 * Ties the base indicator to a GBRecyclerView: item count and first visible position come from its
 * adapter and LinearLayoutManager, adapter notifications trigger a rebuild, and each scroll step
 * measures how far the first visible item has moved out so the selection can be split between two
 * dots.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;

/**
 * Page dots that follow a paged GBRecyclerView: one dot per item, rebuilt when the adapter's data
 * change, moved while the list scrolls.
 */
public class RecyclerPagerIndicatorDots extends PagerBaseIndicatorDots {

	private GBRecyclerView mRecyclerView;
	/**
	 * The adapter the observer is registered on, kept so it can be unregistered even after the
	 * list's adapter has been replaced.
	 */
	private RecyclerView.Adapter mObservedAdapter;
	/**
	 * -1 means no page selected yet, which forces a full reselection on the next scroll.
	 */
	private int mLastFirstPosition = -1;

	/**
	 * Range changes and moves leave the dots as they are; only full changes, insertions and
	 * removals rebuild them.
	 */
	private final RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			rebuildDots();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			rebuildDots();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			rebuildDots();
		}
	};

	private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			followScroll();
		}
	};

	public RecyclerPagerIndicatorDots(Context context) {
		super(context);
	}

	public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The adapter must be set on the list before.
	 */
	public void setRecyclerView(GBRecyclerView recyclerView, IndicatorDotDesignType dotDesignType, int onColor, int offColor) {
		// Unregistering first matters because registering the same observer twice on an adapter
		// throws IllegalStateException.
		removeListeners();
		mRecyclerView = recyclerView;
		if (mRecyclerView != null) {
			mRecyclerView.addOnScrollListener(mOnScrollListener);
			// Read once here; an adapter set on the list afterwards is not observed.
			mObservedAdapter = mRecyclerView.getAdapter();
			if (mObservedAdapter != null) {
				mObservedAdapter.registerAdapterDataObserver(mAdapterDataObserver);
			}
		}
		mLastFirstPosition = -1;
		setupDotsColors(dotDesignType, onColor, offColor);
	}

	public void removeRecyclerView() {
		removeListeners();
		mRecyclerView = null;
		mLastFirstPosition = -1;
		// Passes 0, the same count getTotalItems now returns.
		setupDotsContainer(0);
	}

	@Override
	protected int getTotalItems() {
		// Also called from the super constructor, before any field is set
		if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
			return 0;
		}
		return mRecyclerView.getAdapter().getItemCount();
	}

	@Override
	protected int getFirstVisibleItemPosition() {
		// A grid manager is a LinearLayoutManager too, so this only fails for other manager types
		// or no manager; the fallback is page 0.
		if (mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
			return 0;
		}
		int position = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		return position == RecyclerView.NO_POSITION ? 0 : position;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Private
	// ///////////////////////////////////////////////////////////////////////////

	private void removeListeners() {
		if (mRecyclerView != null) {
			mRecyclerView.removeOnScrollListener(mOnScrollListener);
		}
		if (mObservedAdapter != null) {
			// Cleared so a second call does not try to unregister again, which would throw.
			mObservedAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
			mObservedAdapter = null;
		}
	}

	private void rebuildDots() {
		mLastFirstPosition = -1;
		updateUIDotsContainer();
	}

	/**
	 * The first visible item fades out while the next one fades in, by the share of the first
	 * item already scrolled out.
	 */
	private void followScroll() {
		if (mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
			return;
		}
		LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
		int first = manager.findFirstVisibleItemPosition();
		if (first == RecyclerView.NO_POSITION) {
			return;
		}
		if (first != mLastFirstPosition) {
			// Resets every dot, then the partial selection below
			selectOnDotPageSelected(first);
			mLastFirstPosition = first;
		}
		View firstView = manager.findViewByPosition(first);
		if (firstView == null) {
			return;
		}
		boolean horizontal = manager.getOrientation() == RecyclerView.HORIZONTAL;
		// Size and start are taken along the scroll axis; start is measured from the padded edge
		// so a first item aligned at the padding counts as not scrolled.
		int size = horizontal ? firstView.getWidth() : firstView.getHeight();
		int start = horizontal ? firstView.getLeft() - mRecyclerView.getPaddingLeft() : firstView.getTop() - mRecyclerView.getPaddingTop();
		if (size <= 0) {
			return;
		}
		// Example: width 400 with the item's left edge 100 px before the padding gives -(-100) /
		// 400 = 0.25 of the way to the next dot.
		float offset = Math.max(0f, Math.min(1f, -start / (float) size));
		if (offset > 0f && first + 1 < getTotalItems()) {
			selectOnDotPageSelected(first, first + 1, offset);
		} else {
			// Fully settled, or on the last item with no next dot, the first item alone is fully
			// selected.
			selectOnDotPageSelected(-1, first, 1f);
		}
	}
}
