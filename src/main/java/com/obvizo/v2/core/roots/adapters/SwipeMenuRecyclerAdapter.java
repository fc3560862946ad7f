/*
 * Lists the swipe menu's element indicators in a single column. The linear layout type and a
 * column count of 1 go together. New data is handed straight to addGBListIndicators with the
 * caller's invalidate flag.
 */
package com.obvizo.v2.core.roots.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.List;

/**
 * Vertical list of the element indicators of the swipe menu.
 */
public class SwipeMenuRecyclerAdapter extends GBBaseRecyclerAdapter<GBBaseBrowsingElementIndicator> {

	public SwipeMenuRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
		super(context, configs, sectionId);
	}

	@Override
	public void addListData(List<GBBaseBrowsingElementIndicator> list, boolean invalidateList) {
		addGBListIndicators(list, invalidateList);
	}

	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType() {
		return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
	}

	@Override
	public int getGBColumnsCount() {
		// One column, matching the linear layout above.
		return 1;
	}
}
