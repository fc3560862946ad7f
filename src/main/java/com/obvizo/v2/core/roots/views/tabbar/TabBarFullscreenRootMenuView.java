/*
 * Shows the overflow list of tab-bar elements as a fullscreen overlay. initUI inflates the layout,
 * sets up a vertical recycler with an adapter created on first use, and pads it below the
 * collapsed navbar. It then applies the tab-bar "other" background color and an optional
 * background image. Indicators arrive through onAddingIndicators, and onShowMenu and onHiddingMenu
 * fade the view in or out while switching its visibility.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.adapters.TabBarMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.List;

public class TabBarFullscreenRootMenuView extends AbsRootMenuView {
    
    /**
     * Layout resource that initUI inflates into this view.
     */
    public static int LAYOUT_ID = R.layout.browsing_tabbar_fullscreen_layout;

    //views
    private GBRecyclerView gbRecyclerView;
    private ImageView mBackgroundImage;

    //adapters
    private TabBarMenuRecyclerAdapter mGBRecyclerAdapter;

    /**
     * Length of the fade, in milliseconds, used for both showing and hiding.
     */
    private static long SLIDING_ANIMATION_DURATION = 200;

    private TabBarBaseElementUIParams uiParams;

    public TabBarFullscreenRootMenuView(Context context) {
        super(context);
    }

    public TabBarFullscreenRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBarFullscreenRootMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Redraws every row. getRecyclerViewAdapter creates the adapter if it does not exist yet.
     */
    @Override
    protected void onRefreshUIElements() {
        getRecyclerViewAdapter().notifyDataSetChanged();
    }

    @Override
    protected void initUI() {
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);

        uiParams = (TabBarBaseElementUIParams) new TabBarBaseElementUIParams().generateParameters(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR, GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);

        gbRecyclerView = findViewById(R.id.root_menu_recyclerview);
        mBackgroundImage = findViewById(R.id.iv_root_menu_bg_image);
        gbRecyclerView.setGBAdapter(getRecyclerViewAdapter());
        // Top padding is the collapsed navbar height, so the first row starts below the navbar.
        // Bottom padding is 10dp converted to pixels.
        gbRecyclerView.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(null),
                0, UiUtils.convertDpToPixel(10));

        //set background parameters
        setBackgroundColor(uiParams.otherBackgroundcolor);
        // The background color is always set on this view. A valid image is drawn over it in a
        // separate ImageView, loaded from DataManager's settings cache.
        if (uiParams.otherBackgroundimage != null && uiParams.otherBackgroundimage.isValid()) {
            mBackgroundImage.setImageBitmap(DataManager.instance().getSettingsBitmap(uiParams.otherBackgroundimage.getImageUrl()));
        }
    }

    /**
     * Creates one vertical adapter on first use and returns it on every later call.
     */
    protected TabBarMenuRecyclerAdapter getRecyclerViewAdapter() {
        if (mGBRecyclerAdapter == null) {
            mGBRecyclerAdapter = new TabBarMenuRecyclerAdapter(getContext(), new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayout.VERTICAL).build(), "");
        }
        return mGBRecyclerAdapter;
    }

    /**
     * Attaches a 0-to-1 alpha animation with a decelerating interpolator, then makes the view
     * visible, so the fade runs when the view is next drawn.
     */
    @Override
    public void onShowMenu() {
        Animation animation = new AlphaAnimation(0, 1);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(SLIDING_ANIMATION_DURATION);
        this.setAnimation(animation);
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches a 1-to-0 alpha animation with an accelerating interpolator, then sets the view to
     * GONE.
     */
    @Override
    public void onHiddingMenu() {
        Animation animation = new AlphaAnimation(1, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(SLIDING_ANIMATION_DURATION);
        this.setAnimation(animation);
        this.setVisibility(View.GONE);
    }

    /**
     * A null or empty list leaves the current rows as they are. Otherwise the list is handed to
     * the adapter, and header, body and footer lists are not used.
     */
    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators, List<GBBaseBrowsingElementIndicator> bodyIndicators, List<GBBaseBrowsingElementIndicator> footerIndicators, List<GBBaseBrowsingElementIndicator> elementIndicators) {
        if (elementIndicators != null && !elementIndicators.isEmpty()){
            getRecyclerViewAdapter().addListData(elementIndicators, true);
        }
    }

    /**
     * Uses tab bar mode, the same as the bottom bar that feeds this view.
     */
    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }


}
