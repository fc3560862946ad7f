/*
 * Ties every subclass's close to the back transition that matches how it was opened, by overriding
 * finish, and tells subclasses the opening direction so they can pick a close or a back button.
 */
package com.obvizo.v2.core.common.activities;

import android.support.v4.app.FragmentActivity;

import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils.NavigationAnimationType;

/**
 * Base of the app's plain screens. A screen opened with a transition (extra
 * "navigationAnimation") closes with the matching back transition.
 */
public class GBBaseActivity extends FragmentActivity
{
	// ////////////////////////////////////////
	// NAVIGATION
	// ////////////////////////////////////////

	/**
	 * True when the screen was opened with the vertical (bottom to top) transition.
	 */
	public boolean isVerticalNavigation()
	{
		// Enum constants are single instances, so == works on the deserialized extra. A missing
		// extra gives null and so false.
		return getIntent().getSerializableExtra("navigationAnimation") == NavigationAnimationType.VERTICAL;
	}

	@Override
	public void finish()
	{
		super.finish();
		// This runs after super.finish so it applies to this close.
		NavigationAnimationUtils.overrideBackAnimation(this);
	}
}
