/*
 * Shows redeemed gifts as a vertical, single-column list. addListData wraps each gift in a
 * ListHistoricalGiftItemIndicator, which draws that gift's row, and passes the wrapped list to the
 * base adapter. The base adapter is built with a vertical orientation config and the section id.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.indicators.ListHistoricalGiftItemIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The redeemed gifts, one row each, in the order given.
 */
public class LoyaltyHistoricalGiftsRecyclerAdapter extends GBBaseRecyclerAdapter<GBGiftDetail> {

	public LoyaltyHistoricalGiftsRecyclerAdapter(Context context, String sectionId) {
		super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(), sectionId);
	}

	@Override
	public void addListData(List<GBGiftDetail> list, boolean invalidateList) {
		// Indicators keep the incoming order, so rows follow the list as given. An empty list adds
		// no rows, and invalidateList is passed to the base adapter unchanged.
		List<ListHistoricalGiftItemIndicator> indicators = new ArrayList<>();
		for (GBGiftDetail gift : list) {
			indicators.add(new ListHistoricalGiftItemIndicator(gift));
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
