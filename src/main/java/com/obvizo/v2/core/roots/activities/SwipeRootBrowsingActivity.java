/*
 * Supplies the swipe mode to the shared swipe root activity: a menu view built on first request,
 * and the mode constant that selects the swipe settings and elements.
 */
package com.obvizo.v2.core.roots.activities;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.swipe.SwipeRootMenuView;

/**
 * Root browsing activity of the swipe drawer mode.
 */
public class SwipeRootBrowsingActivity extends BaseSwipeRootBrowsingActivity<SwipeRootMenuView> {

	private SwipeRootMenuView mMenuView;

	/**
	 * Created on first use: BaseSwipeRootBrowsingActivity adds it to the drawer during onCreate.
	 */
	@Override
	protected SwipeRootMenuView getRootMenuView() {
		// Built once; every later call returns the same view.
		if (mMenuView == null) {
			mMenuView = new SwipeRootMenuView(this);
		}
		return mMenuView;
	}

	@Override
	protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
		return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE;
	}
}
