/*
 * Sets up the slate mode. After the base activity's onCreate, the slate layout is inflated into
 * the menu container and its menu view is looked up; only then does initUI run, so the view is in
 * place when it is needed.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.slate.SlateRootMenuView;

/**
 * Root browsing with the slate menu: a full screen list of the sections over the content, opened
 * from the navbar's menu button and hidden once an entry is picked.
 */
public class SlateRootBrowsingActivity extends AbsRootBrowsingActivity<SlateRootMenuView> {

    private SlateRootMenuView mSlateMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The slate menu lies inside the menu container, over the content
        LayoutInflater.from(getBaseContext()).inflate(R.layout.browsing_root_slate_activity, getMenuContainer(), true);
        // getRootMenuView returns null until this line has run, so nothing earlier in onCreate may
        // ask for the menu view.
        mSlateMenuView = (SlateRootMenuView) findViewById(R.id.root_menu_view);

        // Called last, once the slate menu view exists.
        initUI();
    }

    @Override
    protected SlateRootMenuView getRootMenuView() {
        return mSlateMenuView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE;
    }

    @Override
    protected int getInitialNavigationDepth() {
        // Starts navigation one level deep, as the tab bar mode does.
        return 1;
    }
}
