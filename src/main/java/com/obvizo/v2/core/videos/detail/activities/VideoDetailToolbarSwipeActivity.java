/*
 * Builds a video detail screen that pages through the inherited video list and keeps the action
 * toolbar in a sliding side menu, opened from a navbar overflow button. onCreate inflates the
 * layout into mRootContainer, then sets up the navbar, toolbar, background, pager, sliding menu
 * and dot indicator in that order. Each page change stores the index in mSelectedIndex and calls
 * setCurrentSelection, which updates the toolbar's share, favorite and comment state and records
 * stats. It then refreshes the navbar and the banner, and can also set the activity result.
 * setCurrentSelection needs mTb and mPager assigned before the pager reports its first page.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarSwipe;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

/**
 * This class handles an Activity implementation of the Video Detail screen with a swipe Toolbar
 * attached to a SlidingMenu, opened from the overflow button of the navbar.
 *
 */
public class VideoDetailToolbarSwipeActivity extends VideoDetailActivity {

    /** The pager indicator dots */
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;

    /** Toolbar */
    private ArticleDetailToolbarSwipe mTb;

    /** SlidingMenu */
    private SlidingMenu mToolbarSwipeSliding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Root
        getLayoutInflater().inflate(R.layout.video_detail_toolbar_swipe_activity, mRootContainer, true);

        // Navbar
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        // The overflow button is added only when the section enables at least one toolbar button
        // index; otherwise the navbar gets no button that opens the sliding toolbar.
        if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
            CommonNavbarButton button = CommonNavbarButton.createOverflowButton(this, mSectionId);
            mNavbar.addRightButton(button, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // mToolbarSwipeSliding is assigned further down in onCreate; this works
                    // because a click is only delivered after onCreate has returned.
                    mToolbarSwipeSliding.showMenu();
                }
            });
        }

        // Toolbar
        mTb = new ArticleDetailToolbarSwipe(this);
        // The toolbar must exist before setCurrentItem below, since a nonzero start index reaches
        // setCurrentSelection through onPageSelected, which calls mTb.
        mTb.initUI(this, mSectionId, this);

        // Background
        ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
        mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // Pager
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        mPager = (ViewPager) findViewById(R.id.viewpager);

        // getBoolean yields false when the extra is absent; the value is copied into a final local
        // so the anonymous listener can read it.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        // Registered before setAdapter and setCurrentItem so that a nonzero start index fires
        // onPageSelected; setOnPageChangeListener replaces any listener set earlier on this pager.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (needToReturnPageNumber) {
                    // Page 0 is reported as -555 and any other page as its own index, e.g. page 2
                    // sets result 2, so a selected first page never reads as
                    // Activity.RESULT_CANCELED, which is 0.
                    setResult(position == 0 ? -555 : position);
                }
                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);
                mNavbar.refreshNavbarState(0);
                if (bannerManager != null) {
                    bannerManager.refreshBanner(VideoDetailToolbarSwipeActivity.this);
                }
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });

        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // Moving to another page goes through onPageSelected; staying on item 0 does not. This
        // needs mTb and mPager assigned above, since setCurrentSelection uses both.
        if (mPager.getCurrentItem() == 0) {
            setCurrentSelection(mPager.getCurrentItem());
        }
        // Asks the pager to refresh its pages from the adapter once the start item has been
        // chosen.
        mPagerAdapter.notifyDataSetChanged();

        // Set Toolbar for Swipe effect
        mToolbarSwipeSliding = new SlidingMenu(this);
        mToolbarSwipeSliding.setMode(1);
        mToolbarSwipeSliding.setTouchModeAbove(0);
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
        mToolbarSwipeSliding.setFadeDegree(0.35f);
        mToolbarSwipeSliding.attachToActivity(this, 1);
        // The toolbar view becomes the content of the sliding menu, which the overflow button's
        // showMenu reveals.
        mToolbarSwipeSliding.setMenu(mTb);

        // Ad view
        mAdView = (ViewGroup) findViewById(R.id.ad_view);

        // Viewpager dots indicator
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
        // The dots follow mPager's page count and position, drawn with the section's on and off
        // colors.
        mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE,
                Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId),
                Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId));
        mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));
        // Hide the dots when none of the three pager colors is set
        if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0
                && Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId) == 0
                && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0) {
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the views when the current selection changes, such as favorite buttons, etc...
     * @param pos the position.
     */
    private void setCurrentSelection(int pos) {
        // A null or empty list returns early, leaving the toolbar state and the stats untouched.
        if (mVideos == null
                || mVideos.size() == 0) {
            return;
        }

        // Reads the video at the pager's current item, not at pos; e.g. current item 3 gives
        // mVideos.get(3).
        GBVideo currentVideo = mVideos.get(mPager.getCurrentItem());
        mTb.setShareEnabled(Utils.isStringNonNull(currentVideo.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite((currentVideo)));
        // The comment button is shown only when comments are enabled and the comments URL is
        // valid; the comment count is passed along with it.
        mTb.showCommentButtonUsingVisibilityGone(currentVideo.isCommentsEnabled() && Utils.isStringValid(currentVideo.getCommentsUrl()), currentVideo.getNbComments());

        // Track Item
        StatsManager.getInstance().trackPageView("VideoDetail");

        // Track the stats
        StatsManager.getInstance().checkListAndAddItemForStats(currentVideo, currentVideo.getThumbnail(), mSectionId);
    }
}
