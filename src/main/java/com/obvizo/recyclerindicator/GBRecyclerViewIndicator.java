/*
 * Describes one row of a GBBaseRecyclerAdapter: it carries the row's data, makes cell views and
 * sets a cell up on each bind. The adapter groups indicators by class and getUIParamsId. The first
 * indicator of a group makes every cell of that group through getViewCell, and the group's UI
 * parameters are built once through getUIParameters. Each bound indicator then runs initCell and
 * refreshCell, in that order, on whatever cell of its group is handed out. getViewWidth tells the
 * adapter how much of a row or grid line the cell takes.
 */
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binds one data object to one cell of a GBBaseRecyclerAdapter.
 *
 * @param <V> the cell view
 * @param <D> the data object
 * @param <P> the UI parameters shared by every cell of the same kind in a section
 */
public abstract class GBRecyclerViewIndicator<V extends View, D, P> {

	/**
	 * Null when the no-argument constructor was used.
	 */
	private D mObjectData;

	public GBRecyclerViewIndicator() {
	}

	public GBRecyclerViewIndicator(D objectData) {
		mObjectData = objectData;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Cell life
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a new cell. Called once per holder; the holder is then reused.
	 */
	public abstract V getViewCell(Context context, ViewGroup parent);

	/**
	 * Sets the cell up for this indicator, with the parameters from getUIParameters. Called on
	 * every bind, before refreshCell (a recycled cell may come from another indicator).
	 */
	public abstract void initCell(GBRecyclerViewHolder<V> holder, P uiParameters);

	/**
	 * Called on every bind, after initCell.
	 *
	 * @param position the position of the item in the adapter
	 * @param positionInRow the column of the item in a grid, 0 in a linear list
	 */
	public void refreshCell(GBRecyclerViewHolder<V> holder, GBBaseRecyclerAdapter adapter, P uiParameters, int position, int positionInRow) {
	}

	/**
	 * Builds the UI parameters; the adapter asks once per section and kind of cell (getUIParamsId).
	 */
	public abstract P getUIParameters(String sectionId);

	// ///////////////////////////////////////////////////////////////////////////
	// Getters
	// ///////////////////////////////////////////////////////////////////////////

	public D getObjectData() {
		return mObjectData;
	}

	/**
	 * Share of the row the cell takes (0.5 = half). 0 keeps the cell's own size: one column of a
	 * grid, or its own width in a list.
	 */
	public float getViewWidth() {
		return 0;
	}

	/**
	 * Key under which the adapter keeps the UI parameters and the kind of cell of this indicator.
	 */
	public String getUIParamsId() {
		// Overriding this with different values splits one class into several view types, each
		// with its own parameters and cells.
		return getClass().getName();
	}
}
