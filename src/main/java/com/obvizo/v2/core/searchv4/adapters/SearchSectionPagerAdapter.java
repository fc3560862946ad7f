/*
 * Each instantiated page is recorded by its position, so a search can reach the page being shown.
 * executeSearch records the keywords and sends them to that page. notifyPageSelected sends the
 * same keywords to a page the user moves to, and the page skips the work when it already holds
 * their results. Only the target ids are kept here; the fragments build their own results from the
 * ids they are given.
 */
package com.obvizo.v2.core.searchv4.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.searchv4.fragments.SearchResultListFragment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The result pages of a search section, one per enabled target (a section searched), titled by the
 * sorting tab title of the target, else the target section's title. The last keywords searched
 * are kept: the page shown runs them, and a page selected later runs them when it has not yet.
 */
public class SearchSectionPagerAdapter extends FragmentPagerAdapter
{
	private final String mSectionId;
	private final List<String> mTargets;
	/**
	 * Filled in instantiateItem rather than getItem, because a fragment that the FragmentManager
	 * restores reaches the pager only through instantiateItem. Entries are replaced but never
	 * removed, so a stored page may have lost its view; the page checks for that itself.
	 */
	private final SparseArray<SearchResultListFragment> mPages = new SparseArray<>();
	private String mKeywords;

	public SearchSectionPagerAdapter(FragmentManager fragmentManager, String sectionId, List<String> nodes)
	{
		super(fragmentManager);
		mSectionId = sectionId;
		// Copied, so later changes to the caller's list leave getCount unchanged. A null list
		// gives zero pages.
		mTargets = (nodes == null) ? new ArrayList<String>() : new ArrayList<>(nodes);
	}

	// ////////////////////////////////////////
	// SEARCH
	// ////////////////////////////////////////

	/**
	 * Runs the keywords on the page at this position (the one shown).
	 */
	public void executeSearch(String keywords, int currentPage)
	{
		mKeywords = keywords;
		// When that position has no page yet, nothing runs now. The keywords are still recorded,
		// so notifyPageSelected runs them once the page exists and is selected.
		SearchResultListFragment page = mPages.get(currentPage);
		if (page != null)
			page.search(keywords);
	}

	/**
	 * A page newly shown runs the last keywords, unless it already holds their results.
	 */
	public void notifyPageSelected(int position)
	{
		SearchResultListFragment page = mPages.get(position);
		// mKeywords stays null until the first executeSearch, so selecting a page before any
		// search starts nothing.
		if (page != null && mKeywords != null)
			page.searchIfNeeded(mKeywords);
	}

	// ////////////////////////////////////////
	// PAGER
	// ////////////////////////////////////////

	@Override
	public Fragment getItem(int position)
	{
		// Called only when no fragment exists for the position. The target goes in the fragment's
		// arguments, so a recreated page keeps it.
		return SearchResultListFragment.newInstance(mSectionId, mTargets.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		SearchResultListFragment page = (SearchResultListFragment) super.instantiateItem(container, position);
		mPages.put(position, page);
		return page;
	}

	@Override
	public int getCount()
	{
		return mTargets.size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		String target = mTargets.get(position);
		String title = Settings.getGbsettingsSectionsSortingTabsTitle(mSectionId, target);
		if (!Utils.isStringValid(title))
			title = Settings.getGbsettingsSectionsTitle(target);
		// When neither settings lookup gives a valid string, the tab shows the raw target id.
		return Utils.isStringValid(title) ? title : target;
	}
}
