/*
 * Results live in mItems and outlive the fragment's view. load asks DataManager.searchItems for
 * one page, giving the next-page token, the keywords and the target, and appends what comes back.
 * refreshViews then copies the state into the views when they exist. The pager adapter drives the
 * searches through search and searchIfNeeded, and scrolling to the bottom pulls the next page. A
 * request counter makes sure only the latest request changes the state.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.adapters.BookmarkListRecyclerAdapter;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.searchv4.data.SearchTransactionBundle;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * One result page of a search section: the items of one target section holding the searched
 * words (the server's search), one classic row per item whatever its kind, more pages loaded at
 * the end of the list. A tap opens the results in SearchDetailActivity.
 */
public class SearchResultListFragment extends Fragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener
{
	private static final String ARG_SECTION_ID = "sectionId";
	private static final String ARG_TARGET_SECTION_ID = "targetSectionId";

	private String mSectionId;
	private String mTargetSectionId;

	/** The keywords of the results shown, null before the first search. */
	private String mKeywords;
	/**
	 * Kept across onDestroyView, so a recreated view shows the earlier results through the
	 * refreshViews call in onCreateView.
	 */
	private final List<GBItem> mItems = new ArrayList<>();
	/**
	 * Token from the last answer. null asks for the first page or, after an answer, means there
	 * are no more pages.
	 */
	private String mNextPage;
	/**
	 * true from the moment a request is sent until its answer or failure. While true, the scroll
	 * listener does not request another page.
	 */
	private boolean mLoading;
	/** Answers of older requests are dropped. */
	private int mRequest;

	private GBRecyclerView mRecyclerView;
	private BookmarkListRecyclerAdapter mAdapter;
	private ProgressBar mProgressBar;
	private TextView mEmptyView;

	public SearchResultListFragment()
	{
	}

	public static SearchResultListFragment newInstance(String sectionId, String targetSectionId)
	{
		SearchResultListFragment fragment = new SearchResultListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_SECTION_ID, sectionId);
		args.putString(ARG_TARGET_SECTION_ID, targetSectionId);
		fragment.setArguments(args);
		return fragment;
	}

	// ////////////////////////////////////////
	// LIFE CYCLE
	// ////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			mSectionId = getArguments().getString(ARG_SECTION_ID);
			mTargetSectionId = getArguments().getString(ARG_TARGET_SECTION_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.search_result_list_fragment, container, false);
		mRecyclerView = (GBRecyclerView) view.findViewById(R.id.list);
		mProgressBar = (ProgressBar) view.findViewById(R.id.search_result_progress);
		mEmptyView = (TextView) view.findViewById(R.id.search_result_empty);

		// The empty text colour is taken from the owning search section, not the target section.
		mEmptyView.setTextColor(Settings.getGbsettingsSectionsSearchEmptyscreenTextcolor(mSectionId));

		mAdapter = new BookmarkListRecyclerAdapter(getActivity(), mSectionId);
		mAdapter.setOnClickRecyclerAdapterViewListener(this);
		mRecyclerView.setGBAdapter(mAdapter);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				// canScrollVertically(1) is false once the list is at its bottom. With 20 items
				// and a token, reaching the last row loads the next page once; further scroll
				// events are ignored until the answer clears mLoading.
				if (!mLoading && mNextPage != null && !recyclerView.canScrollVertically(1))
					load(mNextPage);
			}
		});

		// Shows results kept from before a view rebuild, and matches the progress and empty states
		// to the current state.
		refreshViews();
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Clearing the views lets refreshViews detect that the fragment has no view. Answers that
		// arrive afterwards still update mItems and the other fields.
		mRecyclerView = null;
		mAdapter = null;
		mProgressBar = null;
		mEmptyView = null;
	}

	// ////////////////////////////////////////
	// SEARCH
	// ////////////////////////////////////////

	/**
	 * Searches the keywords from the first page, replacing the results shown.
	 */
	public void search(String keywords)
	{
		mKeywords = keywords;
		mItems.clear();
		mNextPage = null;
		// load raises mRequest, so an answer still pending for the previous keywords is dropped
		// when it arrives.
		load(null);
	}

	/**
	 * Searches the keywords unless they are those of the results shown.
	 */
	public void searchIfNeeded(String keywords)
	{
		// Null keywords are ignored. Keywords equal to the current ones leave the page as it is,
		// whether its last load succeeded or failed.
		if (keywords != null && !keywords.equals(mKeywords))
			search(keywords);
	}

	public String getKeywords()
	{
		return mKeywords;
	}

	public List<GBItem> getItems()
	{
		// The live list, not a copy. onItemClick hands this same list to SearchTransactionBundle,
		// which stores its own copy.
		return mItems;
	}

	private void load(String nextPage)
	{
		// For example, search "a" sends request 1 and search "b" sends request 2. When request 1
		// answers, mRequest is 2, so the answer is dropped and mLoading stays true until request 2
		// answers.
		final int request = ++mRequest;
		mLoading = true;
		refreshViews();
		DataManager.instance().searchItems(new IDataManager.ItemsListener()
		{
			@Override
			public void itemsRetrieved(IDataManager.ItemsContainer container)
			{
				if (request != mRequest)
					return;
				mLoading = false;
				// Appended, so successive pages add up in order behind the first.
				mItems.addAll(container.items);
				mNextPage = container.nextPage;
				refreshViews();
			}

			@Override
			public void itemsNotRetrieved()
			{
				if (request != mRequest)
					return;
				// A failure keeps the items and mNextPage as they were, so reaching the bottom
				// again asks for the same page.
				mLoading = false;
				refreshViews();
			}
		}, nextPage, mKeywords, mTargetSectionId);
	}

	private void refreshViews()
	{
		// mAdapter is null before onCreateView and after onDestroyView. The other view fields are
		// set and cleared together with it.
		if (mAdapter == null)
			return;
		mProgressBar.setVisibility(mLoading ? View.VISIBLE : View.GONE);
		// Before a search it asks for one; after a search that found nothing it says so
		mEmptyView.setText(mKeywords == null ? Languages.getSearchSomething() : Languages.getNoResult());
		// Shown before any search, or after loading ends with no items. Hidden while a request is
		// running and whenever items exist.
		mEmptyView.setVisibility(mKeywords == null || (!mLoading && mItems.isEmpty()) ? View.VISIBLE : View.GONE);
		// Sends a new list each time, so items appended to mItems reach the adapter only at the
		// next refresh.
		mAdapter.addListData(new ArrayList<Object>(mItems), true);
	}

	// ////////////////////////////////////////
	// CLICK
	// ////////////////////////////////////////

	@Override
	public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position)
	{
		// Finds the tapped row's data object in mItems by equals. A row that is not found, or a
		// tap while detached from an activity, is ignored.
		int index = mItems.indexOf(indicator.getObjectData());
		if (index < 0 || getActivity() == null)
			return;

		// Stored before the activity starts, because the intent carries only the keywords, the
		// index, and the section id.
		SearchTransactionBundle.instance(mKeywords).setItems(mItems);
		Intent intent = new Intent(getActivity(), SearchDetailActivity.class);
		intent.putExtra("keywords", mKeywords);
		intent.putExtra("selectedItem", index);
		intent.putExtra("sectionIndex", mSectionId);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
	}
}
