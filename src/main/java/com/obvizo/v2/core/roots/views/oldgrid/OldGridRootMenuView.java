/*
 * Renders the root browsing menu in old grid mode as a paged grid, with a header, a footer, pager
 * dots and a close cross over a styled background. The overridden AbsRootMenuView hooks split the
 * work: initUI builds the views and the adapter, onAddingIndicators distributes indicators to the
 * pager, header and footer, and onShowMenu and onHiddingMenu fade the whole view in and out. The
 * pager height and the header margin both depend on the configured icon count, and the
 * small-screen case also depends on screen height. Tapping the cross asks
 * BrowsingMenuControllerHelper to hide the menu.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.graphics.PorterDuff.Mode;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettings.BrowsingBgEffectType;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.adapters.OldGridPagerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.List;

public class OldGridRootMenuView extends AbsRootMenuView implements OnClickListener{

    /**
     * Length of both the fade-in and the fade-out, in milliseconds as Animation.setDuration
     * expects.
     */
    private static long SLIDING_ANIMATION_DURATION = 300;

    private CustomViewPager mCustomViewPager;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;
    private OldGridPagerAdapter mPagerAdapter;
    private ImageView mImageCrossClose;
    private ViewGroup mBackgroundView;    

    private LinearLayout mFooterContainer;
    private FrameLayout mHeaderContainer;
    
    /**
     * Created in initUI for the ROOT location. Its header and footer flags decide in
     * onAddingIndicators whether each container is filled and shown or hidden.
     */
    private OldGridBaseElementUIParams mUIParams;

    public OldGridRootMenuView(Context pContext) {
        super(pContext);
    }

    public OldGridRootMenuView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public OldGridRootMenuView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
    }

    @Override
    protected void onRefreshUIElements() {
        // The null check covers a refresh that arrives before initUI has created the adapter.
        if(mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initUI() {
        
        mUIParams = new OldGridBaseElementUIParams()
            .generateParameters(getGBBrowsingModeType(), BrowsingElementLocation.ROOT);
        LayoutInflater.from(getContext())
        .inflate(R.layout.browsing_root_oldgrid_menu, this, true);
        mCustomViewPager = (CustomViewPager) findViewById(R.id.root_menu_viewpager);
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.pager_indicator_dots);
        mFooterContainer = (LinearLayout)findViewById(R.id.root_menu_footer_container);
        mHeaderContainer = (FrameLayout)findViewById(R.id.root_menu_header_container);
        mBackgroundView = (ViewGroup) findViewById(R.id.root_menu_background);
        mImageCrossClose = (ImageView)findViewById(R.id.iv_root_menu_cross);

        // Must follow the findViewById calls, because it reads and replaces the pager's layout
        // params.
        setupViewPagerHeight();

        mImageCrossClose.setOnClickListener(this);
        // SRC_IN keeps the cross icon's shape and replaces its colors with the configured close
        // icon color.
        mImageCrossClose.setColorFilter(BrowsingSettings.getGBSettingsRootBrowsingCloseiconcolor(getGBBrowsingModeType()), Mode.SRC_IN);

        // The adapter receives the configured old grid icon count. Its pages get their indicators
        // later, through refreshIndicators in onAddingIndicators.
        mPagerAdapter = new OldGridPagerAdapter(
                BrowsingSettings.getGBSettingsRootBrowsingNbicons(GBBrowsingModeType.BROWSING_MODE_OLDGRID));
        mCustomViewPager.setAdapter(mPagerAdapter);

        // Small config relative header with cross close option positionning
        if (BrowsingSettings.getGBSettingsRootBrowsingNbicons(GBBrowsingModeType.BROWSING_MODE_OLDGRID) != 4
                && UiUtils.getScreenHeight(getContext()) < getResources().getDimensionPixelSize(R.dimen.browsing_old_grid_small_config_thresold)) {
            // The cast requires the header to sit inside a RelativeLayout. The params are changed
            // and then set back, so the new top margin is applied on the next layout pass.
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mHeaderContainer.getLayoutParams();
            relativeParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.browsing_old_grid_top_margin_small_config);
            mHeaderContainer.setLayoutParams(relativeParams);
        }

        //pager dots
        mViewPagerIndicatorDots.setViewPager(mCustomViewPager,
                PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_FULL_DOT,
                BrowsingSettings.getGBSettingsRootBrowsingPagerOn(GBBrowsingModeType.BROWSING_MODE_OLDGRID),
                BrowsingSettings.getGBSettingsRootBrowsingPagerOff(GBBrowsingModeType.BROWSING_MODE_OLDGRID)
                );
        // Dot colors come from the pager on and off settings for this mode, and the dot size comes
        // from a fixed dimension.
        mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));


    }

    @Override
    public void onShowMenu() {
        // The background is rebuilt on every show from this mode's color, image URL, gradient and
        // effect settings, so setting changes made since the last show take effect.
        BrowsingBgEffectType effectType = BrowsingSettings.getGBSettingsRootBrowsingBackgroundeffect(getGBBrowsingModeType());
        BrowsingUtils.setMenuBackgroundEffect(getContext(), mBackgroundView,
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(getGBBrowsingModeType()),
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(getGBBrowsingModeType())
                .getImageUrl(),
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(getGBBrowsingModeType()),
                effectType
                );

        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(SLIDING_ANIMATION_DURATION);
        // The fade is attached before the view becomes visible, so it runs from the first frame
        // drawn.
        setAnimation(animation);
        setVisibility(View.VISIBLE);

    }

    @Override
    public void onHiddingMenu() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(SLIDING_ANIMATION_DURATION);
        setAnimation(animation);
        setVisibility(View.GONE);
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators,
                                      List<GBBaseBrowsingElementIndicator> pagerIndicators,
                                      List<GBBaseBrowsingElementIndicator> footerIndicators,
                                      List<GBBaseBrowsingElementIndicator> otherIndicators) {
        // Pager indicators go to the adapter whatever the header and footer flags say.
        mPagerAdapter.refreshIndicators(pagerIndicators);

        View indicatorView = null;
        // Each header indicator contributes a newly created static view, appended after any
        // children already in the container. When the header is disabled, none are added and the
        // container is hidden.
        if(mUIParams.mHeaderEnabled) {
            for(GBBaseBrowsingElementIndicator indicator : headerIndicators) {
                indicatorView = indicator.getStaticView(getContext());
                mHeaderContainer.addView(indicatorView);
            }
            mHeaderContainer.setVisibility(View.VISIBLE);
        } else {
            mHeaderContainer.setVisibility(View.GONE);
        }

        // The footer follows the same rule, driven by the footer flag.
        if(mUIParams.mFooterEnabled ) {
            for(GBBaseBrowsingElementIndicator indicator : footerIndicators) {
                indicatorView = indicator.getStaticView(getContext());
                mFooterContainer.addView(indicatorView);
            }
            mFooterContainer.setVisibility(View.VISIBLE);
        } else {
            mFooterContainer.setVisibility(View.GONE);
        }

        // The refresh is requested only after the adapter and both containers have received their
        // indicators.
        refreshUIElements();

    }

    @Override
    protected GBBrowsingModeType getGBBrowsingModeType() {
        return GBBrowsingModeType.BROWSING_MODE_OLDGRID;
    }

    @Override
    public void onClick(View pView) {
        // The cross is the only view this class registers for clicks. The hide action is sent
        // through BrowsingMenuControllerHelper with this view's context.
        if(pView == mImageCrossClose) {
            BrowsingMenuControllerHelper.sendHideMenuAction(getContext());
        }
    }

    // Different heights depending on nb icons
    private void setupViewPagerHeight() {
        // Only a 4-icon grid gets the smaller fixed pager height; any other count keeps the height
        // from the layout. With 4 icons, initUI also skips the small-config header margin.
        if (BrowsingSettings.getGBSettingsRootBrowsingNbicons(GBBrowsingModeType.BROWSING_MODE_OLDGRID) == 4) {
            ViewGroup.LayoutParams lParams = mCustomViewPager.getLayoutParams();
            lParams.height = getResources().getDimensionPixelSize(R.dimen.browsing_old_grid_pager_small_height);
            mCustomViewPager.setLayoutParams(lParams);
        }
    }

    
}
