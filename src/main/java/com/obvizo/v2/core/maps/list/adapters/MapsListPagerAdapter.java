/*
 * Builds the pages of the places pager: one page per subsection of the section, or a single page
 * when the section has none. FragmentStatePagerAdapter calls getItem to create each page. Each
 * page gets the section id, its subsection index and the listener, which it uses to report its
 * loaded places back to the pager fragment for the map.
 */
package com.obvizo.v2.core.maps.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.maps.list.fragments.MapsListClassicFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsListGrid;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

/**
 * One places list page per subsection of a places section (one page of all places when the section
 * has none): cards for MAPS_LIST_GRID, rows otherwise.
 */
public class MapsListPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Told of the places a page has loaded, for the map.
	 */
	public interface MapsListListener {
		/**
		 * subsectionIndex is -1 when the section has no subsections.
		 */
		void refreshMapPlaces(ArrayList<GBItem> items, int subsectionIndex);
	}

	private final String mSectionId;
	private final SettingsConstants.TemplateType mTemplateType;
	private final MapsListListener mListener;

	public MapsListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, MapsListListener listener) {
		super(fm);
		mSectionId = sectionId;
		mTemplateType = templateType;
		mListener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		// -1 marks a section without subsections, so its single page loads all places. For
		// example, 3 subsections give pages 0 to 2, each with its own index.
		int subsectionIndex = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 0 ? position : -1;
		if (mTemplateType == SettingsConstants.TemplateType.MAPS_LIST_GRID) {
			return new MapsListGrid(mSectionId, subsectionIndex, mListener);
		}
		return new MapsListClassicFragment(mSectionId, subsectionIndex, mListener);
	}

	@Override
	public int getCount() {
		// There is always at least one page, so a section without subsections still shows its
		// list.
		return Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position);
	}
}
