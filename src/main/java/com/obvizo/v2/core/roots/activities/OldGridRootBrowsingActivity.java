package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridRootMenuView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Concrete implementation of an old school menu based using the old Grid pattern
 */
public class OldGridRootBrowsingActivity extends AbsRootBrowsingActivity<OldGridRootMenuView> {

    private OldGridRootMenuView mOldGridMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the oldgrid menu directly inside the menucontainer view
        LayoutInflater.from(getBaseContext()).inflate(R.layout.browsing_root_oldgrid_activity, getMenuContainer(), true);
        mOldGridMenuView = (OldGridRootMenuView) findViewById(R.id.root_menu_view);

        // initUI must run after mOldGridMenuView is assigned, because getRootMenuView returns that
        // field.
        initUI();
    }

    @Override
    protected OldGridRootMenuView getRootMenuView() {
        return mOldGridMenuView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID;
    }

    @Override
    protected void postOpenElementItem(GBBaseBrowsingElementItem elementItem) {
        // Custom rule for oldgrid -> we do not hide the menu if we NEEDS to open a clickto section
        // ClickTo is received as a regular section. We need to check this configuration directly from the settings
        if(BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType())) {
            GBLinkNavigation linkNavigation = elementItem.getLinkNavigation();
            // The login entry has no link: it opens the profile section
            if(elementItem.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LOGIN
                || linkNavigation != null
                && linkNavigation.getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_URL
                && (linkNavigation.getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION
                        || Settings.getGbsettingsSectionsType(linkNavigation.getSectionid()) != SettingsConstants.ModuleType.CLICKTO)) {
                super.postOpenElementItem(elementItem);
            }
        } else {
            super.postOpenElementItem(elementItem);
        }
    }
    
    @Override
    protected int getInitialNavigationDepth() {
        return 1;
    }
}
