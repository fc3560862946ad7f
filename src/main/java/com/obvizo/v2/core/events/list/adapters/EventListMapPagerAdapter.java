/*
 * Supplies the pages of an event list-and-map pager. getCount gives one page per subsection of the
 * section, or a single page when it has none. getItem builds an EventListMapExpandable for the
 * page and hands every page the same listener.
 */
package com.obvizo.v2.core.events.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.events.list.fragments.EventListMapExpandable;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * One page of events grouped by date per subsection of an EVENT_LIST_MAP section (one page of all
 * events when the section has none).
 */
public class EventListMapPagerAdapter extends FragmentStatePagerAdapter {

	private final String mSectionId;
	private final EventListMapPagerFragment.MapsListListener mListener;

	public EventListMapPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, EventListMapPagerFragment.MapsListListener listener) {
		super(fm);
		mSectionId = sectionId;
		mListener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		// With subsections, the page position is the subsection index: 3 subsections give pages 0,
		// 1 and 2 for subsections 0, 1 and 2. Without any, the single page gets -1.
		int subsectionIndex = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 0 ? position : -1;
		return new EventListMapExpandable(mSectionId, subsectionIndex, mListener);
	}

	@Override
	public int getCount() {
		// max keeps one page when the section reports 0 subsections.
		return Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position);
	}
}
