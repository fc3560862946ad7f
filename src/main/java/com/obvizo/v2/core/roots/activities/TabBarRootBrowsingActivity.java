/*
 * Builds the tab bar layout and routes the other tab. onCreate puts a fixed-height bottom bar in
 * the menu container, moves the content's bottom edge up by the same height, and links a hidden
 * fullscreen menu view to the bar before initUI. Opening the other element shows
 * TabbarRootOtherMenuFragment under its own others entry and stack, and records the section shown
 * before it; hideMenu reopens that section. mCurrentMenuEntry, mStacks, mContent, openFragment and
 * showMenu come from AbsRootBrowsingActivity.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.fragments.TabbarRootOtherMenuFragment;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomRootMenuView;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenRootMenuView;

import java.util.Stack;

/**
 * Root browsing activity of the tab bar mode: the sections above a bottom bar of at most five
 * tabs. With more entries the last tab ("other") shows the remaining ones in a fullscreen menu
 * (TabbarRootOtherMenuFragment); for this mode the menu being open means that menu is shown.
 */
public class TabBarRootBrowsingActivity extends AbsRootBrowsingActivity<TabBarBottomRootMenuView> {

	/**
	 * Key of the other menu in mStacks and value of mCurrentMenuEntry while that menu is shown; it
	 * must not equal any section id used as an entry, or both would share one stack.
	 */
	private static final String OTHERS_MENU_ENTRY = "others";

	private TabBarBottomRootMenuView mBottomMenuView;
	private TabBarFullscreenRootMenuView mFullscreenMenuView;
	private TabbarRootOtherMenuFragment mOtherMenuFragment;

	// Section shown before the "other" menu, shown again when that menu is closed
	private String mSectionBeforeOtherMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// One height serves for the bar and for the content's bottom margin, so the content ends
		// where the bar starts.
		int barHeight = getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bottom_height);
		mBottomMenuView = new TabBarBottomRootMenuView(this);
		// The bar sits at the bottom of the menu container; the next line sets the content's
		// bottom margin to the same height.
		getMenuContainer().addView(mBottomMenuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
		((ViewGroup.MarginLayoutParams) mContent.getLayoutParams()).bottomMargin = barHeight;

		// Attached before initUI: the bottom bar hands the "other" entries to it while adding its
		// indicators
		mFullscreenMenuView = new TabBarFullscreenRootMenuView(this);
		// Starts hidden; it is shown only through the other menu.
		mFullscreenMenuView.setVisibility(View.GONE);
		mBottomMenuView.attachFullscreenMenuView(mFullscreenMenuView);

		initUI();
	}

	@Override
	protected TabBarBottomRootMenuView getRootMenuView() {
		return mBottomMenuView;
	}

	@Override
	protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
		return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
	}

	@Override
	protected int getInitialNavigationDepth() {
		return 1;
	}

	@Override
	protected void openElementItem(GBBaseBrowsingElementItem browsingElementItem) {
		// A null item falls through to the base handling.
		if (browsingElementItem != null && browsingElementItem.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_OTHER) {
			openOtherMenu();
			// The tab is selected here because this branch skips super.openElementItem.
			getRootMenuView().selectElementIndicator(browsingElementItem.getElementId());
		} else {
			super.openElementItem(browsingElementItem);
		}
	}

	/**
	 * Shows the fullscreen menu of the "other" entries in the content area.
	 */
	private void openOtherMenu() {
		// Opening the menu again while it is already shown keeps the earlier section, so hideMenu
		// still returns to a real section.
		if (!OTHERS_MENU_ENTRY.equals(mCurrentMenuEntry)) {
			mSectionBeforeOtherMenu = mCurrentMenuEntry;
		}
		// One fragment instance is reused for every opening and reattached to the fullscreen view
		// each time.
		if (mOtherMenuFragment == null) {
			mOtherMenuFragment = new TabbarRootOtherMenuFragment();
		}
		mOtherMenuFragment.attachTabbarFullscreenMenuView(mFullscreenMenuView);

		mCurrentMenuEntry = OTHERS_MENU_ENTRY;
		// The stack is created on first use; whether it is empty is passed to openFragment as its
		// third argument.
		if (mStacks.get(OTHERS_MENU_ENTRY) == null) {
			mStacks.put(OTHERS_MENU_ENTRY, new Stack<Fragment>());
		}
		openFragment(OTHERS_MENU_ENTRY, mOtherMenuFragment, mStacks.get(OTHERS_MENU_ENTRY).isEmpty());
		// For this mode the menu being open means the other menu is shown, so its closing goes
		// through hideMenu.
		showMenu();
	}

	/**
	 * Closing the "other" menu while it is shown goes back to the section shown before it.
	 */
	@Override
	public boolean hideMenu() {
		// Acts only when the base class reports that it hid the menu; otherwise nothing changes
		// and false is returned.
		if (super.hideMenu()) {
			// If the other menu was opened before any section was shown, mSectionBeforeOtherMenu
			// is null and no section is reopened.
			if (OTHERS_MENU_ENTRY.equals(mCurrentMenuEntry) && mSectionBeforeOtherMenu != null) {
				openSectionId(mSectionBeforeOtherMenu);
			}
			return true;
		}
		return false;
	}
}
