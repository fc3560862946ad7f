/*
 * Hosts the root menu inside a DrawerLayout and keeps the drawer in step with the base class's
 * menu-open flag. onCreate swaps in the swipe layout, rebinds the content and menu container, sets
 * up the drawer, then runs initUI. showMenu and hideMenu move the drawer only when the base state
 * actually changes. The drawer callbacks call them back, so a user swipe also updates the flag.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

public abstract class BaseSwipeRootBrowsingActivity<TypeMenu extends AbsRootMenuView> extends AbsRootBrowsingActivity<TypeMenu> implements DrawerLayout.DrawerListener {

    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces the layout set by super.onCreate, so the view fields must be looked up
        // again below.
        setContentView(R.layout.browsing_root_base_swipe_activity);

        mContent = (ViewGroup) findViewById(R.id.root_activity_content);
        mMenuContainer = (ViewGroup) findViewById(R.id.root_menu_activity_container);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.root_activity_drawer_layout);

        // The drawer must be ready before initUI, because initUI may call showMenu, which opens
        // it.
        setupDrawerLayout();
        
        initUI();
    }

    protected void setupDrawerLayout() {
        mMenuContainer.addView(getRootMenuView());
        // The drawer starts closed to match the initial closed menu flag.
        mDrawerLayout.closeDrawer(getMenuContainer());
        mDrawerLayout.addDrawerListener(this);
        // TODO SHOULD DEFINE THIS AS AN ENUM
        if(BrowsingSettings.getGBSettingsRootBrowsingContentopacity(getBrowsingModeType())) {
            // 0x80000000 is half-transparent black, which dims the content while the menu is open;
            // 0 means no dimming.
            mDrawerLayout.setScrimColor(0x80000000);
        } else {
            mDrawerLayout.setScrimColor(0);
        }
    }

    @Override
    public boolean showMenu() {
        if(super.showMenu()) {
            mDrawerLayout.openDrawer(getMenuContainer());
            return true;
        }
        return false;
    }

    @Override
    public boolean hideMenu() {
        if(super.hideMenu()) {
            mDrawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Nothing to do in case of sliding
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // When the user drags the drawer open, this updates the flag. If showMenu itself opened
        // the drawer, the flag is already set and super.showMenu returns false, so the call ends
        // there.
        showMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        hideMenu();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Nothing to do when state change here
    }

    @Override
    protected int getInitialNavigationDepth() {
        // The base onCreate passes this depth to GBApplication.initNavigationDepth.
        return 1;
    }

}
