/*
 * Shows a section's articles in a pager with an Android-style toolbar that a navbar overflow
 * button toggles, plus indicator dots for the pager. onCreate inflates the layout into the base
 * root container, builds the navbar, adds the overflow button only when the section has enabled
 * toolbar buttons, then sets up the toolbar, background, pager and dots. Page changes go through
 * one listener that updates mSelectedIndex, the toolbar's favourite and comment state, stats,
 * navbar and banner, and optionally the activity result. The listener is registered before the
 * adapter and starting item are set, so a non-zero starting page goes through that same path.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarAndroid;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class ArticleDetailToolbarAndroidActivity extends ArticleDetailActivity
{

    private ArticleDetailToolbarAndroid mTb;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        
        getLayoutInflater().inflate(R.layout.article_detail_toolbar_android_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        
        manageNavbarCustomization();
        
        // The overflow button is added only when the section lists at least one enabled toolbar
        // button index; with an empty list the navbar gets no button to toggle the toolbar.
        if(!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()){
            final CommonNavbarButton rBtn = CommonNavbarButton.createOverflowButton(this, mSectionId);
            // Only right padding is set, taken from a dimension resource.
            rBtn.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_android_overflow_button_padding), 0);
            mNavbar.addRightButton(rBtn, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // mTb is assigned further down in onCreate, but clicks can only arrive after
                    // onCreate returns, so it is set by then.
                    mTb.toggleToolbar(ArticleDetailToolbarAndroidActivity.this);
                }
            });
            // Moves the navbar to the top of its parent's drawing order so it draws over its
            // siblings.
            mNavbar.bringToFront();
        }
        

        mTb = (ArticleDetailToolbarAndroid) findViewById(R.id.toolbar_android);
        mTb.initUI(this, mSectionId, this);

        ImageView backgroundImage = (ImageView) findViewById(R.id.main_background);
        backgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        backgroundImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // Here the web view bottom padding is the pager height dimension rather than the toolbar
        // height the classic layout uses.
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position)
            {
                if (needToReturnPageNumber) {
                    // the first page is reported as -555 instead of 0
                    ArticleDetailToolbarAndroidActivity.this.setResult(position == 0 ? -555 : position);
                }
                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);
                mNavbar.refreshNavbarState(0);
                if (bannerManager != null) bannerManager.refreshBanner(ArticleDetailToolbarAndroidActivity.this);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }

        });
        // The listener is already registered, so setCurrentItem to a non-zero mSelectedIndex goes
        // through onPageSelected. That refreshes the toolbar and, if asked, sets the result.
        // When the pager stays on item 0 no selection event fires, so it is refreshed here.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        if (mPager.getCurrentItem() == 0) {
            setCurrentSelection(mPager.getCurrentItem());
        }
        mPagerAdapter.notifyDataSetChanged();

        mAdView = (ViewGroup) findViewById(R.id.ad_view);
        
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
        // The dots follow mPager and take the section's on and off colours; their size comes from
        // a resource, and their background colour is combined with the toolbar opacity setting.
        mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE,
                Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId),
                Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId));
        mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), 
                Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));
        
        // When all three colour settings equal 0 the dots are hidden with GONE so they take no
        // space; if any one of them is non-zero they stay shown.
        if(Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 
                && Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId) == 0
                && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0){
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart()
    {

        super.onStart();
    }


    @Override
    public void onStop()
    {

        super.onStop();
    }

    /**
     * Updates the toolbar and stats for the article at the pager's current item; the passed index
     * is not read, so callers rely on mPager already being on the right page. An empty list
     * returns early, but mArticles itself must be non-null here.
     */
    private void setCurrentSelection(int selectedIndex)
    {
        if (mArticles.size() == 0){
            return;
        }
        GBArticle article = mArticles.get(mPager.getCurrentItem());
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
        mTb.showCommentButtonUsingVisibilityGone(article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()),article.getNbComments());
        

        // Runs on every selection change and on the initial refresh in onCreate, so each page
        // shown counts as one page view.
        StatsManager.getInstance().trackPageView("ArticleDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
    }
}
