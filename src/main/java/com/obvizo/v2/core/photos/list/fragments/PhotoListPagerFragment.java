/*
 * Builds the pager screen of a photo section. The parent fragment's root view is created first,
 * then the shared pager layout is inflated into its content view. The pager found there gets an
 * adapter built from the section id, and initPagerBehaviour runs last, once both pager and adapter
 * are set.
 */
package com.obvizo.v2.core.photos.list.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.photos.list.adapters.PhotosListPagerAdapter;

/**
 * Navbar pager of a photo section: one photo grid per subsection.
 */
public class PhotoListPagerFragment extends SimpleNavbarPagerFragment {

	public PhotoListPagerFragment() {
		super();
	}

	public PhotoListPagerFragment(String sectionId, int subsectionIndex) {
		super(sectionId, subsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// The pager is looked up on rootView just after, so this layout has to end up inside that
		// view tree.
		inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
		setPager((ViewPager) rootView.findViewById(R.id.multicat_pager));
		// Child fragment manager, because the pages are fragments nested in this one.
		getPager().setAdapter(new PhotosListPagerAdapter(getChildFragmentManager(), mSectionId));
		initPagerBehaviour();
		return rootView;
	}
}
