/*
 * Feeds a ViewPager with one PhotoListGridFragment per subsection index, making a new fragment
 * whenever the pager asks. FragmentStatePagerAdapter saves and drops pages that leave the screen.
 * Page titles are read from the subsection settings by position.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.photos.list.fragments.PhotoListGridFragment;
import com.obvizo.v2.data.Settings;

/**
 * One photo grid per subsection of a photo section.
 */
public class PhotosListPagerAdapter extends FragmentStatePagerAdapter {

	private final String mSectionId;

	public PhotosListPagerAdapter(FragmentManager fm, String sectionId) {
		super(fm);
		mSectionId = sectionId;
	}

	@Override
	public Fragment getItem(int position) {
		return new PhotoListGridFragment(mSectionId, position);
	}

	/**
	 * A section without subsections still has its one grid.
	 */
	@Override
	public int getCount() {
		return Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// For a section without subsections, position 0 still asks Settings for a subsection
		// title.
		return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position);
	}
}
