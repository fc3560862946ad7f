/*
 * One page of a users section, built by the pager adapter. Its constructor puts the sorting and
 * the template into the arguments, and recoverBundle reads them back, also after the system
 * recreates the page. generateAdapter chooses rows or a grid. loadData and onRefresh ask
 * DataManager.searchUsers for the members, with this page as the callback. itemsRetrieved then
 * hands a copy of the list to the map listener. A tap opens the detail screen with the whole list
 * and the tapped position.
 */
package com.obvizo.v2.core.users.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.core.users.search.adapters.UserListClassicResultRecyclerAdapter;
import com.obvizo.v2.core.users.search.adapters.UsersListGridResultRecyclerAdapter;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page of a users section: the members of a subsection (and sorting), as rows for the classic
 * template and as a grid otherwise. A tap opens the public profiles.
 */
public class UsersListPageFragment extends AbsBaseListFragment {

	/**
	 * Argument keys; they only need to differ from the keys used by the base fragment.
	 */
	private static final String ARG_TEMPLATE = "usersTemplate";
	private static final String ARG_SORTING = "usersSorting";

	private TemplateType mTemplateType;
	/**
	 * Not kept in the arguments: the adapter sets it after construction, so a page rebuilt by the
	 * system has no listener and does not update the map.
	 */
	private UsersListPagerAdapter.UsersListMapListener mMapListener;

	public UsersListPageFragment() {
		super();
	}

	public UsersListPageFragment(String sectionId, int subsectionIndex, String sortingName, TemplateType templateType) {
		super(sectionId, subsectionIndex);
		// The sorting and the template are added to the arguments so that recoverBundle can read
		// them back later.
		Bundle args = createOrGetBundle();
		args.putString(ARG_SORTING, sortingName);
		args.putSerializable(ARG_TEMPLATE, templateType);
		setArguments(args);
	}

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
		if (bundle != null) {
			// The sorting is null for subsection pages, which have no sorting tab.
			mSortingName = bundle.getString(ARG_SORTING);
			mTemplateType = (TemplateType) bundle.getSerializable(ARG_TEMPLATE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class builds the list view; the margins are applied only after it exists.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The list starts below the navbar, and its end stays clear of the floating buttons
		setTemplateMargins(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
				Settings.getGbsettingsSectionsMarginRight(mSectionId, true), Settings.getGbsettingsSectionsMarginBottom(mSectionId, true)
						+ getResources().getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding), true);
		return view;
	}

	public void setMapListener(UsersListPagerAdapter.UsersListMapListener mapListener) {
		mMapListener = mapListener;
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		if (mTemplateType == TemplateType.USER_LIST_CLASSIC) {
			return new UserListClassicResultRecyclerAdapter(context, sectionId);
		}
		// Screens wider than 380dp get the wide grid. For example, 1080px at a density of 3 is
		// 360dp, which gives the narrow grid.
		boolean wide = UiUtils.convertPixelsToDp(UiUtils.getScreenDimensions(context).x, context) > 380;
		return new UsersListGridResultRecyclerAdapter(context, sectionId, wide);
	}

	/**
	 * The users of the section come from the users API (the members), not from the content items.
	 */
	@Override
	protected void loadData() {
		// Same request as onRefresh, apart from the boolean flag: true here, false there. An empty
		// parameter map is sent each time.
		DataManager.instance().searchUsers(this, mSectionId, mSubsectionIndex, true, new HashMap<String, String>());
	}

	@Override
	public void onRefresh() {
		DataManager.instance().searchUsers(this, mSectionId, mSubsectionIndex, false, new HashMap<String, String>());
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer items) {
		super.itemsRetrieved(items);
		if (mMapListener != null) {
			// A copy is passed so that the map's list does not change when this page's list is
			// later reloaded.
			mMapListener.refreshMapPoints(new ArrayList<GBItem>(getmItemsList()), mSubsectionIndex, mSortingName);
		}
	}

	@Override
	protected void processOnCellClick(View v, GBRecyclerViewIndicator viewIndicator, int position) {
		// The whole list and the tapped position go to the detail screen.
		Intent intent = NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, getmItemsList(), position, getActivity());
		startActivity(intent);
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
	}
}
