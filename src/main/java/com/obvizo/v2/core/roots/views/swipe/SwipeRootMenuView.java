/*
 * Builds the root menu for swipe browsing mode. initUI reads the swipe UI parameters for the root
 * location, inflates the layout, styles the background, header and footer, and sets the view's
 * width as a share of the screen width. onAddingIndicators places header and footer indicators in
 * one of two ways: as static views in their own containers, or, when set to floating, in the same
 * recycler list as the body indicators. The recycler adapter is created on first use and shared by
 * initUI, onAddingIndicators and onRefreshUIElements. mUIParams is assigned only in initUI, so
 * onAddingIndicators relies on initUI having run first.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.adapters.SwipeMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

public class SwipeRootMenuView extends AbsRootMenuView {

    private static final String TAG = SwipeRootMenuView.class.getSimpleName();
    //views
    private ViewGroup mViewBackground;
    private ViewGroup mViewMenuContainer;
    private LinearLayout mViewHeaderContainer;
    private ViewGroup mViewBodyContainer;
    private LinearLayout mViewFooterContainer;
    /**
     * Vertical list that shows the body indicators, plus any floating header and footer
     * indicators.
     */
    private GBRecyclerView mRecycleViewBody;
    private ImageView mViewBackgroundImage;

    /**
     * Swipe-mode parameters for the root location, read again by onAddingIndicators to decide
     * where header and footer indicators go.
     */
    private SwipeBaseElementUIParams mUIParams;
    //adapters
    private SwipeMenuRecyclerAdapter mGBRecyclerAdapter;

    public SwipeRootMenuView(Context context) {
        super(context);
    }

    public SwipeRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRootMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the parameters first, because every styling step below reads them. The view must
     * already have layout params, because its width is set at the end.
     */
    @Override
    protected void initUI() {
        //get Browsing mode parameters
        mUIParams = (SwipeBaseElementUIParams) new SwipeBaseElementUIParams().generateParameters(getGBBrowsingModeType(), GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);

        //inflating layout from XML
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_swipe_menu, this, true);
        // The layout was inflated with attachToRoot true, so these views are children of this view
        // and findViewById can reach them.
        mViewBackgroundImage = findViewById(R.id.root_menu_background_image);
        mViewBackground = findViewById(R.id.root_menu_background);
        mViewMenuContainer = findViewById(R.id.root_menu_content_container);
        mViewHeaderContainer = findViewById(R.id.root_menu_header_container);
        mViewBodyContainer = findViewById(R.id.root_menu_body_container);
        mViewFooterContainer = findViewById(R.id.root_menu_footer_container);
        mRecycleViewBody = findViewById(R.id.root_menu_recyclerview);

        // Attaches the adapter right away, so indicators added later through onAddingIndicators
        // have a list to show in.
        mRecycleViewBody.setGBAdapter(getRecyclerViewAdapter());

        // An enabled gradient takes precedence over the plain background color. The color is used
        // only when there is no gradient or it is disabled.
        if (mUIParams.mBackgroundgradient != null && mUIParams.mBackgroundgradient.isEnabled()){
            mViewBackground.setBackground(mUIParams.mBackgroundgradient.generateDrawable());
        }else{
            mViewBackground.setBackgroundColor(mUIParams.mBackgroundcolor);
        }

        mViewHeaderContainer.setBackgroundColor(mUIParams.mHeaderBackgroundcolor);
        mViewFooterContainer.setBackgroundColor(mUIParams.mFooterBackgroundcolor);

        // The background image is drawn only when an image setting exists and
        // Utils.isStringNonNull accepts its URL. The bitmap comes from DataManager's settings
        // cache, not from the network here.
        if (mUIParams.mBackgroundimage != null && Utils.isStringNonNull(mUIParams.mBackgroundimage.getImageUrl())){
            mViewBackgroundImage.setImageBitmap(DataManager.instance().getSettingsBitmap(mUIParams.mBackgroundimage.getImageUrl()));
        }

        // With top gravity the list fills the body container's height. Any other gravity gives it
        // its content height.
        if (mUIParams.mBodyVerticalAlignGravity == Gravity.TOP){
            ViewGroup.LayoutParams params = mRecycleViewBody.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mRecycleViewBody.setLayoutParams(params);
        }else{
            ViewGroup.LayoutParams params = mRecycleViewBody.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRecycleViewBody.setLayoutParams(params);
        }

        // These are only the initial visibilities. onAddingIndicators sets them again once it
        // knows about floating options and an empty footer.
        mViewHeaderContainer.setVisibility(mUIParams.mHeaderEnabled ? View.VISIBLE : View.GONE);
        mViewFooterContainer.setVisibility(mUIParams.mFooterEnabled ? View.VISIBLE : View.GONE);

        // Width is the screen width times the mode's percentage setting, rounded. For example, a
        // 1080-pixel screen and a setting of 0.8 give 864 pixels.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = Math.round(UiUtils.getScreenWidth(getContext()) * BrowsingSettings.getGbsettingsRootBrowsingWidthPercentage(getGBBrowsingModeType()));
        setLayoutParams(layoutParams);
    }

    /**
     * Creates the adapter once with a vertical layout, then returns the same instance on every
     * later call.
     */
    protected SwipeMenuRecyclerAdapter getRecyclerViewAdapter() {
        if (mGBRecyclerAdapter == null) {
            mGBRecyclerAdapter = new SwipeMenuRecyclerAdapter(getContext(), new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayout.VERTICAL).build(), "");
        }
        return mGBRecyclerAdapter;
    }

    /**
     * Showing the menu only redraws the list rows. Visibility is not changed here.
     */
    @Override
    public void onShowMenu() {
        refreshUIElements();
    }

    /**
     * Hiding also just redraws the rows, the same as showing.
     */
    @Override
    public void onHiddingMenu() {
        refreshUIElements();
    }

    /**
     * Builds the recycler list in this order: floating header indicators, then body indicators,
     * then floating footer indicators. Non-floating header and footer indicators become static
     * views in their containers. elementIndicators is not used in this mode.
     */
    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators, List<GBBaseBrowsingElementIndicator> bodyIndicators, List<GBBaseBrowsingElementIndicator> footerIndicators, List<GBBaseBrowsingElementIndicator> elementIndicators) {
        List<GBBaseBrowsingElementIndicator> indicatorsList = new ArrayList<>();
        if (mUIParams.mHeaderEnabled) {
            if (mUIParams.mHeaderFloating){
                indicatorsList.addAll(headerIndicators);
                mViewHeaderContainer.setVisibility(View.GONE);
            } else {
                mViewHeaderContainer.setVisibility(View.VISIBLE);
                // Clears the old static views first, so repeated calls replace the header rather
                // than stacking copies.
                mViewHeaderContainer.removeAllViews();
                for (GBBaseBrowsingElementIndicator indicator : headerIndicators) {
                    mViewHeaderContainer.addView(indicator.getStaticView(getContext()));
                }
            }
        }else{
            mViewHeaderContainer.setVisibility(View.GONE);
        }

        indicatorsList.addAll(bodyIndicators);

        if (mUIParams.mFooterEnabled) {
            if (mUIParams.mFooterFloating){
                indicatorsList.addAll(footerIndicators);
                mViewFooterContainer.setVisibility(View.GONE);
            }else{
                mViewFooterContainer.setVisibility(View.VISIBLE);
                mViewFooterContainer.removeAllViews();
                for (GBBaseBrowsingElementIndicator indicator : footerIndicators) {
                    mViewFooterContainer.addView(indicator.getStaticView(getContext()));
                }
            }

            // An enabled footer with no indicators is still hidden. The header has no such check,
            // so an enabled, non-floating header stays visible even when it is empty.
            if (footerIndicators.isEmpty()){
               mViewFooterContainer.setVisibility(View.GONE);
            }
        }else{
            mViewFooterContainer.setVisibility(View.GONE);
        }

        // Hands the combined list to the shared adapter, then refreshes so the rows redraw.
        getRecyclerViewAdapter().addListData(indicatorsList, true);
        refreshUIElements();
    }

    @Override
    protected void onRefreshUIElements() {
        // getRecyclerViewAdapter creates the adapter if needed, so this redraws every row of the
        // shared list.
        if (getRecyclerViewAdapter() != null) {
            getRecyclerViewAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Fixes this view to swipe mode. initUI uses this to load parameters and to look up the width
     * percentage.
     */
    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE;
    }
}
