/*
 * Recycler adapter that turns a places list into rows of a single linear column. addListData wraps
 * each GBMaps in a MapsListClassicIndicator and passes the indicators to the base adapter, which
 * creates and binds the rows.
 */
package com.obvizo.v2.core.maps.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.list.indicators.MapsListClassicIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a places list, one per place.
 */
public class MapsListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

	public MapsListClassicRecyclerAdapter(Context context, String sectionId) {
		super(context, null, sectionId);
	}

	@Override
	public void addListData(List<Object> list, boolean invalidateList) {
		// Objects that are not GBMaps are skipped, so there can be fewer rows than list entries.
		// invalidateList is passed on unchanged.
		List<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>();
		for (Object object : list) {
			if (object instanceof GBMaps) {
				indicators.add(new MapsListClassicIndicator((GBMaps) object));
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
