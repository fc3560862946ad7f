/*
 * Fragment base for a section whose subsections are the pages of a pager. The subclass builds its
 * ViewPager, hands it over with setPager and then calls initPagerBehaviour, which wires the
 * chooser for the category template, listens for page changes and opens the starting page. From
 * then on every page change, whether by swipe or by notifyChangeSubsection, lands in setSelection,
 * which records the index and updates the chooser and the navbar title. notifyChangeSubsection
 * itself only moves the pager and logs a stats event.
 */
package com.obvizo.v2.core.common.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

/**
 * A section whose subsections are the pages of a pager (set by the subclass with setPager). The
 * subsection chooser of the section's category template (circle band, dots or dropdown) follows
 * the pager, and choosing a subsection in it moves the pager.
 */
public abstract class SimpleNavbarPagerFragment extends SimpleNavbarFragment implements RootActivity.SubsectionChangeListener
{
	// ////////////////////////////////////////
	// MEMBERS
	// ////////////////////////////////////////

	private ViewPager mPager;

	// ////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////

	public SimpleNavbarPagerFragment()
	{
		super();
	}

	public SimpleNavbarPagerFragment(String sectionId, int subsectionIndex)
	{
		super(sectionId, subsectionIndex);
	}

	// ////////////////////////////////////////
	// PAGER
	// ////////////////////////////////////////

	public ViewPager getPager()
	{
		return mPager;
	}

	public void setPager(ViewPager pager)
	{
		mPager = pager;
	}

	/**
	 * Call once the pager has its adapter: shows the subsection chooser, follows the page changes
	 * (subclasses may replace that listener, calling setSelection themselves) and opens the
	 * subsection asked for.
	 */
	protected void initPagerBehaviour()
	{
		// Only CIRCLEBAND and DROPDOWN take this fragment as listener; the PAGER dots are bound to
		// mPager directly.
		switch (mCategoryTemplate)
		{
			case CIRCLEBAND:
				mCircleBand.initUI(getActivity(), mSectionId, this);
				mCircleBand.setVisibility(View.VISIBLE);
				break;
			case PAGER:
				// The off colour of the dots gets the section's opacity merged in; the on colour
				// is passed unchanged.
				int offColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsPageroffcolor(mSectionId), Settings.getGbsettingsSectionsPageropacity(mSectionId));
				mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE, Settings.getGbsettingsSectionsPagercolor(mSectionId), offColor);
				mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));
				mViewPagerIndicatorDots.setVisibility(View.VISIBLE);
				break;
			case DROPDOWN:
				mCategorieDropdown.initUI(getActivity(), mSectionId, this);
				mCategorieDropdown.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}

		// mPager must have been set with setPager before this call, as it is used without a check;
		// setOnPageChangeListener keeps only one listener and replaces any earlier one.
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				setSelection(position);
			}
		});

		// A negative index becomes 0; an index at or beyond the page count is ignored and the
		// pager stays put, e.g. index 5 with 3 pages keeps the current page.
		int firstPage = Math.max(mSubsectionIndex, 0);
		if (mPager.getAdapter() != null && firstPage < mPager.getAdapter().getCount())
		{
			// false: no scroll animation for the opening page.
			mPager.setCurrentItem(firstPage, false);
		}
		// Called directly because setCurrentItem fires no onPageSelected when the page is already
		// current (such as 0 on a fresh pager), so chooser and title are synced here in every
		// case.
		setSelection(mPager.getCurrentItem());
	}

	/**
	 * Shows the subsection at position as the chosen one: chooser and navbar title.
	 */
	public void setSelection(int position)
	{
		// No check on the index: callers pass pager positions, which are never negative.
		mSubsectionIndex = position;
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
		if (mNavbar != null)
		{
			mNavbar.refreshNavbarTitle(mSectionId, position);
		}
	}

	// ////////////////////////////////////////
	// SUBSECTION CHANGE
	// ////////////////////////////////////////

	/**
	 * A subsection chosen in the chooser, or asked for by the root screen (a negative index asks
	 * for none and changes nothing).
	 */
	@Override
	public void notifyChangeSubsection(int position)
	{
		// Without a pager the request is dropped rather than stored, unlike the list fragment,
		// which keeps the index for later.
		if (position < 0 || mPager == null)
		{
			return;
		}
		// An animated move; the page listener then calls setSelection, so chooser and title are
		// updated from here only indirectly.
		mPager.setCurrentItem(position, true);
		StatsManager.getInstance().trackEvent("Category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position));
	}
}
