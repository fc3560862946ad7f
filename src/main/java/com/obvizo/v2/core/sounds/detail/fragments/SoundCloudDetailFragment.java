/*
 * Shows one SoundCloud track as a page. The constructor packs the section id and track into the
 * fragment's arguments, onCreate reads them back, and onCreateView styles the title from the
 * section's settings and fills in the cover and title. Because the track lives in the arguments
 * and not only in fields, a page rebuilt through the empty constructor gets the same track back.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;

/**
 * A page of the SoundCloud screen: the track's cover and title. The screen's player plays it.
 */
public class SoundCloudDetailFragment extends Fragment {

	private String mSectionId;
	private GBSoundCloud mSound;

	/**
	 * Used by the framework to recreate the page; the track is read back from the arguments.
	 */
	public SoundCloudDetailFragment() {
	}

	/**
	 * The keys "section_id" and "sound" must match the ones read back in onCreate.
	 */
	@SuppressLint("ValidFragment")
	public SoundCloudDetailFragment(String sectionId, GBSoundCloud sound) {
		Bundle bundle = new Bundle();
		bundle.putString("section_id", sectionId);
		bundle.putParcelable("sound", sound);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments both fields stay null, so the title is still styled, with a null
		// section id, and left empty.
		if (bundle != null) {
			mSectionId = bundle.getString("section_id");
			mSound = bundle.getParcelable("sound");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sound_cloud_detail_fragment, container, false);
		ImageView thumb = (ImageView) view.findViewById(R.id.soundcloud_thumb);
		TextView title = (TextView) view.findViewById(R.id.soundcloud_title);
		title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
		title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
		title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
		// The section's default thumbnail bitmap is passed to loadItemImage with the track's
		// thumbnail.
		if (mSound != null) {
			title.setText(mSound.getTitle());
			DataManager.instance().loadItemImage(mSound.getThumbnail(), thumb,
					DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));
		}
		return view;
	}

	public GBSoundCloud getSound() {
		return mSound;
	}
}
