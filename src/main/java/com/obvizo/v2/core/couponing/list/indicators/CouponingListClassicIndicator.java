/*
 * Binds a GBCoupon to a CouponingListClassicItemView. The base adapter gets the view from
 * getViewCell, styles it once with initCell, and calls refreshCell to fill it for each position.
 * The filling is done in the static bindCoupon, which the history adapter also calls for its rows.
 */
package com.obvizo.v2.core.couponing.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsRecyclerAdapter;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.data.Settings;

/**
 * A coupon row of the classic list: thumbnail (left or right, square or wide), title, subtitle,
 * the infos line and the distance.
 */
public class CouponingListClassicIndicator
		extends GBRecyclerViewIndicator<CouponingListClassicItemView, GBCoupon, CouponingListClassicItemView.CouponingListClassicItemUIParameters> {

	public CouponingListClassicIndicator(GBCoupon coupon) {
		super(coupon);
	}

	@Override
	public CouponingListClassicItemView getViewCell(Context context, ViewGroup parent) {
		return new CouponingListClassicItemView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<CouponingListClassicItemView> cell,
			CouponingListClassicItemView.CouponingListClassicItemUIParameters uiParameters) {
		cell.getView().initUI(uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<CouponingListClassicItemView> cell, GBBaseRecyclerAdapter adapter,
			CouponingListClassicItemView.CouponingListClassicItemUIParameters uiParameters, int position, int formatItem) {
		bindCoupon(cell.getView(), getObjectData(), uiParameters);
		// The separator is hidden only on the last row; INVISIBLE keeps the row's height.
		cell.getView().getViewIVBottomSeparator().setVisibility(position < adapter.getGBItemsCount() - 1 ? View.VISIBLE : View.INVISIBLE);
	}

	/** Fills a classic row (also the history's) with a coupon. */
	public static void bindCoupon(CouponingListClassicItemView view, GBCoupon coupon,
			CouponingListClassicItemView.CouponingListClassicItemUIParameters uiParameters) {
		view.setupThumbFormat(uiParameters.mShowThumb, uiParameters.mThumbPosition, uiParameters.mThumbFormat);
		view.setTitleText(coupon.getTitle());
		view.setSubtitleText(coupon.getSubtitle());
		// The infos template comes from the UI parameters, and mShowInfos decides whether the line
		// is shown.
		view.setInfosText(CouponingListCouponsRecyclerAdapter.formatInfos(view.getContext(), coupon, uiParameters.mInfosContenttype),
				uiParameters.mShowInfos);
		// -1 is passed when the section hides distances, instead of the coupon's distance.
		view.setDistanceText(Settings.getGbsettingsSectionsShowDistance(uiParameters.mSectionId) ? coupon.getDistance() : -1);
		if (uiParameters.mShowThumb) {
			// The image is loaded only when thumbnails are shown, with the parameters' default
			// bitmap passed along.
			DataManager.instance().loadItemImage(coupon.getImageUrl(), view.getViewIvThumb(), uiParameters.mDefaultBitmap);
		}
	}

	@Override
	public CouponingListClassicItemView.CouponingListClassicItemUIParameters getUIParameters(String sectionId) {
		return new CouponingListClassicItemView.CouponingListClassicItemUIParameters().generateParameters(sectionId);
	}
}
