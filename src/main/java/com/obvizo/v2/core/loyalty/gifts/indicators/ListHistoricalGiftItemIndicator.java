/*
 * Binds one redeemed gift to a history row showing its title and redeemed day. The framework calls
 * getViewCell, initCell and refreshCell, and refreshCell fills the row from the wrapped gift.
 * redeemedDay cuts the stored time stamp down to its date part.
 */
package com.obvizo.v2.core.loyalty.gifts.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.views.ListHistoricalGifttemView;

/**
 * A row of the redeemed gifts: the gift icon, the gift's title and the day it was redeemed.
 */
public class ListHistoricalGiftItemIndicator extends
		GBRecyclerViewIndicator<ListHistoricalGifttemView, GBGiftDetail, ListHistoricalGifttemView.ListHistoricalGiftItemUIParameters> {

	public ListHistoricalGiftItemIndicator(GBGiftDetail gift) {
		super(gift);
	}

	@Override
	public ListHistoricalGifttemView getViewCell(Context context, ViewGroup parent) {
		return new ListHistoricalGifttemView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ListHistoricalGifttemView> cell,
			ListHistoricalGifttemView.ListHistoricalGiftItemUIParameters uiParameters) {
		cell.getView().initUI(uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ListHistoricalGifttemView> cell, GBBaseRecyclerAdapter adapter,
			ListHistoricalGifttemView.ListHistoricalGiftItemUIParameters uiParameters, int position, int formatItem) {
		ListHistoricalGifttemView view = cell.getView();
		GBGiftDetail gift = getObjectData();
		view.getViewTvTitle().setText(gift.getTitle());
		// The subtitle is the redeemed day. A null date gives an empty subtitle rather than an
		// error.
		view.getViewTvSubTitle().setText(redeemedDay(gift.getRedeemedOn()));
		view.getViewIvLeftIcon().setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.gift_icon));
		// The divider is shown under every row but the last, which gets INVISIBLE and keeps its
		// space.
		view.getViewIvBottomDivider().setVisibility(position < adapter.getGBItemsCount() - 1 ? View.VISIBLE : View.INVISIBLE);
	}

	/** "2024-05-03T10:00:00Z" gives "2024-05-03". */
	private static String redeemedDay(String redeemedOn) {
		if (redeemedOn == null) {
			return "";
		}
		// The string is cut only when 'T' appears after index 0. With no 'T' (-1), for example
		// "2023-11-20", or with 'T' at index 0, the input is returned unchanged.
		int time = redeemedOn.indexOf('T');
		return time > 0 ? redeemedOn.substring(0, time) : redeemedOn;
	}

	@Override
	public ListHistoricalGifttemView.ListHistoricalGiftItemUIParameters getUIParameters(String sectionId) {
		return new ListHistoricalGifttemView.ListHistoricalGiftItemUIParameters().generateParameters(sectionId);
	}
}
