/*
 * One list page of a video section. generateAdapter builds a VideoListRecyclerAdapter on the
 * section's list template, with this fragment as the slideshow listener. Row taps and slideshow
 * page taps both end in openDetail, which starts the detail screen on the whole item list at the
 * tapped index. The section's margins are applied once the base view exists.
 */
package com.obvizo.v2.core.videos.list.fragments;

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
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.videos.list.adapters.VideoListRecyclerAdapter;
import com.obvizo.v2.data.Settings;

/**
 * One list page of a video section, in the section's list template. A tap opens the video detail
 * screen of the section's detail template on the list's videos.
 */
public class VideoListFragment extends AbsBaseListFragment implements CommonListSlideshowCell.OnSlideshowClickListener {

	public VideoListFragment() {
		super();
	}

	public VideoListFragment(String sectionId, int subsectionIndex) {
		super(sectionId, subsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The list starts below the navbar and the subsection chooser, inside the section's margins
		setTemplateMargins(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
				Settings.getGbsettingsSectionsMarginRight(mSectionId, true), Settings.getGbsettingsSectionsMarginBottom(mSectionId, true), true);
		return view;
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		return new VideoListRecyclerAdapter(context, sectionId, Settings.getGbsettingsSectionsTemplate(sectionId), this);
	}

	@Override
	protected void processOnCellClick(View v, GBRecyclerViewIndicator viewIndicator, int position) {
		// indexOf searches the full item list; an object not in it gives -1, which openDetail
		// ignores.
		openDetail(getmItemsList().indexOf(viewIndicator.getObjectData()));
	}

	/**
	 * A slideshow page: the pages are the first videos of the list.
	 */
	@Override
	public void onClickItem(int position) {
		openDetail(position);
	}

	private void openDetail(int position) {
		// -1 comes from an item that was not found, and a fragment that is no longer attached has
		// no activity to start from.
		if (position < 0 || getActivity() == null) {
			return;
		}
		Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, getmItemsList(), position, getActivity());
		if (intent == null) {
			return;
		}
		intent.putExtra("subsectionIndex", mSubsectionIndex);
		getActivity().startActivity(intent);
		// Must follow startActivity so the lateral animation replaces the default transition.
		getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
	}
}
