/*
 * Shows one section's redeemed coupons in a list under a collapsed navbar. newInstance puts the
 * section id in the arguments and onCreate reads it back. onCreateView then builds the layout
 * once: it wires the adapter, empty view, list padding and a back button, and asks
 * GBCouponingApiManager for the redeemed coupons with this fragment as listener. The success and
 * failure callbacks fill the adapter and switch between the list, the empty view and the
 * gone-fishing cell. The callbacks use the views set in onCreateView, so the request must only be
 * sent after they are found, as it is here.
 */
package com.obvizo.v2.core.couponing.historical.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.historical.adapters.CouponingListHistoricalRecyclerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.data.Settings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class CouponingHistoricalListFragment extends SimpleNavbarFragment implements GBCouponingApiManager.OnCouponingApiResponseListener {

    private final static String TAG = CouponingHistoricalListFragment.class.getSimpleName();

    // - Member variables
    private CouponingListHistoricalRecyclerAdapter mRecyclerAdapter;
    /**
     * Set in onCreate from the arguments; it stays null when the fragment was created without
     * arguments, and every settings lookup below then receives null.
     */
    private String mSectionId;
    private CouponingListEmptyView viewCouponingEmptyView;
    private ViewGroup viewMainContainer;
    private ViewGroup viewParentView;
    private GBRecyclerView mRecyclerView;
    private GoneFishingCell mGoneFishingCell;

    /**
     * NewInstance to attach the sectionId
     **/
    public static CouponingHistoricalListFragment newInstance(String sectionId) {

        CouponingHistoricalListFragment fragment = new CouponingHistoricalListFragment();
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate.
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            mSectionId = bundle.getString("sectionId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The hierarchy is built and the request sent only on the first call; later calls return
        // the cached viewParentView without fetching again.
        if (viewMainContainer == null) {

            mLocalCategoryEnabled = false;
            viewParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            // With attachToRoot true, inflate returns the root passed in, so viewMainContainer is
            // the content view itself and the lookups below search inside it.
            viewMainContainer = (ViewGroup) inflater.inflate(R.layout.couponing_historical_list_layout, getContentView(), true);

            mRecyclerView = viewMainContainer.findViewById(R.id.list);
            viewCouponingEmptyView = viewMainContainer.findViewById(R.id.viewCouponingListTemplateEmptyView);
            mGoneFishingCell = viewMainContainer.findViewById(R.id.viewGoneFishingCell);

            // The adapter survives across view creations and is only created when missing.
            if (mRecyclerAdapter == null) {
                mRecyclerAdapter = new CouponingListHistoricalRecyclerAdapter(getActivity(), mSectionId);
            }
            // The list, fonts and colors below all read the historical settings of mSectionId, so
            // the empty view matches the rows.
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            /** Empty cell setup **/
            viewCouponingEmptyView.setupUI(Settings.getGbsettingsSectionsHistoricalTitleFont(mSectionId),
                    Settings.getGbsettingsSectionsHistoricalSubtitleFont(mSectionId),
                    Settings.getGbsettingsSectionsHistoricalInfosFont(mSectionId).getColor(),
                    Settings.getGbsettingsSectionsHistoricalListbackgroundColor(mSectionId));
            viewCouponingEmptyView.setTitleText(Languages.getNoCouponRedeemed());
            viewCouponingEmptyView.setSubtTitleText(Languages.getComeBackLater());

            /** List Margins **/
            int paddingTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavbar.getNavBarHeight();
            // The top padding above also adds the navbar height so the first row starts below the
            // navbar; for example, a margin of 10 plus a navbar of 56 gives 66.
            int paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            int paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            int paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            mRecyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            /** Navbar setup **/
            mNavbar.setTitle(Languages.getHistoricalCoupons(), false);
            mNavbar.removeRightButtons();
            if (mMenuButton != null) {
                mMenuButton.setVisibility(View.GONE);
            }
            // Back closes the whole hosting activity rather than popping this fragment.
            mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getContext(), mSectionId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            attachNavbarToScroll(mRecyclerView);

            /** Launch API request to fetch Coupons **/
            GBCouponingApiManager.getInstance(getContext()).getUserRedeemedCoupons(mSectionId, true,
                    CouponingHistoricalListFragment.this);
        }

        return viewParentView;
    }

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response, boolean apinamefound) {

        // Only GET_USER_REDEEMED_COUPONS fills the list; any other type only refreshes the
        // empty-state visibility below.
        if (type != null) {
            switch (type) {

                case GET_USER_REDEEMED_COUPONS:

                    // A null response leaves the adapter untouched.
                    if (response != null) {
                        List<GBCoupon> couponList = new ArrayList<>();
                        if (response.getResponseListObjects() != null) {
                            // Non-coupon objects are dropped, and a null list still passes an
                            // empty list to the adapter.
                            for (Object obj : response.getResponseListObjects()) {
                                if (obj instanceof GBCoupon) {
                                    couponList.add(((GBCoupon) obj));
                                }
                            }
                        }
                        mRecyclerAdapter.addListData(couponList, true);
                    }
                    break;
            }
        }

        // Update empty list info...
        updateEmptyListInfo();
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response) {

        GBLog.e(TAG, "onFailedResponse: " + type.name());
        // A null response changes nothing on screen; HTTP 410 swaps in the gone-fishing cell, and
        // any other code re-evaluates the empty view.
        if (response != null) {
            if (response.getHttpResponseCode() == HttpURLConnection.HTTP_GONE) {
                processGoneFishingLayout();
            } else {
                updateEmptyListInfo();
            }
        }
    }

    public void updateEmptyListInfo() {
        if (viewCouponingEmptyView != null) {
            // The empty view shows when there is no adapter or it holds zero items, so a failed
            // first load shows it too.
            if (mRecyclerAdapter == null || mRecyclerAdapter.getGBItemsCount() <= 0) {
                viewCouponingEmptyView.setVisibility(View.VISIBLE);
            } else {
                viewCouponingEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The cell replaces all content: both the list and the empty view are hidden, so they cannot
     * show through.
     */
    private void processGoneFishingLayout() {
        mGoneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
        mGoneFishingCell.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        viewCouponingEmptyView.setVisibility(View.GONE);
    }
}
