/*
 * Builds the adapter with default configs and registers one indicator whose cell is a
 * GoneFishingCell, in a one-column linear list. addListData ignores what it is given, so data
 * never adds a row.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;

import java.util.Collections;
import java.util.List;

/**
 * Adapter of a list whose service is closed: its only row is a GoneFishingCell, whatever data it
 * is given.
 */
public class GoneFishingRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

	public GoneFishingRecyclerAdapter(Context context, String sectionId) {
		super(context, new GBBaseAdapterConfigs.Builder().build(), sectionId);
		addGBListIndicators(Collections.singletonList(new GoneFishingIndicator()), true);
	}

	@Override
	public void addListData(List<Object> list, boolean invalidateList) {
		// The gone-fishing row stays the only row
	}

	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType() {
		return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
	}

	@Override
	public int getGBColumnsCount() {
		return 1;
	}

	private static class GoneFishingIndicator extends GBRecyclerViewIndicator<GoneFishingCell, Object, String> {

		@Override
		public GoneFishingCell getViewCell(Context context, ViewGroup parent) {
			GoneFishingCell cell = new GoneFishingCell(context);
			// The cell takes the full width, and its height comes from its content.
			cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return cell;
		}

		@Override
		public void initCell(GBRecyclerViewHolder<GoneFishingCell> holder, String sectionId) {
			// The section id arrives here from getUIParameters, and the cell is set up with its
			// own context.
			holder.getView().initUI(holder.getView().getContext(), 0, 0, sectionId);
		}

		/**
		 * The UI parameters are the section id itself.
		 */
		@Override
		public String getUIParameters(String sectionId) {
			return sectionId;
		}
	}
}
