/*
 * Supplies the little swipe mode to the shared swipe root activity: a menu view built on first
 * request, and the mode constant that selects the little_swipe settings and elements.
 */
package com.obvizo.v2.core.roots.activities;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeRootMenuView;

/**
 * Root browsing activity of the little swipe drawer (narrow icon column) mode.
 */
public class LittleSwipeRootBrowsingActivity extends BaseSwipeRootBrowsingActivity<LittleSwipeRootMenuView> {

	private LittleSwipeRootMenuView mMenuView;

	/**
	 * Created on first use: BaseSwipeRootBrowsingActivity adds it to the drawer during onCreate.
	 */
	@Override
	protected LittleSwipeRootMenuView getRootMenuView() {
		// Built once; every later call returns the same view, so the base class and this class
		// share one instance.
		if (mMenuView == null) {
			mMenuView = new LittleSwipeRootMenuView(this);
		}
		return mMenuView;
	}

	@Override
	protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
		return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE;
	}
}
