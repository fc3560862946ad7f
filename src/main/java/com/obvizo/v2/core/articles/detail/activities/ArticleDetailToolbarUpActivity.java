/*
 * Builds an article detail screen whose articles are swiped in a ViewPager, with a toolbar that
 * shows favorite and comment state. onCreate puts the layout into the inherited root container,
 * builds the navbar, attaches the toolbar and paints the section background. It then wires the
 * pager so that each selection updates mSelectedIndex and calls setCurrentSelection, which
 * refreshes the toolbar and stats, and also refreshes the navbar and banner. Indicator dots under
 * the pager follow the section's colors. mTb must exist before the pager is set up, because
 * setCurrentSelection reads it.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUp;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class ArticleDetailToolbarUpActivity extends ArticleDetailActivity {

    private ViewPagerIndicatorDots mViewPagerIndicatorDots;
    ArticleDetailToolbarUp mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is attached into mRootContainer, so every findViewById below depends on this
        // inflate running first.
        this.getLayoutInflater().inflate(R.layout.article_detail_toolbarup_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        manageNavbarCustomization();

        // toolbar up
        mTb = new ArticleDetailToolbarUp(this);
        // initUI runs before addToolbar, so the navbar receives a toolbar that is already set up
        // for this section.
        mTb.initUI(this, mSectionId, this);
        // The section's navbar-title setting is passed for both toolbar flags.
        this.mNavbar.addToolbar(mTb,Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        // page background
        ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
        mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // pager
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        mPager = (ViewPager) findViewById(R.id.viewpager);

        // We listen to page selection to refresh current article
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (needToReturnPageNumber) {
                    // Position 0 is returned as -555 and any other position as itself; for
                    // example, page 3 sets result 3.
                    setResult((position == 0) ? -555 : position);
                }
                // The inherited index is kept in step with the pager before the toolbar reads the
                // current article.
                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);
                mNavbar.refreshNavbarState(0);
                if (bannerManager != null)
                    bannerManager.refreshBanner(ArticleDetailToolbarUpActivity.this);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // The adapter is set before setCurrentItem, so the pager has pages to move to.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // Moving to a page other than item 0 already refreshes the toolbar through onPageSelected;
        // item 0 is not reported there, so it is refreshed here.
        if (mPager.getCurrentItem() == 0)
            setCurrentSelection(mPager.getCurrentItem());
        mPagerAdapter.notifyDataSetChanged();

        mAdView = (ViewGroup) findViewById(R.id.ad_view);

        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
        mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId),Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId));
        mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));
        // When the on, off and background colors are all 0, the dots are removed from layout.
        if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0)
            mViewPagerIndicatorDots.setVisibility(View.GONE);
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
     * pos is not read; the article comes from mPager.getCurrentItem(), so the pager must already
     * point at the wanted page. A null or empty article list returns before the toolbar or stats
     * are touched.
     */
    private void setCurrentSelection(int pos) {
        if ((mArticles == null) || (mArticles.size() == 0)) {
            return;
        }
        GBArticle currentArticle = mArticles.get(mPager.getCurrentItem());

        mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentArticle));
        // The comment button is shown only when comments are enabled and the comments URL passes
        // isStringValid.
        mTb.showCommentButton(currentArticle.isCommentsEnabled() && Utils.isStringValid(currentArticle.getCommentsUrl()), true, currentArticle.getNbComments());
        // A page view is tracked on every call, so on each page selection and on the first display
        // of item 0.
        StatsManager.getInstance().trackPageView("ArticleDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(currentArticle, currentArticle.getThumbnail(), mSectionId);
    }


}
