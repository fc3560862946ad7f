/*
 * Recycler adapter that shows gifts as single-column vertical rows. Each gift is wrapped in a
 * ListGiftItemIndicator. A tap starts LoyaltyGiftDetailActivity with the section id and the tapped
 * row's position.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.indicators.ListGiftItemIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift list (LIST template): one row per gift; a tap opens the gifts' detail pager at that gift.
 */
public class LoyaltyGiftsListRecyclerAdapter extends GBBaseRecyclerAdapter<GBGiftDetail> {

	private final String mSectionId;

	public LoyaltyGiftsListRecyclerAdapter(final Context context, String sectionId) {
		// The vertical orientation set here matches the linear layout type and the one column
		// declared below.
		super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(), sectionId);
		mSectionId = sectionId;
		setOnClickRecyclerAdapterViewListener(new OnClickRecyclerAdapterViewListener() {
			@Override
			public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
				// Only the row position is passed, not the gift, so the detail screen finds the
				// gift by its index.
				LoyaltyGiftDetailActivity.startActivityFromList(view.getContext(), mSectionId, position);
			}
		});
	}

	@Override
	public void addListData(List<GBGiftDetail> list, boolean invalidateList) {
		List<ListGiftItemIndicator> indicators = new ArrayList<>();
		for (GBGiftDetail gift : list) {
			indicators.add(new ListGiftItemIndicator(gift));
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
