/*
 * onCreate sets the navbar layout, paints the section background and builds the navbar into its
 * container. Subclasses then use mNavBar and mContent, so they must call super.onCreate before
 * touching either.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * A screen with the section's navbar over its content. The section comes from the extra
 * "sectionId"; subclasses inflate their layout into mContent after super.onCreate and add their
 * navbar buttons to mNavBar.
 */
public class GBNavbarActivity extends GBBaseActivity
{
	// ////////////////////////////////////////
	// MEMBERS
	// ////////////////////////////////////////

	protected String mSectionId;
	protected CommonNavbar mNavBar;
	protected ViewGroup mContent;

	// ////////////////////////////////////////
	// ACTIVITY LIFE CYCLE
	// ////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This is null when the extra is missing, and every settings lookup below then receives
		// null.
		mSectionId = getIntent().getStringExtra("sectionId");

		setContentView(R.layout.gb_navbar_activity);
		mContent = (ViewGroup) findViewById(R.id.main_content);

		// Background of the section
		ImageView background = (ImageView) findViewById(R.id.main_background);
		background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		// The image drawable is drawn over the view's background, so the gradient or color shows
		// wherever the image is missing or transparent.
		background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		// The navbar lies over the content, which places itself below it
		mNavBar = NavbarUtils.generateNavbar(this, mSectionId, -1, isNavbarCollapsed(), false, (ViewGroup) findViewById(R.id.navbar_container));
	}

	/**
	 * Hook for subclasses: true asks for the collapsed navbar.
	 */
	public boolean isNavbarCollapsed()
	{
		// This is called from onCreate here, before a subclass's own onCreate code runs, so an
		// override must not depend on fields the subclass sets there.
		return false;
	}
}
