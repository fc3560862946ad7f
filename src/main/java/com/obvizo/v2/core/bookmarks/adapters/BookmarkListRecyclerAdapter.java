/*
 * Turns bookmarked items into a single-column vertical list of classic rows. addListData wraps
 * each GBItem in a BookmarkListClassicIndicator and passes them all to the base adapter in one
 * call.
 */
package com.obvizo.v2.core.bookmarks.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.indicators.BookmarkListClassicIndicator;
import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One classic row per bookmarked item.
 */
public class BookmarkListRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

	public BookmarkListRecyclerAdapter(Context context, String sectionId) {
		// The vertical orientation is fixed here, unlike ArticleListClassicRecyclerAdapter, which
		// takes its configs from the caller.
		super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(), sectionId);
	}

	@Override
	public void addListData(List<Object> list, boolean invalidateList) {
		List<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>();
		for (Object object : list) {
			// Objects that are not GBItem instances get no row, so the row count can be lower than
			// the list size.
			if (object instanceof GBItem) {
				indicators.add(new BookmarkListClassicIndicator((GBItem) object));
			}
		}
		addGBListIndicators(indicators, invalidateList);
	}

	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType() {
		return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
	}

	@Override
	public int getGBColumnsCount() {
		return 1;
	}
}
