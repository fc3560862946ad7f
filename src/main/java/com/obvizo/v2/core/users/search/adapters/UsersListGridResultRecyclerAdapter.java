/*
 * Gives users to the shared recycler adapter as a grid. The column count is fixed when the adapter
 * is built and is used both as the grid width and for every cell indicator, so the two always
 * agree. addListData wraps each user and passes invalidateList through unchanged.
 */
package com.obvizo.v2.core.users.search.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.search.indicators.UsersListCellIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Users as a grid of photos with their names: three columns on wide screens, two otherwise.
 */
public class UsersListGridResultRecyclerAdapter extends GBBaseRecyclerAdapter<GBUser> {

	private final int mColumns;

	public UsersListGridResultRecyclerAdapter(Context context, String sectionId, boolean isWideScreen) {
		super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(), sectionId);
		// Example: a wide screen gives 3, so the grid reports 3 columns and each indicator is
		// built with 3; any other screen gives 2.
		mColumns = isWideScreen ? 3 : 2;
	}

	@Override
	public void addListData(List<GBUser> users, boolean invalidateList) {
		List<UsersListCellIndicator> indicators = new ArrayList<>();
		for (GBUser user : users) {
			// true where the list adapter passes false, with the same column count the grid
			// reports.
			indicators.add(new UsersListCellIndicator(user, true, mColumns));
		}
		addGBListIndicators(indicators, invalidateList);
	}

	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType() {
		return GBRecyclerLayoutManagerType.GRID_LAYOUT;
	}

	@Override
	public int getGBColumnsCount() {
		return mColumns;
	}
}
