package com.obvizo.v2.core.roots.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.ElementsFactoryManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.data.Settings;

/**
 * Here is an abstract class of a RootBrowsingActivity
 *
 * Developper which would want to implement new Browsing menu type(Grid, Oldgrid, slideMenu, etc...).
 * <br><br>
 * The basic patterns are:<br>
 * (CURRENT)<br>
 * +-------------+-------------+<br>
 * |  ROOT MENU  |   CONTENT   |<br>
 * |             |             |<br>
 * +-------------+-------------+<br>
 * <br><br>
 * (OPTION 1: OVERLAYSELECTED)<br>
 * +-------------------------+<br>
 * |                         |<br>
 * |         CONTENT         |<br>
 * |                         |<br>
 * |+-------------+          |<br>
 * || ROOT MENU  |          |<br>
 * || (overlay *)|          |<br>
 * |+-------------+          |<br>
 * +-------------------------+<br>
 * <br><br>
 * <br>
 * (OPTION 2: BUTTONSELECTED)<br>
 * +-------------------------+<br>
 * |                         |<br>
 * |         CONTENT         |<br>
 * |                         |<br>
 * |+-------------+          |<br>
 * || ROOT BUTTON*|          |<br>
 * |+-------------+          |<br>
 * +-------------------------+<br>
 *
 *
 * Here is all the possible specs for any kind of browsing menu:
 * RootContainer(container) -
 *                  RootMenuContainer(OVERLAY) - RootMenu(ABSTRACTVIEW) -
 *                  RootActivityContainer(main view that is hosting the MainActivity or any other)
 * <br><br>
 * TODO CLEAN THE CONFIGURATION FOR ALL THE ROOT MENU TYPE -> UNIFY THE PARAMS
 */
public abstract class AbsRootBrowsingActivity<RootMenuView extends AbsRootMenuView> extends RootActivity implements GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener {

    private static final String TAG = "AbsRootBrowsingActivity";

    /**
     * Single source of truth for the menu state. showMenu and hideMenu act only when this flag
     * actually changes.
     */
    private boolean isMenuOpened = false;

    /**
     * Cleared by showMenu, so the deferred layout listener in initUI opens the menu at most once.
     */
    private boolean openMenuOnStart = false;

    protected ViewGroup mRootContainer;
    protected ViewGroup mMenuContainer;

    private BrowsingMenuControllerHelper browsingMenuControllerHelper;

    protected abstract RootMenuView getRootMenuView();
    protected abstract BrowsingSettings.GBBrowsingModeType getBrowsingModeType();
    protected abstract int getInitialNavigationDepth();
    /**
     * Any init of your UI has to be done in the initUI()
     * If the layout of your MENU is build iteratively element by element(i.e. Grid), you should post initialise once the layout is generated.
     * You should always call initUI() after the layout of the screen steady OR you should listen to a user action(i.e. Oldgrid menu is called after the activity has been fully loaded)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Element lists for this browsing mode are reset before any menu UI is built from them.
        ElementsFactoryManager.getInstance().resetElements(getBrowsingModeType());

        setContentView(R.layout.browsing_root_base_activity);

        // Subclasses may call setContentView again and must re-read these views, because these
        // belong to the replaced layout.
        mContent = (ViewGroup) findViewById(R.id.root_activity_content);
        mMenuContainer = (ViewGroup) findViewById(R.id.root_menu_activity_container);
        mRootContainer = (ViewGroup) findViewById(R.id.root_container);

        if(browsingMenuControllerHelper == null) {
            browsingMenuControllerHelper = new BrowsingMenuControllerHelper();
        }

        GBApplication.initNavigationDepth(getInitialNavigationDepth());
    }

    /**
     * getRootMenuView must return a non-null view here. Subclasses call initUI only after their
     * menu view is attached.
     */
    protected void initUI() {

        // Only logged, and execution continues past this check.
        if(mMenuContainer == null || mContent == null) {
            GBLog.e(TAG, "Not able to correctly initialize UI because mMenuContainer or mContent are not initialized");
        }

        // The menu UI is initialised before openFirstSection, which selects an indicator on this
        // same view.
        getRootMenuView().initMenuUI(this);

        // Passing true keeps openFirstSection from applying the start-open setting. That setting
        // is handled just below instead.
        openFirstSection(true);

        // Open the menu on start if user required to do it in the admin dashboard
        openMenuOnStart = BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType());

        // If we are opening from a notifcation, not need to open the menu on start. Force it to false;
        if(Utils.isStringValid(getIntent().getStringExtra("sectionId"))) {
            openMenuOnStart = false;
        }

        if (openMenuOnStart) {
            // We have to use the onGlobalLayoutListener in case of blur effect
            if (BrowsingSettings.getGBSettingsRootBrowsingBackgroundeffect(getBrowsingModeType()) == BrowsingSettings.BrowsingBgEffectType.BLUR) {
                // The listener keeps firing on every layout until the menu has been opened from
                // here. If something else opens the menu first, openMenuOnStart is false and the
                // listener does nothing.
                final  ViewTreeObserver vtObserverContent = mContent.getViewTreeObserver();
                vtObserverContent.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if (openMenuOnStart) {
                            showMenu();
                            // Remove the listener to make sure not to open again the menu later
                            if (vtObserverContent.isAlive()) {
                                vtObserverContent.removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
                });
            } else {
                showMenu();
            }
        }
    }

    public void refreshMenuElementsUI() {
        getRootMenuView().refreshUIElements();
    }

    /**
     * When showing the menu, we need to do two things:
     * 1. animate the menu coming into view
     * 2. update the elements UI that were previously assigned during openFragment
     */
    public boolean showMenu() {
        // Returns true only when the state changed. Subclasses rely on this to move their own
        // container only once.
        if (!isMenuOpened) {
            getRootMenuView().refreshUIElements();
            getRootMenuView().onShowMenu();
            isMenuOpened = true;
            openMenuOnStart = false;
            return true;
        }
        return false;
    }

    /**
     * Changes the flag only, without running the menu view's show or hide callbacks.
     */
    public void setMenuOpened(boolean isMenuOpened) {
        this.isMenuOpened = isMenuOpened;
    }

    public boolean hideMenu() {
        if (isMenuOpened) {
            getRootMenuView().onHiddingMenu();
            isMenuOpened = false;
            return true;
        }
        return false;
    }

    public void toggleMenu() {
        if (isMenuOpened) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    /**
     * The section comes from the "sectionId" extra if one is present, otherwise from the settings.
     * The category index always comes from the settings.
     */
    public void openFirstSection(boolean isInitialLaunch) {
        // TODO SHOULD OPEN THE FIRST ROOTBROWSINGSETTINGS ITEM INSTEAD OF THIS
        String sectionId = getIntent().getStringExtra("sectionId");
        if(!Utils.isStringValid(sectionId)) {
            sectionId = BrowsingSettings.getRootFirstSectionSectionId();
        }
        GBLinkNavigation linkNavigation = GBLinkNavigationController.generateSectionLinkNavigation(sectionId, BrowsingSettings.getRootFirstSectionCategoryIndex());
        
        if(linkNavigation != null) {
            GBBaseBrowsingElementItem browsingElementItem = ElementsFactoryManager.getInstance().findElementBySectionId(getBrowsingModeType(), linkNavigation.getSectionid());

            if (browsingElementItem != null) {
                getRootMenuView().selectElementIndicator(browsingElementItem.getElementId());

                // Open menu on start if user required to do it in the admin dashboard && it is not the initial launch
                if (!isInitialLaunch && BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType())) {
                    showMenu();
                }
            }

            // Other link types neither switch content nor hit the NotFoundFragment branch.
            switch (linkNavigation.getType()){
            case GBLINK_TYPE_SECTION:
            case GBLINK_TYPE_SCREEN_CHATMESSAGES:
                switchMenuEntry(linkNavigation.getSectionid());
                break;
            case GBLINK_TYPE_CATEGORY:
                // parseInt throws NumberFormatException if the category index is not a decimal
                // integer.
                switchSwipeCategorieEntry(linkNavigation.getSectionid(), Integer.parseInt(linkNavigation.getCategoryIndex()));
                break;
            }
        }
        else {
            // No link could be built, so a NotFoundFragment is shown for the requested section id.
            openFragment(sectionId, new NotFoundFragment(sectionId), false);
        }
    }

    /**
     * Enables sub components to open their corresponding section
     * by providing their sectionId
     * @param selcectedSectionId
     */
    public void openSectionId(String selcectedSectionId) {
        // Ids with no matching menu element still open their section, but no indicator is selected
        // and the menu is not hidden.
        if(Utils.isStringNonNull(selcectedSectionId)) {
            GBBaseBrowsingElementItem browsingElementItem = ElementsFactoryManager.getInstance().findElementBySectionId(getBrowsingModeType(), selcectedSectionId);
            if(browsingElementItem != null) {
                openElementItem(browsingElementItem);
            } else {
                switchMenuEntry(selcectedSectionId);
            }
        }
    }

    public void openElementByElementId(String elementId) {
        if(Utils.isStringNonNull(elementId)) {
            GBBaseBrowsingElementItem browsingElementItem = ElementsFactoryManager.getInstance().findElementByElementId(getBrowsingModeType(), elementId);
            openElementItem(browsingElementItem);
        }
    }

    /**
     * Login opens the profile section, and shortcuts go through the link controller. Everything
     * else dispatches on its link type. Every non-null item then selects its indicator and runs
     * postOpenElementItem. A null item does nothing.
     */
    protected void openElementItem(GBBaseBrowsingElementItem browsingElementItem) {

        if(browsingElementItem != null) {
            // Open the profile section
            if (browsingElementItem.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LOGIN) {
                String sectionId = Settings.getProfileSectionId();
                switchMenuEntry(sectionId);
            }
            // Open the shortcut
            else if(browsingElementItem.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_SHORTCUTS) {
                GBLinkNavigationController.openLinkNavigation(this, browsingElementItem.getLinkNavigation());
            }
            // Open any other section
            else {
                // Assumes non-login, non-shortcut items always carry a link navigation.
                if(browsingElementItem.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION || browsingElementItem.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SCREEN_CHATMESSAGES) {
                    switchMenuEntry(browsingElementItem.getLinkNavigation().getSectionid());
                } else if(browsingElementItem.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_CATEGORY) {
                    String sectionId = browsingElementItem.getLinkNavigation().getSectionid();
                    int categoryIndex = Integer.parseInt(browsingElementItem.getLinkNavigation().getCategoryIndex());
                    switchSwipeCategorieEntry(sectionId, categoryIndex);
                } else {
                    GBLinkNavigationController.openLinkNavigation(this, browsingElementItem.getLinkNavigation());
                }
            }
            getRootMenuView().selectElementIndicator(browsingElementItem.getElementId());

            postOpenElementItem(browsingElementItem);
        }
    }

    /**
     * Hook which could be overriden
     * @param elementItem the selected elementItem
     */
    protected void postOpenElementItem(GBBaseBrowsingElementItem elementItem) {
        // Default behaviour closes the menu after any element is opened. Subclasses override this
        // to keep it open.
        hideMenu();
    }

    @Override
    public void onClick(GBBaseBrowsingElementItem elementItem) {
        openElementItem(elementItem);
    }

    protected ViewGroup getMenuContainer() {
        return mMenuContainer;
    }

    @Override
    public void onBackPressed() {
        // With back-to-menu disabled, back first closes an open menu. With it enabled, back first
        // reopens a closed menu. Only after that does the default back behaviour run.
        boolean isBackToMenuEnabled =  BrowsingSettings.getGbsettingsRootBrowsingEnableBacktomenu(getBrowsingModeType());
        if(!isBackToMenuEnabled && isMenuOpened) {
            hideMenu();
        } else if(isBackToMenuEnabled && !isMenuOpened) {
            showMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(browsingMenuControllerHelper != null) {
            // Paired with unregisterBroadcast in onStop.
            browsingMenuControllerHelper.registerBroadcast(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(browsingMenuControllerHelper != null) {
            browsingMenuControllerHelper.unregisterBroadcast();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        GBLog.d(TAG, "onNewIntent has just been called");

        // Both extras may be set, in which case openFirstSection runs twice. navigateToRoot may
        // reopen the menu, and navigateToHome never does.
        boolean navigateToRoot = intent.getBooleanExtra("navigateToRoot", false);
        boolean navigateToHome = intent.getBooleanExtra("navigateToHome", false);

        if (navigateToRoot) {

            openFirstSection(false);
        }
        if (navigateToHome) {
            openFirstSection(true);
        }
    }

    public ViewGroup getRootContainer() {
        return mRootContainer;
    }

}
