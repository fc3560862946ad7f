/*
 * Classic-template variant of the coupon list. It keeps all of the base class's loading, paging
 * and error handling, and only changes the layout margins. It reads the four section margins from
 * settings and adds extra bottom space from a dimension resource, so the last row can scroll clear
 * of the floating button.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class CouponingListClassicFragment extends CouponingListBaseFragment {

    /**
     * Relies on the base no-arg constructor, whose instanceof check selects TEMPLATE_CLASSIC.
     */
    public CouponingListClassicFragment() {
    }

    public CouponingListClassicFragment(String sectionId, int subsectionIndex) {
        super(CouponingListCouponsRecyclerAdapter.CouponingListType.TEMPLATE_CLASSIC, sectionId, subsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        // Only the bottom margin gets the extra offset; for example, a margin of 8 plus an offset
        // of 72 gives 80.
        setTemplateMargins(marginLeft, marginTop, marginRight, marginBottom + getResources().getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding), true);

        return view;

    }

}
