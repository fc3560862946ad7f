/*
 * Base fragment for vertical lists. onCreateView builds the parent view, inflates the list layout
 * into the content view, wires the RecyclerView to a lazily created adapter, attaches the navbar
 * to scrolling and sets up the swipe layout, then shows progress and calls loadData. DataManager
 * answers through itemsRetrieved or itemsNotRetrieved, which hide progress and end any pending
 * refresh or load-more. itemsRetrieved either replaces or appends items, then hands a copy to the
 * adapter. Subclasses supply the adapter through generateAdapter and handle clicks in
 * processOnCellClick.
 */
package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseListFragment extends SimpleMulticatListFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private static final String TAG = AbsBaseListFragment.class.getSimpleName();
    /**
     * Returned by getLayoutId; a subclass layout must still contain the ids list and swipe_layout,
     * because both are looked up by id below.
     */
    private static int LAYOUT_ID = R.layout.root_base_list_fragment_layout;

	protected GBRecyclerView mRecyclerView;
    private GBBaseRecyclerAdapter mRecyclerAdapter;
	protected SwipeRefreshLayout mSwipeLayout;

	public AbsBaseListFragment(){
		super();
	}

	public AbsBaseListFragment(String pTitle, int sectionId){
		super(pTitle,sectionId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // All view lookups below search this container returned by the parent.
        ViewGroup viewContainer = (ViewGroup) super.onCreateView(inflater,container,savedInstanceState);

		inflater.inflate(getLayoutId(), getContentView(), true);

        mRecyclerView = (GBRecyclerView)viewContainer.findViewById(R.id.list);

        if(mRecyclerView != null){
            // getRecyclerAdapter builds the adapter only once, so a rebuilt view reuses the same
            // adapter instance.
            mRecyclerAdapter = getRecyclerAdapter();
            mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
            mRecyclerView.setGBAdapter(mRecyclerAdapter);
            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            UiUtils.reinitRecyclerView(mRecyclerView);

        } else {
            GBLog.e(TAG, "The RecyclerView was not found. Please, to have a correct behavior using a custom LayoutResource on the ListFragment you should use the id @id/list to the RecyclerView");
        }

		// With no navbar of its own, the fragment borrows the navbar of an enclosing
		// SimpleNavbarPagerFragment; otherwise it only logs the error.
		if(mNavbar == null && getParentFragment() instanceof SimpleNavbarPagerFragment){
			mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
		} else if (mNavbar == null) {
			GBLog.e(TAG, "Was not possible to find the NavBar");
		}
		this.attachNavbarToScroll(mRecyclerView);

        mSwipeLayout = (SwipeRefreshLayout) viewContainer.findViewById(R.id.swipe_layout);
		if(mSwipeLayout != null) {
            // Configures the layout with this section and template, plus the global
            // pull-to-refresh and load-more text colour settings; setCallbacks(this) routes its
            // gestures to this fragment.
            mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
            mSwipeLayout.setCallbacks(this);
		} else {
            GBLog.e(TAG, "The SwipeLayout was not found. The refresh feature will not work on this Fragment.");
		}

		// The progress bar shown here is hidden in both itemsRetrieved and itemsNotRetrieved.
		showProgressBar();
		loadData();
		return viewContainer;
	}

    protected void loadData(){
		// Requests the first page for the current section and subsection; the result arrives in
		// itemsRetrieved or itemsNotRetrieved.
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
    }


    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer items) {
		hideProgressBar();

		// A refresh or an initial load clears the list, while a load-more keeps it and appends.
		// For example, 10 shown items plus 10 loaded-more items gives 20, but a refresh returning
		// 10 leaves 10. Without a swipe layout the list is never cleared, so each result is
		// appended.
		if (mSwipeLayout != null) {
			if(mSwipeLayout.isRefreshing()) {
				mSwipeLayout.setRefreshing(false);
                getmItemsList().clear();
			} else if(mSwipeLayout.isLoadingMore()) {
				mSwipeLayout.setLoadingMore(false);
			}
			else {
				getmItemsList().clear();
			}
		}

		// A null next page marks the last page, so load-more is switched off.
		mNextPage = items.nextPage;
		if (mSwipeLayout != null) {
			mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
		}

        getmItemsList().addAll(items.items);
        // A new ArrayList is passed, so the adapter does not hold the same list instance as
        // getmItemsList().
        onUpdateAdapterData(new ArrayList<Object>(getmItemsList()));
    }

    /**
     * On failure, the items already shown are kept; only the progress bar and pending swipe state
     * are reset.
     */
    public void itemsNotRetrieved() {
		hideProgressBar();
		if(mSwipeLayout != null) {
			if(mSwipeLayout.isRefreshing()) {
				mSwipeLayout.setRefreshing(false);
			} else if(mSwipeLayout.isLoadingMore()){
				mSwipeLayout.setLoadingMore(false);
			}
		}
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
		// For example, top 8 with addUnderNavbarHeight true and mUnderNavbarHeight 56 gives a top
		// padding of 64.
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
            // The context comes from getActivity(), so the first call, made in onCreateView,
            // happens while the fragment is attached.
            mRecyclerAdapter = generateAdapter(getActivity(), mSectionId);
        }

		return mRecyclerAdapter;
    }

    /**
     * Create you base adapter here, generally constructing your adapter with parameters important for you.
	 * @param context A valid context to create your adapter
     * @param sectionId The id of the section
     * @return Return your new adapter
     */
    protected abstract GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId);

    /**
     * The method you need to implement to handle the click inside the adapter
     */
    protected abstract void processOnCellClick(View v, GBRecyclerViewIndicator viewIndicator, int position);

    protected void onUpdateAdapterData(List<Object> newData){
        // Each update hands the adapter the complete current list, not only the newly retrieved
        // items.
        getRecyclerAdapter().addListData(newData, true);
    }

    protected int getLayoutId() {
        return LAYOUT_ID;
    }

}
