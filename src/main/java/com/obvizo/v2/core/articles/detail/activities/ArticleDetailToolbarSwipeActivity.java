/*
 * Shows a section's articles in a pager whose toolbar is a side menu that slides in over the
 * content, opened by a navbar overflow button, with indicator dots for the pager. onCreate
 * inflates the layout into the base root container, builds the navbar, creates the toolbar view in
 * code, applies background settings and wires the pager. Only then does it wrap the activity in a
 * SlidingMenu that takes the toolbar as its menu. One page listener keeps mSelectedIndex, the
 * toolbar's favourite and comment state, stats, navbar, banner and the optional result in step; it
 * is registered before the adapter, so a non-zero starting page goes through it.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarSwipe;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class ArticleDetailToolbarSwipeActivity extends ArticleDetailActivity {

    private static final String TAG = "ArticleDetailToolbarSwipeActivity";
    
    private ArticleDetailToolbarSwipe mTb;

    private ViewPagerIndicatorDots mViewPagerIndicatorDots;
    private SlidingMenu mToolbarSwipeSliding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.article_detail_toolbar_swipe_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        
        manageNavbarCustomization();
        
        // The overflow button exists only when the section has at least one enabled toolbar button
        // index; it is the navbar's way to open the sliding menu.
        if(!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()){
            final CommonNavbarButton rBtn = CommonNavbarButton.createOverflowButton(this, mSectionId);

            mNavbar.addRightButton(rBtn, new View.OnClickListener() {
    
                @Override
                public void onClick(View arg0) {
                    // mToolbarSwipeSliding is created further down in onCreate; taps only come
                    // after onCreate finishes, so it is set by then.
                    mToolbarSwipeSliding.showMenu();
                }
            });
        }

        // Built in code, not looked up in the layout; it gets no parent here and appears only once
        // it is set as the sliding menu's content below.
        mTb = new ArticleDetailToolbarSwipe(this);
        mTb.initUI(this, mSectionId, this);

        ImageView backgroundImage = (ImageView) findViewById(R.id.main_background);
        backgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        backgroundImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // As in the Android toolbar variant, the web view bottom padding is the pager height
        // dimension.
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        mPager = (ViewPager) findViewById(R.id.viewpager);
       
        // Read once and captured as final by the listener; false when the extra is absent.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (needToReturnPageNumber) {
                    // the first page is reported as -555 instead of 0
                    ArticleDetailToolbarSwipeActivity.this.setResult(position == 0 ? -555 : position);
                    GBLog.v(TAG, "need to return number with position == "+position);
                }
                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);
                mNavbar.refreshNavbarState(0);
                if (bannerManager != null) bannerManager.refreshBanner(ArticleDetailToolbarSwipeActivity.this);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The listener is registered first, so moving to a non-zero mSelectedIndex triggers
        // onPageSelected. That updates the toolbar and, if asked, the result. Staying on item 0
        // does not trigger it, so that case is handled here.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        if (mPager.getCurrentItem() == 0) {
            setCurrentSelection(mPager.getCurrentItem());
        }
        mPagerAdapter.notifyDataSetChanged();

        // Code To Slide
        mToolbarSwipeSliding = new SlidingMenu(this);
        // The sliding menu is created after the pager is wired and is attached to this activity;
        // its shadow width, shadow drawable and menu width come from resources, with a fade degree
        // of 0.35.
        mToolbarSwipeSliding.setMode(1);
        mToolbarSwipeSliding.setTouchModeAbove(0);
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
        mToolbarSwipeSliding.setFadeDegree(0.35f);
        mToolbarSwipeSliding.attachToActivity(this, 1);
        // Setting mTb as the menu last means the toolbar, already set up through initUI, is the
        // view that showMenu reveals.
        mToolbarSwipeSliding.setMenu(mTb);

        mAdView = (ViewGroup) findViewById(R.id.ad_view);
        
        // The dots follow mPager with the section's on and off colours, a size from resources, and
        // a background colour combined with the toolbar opacity.
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
        mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE,
                Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId),
                Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId));
        mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));
        
        // When on, off and background colour settings all equal 0 the dots are hidden with GONE;
        // if any one is non-zero they stay shown.
        if(Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 
                && Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId) == 0
                && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0){
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Reads the article at the pager's current item, not the passed index, which is unread. A null
     * or empty list returns early, so nothing changes before articles exist. Otherwise the
     * favourite state comes from DataManager, and the comment button is shown only for enabled
     * comments with a valid URL.
     */
    private void setCurrentSelection(int selectedIndex)
    {
        if (mArticles == null || mArticles.size() == 0){
            return;
        }
        GBArticle article = mArticles.get(mPager.getCurrentItem());
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
        mTb.showCommentButtonUsingVisibilityGone(article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()),article.getNbComments());

        // Runs on each selection change and on the starting-page refresh, so each page shown
        // records one page view and adds the article to the stats list.
        StatsManager.getInstance().trackPageView("ArticleDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
    }
}
