/*
 * Fragment base for a section that lists the items of one subsection at a time. onCreateView sets
 * up the circle band or dropdown chooser according to the category template.
 * notifyChangeSubsection, called by the chooser or the root activity, stores the new index, moves
 * the chooser, retitles the navbar, logs a stats event and reloads. loadData asks DataManager for
 * the items with this fragment as ItemsListener, so results arrive through the listener methods of
 * the subclass.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

/**
 * A section showing the items of one subsection in a single list. Subclasses receive the items
 * (ItemsListener) and keep them in getmItemsList(). Choosing another subsection (circle band or
 * dropdown, or the root screen) loads that subsection's items in place.
 */
public abstract class SimpleNavbarListFragment extends SimpleNavbarFragment implements IDataManager.ItemsListener, RootActivity.SubsectionChangeListener
{
	// ////////////////////////////////////////
	// MEMBERS
	// ////////////////////////////////////////

	private ArrayList<GBItem> mItemsList = new ArrayList<GBItem>();

	// ////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////

	public SimpleNavbarListFragment()
	{
		super();
	}

	public SimpleNavbarListFragment(String sectionId, int subsectionIndex)
	{
		super(sectionId, subsectionIndex);
	}

	// ////////////////////////////////////////
	// FRAGMENT LIFE CYCLE
	// ////////////////////////////////////////

	/**
	 * Shows the subsection chooser of the section's category template, on the current
	 * subsection. The dots chooser needs a pager and is not shown here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Any template other than these two, the pager dots included, leaves both choosers
		// untouched.
		switch (mCategoryTemplate)
		{
			case CIRCLEBAND:
				mCircleBand.initUI(getActivity(), mSectionId, this);
				mCircleBand.setVisibility(View.VISIBLE);
				// Math.max turns a negative index (no subsection asked for) into the first one, so
				// -1 selects 0.
				mCircleBand.selectSubsection(Math.max(mSubsectionIndex, 0));
				break;
			case DROPDOWN:
				mCategorieDropdown.initUI(getActivity(), mSectionId, this);
				mCategorieDropdown.setVisibility(View.VISIBLE);
				mCategorieDropdown.selectSubsection(Math.max(mSubsectionIndex, 0));
				break;
			default:
				break;
		}
		return rootView;
	}

	// ////////////////////////////////////////
	// ITEMS
	// ////////////////////////////////////////

	public ArrayList<GBItem> getmItemsList()
	{
		// Returns the list itself, so changes made through it are what this fragment holds.
		return mItemsList;
	}

	/**
	 * Asks for the items of the current subsection.
	 */
	protected void loadData()
	{
		// Passing this fragment as the listener sends the items back to the subclass; the request
		// uses whatever mSectionId and mSubsectionIndex hold at this moment.
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
	}

	// ////////////////////////////////////////
	// SUBSECTION CHANGE
	// ////////////////////////////////////////

	/**
	 * Loads the items of the subsection at position (a negative index changes nothing).
	 */
	@Override
	public void notifyChangeSubsection(int position)
	{
		if (position < 0)
		{
			return;
		}
		// Stored even before the view exists, so a later onCreateView selects it in the chooser
		// and the next loadData fetches it.
		mSubsectionIndex = position;
		// The chooser widgets are touched only once the root view has been built.
		if (mRootView != null)
		{
			switch (mCategoryTemplate)
			{
				case CIRCLEBAND:
					mCircleBand.selectSubsection(position);
					break;
				case DROPDOWN:
					mCategorieDropdown.selectSubsection(position);
					break;
				default:
					break;
			}
		}
		if (mNavbar != null)
		{
			mNavbar.refreshNavbarTitle(mSectionId, position);
		}
		// The stats event is logged on every change, even when nothing is loaded yet.
		StatsManager.getInstance().trackEvent("Category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position));
		// Without a view nothing is fetched; the stored index is what loadData uses whenever it
		// next runs.
		if (getView() != null)
		{
			loadData();
		}
	}
}
