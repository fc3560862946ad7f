/*
 * Adapts a list of recent search strings to the recycler indicator base, one indicator per text,
 * shown as a single-column linear list.
 */
package com.obvizo.v2.core.searchv4.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;
import com.obvizo.v2.core.searchv4.indicators.RecentSearchRecyclerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of a section's recent searches, one row per text.
 */
public class RecentSearchsRecyclerAdapter extends GBBaseRecyclerAdapter<String>
{
	public RecentSearchsRecyclerAdapter(Context context, String sectionId)
	{
		super(context, null, sectionId);
	}

	@Override
	public void addListData(List<String> list, boolean invalidateList)
	{
		// A null list still produces a call with an empty indicator list, so invalidateList is
		// applied either way; input order and duplicates are kept.
		List<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>();
		if (list != null)
		{
			for (String search : list)
				indicators.add(new RecentSearchRecyclerIndicator(search));
		}
		addGBListIndicators(indicators, invalidateList);
	}

	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType()
	{
		return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
	}

	@Override
	public int getGBColumnsCount()
	{
		// One column matches the linear layout above.
		return 1;
	}
}
