/*
 * Video detail screen with an Android-style toolbar, an optional overflow button and pager dots,
 * built on top of the parent VideoDetailActivity state. onCreate runs the parent onCreate,
 * inflates its layout into mRootContainer, builds the navbar, and adds an overflow button that
 * toggles the toolbar when any detail toolbar button is enabled. Unlike the classic variant, it
 * registers the page listener before setting the adapter and current item. setCurrentSelection
 * then updates the toolbar and stats for the pager's current item on the first page and on each
 * page change. The dots indicator takes its colors from settings and is hidden when all three
 * configured colors are 0.
 */
package com.obvizo.v2.core.videos.detail.activities;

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
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

/**
 * Video detail with Android toolbar
 */
public class VideoDetailToolbarAndroidActivity extends VideoDetailActivity {

    // ==================================================================================================================
    // LOCAL VARS
    // ==================================================================================================================

    /** Member. Toolbar. */
    private ArticleDetailToolbarAndroid mTb;

    /** Member. Pager dots indicator. */
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;


    // ==================================================================================================================
    // LIFECYCLE
    // ==================================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, because the layout is attached to the inherited
        // mRootContainer.
        getLayoutInflater().inflate(R.layout.article_detail_toolbar_android_activity, mRootContainer, true);

        // Navbar
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));

        addBackButtonToNavbar();

        // The overflow button is added only when at least one detail toolbar button index is
        // enabled for this section.
        if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
            CommonNavbarButton overflowButton = CommonNavbarButton.createOverflowButton(this, mSectionId);
            overflowButton.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_android_overflow_button_padding), 0);
            mNavbar.addRightButton(overflowButton, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // mTb is read at click time, and by then onCreate has assigned it further
                    // down.
                    mTb.toggleToolbar(VideoDetailToolbarAndroidActivity.this);
                }
            });

            // Keeps the navbar, now carrying the overflow button, drawn above its siblings in the
            // same parent.
            mNavbar.bringToFront();
        }

        // Ui
        mTb = (ArticleDetailToolbarAndroid)findViewById(R.id.toolbar_android);
        mTb.initUI(this, mSectionId, this);
        ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
        mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // This variant uses the detail pager height as the extra webview padding, not the toolbar
        // height.
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        // VideoDetail pager (used for lateral sliding)
        mPager = (ViewPager) findViewById(R.id.viewpager);

        // getExtras() is dereferenced directly, so this activity needs extras in its starting
        // intent.
        final boolean pageNumberReturn = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                if(pageNumberReturn){
                    // Sets the result code to the new page index, except that page 0 becomes -555
                    // because 0 is the value of Activity.RESULT_CANCELED. Example: page 2 gives 2,
                    // and the first page gives -555.
                    VideoDetailToolbarAndroidActivity.this.setResult(position == 0? -555 : position);
                }

                // mSelectedIndex is updated for the parent class before the toolbar and stats are
                // refreshed.
                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);

                mNavbar.refreshNavbarState(0);

                if(bannerManager != null ) {
                    bannerManager.refreshBanner(VideoDetailToolbarAndroidActivity.this);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // The listener is already registered, so when setCurrentItem moves to another page,
        // onPageSelected updates the toolbar, stats and result for that page. Staying on item 0
        // fires no selection, so that page is set here.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // Checking the pager's actual item rather than mSelectedIndex also covers a negative
        // index, which setCurrentItem clamps to 0.
        if (mPager.getCurrentItem() == 0) {
            setCurrentSelection(mPager.getCurrentItem());
        }
        mPagerAdapter.notifyDataSetChanged();

        mAdView = (ViewGroup) findViewById(R.id.ad_view);

        // Pager Dots
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots)findViewById(R.id.viewpager_indicator_dots);
        // Binds the dots to this pager using the configured on and off colors.
        mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId));
        mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));
        // The dots background uses the detail toolbar's opacity setting.
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));
        // When the on, off and background colors are all configured as 0, the dots are removed
        // from the layout with GONE.
        if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0) {
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }
    }

    private void setCurrentSelection(int index){

        // Without this guard, an empty or null list would make the get() below throw.
        if (mVideos == null || mVideos.size() == 0) {
            return;
        }

        // Looks up the video by the pager's current item, so the result matches whatever page the
        // pager is showing.
        GBVideo currentVideo = mVideos.get(mPager.getCurrentItem());

        mTb.setShareEnabled(Utils.isStringNonNull(currentVideo.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentVideo));
        // The comment button is shown only when comments are enabled and the comments URL passes
        // Utils.isStringValid. Unlike the classic toolbar, it goes through
        // showCommentButtonUsingVisibilityGone.
        mTb.showCommentButtonUsingVisibilityGone(currentVideo.isCommentsEnabled() && Utils.isStringValid(currentVideo.getCommentsUrl()), currentVideo.getNbComments());

        // Each page shown records one "VideoDetail" page view plus the item's stats for this
        // section.
        StatsManager.getInstance().trackPageView("VideoDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(currentVideo, currentVideo.getThumbnail(), mSectionId);
    }
}
