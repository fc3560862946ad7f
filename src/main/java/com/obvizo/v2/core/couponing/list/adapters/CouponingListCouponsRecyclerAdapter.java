/*
 * Builds one indicator per coupon: visual cards for TEMPLATE_VISUAL and classic rows for any other
 * type. The base adapter lays them out in a single vertical linear column. The static formatInfos
 * fills the infos line that classic rows show.
 */
package com.obvizo.v2.core.couponing.list.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;
import com.obvizo.v2.core.couponing.list.indicators.CouponingListClassicIndicator;
import com.obvizo.v2.core.couponing.list.indicators.CouponingListVisualIndicator;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * A coupon list: classic rows or visual cards, one per coupon.
 */
public class CouponingListCouponsRecyclerAdapter extends GBBaseRecyclerAdapter<GBCoupon> {

	public enum CouponingListType {
		TEMPLATE_CLASSIC,
		TEMPLATE_VISUAL,
		UNKNOWN
	}

	private final CouponingListType mListType;

	public CouponingListCouponsRecyclerAdapter(Context context, String sectionId, CouponingListType listType) {
		super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(), sectionId);
		mListType = listType;
	}

	@Override
	public void addListData(List<GBCoupon> list, boolean invalidateList) {
		List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
		for (GBCoupon coupon : list) {
			// UNKNOWN and TEMPLATE_CLASSIC both get classic rows.
			if (mListType == CouponingListType.TEMPLATE_VISUAL) {
				indicators.add(new CouponingListVisualIndicator(coupon));
			} else {
				indicators.add(new CouponingListClassicIndicator(coupon));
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

	/**
	 * The infos line of a coupon: the section's template with [VALIDUNTIL], [CODE], [TITLE] and
	 * [SUBTITLE] replaced, or "Valid until ..." when the section has no template.
	 */
	public static String formatInfos(Context context, GBCoupon coupon, String template) {
		// Null fields become empty strings here and below, because String.replace throws on a null
		// replacement.
		String validUntil = coupon.getValidUntil() != null ? coupon.getValidUntil() : "";
		if (!Utils.isStringValid(template)) {
			// With no template, an empty date gives an empty line instead of the valid-until text
			// with nothing in it.
			return validUntil.isEmpty() ? "" : context.getString(R.string.couponing_valid_until, validUntil);
		}
		// Each placeholder is replaced everywhere it occurs, and unknown placeholders stay as
		// written. Example: the template "[TITLE] - [VALIDUNTIL]" with the title "Pizza" and no
		// date gives "Pizza - ".
		return template.replace("[VALIDUNTIL]", validUntil)
				.replace("[CODE]", coupon.getCode() != null ? coupon.getCode() : "")
				.replace("[TITLE]", coupon.getTitle() != null ? coupon.getTitle() : "")
				.replace("[SUBTITLE]", coupon.getSubtitle() != null ? coupon.getSubtitle() : "");
	}
}
