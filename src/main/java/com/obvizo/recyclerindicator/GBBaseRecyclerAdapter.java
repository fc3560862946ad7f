/*
 * Feeds a RecyclerView from a list of indicator objects, each of which makes and fills its own
 * cell. Subclasses turn their data into indicators and pass them to addGBListIndicators, which
 * replaces or extends the list and refreshes every row. getItemViewType gives each new kind of
 * indicator (class plus getUIParamsId) a view type and keeps the first indicator of that kind as a
 * prototype. onCreateViewHolder asks that prototype for a cell, and onBindViewHolder takes the UI
 * parameters cached per kind and lets the indicator at the position set the cell up. The attached
 * RecyclerView is kept so that binding can read its layout manager for widths and grid columns.
 */
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose rows are GBRecyclerViewIndicators. Subclasses turn their data into indicators in
 * addListData (usually through addGBListIndicators) and tell the GBRecyclerView which layout
 * manager to use.
 *
 * @param <T> what addListData receives
 */
public abstract class GBBaseRecyclerAdapter<T> extends RecyclerView.Adapter<GBRecyclerViewHolder> {

	protected Context mContext;
	protected String mSectionId;
	private GBBaseAdapterConfigs mConfigs;

	/**
	 * The rows in adapter order; RecyclerView positions index straight into this list, and it
	 * holds no null entries from addGBListIndicators.
	 */
	private final List<GBRecyclerViewIndicator> mIndicators = new ArrayList<>();
	// View types and UI parameters, one per kind of indicator (getUIParamsId)
	private final Map<String, Integer> mViewTypes = new HashMap<>();
	/**
	 * The list index is the view type. Each entry is the first indicator seen of its kind, and it
	 * is asked later for every new cell of that type.
	 */
	private final List<GBRecyclerViewIndicator> mViewTypePrototypes = new ArrayList<>();
	/**
	 * Uses the same keys as mViewTypes and keeps its entries for the adapter's lifetime, so each
	 * kind's getUIParameters runs at most once here.
	 */
	private final Map<String, Object> mUIParameters = new HashMap<>();

	private OnClickRecyclerAdapterViewListener mOnClickRecyclerAdapterViewListener;
	/**
	 * Set only while the adapter is attached, null otherwise. With null, cell widths are left
	 * alone and every cell reports column 0.
	 */
	private RecyclerView mRecyclerView;

	public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
		mContext = context;
		// Null configs fall back to the Builder defaults, a vertical list, so mConfigs is never
		// null.
		mConfigs = configs != null ? configs : new GBBaseAdapterConfigs.Builder().build();
		mSectionId = sectionId;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// To implement
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * @param invalidateList true replaces the current rows, false appends
	 */
	public abstract void addListData(List<T> list, boolean invalidateList);

	public abstract GBRecyclerLayoutManagerType getLayoutManagerType();

	/**
	 * Number of columns of a grid (span count).
	 */
	public abstract int getGBColumnsCount();

	// ///////////////////////////////////////////////////////////////////////////
	// Data
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * @param invalidateList true replaces the current rows, false appends
	 */
	public void addGBListIndicators(List<? extends GBRecyclerViewIndicator> list, boolean invalidateList) {
		// The list is cleared before anything is added, so a call with true and a null list
		// empties the adapter.
		if (invalidateList) {
			mIndicators.clear();
		}
		if (list != null) {
			mIndicators.addAll(list);
		}
		// Reports a whole-data change with no ranges, so every visible row is bound again.
		notifyDataSetChanged();
	}

	public int getGBItemsCount() {
		return mIndicators.size();
	}

	public void setOnClickRecyclerAdapterViewListener(OnClickRecyclerAdapterViewListener listener) {
		mOnClickRecyclerAdapterViewListener = listener;
	}

	GBBaseAdapterConfigs getConfigs() {
		return mConfigs;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// RecyclerView.Adapter
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public int getItemCount() {
		return mIndicators.size();
	}

	@Override
	public int getItemViewType(int position) {
		// View types are handed out lazily, in order of first appearance. For example, indicators
		// of kinds X, Y, X give types 0, 1, 0. The map never shrinks, so a kind keeps its number
		// after its rows are gone.
		GBRecyclerViewIndicator indicator = mIndicators.get(position);
		String key = viewTypeKey(indicator);
		Integer type = mViewTypes.get(key);
		if (type == null) {
			type = mViewTypePrototypes.size();
			mViewTypes.put(key, type);
			mViewTypePrototypes.add(indicator);
		}
		return type;
	}

	@Override
	@SuppressWarnings("unchecked")
	public GBRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Depends on getItemViewType having registered this type first. The prototype is just the
		// first indicator of its kind, so getViewCell must not depend on that indicator's own
		// data.
		GBRecyclerViewIndicator prototype = mViewTypePrototypes.get(viewType);
		View cell = prototype.getViewCell(parent.getContext(), parent);
		// Only cells whose indicator left the layout params unset get these defaults.
		if (cell.getLayoutParams() == null) {
			// As wide as the list: one cell per page in a horizontal list
			cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		final GBRecyclerViewHolder holder = new GBRecyclerViewHolder(cell);

		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time rather than captured at creation, so clicks
				// follow moved rows. NO_POSITION and the size check skip holders whose row is
				// pending or gone.
				int position = holder.getAdapterPosition();
				if (mOnClickRecyclerAdapterViewListener != null && position != RecyclerView.NO_POSITION && position < mIndicators.size()) {
					mOnClickRecyclerAdapterViewListener.onItemClick(v, mIndicators.get(position), position);
				}
			}
		});
		return holder;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onBindViewHolder(GBRecyclerViewHolder holder, int position) {
		GBRecyclerViewIndicator indicator = mIndicators.get(position);
		// Sizing comes before initCell and refreshCell, so the indicator works on a cell that
		// already has its final layout params.
		applyViewWidth(holder.itemView, indicator);
		// A recycled cell may have been set up by another indicator of the same kind, with other
		// data: every bind sets it up again for this one
		Object uiParameters = getUIParameters(indicator);
		indicator.initCell(holder, uiParameters);
		// positionInRow comes from the grid's span lookup, or is 0 outside a grid.
		indicator.refreshCell(holder, this, uiParameters, position, getPositionInRow(position));
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		mRecyclerView = recyclerView;
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		// An adapter kept by a newer view is not cleared when an older view detaches it.
		if (mRecyclerView == recyclerView) {
			mRecyclerView = null;
		}
	}

	/**
	 * Span size of the row at this position in a grid of spanCount columns.
	 */
	int getSpanSize(int position, int spanCount) {
		// Positions outside the list take one column.
		if (position < 0 || position >= mIndicators.size()) {
			return 1;
		}
		float width = mIndicators.get(position).getViewWidth();
		if (width <= 0) {
			return 1;
		}
		// Clamped to between 1 and spanCount. For example, width 0.5 in 4 columns gives round(2.0)
		// = 2 spans; 0.3 in 3 columns gives round(0.9) = 1; 1.5 in 2 columns gives 3, cut to 2.
		return Math.max(1, Math.min(spanCount, Math.round(width * spanCount)));
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Private
	// ///////////////////////////////////////////////////////////////////////////

	private String viewTypeKey(GBRecyclerViewIndicator indicator) {
		// Two indicators of one class with different getUIParamsId get separate view types and
		// separate parameters. The separator keeps the class name and the id apart in the key.
		return indicator.getClass().getName() + "|" + indicator.getUIParamsId();
	}

	private Object getUIParameters(GBRecyclerViewIndicator indicator) {
		String key = viewTypeKey(indicator);
		// containsKey rather than a null test, so a null result is cached too and not asked for
		// again.
		if (!mUIParameters.containsKey(key)) {
			mUIParameters.put(key, indicator.getUIParameters(mSectionId));
		}
		return mUIParameters.get(key);
	}

	private int getPositionInRow(int position) {
		if (mRecyclerView != null && mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
			GridLayoutManager manager = (GridLayoutManager) mRecyclerView.getLayoutManager();
			// The span lookup calls back into getSpanSize. For example, with 3 columns and
			// one-span cells, position 4 falls in column 1.
			return manager.getSpanSizeLookup().getSpanIndex(position, manager.getSpanCount());
		}
		return 0;
	}

	/**
	 * In a linear list, a positive getViewWidth sets the cell's length along the list as a share
	 * of the list's width (horizontal lists) or height.
	 */
	private void applyViewWidth(View cell, GBRecyclerViewIndicator indicator) {
		float width = indicator.getViewWidth();
		// GridLayoutManager extends LinearLayoutManager, so it must be ruled out explicitly. Only
		// plain linear lists with a positive width are changed.
		if (width <= 0 || mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)
				|| mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
			return;
		}
		ViewGroup.LayoutParams params = cell.getLayoutParams();
		if (params == null) {
			return;
		}
		if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL) {
			// Before the first layout the list's width is 0, so the screen width is used. For
			// example, a list 1080 px wide with 20 px padding on each side and width 0.5 gives
			// (1080 − 40) × 0.5 = 520 px.
			int listWidth = mRecyclerView.getWidth() > 0 ? mRecyclerView.getWidth() : mRecyclerView.getResources().getDisplayMetrics().widthPixels;
			params.width = (int) ((listWidth - mRecyclerView.getPaddingLeft() - mRecyclerView.getPaddingRight()) * width);
		}
		// Setting the params again makes the view request a new layout with the changed width.
		cell.setLayoutParams(params);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Listener
	// ///////////////////////////////////////////////////////////////////////////

	public interface OnClickRecyclerAdapterViewListener {
		void onItemClick(View view, GBRecyclerViewIndicator indicator, int position);
	}
}
