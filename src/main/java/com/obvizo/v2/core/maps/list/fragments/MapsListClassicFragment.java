/*
 * Lists a map section's places in a recycler list through MapsListClassicRecyclerAdapter, with
 * margins taken from the section settings. After each retrieval it reports the current items and
 * its subsection index to a MapsListListener. A cell tap opens the map detail screen for that
 * position with a lateral forward animation. A location permission toast is shown if permission is
 * missing when the view is created.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.maps.list.adapters.MapsListClassicRecyclerAdapter;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;

public class MapsListClassicFragment extends AbsBaseListFragment {
	private static final String TAG = "MapsListClassicFragment";

	private MapsListPagerAdapter.MapsListListener mListener;

	public MapsListClassicFragment() {
		super();
	}

	/**
	 * Only this constructor sets the listener; after the no-arg one it stays null, so
	 * itemsRetrieved skips the refresh.
	 */
	public MapsListClassicFragment(String sectionId, int subsectionIndex, MapsListPagerAdapter.MapsListListener listener) {
		super(sectionId, subsectionIndex);
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		int topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		// When the section's display-list setting is on, the bottom margin grows by the extra
		// padding dimension.
		if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {
			bottomMargin += getResources().getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding);
		}

		setTemplateMargins(leftMargin, topMargin, rightMargin, bottomMargin, true);
		
		// This only shows a toast; the list is still built without the permission.
		if(!PermissionsUtils.isLocationPermissionGranted()){
			PermissionsUtils.showToastForLocationPermission();
		}
		return view;
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
		// super runs first, so the listener receives the item list as the superclass leaves it.
		super.itemsRetrieved(itemsContainer);
		if (mListener == null) return;
		mListener.refreshMapPlaces(getmItemsList(), mSubsectionIndex);
	}

	@Override
	protected void processOnCellClick(View view, GBRecyclerViewIndicator parent, int position) {
		// Ignore clicks on negative positions
		if (position<0) {
			return;
		}
		
		// The whole item list and the tapped position go into the detail intent, not just the one
		// item.
		Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mSectionId, getmItemsList(), position, getActivity());
		startActivity(intent);
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(),NavigationAnimationUtils.NavigationAnimationType.LATERAL);
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		return new MapsListClassicRecyclerAdapter(context, sectionId);
	}
}
