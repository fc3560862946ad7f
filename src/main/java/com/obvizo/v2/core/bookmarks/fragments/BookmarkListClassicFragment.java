/*
 * Shows the device's bookmarked items as a list, rebuilt from the DataManager favorites whenever
 * the fragment resumes or the user pulls to refresh. loadData() empties the shared item list,
 * refills it from the favorites keys and hands the adapter a copy. A tap sends the ids of every
 * listed item, plus the tapped item's position, to BookmarkDetailActivity. That screen can then
 * page through all the bookmarks.
 */
package com.obvizo.v2.core.bookmarks.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.bookmarks.adapters.BookmarkListRecyclerAdapter;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

/**
 * The bookmarked items, in the order they are kept on the device. They are read again each time
 * the list comes back (an item may have been removed from the detail screen). A tap opens them
 * in BookmarkDetailActivity.
 */
public class BookmarkListClassicFragment extends AbsBaseListFragment {

	public BookmarkListClassicFragment() {
		super();
	}

	public BookmarkListClassicFragment(String sectionId, int subsectionIndex) {
		super(sectionId, subsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The list starts below the navbar and the subsection chooser, inside the section's margins
		setTemplateMargins(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
				Settings.getGbsettingsSectionsMarginRight(mSectionId, true), Settings.getGbsettingsSectionsMarginBottom(mSectionId, true), true);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume can run before the recycler view exists; the list is loaded only once it does.
		if (getRecyclerView() != null) {
			loadData();
		}
	}

	@Override
	protected void loadData() {
		hideProgressBar();
		getmItemsList().clear();
		// The favorites map's keys are the items, so an item appears at most once; with no
		// favorites the list ends up empty.
		getmItemsList().addAll(DataManager.instance().getFavorites().keySet());
		if (mSwipeLayout != null) {
			// The whole set is read at once, so there is never a further page to load.
			mSwipeLayout.setLoadMoreEnabled(false);
		}
		// The adapter receives a separate list, so clearing the item list on the next load does
		// not change the list already handed over.
		onUpdateAdapterData(new ArrayList<Object>(getmItemsList()));
	}

	@Override
	public void onRefresh() {
		loadData();
		// Loading is synchronous, so the refresh spinner can be stopped as soon as loadData
		// returns.
		mSwipeLayout.setRefreshing(false);
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		return new BookmarkListRecyclerAdapter(context, sectionId);
	}

	@Override
	protected void processOnCellClick(View v, GBRecyclerViewIndicator viewIndicator, int position) {
		// The tapped object is looked up in the current list; if the list was reloaded and no
		// longer holds it, index is -1 and nothing opens.
		int index = getmItemsList().indexOf(viewIndicator.getObjectData());
		if (index < 0 || getActivity() == null) {
			return;
		}
		ArrayList<String> ids = new ArrayList<String>();
		// Ids are sent in list order, so index points into them: tapping the third cell sends
		// index 2 and ids.get(2) is that item.
		for (GBItem item : getmItemsList()) {
			ids.add(item.getId());
		}
		Intent intent = new Intent(getActivity(), BookmarkDetailActivity.class);
		intent.putStringArrayListExtra("items_ids", ids);
		intent.putExtra("selectedItem", index);
		intent.putExtra("sectionIndex", mSectionId);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
	}
}
