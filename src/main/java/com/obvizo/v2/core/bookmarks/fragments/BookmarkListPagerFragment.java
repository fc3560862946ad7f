/*
 * Hosts the bookmark list under the section's navbar, using the shared pager layout with exactly
 * one page. The pager and its behaviour come from SimpleNavbarPagerFragment once the adapter is
 * set.
 */
package com.obvizo.v2.core.bookmarks.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;

/**
 * The bookmark section: its navbar over the one list of the bookmarked items.
 */
public class BookmarkListPagerFragment extends SimpleNavbarPagerFragment {

	public BookmarkListPagerFragment() {
		super();
	}

	public BookmarkListPagerFragment(String sectionId, int subsectionIndex) {
		super(sectionId, subsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
		setPager((ViewPager) rootView.findViewById(R.id.multicat_pager));
		// A state pager adapter over the child fragment manager lets the list fragment be
		// recreated with the pager.
		getPager().setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// getCount is 1, so position is always 0 and exactly one list fragment is made.
				return new BookmarkListClassicFragment(mSectionId, position);
			}

			@Override
			public int getCount() {
				return 1;
			}
		});
		initPagerBehaviour();
		return rootView;
	}
}
