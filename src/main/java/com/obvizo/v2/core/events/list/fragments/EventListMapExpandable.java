/*
 * Shows one subsection's events in an expandable list and reports the loaded events to a map
 * listener. onCreateView reads per-section settings, wires the swipe layout and list view, then
 * asks DataManager for items with this fragment as the callback. itemsRetrieved merges the new
 * page into mListItems, drops events that ended before today, sorts, has the adapter rebuild its
 * groups, applies the starting expand mode and forwards the same list to the listener. Group
 * clicks are handled here according to the configured expandable mode, and child clicks open a
 * detail screen for the single tapped event.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.adapters.EventsListExpandableAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/** Fragment managing an expandable list of events for one subsection
 */
public class EventListMapExpandable extends SimpleMulticatListFragment {
    private static final String TAG = EventListMapExpandable.class.getSimpleName();

    /**
     * Holds the loaded events across pages: it is cleared on refresh or first load and appended to
     * on load-more. The same reference is passed to the adapter and to mListener.
     */
    private ArrayList<GBEvent> mListItems;
    private EventsListExpandableAdapter mAdapter;
    private ExpandableListView mEventsList;
    private SwipeRefreshLayout mSwipeLayout;

    private SettingsConstants.StartExpandableMode mStartExpandableMode;
    private SettingsConstants.ExpandableMode mExpandableMode;
	/**
	 * Stays null when the no-argument constructor is used, in which case itemsRetrieved never
	 * notifies the map.
	 */
	private EventListMapPagerFragment.MapsListListener mListener;

    public EventListMapExpandable(){
        super();
        mListItems = new ArrayList<GBEvent>(0);
    }

    public EventListMapExpandable(String title, int sectionId, EventListMapPagerFragment.MapsListListener listener){
        super(title, sectionId);
        mListItems = new ArrayList<GBEvent>(0);
		mListener = listener;
    }
    


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview_expandable_fragment, getContentView(), true);

        mStartExpandableMode = Settings.getGbsettingsSectionsStartexpandablemode(mSectionId);
        mExpandableMode = Settings.getGbsettingsSectionsExpandablemode(mSectionId);

        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginRight= Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // Requires the parent fragment to be a SimpleNavbarPagerFragment; any other parent makes
        // this cast throw ClassCastException.
        mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;


        // ## Swipe refresh layout
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        // The swipe layout's refreshing and loading-more flags are read later in the item
        // callbacks to decide whether to clear or append.
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        // ## List view
        mEventsList = (ExpandableListView)rootView.findViewById(R.id.list);
        UiUtils.reinitListView(mEventsList);
        mEventsList.setGroupIndicator(null);

        // Apply margins
        mSwipeLayout.setPadding(marginLeft, 0, marginRight, 0);
        // Horizontal margins go on the swipe layout and vertical ones on the list itself.
        mEventsList.setPadding(0, marginTop, 0, marginBottom);

        // Set adapter
        mAdapter = new EventsListExpandableAdapter(getActivity(), mSectionId, getmListItems());
        mEventsList.setAdapter(mAdapter);

        // ## Listeners
        // Group click
        mEventsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // canClose is always false here, so an expanded group takes the closing branch.
                // Returning true stops ExpandableListView from toggling the group itself, which
                // leaves manageOnGroupClick fully in charge.
                manageOnGroupClick(parent, groupPosition, false);
                return true;
            }
        });

        // Child click
        mEventsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                // The detail screen receives a one-element list and index 0, so it shows only the
                // tapped event rather than the whole list.
                ArrayList monoList = new ArrayList<>(1);
				monoList.add(mAdapter.getGbeventWithGroupAndChildPositions(groupPosition, childPosition));

                // Open detail view
                Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, monoList, 0, getActivity());
                startActivity(intent);

                // Animation
                NavigationAnimationUtils.overrideForwardAnimation(getActivity(),
                        NavigationAnimationUtils.NavigationAnimationType.LATERAL);

                return true;
            }
        });

        attachNavbarToScroll(mEventsList);

        // ## Retrieve items
        GBLog.d(TAG, "mSubsectionIndex = " + mSubsectionIndex);
        // Passes this fragment as the callback, and its itemsRetrieved or itemsNotRetrieved then
        // handles the outcome.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return rootView;
    }


    @Override
    public void itemsNotRetrieved() {
        // On failure only the loading indicator is reset; the list and mNextPage keep their
        // previous values.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
        else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer data) {
        // Remove "loading" indication
        if (mSwipeLayout.isRefreshing()) {
            // A pull-to-refresh replaces the list and a load-more appends to it; any other case,
            // such as the first load, also replaces it.
            mSwipeLayout.setRefreshing(false);
            getmListItems().clear();
        }

        else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else {
            getmListItems().clear();
        }

        // Update nextPage and pull-to-load-more capability
        mNextPage = data.nextPage;
        // Load-more stays enabled only while the data source returns a next page, so a null
        // nextPage ends pagination.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        // The raw Collection cast bypasses generic type checking so that data.items can be
        // appended as GBEvent.
        getmListItems().addAll((Collection<? extends GBEvent>) (Collection) data.items);
        
        removeOldEvents();

        // Uses GBEvent's natural ordering. The sort runs after old events are removed and before
        // the adapter rebuilds its groups from the list.
        Collections.sort(getmListItems());
        		
        // Called before notifyDataSetChanged so the rebuilt groups are in place when the list
        // redraws.
        mAdapter.refreshDateGroups();

        ((BaseAdapter)mEventsList.getAdapter()).notifyDataSetChanged();
        
        // An empty list skips expansion entirely. The default mode collapses groups from index 1
        // and then expands group 1.
        if(getmListItems().size() != 0) {
        switch (mStartExpandableMode) {
            case NONE_OPENED:
                openOrCloseAllGroups(false);
                break;
            case ALL_OPENED:
                openOrCloseAllGroups(true);
                break;
            default:
                openOrCloseAllGroups(false);
                mEventsList.expandGroup(1);
                break;
        }
        }
        
        if (mListener != null) {
        	// Passes the live list, not a copy, so the receiver's reference sees every later clear
        	// and append.
        	mListener.refreshMapPlaces(mListItems, mSubsectionIndex);
        }      		
    }
    
	/**
	 * The cutoff is today at 00:01, with seconds and milliseconds kept from the current time. An
	 * event is dropped only when both its start and its end are before the cutoff: yesterday 10:00
	 * to 18:00 is removed, but yesterday 20:00 to today 02:00 stays. Iterating from the last index
	 * down keeps each removal from shifting elements not yet visited.
	 */
	private void removeOldEvents() {

		Date now = new Date();
		now.setHours(0);
		now.setMinutes(1);

		for (int i = getmListItems().size() - 1; i >= 0; i--) {
			GBEvent event = getmListItems().get(i);
			if (event.getDateObject(event.getDate()).before(now)
					&& event.getDateObject(event.getEndDate()).before(now)) {
				getmListItems().remove(i);
			}
		}
	}
	
	public ArrayList<GBEvent> getmListItems() {
		return mListItems;
	}

    /**
     * The loop starts at index 1, so group 0 is never expanded or collapsed here; with 3 groups,
     * only groups 1 and 2 change.
     */
    private void openOrCloseAllGroups(boolean isOpen){
        int groupCount = mAdapter.getGroupCount();
        for(int i = 1; i < groupCount; i++) {
            if(isOpen) mEventsList.expandGroup(i);
            else mEventsList.collapseGroup(i);
        }
    }

    /**
     * With canClose true the expanded check is bypassed, and the group is always treated as
     * closed. Under OPENING_ONE_OPENS_ALL, tapping an open group collapses every group from index
     * 1 and tapping a closed one expands them. OPENING_ONE_CLOSE_OTHERS collapses the others and
     * expands the tapped group. Any other mode toggles only the tapped group.
     */
    private void manageOnGroupClick(ExpandableListView parent, int groupPosition, boolean canClose){
        if (parent.isGroupExpanded(groupPosition) && !canClose) { // group is opened
            if(mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_OPENS_ALL){
                // close all the groups
                openOrCloseAllGroups(false);
            }
            else {
                // close only itself
                parent.collapseGroup(groupPosition);
            }
        } else { // group is closed
            if(mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_OPENS_ALL){
                openOrCloseAllGroups(true);
            }
            else if(mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_CLOSE_OTHERS){
                // close all the groups
                openOrCloseAllGroups(false);

                // open only itself
                parent.expandGroup(groupPosition);
            }
            else {
                // open only itself
                parent.expandGroup(groupPosition);
            }
        }
    }
}
