/*
 * onCreate sets its own layout and points mContent at it before picking the section. The
 * application's navigation depth goes up here and down in onDestroy, one pair per instance.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;

/**
 * One section (extra "sectionId", optionally "EXTRA_CATEGORY_SUBSECTION") shown on its own screen
 * above the root browsing screen, as links, node lists and widgets open it. Each such screen is
 * one level deeper in the app's navigation depth.
 */
public class HomeRootActivity extends RootActivity
{
	// ////////////////////////////////////////
	// ACTIVITY LIFE CYCLE
	// ////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_root_activity);
		mContent = (ViewGroup) findViewById(R.id.root_home_content);

		// This also runs on recreation. The old instance's onDestroy lowered the count, so it
		// stays balanced.
		GBApplication.incrementNavigationDepth();

		// On recreation the section is not switched again; only a fresh start picks the one from
		// the intent.
		if (savedInstanceState == null)
		{
			switchMenuEntry(getIntent().getStringExtra("sectionId"));
		}
	}

	@Override
	protected void onDestroy()
	{
		GBApplication.decrementNavigationDepth();
		super.onDestroy();
	}

	@Override
	public void finish()
	{
		super.finish();
		// Closes with the lateral transition, whatever transition opened the screen.
		NavigationAnimationUtils.overrideBackAnimation(this, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
	}
}
