/*
 * Wraps one recent search text for the recycler framework. getViewCell creates the cell view, and
 * initCell applies the parameters that getUIParameters builds from the section id. refreshCell
 * writes this row's text, so it is the step that updates a reused cell.
 */
package com.obvizo.v2.core.searchv4.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.searchv4.views.RecentSearchCellView;

/**
 * One row of the recent searches panel: the searched text.
 */
public class RecentSearchRecyclerIndicator extends GBRecyclerViewIndicator<RecentSearchCellView, String, RecentSearchCellView.SearchCellUIParams>
{
	public RecentSearchRecyclerIndicator(String searchText)
	{
		// The text becomes the object data that refreshCell reads back.
		super(searchText);
	}

	// ////////////////////////////////////////
	// CELL
	// ////////////////////////////////////////

	@Override
	public RecentSearchCellView getViewCell(Context context, ViewGroup parent)
	{
		return new RecentSearchCellView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<RecentSearchCellView> holder, RecentSearchCellView.SearchCellUIParams uiParameters)
	{
		holder.getView().initUI(uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<RecentSearchCellView> holder, GBBaseRecyclerAdapter adapter, RecentSearchCellView.SearchCellUIParams uiParameters, int position, int positionInRow)
	{
		// Every bind sets the text again, so a reused cell never keeps the previous row's text.
		holder.getView().getSearchTextview().setText(getObjectData());
	}

	@Override
	public RecentSearchCellView.SearchCellUIParams getUIParameters(String sectionId)
	{
		// A new parameters object is built on each call, from the section id alone.
		return new RecentSearchCellView.SearchCellUIParams(sectionId);
	}
}
