/*
 * Builds the pages of a users section from its settings. The sorting targets are read once in the
 * constructor. With more than one target, every page is a sorting tab of the subsection held in
 * mSubsectionIndex. Otherwise every page is a subsection with no sorting. refreshPagerWithTabs
 * only changes the index, so the caller must then call notifyDataSetChanged. Because
 * getItemPosition returns POSITION_NONE, that call rebuilds every page through getItem. Each page
 * receives the map listener.
 */
package com.obvizo.v2.core.users.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.list.fragments.UsersListPageFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a users section: one page per sorting tab of the current subsection when the section
 * has several sortings, else one page per subsection.
 */
public class UsersListPagerAdapter extends FragmentStatePagerAdapter {

	// ////////////////////////////////////////
	// INTERFACES
	// ////////////////////////////////////////

	/**
	 * Told of the users each page shows, so the map can show them.
	 */
	public interface UsersListMapListener {
		void refreshMapPoints(ArrayList<GBItem> items, int subsectionIndex, String sortingName);
	}

	// ////////////////////////////////////////
	// CLASS
	// ////////////////////////////////////////

	private final String mSectionId;
	private final TemplateType mTemplateType;
	private final UsersListMapListener mMapListener;
	/**
	 * Read once; a single enabled sorting counts as no tabs, so the pages fall back to
	 * subsections.
	 */
	private final List<String> mSortingTargets;
	/**
	 * Used only in sorting-tab mode; in subsection mode the page position is the subsection.
	 */
	private int mSubsectionIndex = 0;

	public UsersListPagerAdapter(FragmentManager fm, String sectionId, TemplateType templateType, UsersListMapListener mapListener) {
		super(fm);
		mSectionId = sectionId;
		mTemplateType = templateType;
		mMapListener = mapListener;
		mSortingTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId);
	}

	/**
	 * Shows the sorting tabs of another subsection (the caller then notifies the change).
	 */
	public void refreshPagerWithTabs(int subsectionIndex) {
		mSubsectionIndex = subsectionIndex;
	}

	private boolean hasSortingTabs() {
		return mSortingTargets != null && mSortingTargets.size() > 1;
	}

	@Override
	public Fragment getItem(int position) {
		UsersListPageFragment page;
		if (hasSortingTabs()) {
			// Here the position indexes mSortingTargets, and every tab shares the current
			// subsection.
			page = new UsersListPageFragment(mSectionId, mSubsectionIndex, mSortingTargets.get(position), mTemplateType);
		} else {
			// Here the position is the subsection index, with no sorting.
			page = new UsersListPageFragment(mSectionId, position, null, mTemplateType);
		}
		page.setMapListener(mMapListener);
		return page;
	}

	@Override
	public int getCount() {
		if (hasSortingTabs()) {
			return mSortingTargets.size();
		}
		if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)) {
			// At least one page, even when the settings report 0 subsections.
			return Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId));
		}
		return 1;
	}

	/**
	 * Pages are rebuilt on every change, since a page of a sorting tab depends on the subsection.
	 */
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged drop every page. Without it, existing tabs
		// would keep showing the previous subsection.
		return POSITION_NONE;
	}
}
