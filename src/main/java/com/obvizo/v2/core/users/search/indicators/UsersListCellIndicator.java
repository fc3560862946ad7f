/*
 * Binds one GBUser to a UsersListCell for the recycler adapter: getViewCell builds the cell in its
 * classic or grid layout, initCell applies the section's look built by getUIParameters, and
 * refreshCell writes the user's name, distance and photo into it. In a grid each cell claims an
 * equal share of the row's width.
 */
package com.obvizo.v2.core.users.search.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.search.views.UsersListCell;
import com.obvizo.v2.core.users.search.views.UsersListCell.UsersListCellUIParameters;

/**
 * Fills a users list cell with one user; a grid cell takes one column of the row.
 */
public class UsersListCellIndicator extends GBRecyclerViewIndicator<UsersListCell, GBUser, UsersListCellUIParameters> {

	private final boolean mIsGrid;
	private final int mColumns;

	public UsersListCellIndicator(GBUser user, boolean isGrid, int columns) {
		super(user);
		mIsGrid = isGrid;
		mColumns = columns;
	}

	@Override
	public float getViewWidth() {
		// Share of the row as a fraction: 2 columns give 0.5 and 1 column gives the whole row,
		// 1.0. The float literal keeps the division from truncating to 0.
		return 1f / mColumns;
	}

	@Override
	public UsersListCell getViewCell(Context context, ViewGroup parent) {
		return new UsersListCell(context, mIsGrid);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<UsersListCell> holder, UsersListCellUIParameters uiParams) {
		holder.getView().initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<UsersListCell> holder, GBBaseRecyclerAdapter adapter, UsersListCellUIParameters uiParams,
			int listPosition, int listColumn) {
		holder.getView().refreshUI(getObjectData(), uiParams);
	}

	@Override
	public UsersListCellUIParameters getUIParameters(String sectionId) {
		return new UsersListCellUIParameters().generateParameters(sectionId);
	}
}
