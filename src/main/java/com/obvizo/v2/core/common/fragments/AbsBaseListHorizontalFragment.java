/*
 * Base fragment for horizontally paged lists. The root view is built once and cached, so later
 * onCreateView calls return the same view and only reload data. The adapter is created with a
 * horizontal layout config, the RecyclerView uses a pager swipe effect, and an optional dot
 * indicator can be bound to it. Refresh and load-more gestures from the
 * HorizontalSwipeRefreshLayout trigger DataManager requests, whose results arrive in
 * itemsRetrieved or itemsNotRetrieved. onLoadMore continues from the next-page value stored by the
 * last successful retrieval.
 */
package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;
import com.obvizo.v2.core.common.views.swiperefresh.HorizontalSwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseListHorizontalFragment extends SimpleNavbarListFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, HorizontalSwipeRefreshLayout.Callbacks {

	private static final String TAG = AbsBaseListHorizontalFragment.class.getSimpleName();
    private static int LAYOUT_ID = R.layout.root_base_horizontal_list_fragment_layout;

	protected GBRecyclerView mRecyclerView;
	protected HorizontalSwipeRefreshLayout mSwipeLayout;
	/**
	 * Next-page value from the last successful retrieval; null means there are no further pages.
	 * onLoadMore reads it.
	 */
	protected String mNextPage;

    private GBBaseRecyclerAdapter mRecyclerAdapter;
    /**
     * Bound to the list by enablePagerIndicator and unbound by disablePagerIndicator.
     */
    private RecyclerPagerIndicatorDots mRecyclerPagerIndicatorDots;
    // Root view, kept so the layout is only built once
    private ViewGroup viewMainContainer;

	public AbsBaseListHorizontalFragment() { super(); }

	public AbsBaseListHorizontalFragment(String pTitle, int sectionId){
		super(pTitle, sectionId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // When the cached root already exists, all view setup is skipped, but loadData below still
        // runs on every call.
        if (viewMainContainer == null) {
            viewMainContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            inflater.inflate(getLayoutId(), getContentView(), true);
            mRecyclerView = (GBRecyclerView) viewMainContainer.findViewById(R.id.list);

            if (mRecyclerView != null) {
                // The adapter is created lazily with the horizontal config, so the cached view and
                // adapter stay paired.
                mRecyclerAdapter = getRecyclerAdapter();
                mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
                mRecyclerView.setGBAdapter(mRecyclerAdapter);
                mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                // Makes horizontal swipes move item by item, like a pager.
                mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);

            } else {
                GBLog.e(TAG, "The RecyclerView was not found. Please, to have a correct behavior using a custom LayoutResource on the ListFragment you should use the id @id/list to the RecyclerView");
            }
            mSwipeLayout = (HorizontalSwipeRefreshLayout) viewMainContainer.findViewById(R.id.swipe_layout);
            if (mSwipeLayout != null) {
                mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
                mSwipeLayout.setCallbacks(this);
            } else {
                GBLog.e(TAG, "The SwipeLayout was not found. The refresh feature will not work on this Fragment.");
            }
            mRecyclerPagerIndicatorDots = (RecyclerPagerIndicatorDots) viewMainContainer.findViewById(R.id.pager_indicator);
            // Pushes the list below a transparent navbar only when the section shows more than one
            // subsection. This replaces the existing top padding instead of adding to it: with
            // mUnderNavbarHeight 56, a top padding of 8 becomes 56.
            if (NavbarUtils.isNavbarTransparent(mSectionId) && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mUnderNavbarHeight, mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
            }
        }
        // Issues a fresh first-page request each time the view is requested, including when the
        // cached view is reused.
        loadData();
        return viewMainContainer;
	}

    protected void loadData(){
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
    }

    public void itemsRetrieved(IDataManager.ItemsContainer items) {
		// A refresh or an initial load clears the list, while a load-more appends. For example, 12
		// items plus 6 loaded-more items gives 18, and a refresh returning 6 gives 6. There is no
		// progress bar to hide here.
		if(mSwipeLayout != null) {
			if(mSwipeLayout.isRefreshing()) {
				mSwipeLayout.setRefreshing(false);
                getmItemsList().clear();
			} else if(mSwipeLayout.isLoadingMore()){
				mSwipeLayout.setLoadingMore(false);
			}
			else {
                getmItemsList().clear();
			}
		}
        // A null next page disables load-more, so onLoadMore is only offered while a page value
        // exists.
        mNextPage = items.nextPage;
		if (mSwipeLayout != null) {
			mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
		}

        getmItemsList().addAll(items.items);
        // A copy of the full list is passed to the adapter on every retrieval.
        onUpdateAdapterData(new ArrayList<Object>(getmItemsList()));
    }

    /**
     * On failure, the shown items are kept and only the pending refresh or load-more state is
     * ended.
     */
    public void itemsNotRetrieved() {
		if(mSwipeLayout != null) {
			if(mSwipeLayout.isRefreshing()) {
				mSwipeLayout.setRefreshing(false);
			} else if(mSwipeLayout.isLoadingMore()){
				mSwipeLayout.setLoadingMore(false);
			}
		}
	}

	public void enablePagerIndicator(int dotDesignType, int color) {
		// Detaches any earlier binding first, so repeated calls never bind the indicator twice.
		// The first design type is fixed to an empty ring with a full dot; the caller picks the
		// second design type and the colour. The layout must contain pager_indicator, because the
		// field is used without a null check.
		mRecyclerPagerIndicatorDots.removeRecyclerView();
		mRecyclerPagerIndicatorDots.setRecyclerView(mRecyclerView, PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_FULL_DOT, dotDesignType, color);
		mRecyclerPagerIndicatorDots.setVisibility(View.VISIBLE);
	}

	public void disablePagerIndicator() {
		// Hides the indicator before detaching it from the list.
		mRecyclerPagerIndicatorDots.setVisibility(View.GONE);
		mRecyclerPagerIndicatorDots.removeRecyclerView();
	}

	/**
	 * Sets the padding of the list
	 *
	 * @param start start padding
	 * @param top top padding
	 * @param end end padding
	 * @param bottom bottom padding
	 * @param addUnderNavbarHeight if true, the height under the navbar is added to the top padding
	 */
	protected void setTemplateMargins(int start, int top, int end, int bottom, boolean addUnderNavbarHeight){
		// For example, top 0 with addUnderNavbarHeight true and mUnderNavbarHeight 48 gives a top
		// padding of 48.
		getRecyclerView().setPadding(start, addUnderNavbarHeight ? top + mUnderNavbarHeight : top, end, bottom);
	}

	public GBRecyclerView getRecyclerView(){
		return mRecyclerView;
	}

    @Override
    public void onItemClick(View v, GBRecyclerViewIndicator viewIndicator, int position) {
        processOnCellClick(v,viewIndicator, position);

    }

    /**
     * Create the recycler adapter to use to the list
     * @return Return your new adapter
     */
    public GBBaseRecyclerAdapter getRecyclerAdapter() {
        if(mRecyclerAdapter == null) {
            // Orientation 0: horizontal
            GBBaseAdapterConfigs config = new GBBaseAdapterConfigs.Builder()
                    .setLayoutManagerOrientation(0)
                    .build();
            // Subclasses receive this config and should build their adapter from it so the
            // horizontal orientation is kept.
            mRecyclerAdapter = generateAdapter(getActivity(),config, mSectionId);
        }

		return mRecyclerAdapter;
    }

    /**
     * Create you base adapter here, generally constructing your adapter with parameters important for you.
	 *
     * @param context A valid context to create your adapter
	 * @param baseConfig Pass the base config you received the method in your new class
     * @param sectionId The id of the section
     * @return Return your new adapter
     */
    protected abstract GBBaseRecyclerAdapter generateAdapter(Context context, GBBaseAdapterConfigs baseConfig, String sectionId);

    /**
     * The method you need to implement to handle the click inside the adapter
     */
    protected abstract void processOnCellClick(View v, GBRecyclerViewIndicator viewIndicator, int position);

    protected void onUpdateAdapterData(List<Object> newData){
        getRecyclerAdapter().addListData(newData, true);
    }

    protected int getLayoutId() {
        return LAYOUT_ID;
    }
	
	@Override
	public void onRefresh() {
		// Records the refresh, titled with the section's setting, before re-requesting the first
		// page.
		StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        // Same request as loadData, except that the last flag is false instead of true.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
 	}

	@Override
	public void onLoadMore() {
        // Continues from mNextPage. Load-more is enabled only while that value is non-null (see
        // itemsRetrieved).
        DataManager.instance().getItems(this, mNextPage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false, false);
	}

}
