/*
 * Turns each used coupon into a HistoricalCouponIndicator, which the base adapter lays out in a
 * single vertical linear column. Each row is filled by the classic list's bindCoupon. Its infos
 * line is then replaced with the day of use, and its bottom separator is hidden on the last row.
 */
package com.obvizo.v2.core.couponing.historical.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;
import com.obvizo.v2.core.couponing.historical.views.CouponingHistoricalItemView;
import com.obvizo.v2.core.couponing.list.indicators.CouponingListClassicIndicator;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * The used coupons: classic rows with the history's settings and a check over the thumbnail.
 */
public class CouponingListHistoricalRecyclerAdapter extends GBBaseRecyclerAdapter<GBCoupon> {

	public CouponingListHistoricalRecyclerAdapter(Context context, String sectionId) {
		super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(), sectionId);
	}

	@Override
	public void addListData(List<GBCoupon> list, boolean invalidateList) {
		// One indicator per coupon, in list order. An empty list gives no rows, and invalidateList
		// is passed on unchanged.
		List<HistoricalCouponIndicator> indicators = new ArrayList<>();
		for (GBCoupon coupon : list) {
			indicators.add(new HistoricalCouponIndicator(coupon));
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

	// ////////////////////////////////////////
	// ROW
	// ////////////////////////////////////////

	private static class HistoricalCouponIndicator extends
			GBRecyclerViewIndicator<CouponingHistoricalItemView, GBCoupon, CouponingHistoricalItemView.CouponingHistoricalItemUIParams> {

		HistoricalCouponIndicator(GBCoupon coupon) {
			super(coupon);
		}

		@Override
		public CouponingHistoricalItemView getViewCell(Context context, ViewGroup parent) {
			return new CouponingHistoricalItemView(context);
		}

		@Override
		public void initCell(GBRecyclerViewHolder<CouponingHistoricalItemView> cell, CouponingHistoricalItemView.CouponingHistoricalItemUIParams uiParameters) {
			cell.getView().initUI(uiParameters);
		}

		@Override
		public void refreshCell(GBRecyclerViewHolder<CouponingHistoricalItemView> cell, GBBaseRecyclerAdapter adapter,
				CouponingHistoricalItemView.CouponingHistoricalItemUIParams uiParameters, int position, int formatItem) {
			GBCoupon coupon = getObjectData();
			// A CouponingHistoricalItemView and its params are passed where bindCoupon expects the
			// classic view and parameters, so both must remain subtypes of those classic types.
			CouponingListClassicIndicator.bindCoupon(cell.getView(), coupon, uiParameters);
			// The history tells when the coupon was used.
			String usedOn = coupon.getRedeemedOn().indexOf('T') > 0 ? coupon.getRedeemedOn().substring(0, coupon.getRedeemedOn().indexOf('T'))
					: coupon.getRedeemedOn();
			// Replaces the infos text that bindCoupon wrote. The date is cut before its first 'T'
			// past position 0, so "abcTdef" shows "abc".
			cell.getView().setInfosText(cell.getView().getContext().getString(R.string.couponing_used_on, usedOn), uiParameters.mShowInfos);
			// The separator shows on every row but the last: with 3 items, positions 0 and 1 show
			// it and position 2 hides it. INVISIBLE keeps the row's height.
			cell.getView().getViewIVBottomSeparator().setVisibility(position < adapter.getGBItemsCount() - 1 ? View.VISIBLE : View.INVISIBLE);
		}

		@Override
		public CouponingHistoricalItemView.CouponingHistoricalItemUIParams getUIParameters(String sectionId) {
			// New parameters are generated from the section's settings on each call.
			return new CouponingHistoricalItemView.CouponingHistoricalItemUIParams().generateParameters(sectionId);
		}
	}
}
