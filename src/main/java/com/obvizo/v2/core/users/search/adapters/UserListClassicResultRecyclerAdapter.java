/*
 * Gives users to the shared recycler adapter as single-column rows. addListData wraps each user in
 * a list cell indicator and passes them all on in one call, with invalidateList passed through
 * unchanged. The linear layout type and the column count of 1 agree with the value each indicator
 * receives.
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
 * Users as rows: round photo, name and distance.
 */
public class UserListClassicResultRecyclerAdapter extends GBBaseRecyclerAdapter<GBUser> {

	public UserListClassicResultRecyclerAdapter(Context context, String sectionId) {
		super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(), sectionId);
	}

	@Override
	public void addListData(List<GBUser> users, boolean invalidateList) {
		List<UsersListCellIndicator> indicators = new ArrayList<>();
		for (GBUser user : users) {
			// This is the same indicator the grid adapter uses, but it gets false and 1, where the
			// grid passes true and its column count.
			indicators.add(new UsersListCellIndicator(user, false, 1));
		}
		addGBListIndicators(indicators, invalidateList);
	}

	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType() {
		return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
	}

	@Override
	public int getGBColumnsCount() {
		// Must stay equal to the 1 given to each indicator above.
		return 1;
	}
}
