/*
 * Builds the bottom tab bar for tab bar mode and splits incoming element indicators between the
 * bar and an attached fullscreen menu. Elements whose data reports isOnFullscreenMenu false become
 * fixed-width static views in the bar. Those reporting true go to the fullscreen view's
 * onAddingIndicators, along with the unchanged header, body and footer lists. Show, hide and
 * refresh calls are passed to the attached fullscreen view. attachFullscreenMenuView must
 * therefore be called before indicators are added, or the fullscreen elements are dropped.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.tabbar.ITabBarElementValidation;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

public class TabBarBottomRootMenuView extends AbsRootMenuView {

    private static final String TAG = TabBarBottomRootMenuView.class.getSimpleName();
    
    public static int LAYOUT_ID = R.layout.browsing_tabbar_bottom_layout;

    private LinearLayout viewElementsContainer;
    private FrameLayout viewTopBorder;
    
    /**
     * Overflow menu that receives fullscreen elements and the show, hide and refresh calls. It
     * stays null until attachFullscreenMenuView is called.
     */
    private TabBarFullscreenRootMenuView mAttachedFullscreenMenuView;

    private TabBarBaseElementUIParams uIParams;

    /**
     * Pixel width given to each bar item. onAddingIndicators recomputes it on every call.
     */
    private int itemWidth = 0;

    public TabBarBottomRootMenuView(Context context) {
        super(context);
    }

    public TabBarBottomRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBarBottomRootMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Background order of precedence: a valid background image first, then an enabled gradient,
     * and only then the plain color. The top border always takes the border color.
     */
    @Override
    protected void initUI() {
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
        viewElementsContainer = findViewById(R.id.layout_menu_elements_container);
        viewTopBorder = findViewById(R.id.layout_border_top);
    
        uIParams = (TabBarBaseElementUIParams) new TabBarBaseElementUIParams().generateParameters(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR, GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);

        //set background parameters
        if (uIParams.backgroundImage != null && uIParams.backgroundImage.isValid()) {
            setBackground(DataManager.instance().getSettingsDrawable(uIParams.backgroundImage.getImageUrl()));
        } else {
            if (uIParams.mBackgroundgradient != null && uIParams.mBackgroundgradient.isEnabled()){
                setBackground(uIParams.mBackgroundgradient.generateDrawable());
            }else {
                setBackgroundColor(uIParams.backgroundColor);
            }
        }

        //set top border color
        viewTopBorder.setBackgroundColor(uIParams.borderColor);
    }

    /**
     * The bar itself does not animate. Showing only reaches the attached fullscreen view, if there
     * is one.
     */
    @Override
    public void onShowMenu() {
        if (mAttachedFullscreenMenuView != null) {
            mAttachedFullscreenMenuView.onShowMenu();
        }
    }

    /**
     * Hiding, like showing, only affects the attached fullscreen view.
     */
    @Override
    public void onHiddingMenu() {
        if (mAttachedFullscreenMenuView != null) {
            mAttachedFullscreenMenuView.onHiddingMenu();
        }
    }

    /**
     * Only elementIndicators is laid out in the bar. The header, body and footer lists are passed
     * on to the fullscreen view untouched.
     */
    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators, List<GBBaseBrowsingElementIndicator> bodyIndicators, List<GBBaseBrowsingElementIndicator> footerIndicators, List<GBBaseBrowsingElementIndicator> elementIndicators) {
        // Clears earlier items so a repeated call rebuilds the bar instead of appending to it.
        viewElementsContainer.removeAllViews();

        if (!elementIndicators.isEmpty()) {
            int elementCounter = 0;
            // Width is split by the total element count, capped at five slots, and this count
            // includes fullscreen-only elements. For example, on a 1080-pixel screen, 3 elements
            // give 360 pixels each and 7 elements give 216 each.
            if (elementIndicators.size() > 4){
                itemWidth = UiUtils.getScreenWidth(getContext()) / 5;
            } else {
                itemWidth = UiUtils.getScreenWidth(getContext()) / elementIndicators.size();
            }

            this.setVisibility(VISIBLE);
            for (GBBaseBrowsingElementIndicator indicator : elementIndicators) {
                GBBaseBrowsingElementItem objectData = (GBBaseBrowsingElementItem) indicator.getObjectData();
                // Elements whose data is not an ITabBarElementValidation are skipped here and in
                // the fullscreen loop below.
                if (objectData instanceof ITabBarElementValidation){
                    if (!((ITabBarElementValidation) objectData).isOnFullscreenMenu()){
                        elementCounter++;
                        View indicatorView = indicator.getStaticView(getContext());
                        viewElementsContainer.addView(indicatorView);
                        //apply custom parameters to layoutParams
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                        layoutParams.width = itemWidth;
                        layoutParams.height = LayoutParams.MATCH_PARENT;
                        indicatorView.setLayoutParams(layoutParams);
                        // elementCounter counts only elements placed in the bar but is compared to
                        // the full list size. An item is marked last only when every element is in
                        // the bar and there are at most five. For example, with 4 bar elements the
                        // fourth is marked, but if one of them goes to the fullscreen menu the
                        // counter stops at 3 and none is marked.
                        if (elementCounter == elementIndicators.size() && elementIndicators.size() <= 5){
                            indicator.setTheLastInTheGroup(true);
                        }
                    }
                }
            }
    
            //get the fullscreen menu indicators and pass them to the fullscreen menu view
            List<GBBaseBrowsingElementIndicator> fullscreenMenuElementsIndicatorsList = new ArrayList<>();
            for (GBBaseBrowsingElementIndicator indicator : elementIndicators) {
                GBBaseBrowsingElementItem objectData = (GBBaseBrowsingElementItem) indicator.getObjectData();
                if (objectData instanceof ITabBarElementValidation){
                    if (((ITabBarElementValidation) objectData).isOnFullscreenMenu()) {
                        fullscreenMenuElementsIndicatorsList.add(indicator);
                    }
                }
            }

            //add indicator to the fullscreen menu
            if (!fullscreenMenuElementsIndicatorsList.isEmpty() && mAttachedFullscreenMenuView != null){
                mAttachedFullscreenMenuView.onAddingIndicators(headerIndicators, bodyIndicators, footerIndicators, fullscreenMenuElementsIndicatorsList);
            }
        }else{
            // With no elements the whole bar is hidden.
            GBLog.e(TAG, "List of indicators is empty");
            this.setVisibility(GONE);
        }

        // Refreshes the attached fullscreen view in both branches. The bar's own static views need
        // no refresh.
        refreshUIElements();
    }

    /**
     * The bar has no adapter of its own, so a refresh only reaches the fullscreen view's list.
     */
    @Override
    protected void onRefreshUIElements() {
        if (mAttachedFullscreenMenuView != null){
            mAttachedFullscreenMenuView.refreshUIElements();
        }
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }

    /**
     * Gives the fullscreen view this menu's onElementIndicatorClickListener through initMenuUI, so
     * clicks in either menu reach one listener. The argument must not be null.
     */
    public void attachFullscreenMenuView(TabBarFullscreenRootMenuView fullscreenMenuView){
        mAttachedFullscreenMenuView = fullscreenMenuView;
        mAttachedFullscreenMenuView.initMenuUI(onElementIndicatorClickListener);
    }
}
