/*
 * Shows one section's user search results through a grid adapter that is told whether the screen
 * is wide, with pull-to-refresh and load-more paging. The fragment itself is the item click
 * listener, the swipe callbacks target and the DataManager listener: onCreateView wires these up
 * and fires the first search. DataManager answers through itemsRetrieved or itemsNotRetrieved,
 * where the swipe state at that moment decides whether mUsersList is replaced or extended.
 * mNextPage carries the next-page URL from one answer into the following onLoadMore.
 */
package com.obvizo.v2.core.users.search.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.search.adapters.UsersListGridResultRecyclerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UsersListGridResultFragment extends UsersListBaseResultFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, SwipeRefreshLayout.Callbacks, IDataManager.ItemsListener {
    private static final String TAG = UsersListGridResultFragment.class.getSimpleName();

    private GBRecyclerView usersList;
    private GBBaseRecyclerAdapter adapter;
    /**
     * Holds every user loaded since the last replace; both the adapter and onItemClick read this
     * same list.
     */
    private ArrayList<GBUser> mUsersList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Next-page URL from the latest answer; null disables load-more and makes onLoadMore return
     * without a request.
     */
    protected String mNextPage;
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;


    /**
     * Used by newInstance, which also puts the section and query into the arguments.
     */
    private UsersListGridResultFragment(String section) {
        super(section, -1);
    }

    /**
     * Used by the framework when it recreates the fragment; onCreate reads the section back from
     * the arguments.
     */
    public UsersListGridResultFragment() {
        super(null, -1);
    }

    public static Fragment newInstance(String section, String query) {
        UsersListGridResultFragment usersFragment = new UsersListGridResultFragment(section);
        Bundle arguments = new Bundle();
        arguments.putString("sectionId", section);
        arguments.putString("search", query);
        usersFragment.setArguments(arguments);
        return usersFragment;
    }

    /**
     * Restores both section and query from the arguments, so a fragment rebuilt through the public
     * constructor searches the same keywords.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getString("sectionId");
        mSearch = getArguments().getString("search");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_recyclerview_fragment, mLayoutListContainer, true);
        // Screen width in dp, used only for the adapter's width flag below.
        int screenWidth = (int) UiUtils.convertPixelsToDp(UiUtils.getScreenDimensions(layout.getContext()).x, layout.getContext());

        // Top padding is the section's collapsed navbar height plus mUnderNavbarHeight; side and
        // bottom padding are zero.
        final int collapsedNavbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        mSwipeLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_layout);
        // The pull-to-refresh style and load-more text colour come from settings; setCallbacks
        // routes onRefresh and onLoadMore back to this fragment.
        mSwipeLayout.initUI("", SettingsConstants.CategoryTemplate.NONE,
                NavbarSettings.getGbsettingsNavbarPulltorefresh(),
                Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        usersList = (GBRecyclerView) layout.findViewById(R.id.list);
        UiUtils.reinitRecyclerView(usersList);

        usersList.setPadding(0, collapsedNavbarHeight + mUnderNavbarHeight, 0, 0);

        // Tells the adapter whether the screen is wider than 380dp
        boolean spanCountIncrease = screenWidth > 380;
        // A 411dp-wide screen gives true, while 360dp gives false, and exactly 380dp also gives
        // false because the test is strictly greater.
        adapter = new UsersListGridResultRecyclerAdapter(getContext(), mSectionId, spanCountIncrease);

        adapter.setOnClickRecyclerAdapterViewListener(this);
        usersList.setAdapter(adapter);
        attachNavbarToScroll(usersList);
        // The first page is requested right away with geolocation allowed and no filters.
        searchUsers(true, null);
        return layout;
    }


    /**
     * Turns off whichever indicator is active, keeps what was already loaded and reports a null
     * result to setUsersResult.
     */
    @Override
    public void itemsNotRetrieved() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
        setUsersResult(null);
    }

    /**
     * Refresh answers clear the list before adding, load-more answers append, and any other answer
     * clears unless flagged isLoadMore. The adapter is then handed the whole accumulated list, not
     * just the new page: after a first page of 12 and a second of 12 it receives 24 users.
     */
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmListItems().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else {
            if (!itemsContainer.isLoadMore) {
                getmListItems().clear();
            }
        }
        mNextPage = itemsContainer.nextPage;
        // Load-more is offered only while a next page exists.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
        getmListItems().addAll((Collection<? extends GBUser>) (Collection) itemsContainer.items);
        adapter.addListData(getmListItems(), true);
        if (!itemsContainer.isLoadMore) {
            usersList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        setUsersResult(getmListItems());
    }

    public ArrayList<GBUser> getmListItems() {
        return mUsersList;
    }

    /**
     * Restarts from the first page, passing the current filters only after a search has been
     * requested.
     */
    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        if (this.mSearchRequested) {
            searchUsers(true, getFilters());
        } else {
            searchUsers(true, null);
        }
    }

    /**
     * Without a stored next page nothing is sent. Otherwise "[GEOLOC]" in the URL becomes the last
     * known "latitude,longitude" or is removed when no location is known, and the keywords plus
     * any requested filters go along so the next page continues the same search.
     */
    @Override
    public void onLoadMore() {
        if (mNextPage == null) {
            return;
        }
        Location lastLocation = GBGeolocManager.getInstance().getLastLocation();
        String nextPageUrl;
        if (lastLocation != null) {
            nextPageUrl = mNextPage.replace("[GEOLOC]", lastLocation.getLatitude() + "," + lastLocation.getLongitude());
        } else {
            nextPageUrl = mNextPage.replace("[GEOLOC]", "");
        }
        Map<String, String> params = new HashMap();
        params.put("keywords", mSearch);
        if (this.mSearchRequested) {
            params.put("filters", getFilters());
        }
        DataManager.instance().searchUsers(this, nextPageUrl, mSectionId, mSubsectionIndex, null, false, true, false, false, params);
    }

    /**
     * Makes no request, and so triggers no callback, when the section has no valid search URL.
     * Whether the URL contains "[GEOLOC]", together with useGeoloc, picks one of three DataManager
     * calls: the geolocated search, the URL with the placeholder set to a bare comma, or the plain
     * section search that receives no URL from here. Every call inside this class passes useGeoloc
     * as true.
     */
    @Override
    protected void searchUsers(boolean useGeoloc, String filters) {
        String requestUrl = Settings.getGbsettingsSectionsSearchurl(mSectionId);
        if (!Utils.isStringValid(requestUrl)) {
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("keywords", mSearch);
        if (filters != null) {
            params.put("filters", filters);
        }
        if (hasGeolocPattern(requestUrl) && useGeoloc) {
            searchUsersWithGeoloc(requestUrl, params);
        } else if (hasGeolocPattern(requestUrl)) {
            searchUsersWithoutGeoloc(requestUrl, params);
        } else {
            DataManager.instance().searchUsers(this, mSectionId, mSubsectionIndex, false, params);
        }
    }

    private void searchUsersWithGeoloc(String requestUrl, Map<String, String> params) {
        DataManager.instance().searchUsersByGeoloc(this, requestUrl, mSectionId, mSubsectionIndex, null, false, false, false, params);
    }

    private void searchUsersWithoutGeoloc(String requestUrl, Map<String, String> params) {
        DataManager.instance().searchUsers(this, requestUrl.replace("[GEOLOC]", ","), mSectionId, mSubsectionIndex, null, false, false, false, false, params);
    }

    private boolean hasGeolocPattern(String requestUrl) {
        return requestUrl.contains("[GEOLOC]");
    }

    @Override
    protected void computeUnderNavbarHeight() {
        // The full navbar height from mNavbar is stored as the extra top padding onCreateView
        // applies.
        mUnderNavbarHeight = mNavbar.getNavBarHeight();
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // This fragment always reports its navbar as collapsed.
        return true;
    }

    /**
     * Opens the user detail with the full loaded list and the tapped position, then applies the
     * lateral forward animation.
     */
    @Override
    public void onItemClick(View v, GBRecyclerViewIndicator holder, int position) {
        Intent intent = NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, getmListItems(), position, getActivity());
        startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }
}
