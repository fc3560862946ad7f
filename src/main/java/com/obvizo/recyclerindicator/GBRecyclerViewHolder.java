/*
 * Keeps the cell under its own view type V, so indicators reach it through getView without casting
 * itemView.
 */
package com.obvizo.recyclerindicator;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one cell made by a GBRecyclerViewIndicator.
 */
public class GBRecyclerViewHolder<V extends View> extends RecyclerView.ViewHolder {

	private V mView;

	public GBRecyclerViewHolder(V view) {
		super(view);
		mView = view;
	}

	public V getView() {
		return mView;
	}
}
