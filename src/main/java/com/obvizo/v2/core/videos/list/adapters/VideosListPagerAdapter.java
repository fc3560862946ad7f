/*
 * Gives a video section one list page per subsection. Each page is a new VideoListFragment bound
 * to the section and to its position as the subsection index, and page titles come from the
 * subsection settings.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.videos.list.fragments.VideoListFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * One video list page per subsection of a video section; the pages read the list template of the
 * section themselves.
 */
public class VideosListPagerAdapter extends FragmentStatePagerAdapter {

	private final String mSectionId;

	public VideosListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType) {
		super(fm);
		mSectionId = sectionId;
	}

	@Override
	public Fragment getItem(int position) {
		return new VideoListFragment(mSectionId, position);
	}

	/**
	 * A section without subsections still has its one list.
	 */
	@Override
	public int getCount() {
		// Example: 0 subsections still give 1 page, while 3 give 3.
		return Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Asks the settings for a title even for the single page of a section without subsections.
		return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position);
	}
}
