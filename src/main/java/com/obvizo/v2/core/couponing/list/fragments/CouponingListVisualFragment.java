/*
 * Shows a section's coupons with the visual template. It passes TEMPLATE_VISUAL to the shared base
 * list fragment, and once the base view exists it sets the template margins: the section's top
 * margin, and a bottom margin taken from a dimension resource so the list leaves room for a
 * floating button.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class CouponingListVisualFragment extends CouponingListBaseFragment {


    /* **********************************************************************************************
	 *  LOG
	 * *********************************************************************************************/
    private static final String                 TAG                     = CouponingListVisualFragment.class.getSimpleName();


    /* **********************************************************************************************
	 *  LIFECYCLE
	 * *********************************************************************************************/
    public CouponingListVisualFragment() {

    }

    public CouponingListVisualFragment(String pSectionId, int pSectionIndex) {
        // The list type is fixed here, so callers give only the section id and index.
        super(CouponingListCouponsRecyclerAdapter.CouponingListType.TEMPLATE_VISUAL, pSectionId, pSectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Must follow super.onCreateView, which builds the view these margins act on. Left and
        // right stay zero and the final flag is passed through unchanged.
        setTemplateMargins(0,
                Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
                0,
                getResources().getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding),
                true);
        return view;
    }

}
