/*
 * A list page of a photo section built on AbsBaseListFragment. It supplies
 * PhotoListRecyclerAdapter to the base and applies the section's margins once the base view
 * exists. A tap opens the detail screen with the full item list, the tapped photo's index and the
 * subsection index.
 */
package com.obvizo.v2.core.photos.list.fragments;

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
import com.obvizo.v2.core.photos.list.adapters.PhotoListRecyclerAdapter;
import com.obvizo.v2.data.Settings;

/**
 * One list page of a photo section: a grid of the photos; a tap opens them in PhotoDetailActivity.
 */
public class PhotoListGridFragment extends AbsBaseListFragment {

	/**
	 * Android needs the no-argument constructor to recreate the fragment.
	 */
	public PhotoListGridFragment() {
		super();
	}

	public PhotoListGridFragment(String sectionId, int subsectionIndex) {
		super(sectionId, subsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The margins are set after super.onCreateView, which creates the view they apply to.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The list starts below the navbar and the subsection chooser, inside the section's margins
		setTemplateMargins(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
				Settings.getGbsettingsSectionsMarginRight(mSectionId, true), Settings.getGbsettingsSectionsMarginBottom(mSectionId, true), true);
		return view;
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		return new PhotoListRecyclerAdapter(context, sectionId);
	}

	@Override
	protected void processOnCellClick(View v, GBRecyclerViewIndicator viewIndicator, int position) {
		// The cell position is not used, because the adapter leaves out objects that are not
		// photos. The photo is looked up in the full list with indexOf instead: in a list of a
		// header, p1 and p2, the cell for p2 is at position 1 but at list index 2.
		int index = getmItemsList().indexOf(viewIndicator.getObjectData());
		// A photo not found in the list, or a fragment with no activity, opens nothing.
		if (index < 0 || getActivity() == null) {
			return;
		}
		Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mSectionId, getmItemsList(), index, getActivity());
		// Added to the extras that createPhotoDetailIntent already sets.
		intent.putExtra("subsectionIndex", mSubsectionIndex);
		getActivity().startActivity(intent);
		// Applied right after startActivity so that the new screen slides in sideways.
		getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
	}
}
