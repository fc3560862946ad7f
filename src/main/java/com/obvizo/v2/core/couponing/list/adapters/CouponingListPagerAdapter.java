/*
 * Supplies the page fragments of a couponing section, choosing the visual or classic list fragment
 * by the template type given to the constructor. FragmentStatePagerAdapter destroys the fragments
 * of distant pages and keeps their saved state, so getItem builds a new fragment whenever a page
 * is needed again.
 */
package com.obvizo.v2.core.couponing.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListBaseFragment;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListClassicFragment;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListVisualFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The pages of a couponing section: one coupon list per subsection (one list when the section has
 * none), visual cards with the template COUPONING_LIST_VISUAL, classic rows otherwise. Each list
 * takes the navbar of the pager fragment it is in (AbsBaseListFragment looks it up).
 */
public class CouponingListPagerAdapter extends FragmentStatePagerAdapter {

	private final String mSectionId;
	private final SettingsConstants.TemplateType mTemplateType;

	public CouponingListPagerAdapter(FragmentManager fragmentManager, String sectionId, SettingsConstants.TemplateType templateType,
			CommonNavbar navbar) {
		super(fragmentManager);
		mSectionId = sectionId;
		mTemplateType = templateType;
	}

	@Override
	public Fragment getItem(int position) {
		CouponingListBaseFragment fragment;
		if (mTemplateType == SettingsConstants.TemplateType.COUPONING_LIST_VISUAL) {
			// Each fragment gets the section id and its page position.
			fragment = new CouponingListVisualFragment(mSectionId, position);
		} else {
			fragment = new CouponingListClassicFragment(mSectionId, position);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// A count of 0 or less still gives one page: 0 subsections give 1 page, and 3 give 3.
		return Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The title is the subsection setting at the same position.
		return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position);
	}
}
