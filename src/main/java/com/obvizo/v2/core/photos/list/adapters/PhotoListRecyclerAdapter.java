/*
 * Turns list data into grid cells for GBBaseRecyclerAdapter. addListData wraps each GBPhoto in a
 * PhotoListGridIndicator and passes the list on to addGBListIndicators. The layout type and column
 * count make the base lay the cells out as a vertical grid with PhotoListGridIndicator.COLUMNS
 * columns.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.indicators.PhotoListGridIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a list as a grid; anything else in the data is left out.
 */
public class PhotoListRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

	public PhotoListRecyclerAdapter(Context context, String sectionId) {
		super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(), sectionId);
	}

	@Override
	public void addListData(List<Object> list, boolean invalidateList) {
		// Objects of other types get no cell, so cell positions can differ from positions in the
		// data list. invalidateList is passed on unchanged.
		List<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>();
		for (Object object : list) {
			if (object instanceof GBPhoto) {
				indicators.add(new PhotoListGridIndicator((GBPhoto) object));
			}
		}
		addGBListIndicators(indicators, invalidateList);
	}

	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType() {
		return GBRecyclerLayoutManagerType.GRID_LAYOUT;
	}

	@Override
	public int getGBColumnsCount() {
		return PhotoListGridIndicator.COLUMNS;
	}
}
