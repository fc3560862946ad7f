/*
 * Video detail screen with the classic toolbar, built on top of the parent VideoDetailActivity
 * state. onCreate runs the parent onCreate first, then inflates its layout into mRootContainer,
 * builds the navbar with a back button, and sets up the toolbar, background, fullscreen container
 * and pager from inherited fields. setCurrentSelection updates the toolbar's share, favorite and
 * comment state for the video at the pager's current item and records a page view and item stats.
 * It runs once after the pager is positioned and again on each page change.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

/**
 * Video detail with classic toolbar
 */
public class VideoDetailClassicActivity extends VideoDetailActivity {

    // ==================================================================================================================
    // LOCAL VARS
    // ==================================================================================================================

    /** Member. Toolbar. */
    private ArticleDetailClassicToolbar mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, because the layout is attached to the inherited
        // mRootContainer.
        getLayoutInflater().inflate(R.layout.video_detail_classic_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));

        addBackButtonToNavbar();

        // Ui
        mTb = (ArticleDetailClassicToolbar)findViewById(R.id.toolbar);
        mTb.initUI(this, mSectionId, this);
        ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
        mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mFullscreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);
        // This variant uses the toolbar height as the extra webview padding kept in the inherited
        // field.
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);

        // VideoDetail pager (used for lateral sliding)
        mPager = (ViewPager)findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        // The page is set before the listener below is added, so no onPageSelected fires for the
        // starting page.
        mPager.setCurrentItem(mSelectedIndex);

        // Called directly because the listener isn't registered yet, so the starting page would
        // otherwise get no toolbar state or stats.
        setCurrentSelection(); // for stats

        // getExtras() is dereferenced directly, so this activity needs extras in its starting
        // intent.
        final boolean pageNumberReturn = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                if(pageNumberReturn){
                    // Sets the result code to the new page index, except that page 0 becomes -555
                    // because 0 is the value of Activity.RESULT_CANCELED. Example: swiping to page
                    // 3 gives 3, and returning to the first page gives -555.
                    VideoDetailClassicActivity.this.setResult(position == 0? -555 : position);
                }

                // mSelectedIndex is kept in sync for the parent class; setCurrentSelection itself
                // reads the pager's current item.
                mSelectedIndex = position;
                setCurrentSelection();

                mNavbar.refreshNavbarState(0);

                if(bannerManager != null ) {
                    bannerManager.refreshBanner(VideoDetailClassicActivity.this);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mAdView = (ViewGroup) findViewById(R.id.ad_view);
    }

    private void setCurrentSelection(){

        // Without this guard, an empty or null list would make the get() below throw.
        if (mVideos == null || mVideos.size() == 0) {
            return;
        }

        GBVideo currentVideo = mVideos.get(mPager.getCurrentItem());

        mTb.setShareEnabled(Utils.isStringNonNull(currentVideo.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentVideo));
        // The comment button appears only when comments are enabled and the comments URL passes
        // Utils.isStringValid, and the comment count is passed along.
        mTb.showCommentButton(currentVideo.isCommentsEnabled() && Utils.isStringValid(currentVideo.getCommentsUrl()), false, currentVideo.getNbComments());

        // Each page shown, including the first, records one "VideoDetail" page view plus the
        // item's stats.
        StatsManager.getInstance().trackPageView("VideoDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(currentVideo, currentVideo.getThumbnail(), mSectionId);
    }
}
