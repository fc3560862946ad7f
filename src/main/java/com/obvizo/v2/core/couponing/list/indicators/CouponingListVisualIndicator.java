/*
 * Binds one GBCoupon to a CouponingListVisualItemView in a recycler list built on
 * GBRecyclerViewIndicator. The base class gets a bare view from getViewCell. initCell applies the
 * section's UI parameters to the holder's view, and refreshCell fills it from the coupon.
 * getUIParameters builds those parameters from the section id. Each optional line is set both to
 * VISIBLE and to GONE, so a view reused for another coupon never keeps a line from the previous
 * one.
 */
package com.obvizo.v2.core.couponing.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsRecyclerAdapter;
import com.obvizo.v2.core.couponing.list.views.CouponingListVisualItemView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

/**
 * A coupon card of the visual list: the coupon's picture, its title, subtitle, infos line and
 * distance.
 */
public class CouponingListVisualIndicator
		extends GBRecyclerViewIndicator<CouponingListVisualItemView, GBCoupon, CouponingListVisualItemView.CouponingListVisualItemUIParameters> {

	public CouponingListVisualIndicator(GBCoupon coupon) {
		super(coupon);
	}

	@Override
	public CouponingListVisualItemView getViewCell(Context context, ViewGroup parent) {
		return new CouponingListVisualItemView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<CouponingListVisualItemView> cell,
			CouponingListVisualItemView.CouponingListVisualItemUIParameters uiParameters) {
		cell.getView().initUI(uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<CouponingListVisualItemView> cell, GBBaseRecyclerAdapter adapter,
			CouponingListVisualItemView.CouponingListVisualItemUIParameters uiParameters, int position, int formatItem) {
		CouponingListVisualItemView view = cell.getView();
		GBCoupon coupon = getObjectData();
		view.getViewTVCouponInfoTitle().setText(coupon.getTitle());
		view.getViewTVCouponInfoSubtitle().setText(coupon.getSubtitle());
		// The subtitle row collapses when the coupon has no valid subtitle, so the rows below move
		// up.
		view.getViewTVCouponInfoSubtitle().setVisibility(Utils.isStringValid(coupon.getSubtitle()) ? View.VISIBLE : View.GONE);
		// The infos text comes from the coupons adapter's static formatter, chosen by the
		// section's mInfosContenttype. It is hidden when mShowInfos is off or the formatted text
		// is empty.
		String infos = CouponingListCouponsRecyclerAdapter.formatInfos(view.getContext(), coupon, uiParameters.mInfosContenttype);
		view.getViewTVCouponInfoInfosText().setText(infos);
		view.getViewTVCouponInfoInfosText().setVisibility(uiParameters.mShowInfos && Utils.isStringValid(infos) ? View.VISIBLE : View.GONE);
		// A negative distance hides the whole distance container, as does mShowDistance being off.
		// A distance of 0 is still shown.
		if (uiParameters.mShowDistance && coupon.getDistance() >= 0) {
			view.getViewTVCouponDistanceLabel().setText(Utils.getDistanceString(coupon.getDistance()));
			view.getViewDistanceContainer().setVisibility(View.VISIBLE);
		} else {
			view.getViewDistanceContainer().setVisibility(View.GONE);
		}
		// The image is set last. mDefaultBitmap shows until the download ends, and DataManager
		// tags the view so a late image for a coupon shown earlier is dropped.
		DataManager.instance().loadItemImage(coupon.getImageUrl(), view.getViewIVCouponImage(), uiParameters.mDefaultBitmap);
	}

	@Override
	public CouponingListVisualItemView.CouponingListVisualItemUIParameters getUIParameters(String sectionId) {
		return new CouponingListVisualItemView.CouponingListVisualItemUIParameters().generateParameters(sectionId);
	}
}
