/*
 * Shows a map section's places in a ListView with pull-to-refresh and load-more. After each
 * retrieval it forwards the full list to a MapsListListener. onCreateView inflates the list
 * layout, takes the navbar of the parent pager fragment, and points the swipe layout's callbacks
 * at this fragment. It then asks DataManager for the items, and the answer comes back through
 * itemsRetrieved or itemsNotRetrieved. Those methods end whichever refresh or load-more is
 * running, then replace or extend the item list the adapter reads.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.maps.list.adapters.MapsListGridAdapter;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;

public class MapsListGrid extends SimpleMulticatListFragment {
    private static final String TAG = "MapsListGrid";

    private SwipeRefreshLayout mSwipeLayout;
    private MapsListPagerAdapter.MapsListListener mListener;

    private ListView mPlacesList;
    private MapsListGridAdapter mAdapter;

    public MapsListGrid() {
        super();
    }

    /**
     * Only this constructor sets the listener; after the no-arg one it stays null and
     * itemsRetrieved returns before calling it.
     */
    public MapsListGrid(String sectionId, int subsectionIndex, MapsListPagerAdapter.MapsListListener listener) {
        super(sectionId, subsectionIndex);
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        // The cast requires the parent to be a SimpleNavbarPagerFragment; its navbar is reused so
        // attachNavbarToScroll below can drive it from this list.
        mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(),Settings.getGbsettingsLoadmoreTextcolor());
        // Refresh and load-more gestures on the swipe layout call back into this fragment.
        mSwipeLayout.setCallbacks(this);
        mPlacesList = (ListView) view.findViewById(R.id.list);

        UiUtils.reinitListView(mPlacesList);

        // The adapter is given getmItemsList(); itemsRetrieved clears and refills that list and
        // then notifies the adapter.
        mAdapter = new MapsListGridAdapter(getActivity(), mSectionId, getmItemsList());
        mPlacesList.setAdapter(mAdapter);
        mPlacesList.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.floatingbutton_list_bottom_padding) + 0);

        mPlacesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView position is passed straight on as the index into the item list.
                Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mSectionId, getmItemsList(), position,
                        getActivity());
                startActivity(intent);
                NavigationAnimationUtils.overrideForwardAnimation(getActivity(),NavigationAnimationUtils.NavigationAnimationType.LATERAL);
            }
        });

        attachNavbarToScroll(mPlacesList);
        // The request comes last, so the swipe layout and the list exist when the answer arrives.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return view;
    }

    @Override
    public void itemsNotRetrieved() {
        // Only the gesture in progress is stopped; when neither is running, a failed load changes
        // nothing.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        // A refresh or a plain load (not marked isLoadMore) replaces the list, while load-more
        // appends: 10 items, then a load-more of 10 more with no next page, leave 20 items and
        // load-more off.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
            
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
            
        } else if (!itemsContainer.isLoadMore){
            getmItemsList().clear();
        }
        
        mNextPage = itemsContainer.nextPage;
        // Load-more stays on only while the container names a next page.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
        getmItemsList().addAll(itemsContainer.items);
        
        ((BaseAdapter) mPlacesList.getAdapter()).notifyDataSetChanged();
        if (mListener == null) return;
        mListener.refreshMapPlaces(getmItemsList(), mSubsectionIndex);
    }
}
