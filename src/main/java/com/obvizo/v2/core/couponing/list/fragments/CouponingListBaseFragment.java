/*
 * Lists the coupons available to the user in one subsection, with pull-to-refresh and paging.
 * onCreate reads the content URL, category id and sort order from settings. loadData, onRefresh
 * and onLoadMore each call getUserAvailableCoupons with this fragment as listener and a page
 * number. Each success appends to the shared coupons list, clearing it on a first page, and sends
 * a copy to the adapter. It also stores the returned content URL and next page for the following
 * request, and enables load-more only while a next page exists. Failures stop the swipe indicators
 * and show either the gone-fishing cell on HTTP 410 or the empty-state view.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsRecyclerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class CouponingListBaseFragment extends AbsBaseListFragment implements SwipeRefreshLayout.Callbacks, GBCouponingApiManager.OnCouponingApiResponseListener {

    private final static String TAG = CouponingListBaseFragment.class.getSimpleName();

    // - Member variables
    protected CouponingListEmptyView mEmptyView;
    protected View mLayoutView;
    protected GoneFishingCell mGoneFishingCell;
    private CouponingListCouponsRecyclerAdapter mRecyclerAdapter;
    protected String contentUrl;
    protected String categoryId;
    protected String categoryOrder;
    /**
     * -1 means no next page: loadData then asks for the first page, and load-more stays disabled.
     */
    private int nextPage = -1;
    /**
     * Accumulates every page received since the last first page; it is also handed to the details
     * screen.
     */
    private List<GBCoupon> coupons = new ArrayList<>();
    /**
     * Stays null when the category id is missing or "[ALL]"; otherwise it holds just that one id.
     */
    private List<String> listCategories;
    private CouponingListCouponsRecyclerAdapter.CouponingListType mCouponingListType;

    /**
     * Without arguments the template is inferred from the runtime subclass; instanceof on this
     * works in a constructor because the object's class is fixed before the body runs.
     */
    public CouponingListBaseFragment() {
        if (this instanceof CouponingListVisualFragment) {
            mCouponingListType = CouponingListCouponsRecyclerAdapter.CouponingListType.TEMPLATE_VISUAL;
        } else if (this instanceof CouponingListClassicFragment) {
            mCouponingListType = CouponingListCouponsRecyclerAdapter.CouponingListType.TEMPLATE_CLASSIC;
        } else {
            mCouponingListType = CouponingListCouponsRecyclerAdapter.CouponingListType.UNKNOWN;
        }
    }


    /**
     * Subclass constructors pass the template type explicitly here.
     */
    public CouponingListBaseFragment(CouponingListCouponsRecyclerAdapter.CouponingListType listType, String sectionId,
                              int subsectionIndex) {
        super(sectionId, subsectionIndex);

        mCouponingListType = listType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses mSectionId and mSubsectionIndex from the parent class, so they must be set before
        // this runs.
        contentUrl = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(mSectionId,
                mSubsectionIndex).getRequestString();

        categoryId = Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex);
        categoryOrder = Settings.getGbsettingsSectionsSubsectionsOrder(mSectionId, mSubsectionIndex);

        // The check ignores case, so "[all]" also means no category filter.
        if (categoryId != null && !categoryId.equalsIgnoreCase("[ALL]")) {
            listCategories = new ArrayList<>();
            listCategories.add(categoryId);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mLayoutView = super.onCreateView(inflater, container, savedInstanceState);

        mEmptyView = (CouponingListEmptyView) mLayoutView.findViewById(R.id.viewCouponingListTemplateEmptyView);
        mGoneFishingCell = (GoneFishingCell) mLayoutView.findViewById(R.id.viewGoneFishingCell);

        // Load-more starts off and is only enabled once a response reports a next page.
        mSwipeLayout.setLoadMoreEnabled(false);
        mSwipeLayout.setRefreshEnabled(true);

        /** Empty cell setup **/
        mEmptyView.setupUI(Settings.getGbsettingsSectionsTitlefont(mSectionId),
                Settings.getGbsettingsSectionsSubtitlefont(mSectionId),
                Settings.getGbsettingsSectionsInfosfont(mSectionId).getColor(),
                Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
        mEmptyView.setTitleText(Languages.getNoCouponsAvailable());
        mEmptyView.setSubtTitleText(Languages.getComeBackLater());

        // Display refresh load
        if (mSwipeLayout != null) {
            // The spinner stays until a response arrives; both callbacks turn it off.
            mSwipeLayout.setRefreshing(true);
        }

        return mLayoutView;
    }

    @Override
    protected void loadData() {
        GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(),
                mSectionId,
                listCategories,
                true,
                contentUrl,
                categoryOrder,
                this,
                nextPage);
    }

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response, boolean apinamefound) {

        GBLog.i(TAG, "onSuccessResponse: " + type.name() + " ResponseCode: " + response.getHttpResponseCode());
        hideProgressBar();

        if (type != null) {
            switch (type) {

                case GET_USER_AVAILABLE_COUPONS:

                    if (response != null) {

                        // A first page replaces the list rather than appending: if page one gave 3
                        // coupons and page two added 2 (5 total), a refresh clears the list back
                        // to the new first page's items.
                        if (response.isFirstPage()) {
                            coupons.clear();
                        }

                        if (response.getResponseListObjects() != null) {
                            for (GBCoupon coupon : response.getResponseListObjects()) {
                                coupons.add(coupon);
                            }
                        }
                        // The adapter gets a copy, so later appends to coupons do not change its
                        // data directly.
                        onUpdateAdapterData(new ArrayList<>(coupons));

                        /** Keep the paging info for the next request **/
                        contentUrl = response.getContentUrl();
                        nextPage = response.getNextPage();
                    }
                    break;
            }
        }
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
            // For example, nextPage 2 enables load-more and -1 disables it.
            mSwipeLayout.setLoadMoreEnabled(nextPage != -1);
        }
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response) {

        GBLog.e(TAG, "onFailedResponse: " + type.name());
        hideProgressBar();
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
            // After a failure, load-more stays off until a later successful response turns it back
            // on.
            mSwipeLayout.setLoadMoreEnabled(false);
        }
        // HTTP 410 hides the whole list in favour of the gone-fishing cell; other failures only
        // re-check the empty state.
        if (response != null && response.getHttpResponseCode() == HttpURLConnection.HTTP_GONE) {
            processGoneFishingLayout();
        } else {
            updateEmptyListInfo();
        }
    }


    private void processGoneFishingLayout() {
        mGoneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
        mGoneFishingCell.setVisibility(View.VISIBLE);
        // Hiding the swipe layout removes both the list and the pull-to-refresh gesture.
        mSwipeLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.couponing_list_template;
    }

    @Override
    public void onRefresh() {
        // Refresh resets paging and asks for page -1, but it keeps the content URL from the last
        // response.
        nextPage = -1;
        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(),
                mSectionId,
                listCategories,
                true,
                contentUrl,
                categoryOrder,
                this,
                -1);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page stored by the last successful response.
        GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(),
                mSectionId,
                listCategories,
                true,
                contentUrl,
                categoryOrder,
                this,
                nextPage);
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {

        // Only coupon cells open details; the full accumulated list and current content URL go
        // with them.
        if (indicator.getObjectData() instanceof GBCoupon) {
            GBCoupon object = ((GBCoupon) indicator.getObjectData());
            CouponingDetailsActivity.startActivityFromList(getContext(), mSectionId, String.valueOf(object.getId()), contentUrl, object.getListCategories(),
                    object.getSortRequested(), coupons);
        }
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        // The adapter is cached; it is built from the mSectionId field, not from the sectionId
        // parameter.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new CouponingListCouponsRecyclerAdapter(context, mSectionId, mCouponingListType);
        }
        return mRecyclerAdapter;
    }

    public void updateEmptyListInfo() {
        if (mEmptyView != null) {
            // The empty view shows when there is no adapter or it holds zero items.
            if (mRecyclerAdapter == null || mRecyclerAdapter.getGBItemsCount() <= 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }
}
