/*
 * Supplies the pages of an event list pager. Each page is an EventListFragment for one subsection.
 * It is told from the section's template whether to draw cards, and it gets the listener that
 * every page reports its loaded events to.
 */
package com.obvizo.v2.core.events.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.fragments.EventListFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

/**
 * One event list page per subsection of an event section (one page of all events when the section
 * has none): cards for EVENT_LIST_CARD, classic rows otherwise.
 */
public class EventListPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Told of the events a page has loaded, for the map.
	 */
	public interface MapsListListener {
		/**
		 * Receives the events of one page together with that page's subsection index, which is -1
		 * when the section has no subsections.
		 */
		void refreshMapPlaces(ArrayList<GBEvent> list, int subsectionIndex);
	}

	private final String mSectionId;
	private final SettingsConstants.TemplateType mTemplateType;
	private final MapsListListener mListener;

	public EventListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, MapsListListener listener) {
		super(fm);
		mSectionId = sectionId;
		mTemplateType = templateType;
		mListener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		// The position is the subsection index when subsections exist; the lone page of a section
		// without any gets -1.
		int subsectionIndex = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 0 ? position : -1;
		// Only EVENT_LIST_CARD gives cards; every other template gives classic rows.
		return new EventListFragment(mSectionId, subsectionIndex, mTemplateType == SettingsConstants.TemplateType.EVENT_LIST_CARD, mListener);
	}

	@Override
	public int getCount() {
		return Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position);
	}
}
