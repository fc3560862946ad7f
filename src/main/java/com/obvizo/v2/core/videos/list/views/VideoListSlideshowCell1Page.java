/*
 * Builds one full-width page of a video slideshow. The constructors inflate the page layout into
 * the cell_content container from the base cell and cache its views. initUI then styles those
 * views from a VideoListSlideshowCell1PageUIParameters, which generateParameters fills for a
 * section. initUI must run after construction because it is the only place the duration view is
 * looked up. Callers then fill the title, subtitle, image and duration through the getters.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListSlideshowCell1Page extends CommonCell2 {

    private FrameLayout mOverlayEffectView;
    private GBTextView mTitleTextView;
    private GBTextView mSubtitleTextView;
    private LinearLayout mInfosContainer;
    private ImageView mSlideshowImage;
    /**
     * Stays null until initUI runs with the DURATION video item, because no other case assigns it,
     * so getDuration can return null.
     */
    private GBTextView mDuration;

    public VideoListSlideshowCell1Page(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView();
    }

    public VideoListSlideshowCell1Page(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public VideoListSlideshowCell1Page(Context context) {
        super(context);
        inflateView();
    }

    /**
     * Runs from every constructor after super has built the base cell, because it looks up
     * cell_content in that base layout and attaches the page layout to it. It caches every view
     * field except the duration.
     */
    private void inflateView() {
        ViewGroup parent = findViewById(R.id.cell_content);
        LayoutInflater.from(getContext()).inflate(R.layout.video_list_slideshow_page, parent, true);
        mSlideshowImage = findViewById(R.id.slideshow_image);
        mOverlayEffectView = findViewById(R.id.cell_overlay_effect);
        mTitleTextView = findViewById(R.id.cell_title);
        mSubtitleTextView = findViewById(R.id.cell_subtitle);
        mInfosContainer = findViewById(R.id.cell_infos_container);

    }

    public void initUI(VideoListSlideshowCell1PageUIParameters params) {
        super.initUI(params);

        // Forces the content width to the screen width, so each slideshow page fills exactly one
        // screen whatever width the base layout gave it.
        ViewGroup.LayoutParams layoutParams = mContent.getLayoutParams();
        layoutParams.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(layoutParams);

        mTitleTextView.setGBSettingsFont(params.mUneTitleFont);
        mSubtitleTextView.setGBSettingsFont(params.mUneSubtitleFont);
        // Converts the section's image effect setting to its int form and has UiUtils build the
        // matching overlay inside the overlay view.
        UiUtils.generateEffectImageOverlay(params.mEffectImage.getIntImageEffect(), mOverlayEffectView);

        if (params.mCenterTitleAndInfos) {
            // Top padding stays 0 unless the section's navbar is transparent and the section has
            // at most one subsection. In that case it equals the navbar height, so the centered
            // text starts below the see-through navbar. Bottom padding is reset to 0 in this
            // branch.
            int paddingTop = 0;
            if (NavbarUtils.isNavbarTransparent(params.mSectionId)
                    && com.obvizo.v2.data.Settings.getGbsettingsSectionsSubsectionsCount(params.mSectionId) <= 1) {
                paddingTop = NavbarUtils.getNavbarHeight(params.mSectionId);
            }
            mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), paddingTop, mInfosContainer.getPaddingRight(), 0);
            mTitleTextView.setGravity(Gravity.CENTER);
            mSubtitleTextView.setGravity(Gravity.CENTER);
            mInfosContainer.setGravity(Gravity.CENTER);
        } else {
            mTitleTextView.setGravity(Gravity.START | Gravity.BOTTOM);
            mSubtitleTextView.setGravity(Gravity.START | Gravity.BOTTOM);
            mInfosContainer.setGravity(Gravity.START | Gravity.BOTTOM);
            // The bottom-aligned layout keeps the existing top padding and sets a bottom padding
            // from a dimension resource, which lifts the text off the page's lower edge.
            mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), mInfosContainer.getPaddingTop(), mInfosContainer.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.video_slideshow_content_padding_big));
        }

        // Only the chosen indicator is touched. CAMERA reveals the camera icon and DURATION caches
        // the duration view with right gravity. PLAY, or any other value, reveals the play icon.
        switch (params.mVideoItem) {
            case CAMERA:
                findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
                break;
            case DURATION:
                mDuration = findViewById(R.id.duration);
                mDuration.setGravity(Gravity.RIGHT);
                break;
            case PLAY:
            default:
                findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
                break;
        }
    }

    public GBTextView getTitleTextView() {
        return mTitleTextView;
    }

    public GBTextView getSubtitleTextView() {
        return mSubtitleTextView;
    }

    public ImageView getSlideshowImage() {
        return mSlideshowImage;
    }

    public GBTextView getDuration() {
        return mDuration;
    }

    public static class VideoListSlideshowCell1PageUIParameters extends CommonListCellBaseUIParameters {

        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public int mUneOverlayColor;
        public SettingsConstants.EffectImage mEffectImage;
        public boolean mCenterTitleAndInfos;
        public SettingsConstants.VideoItem mVideoItem;

        @Override
        public VideoListSlideshowCell1PageUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
            mCenterTitleAndInfos = Settings.getGbsettingsSectionCenterTitleAndInfos(sectionId);
            float opacity = Settings.getGbsettingsSectionsUneopacity(sectionId);
            // The overlay color is the section's background color with its opacity setting applied
            // through UiUtils.addOpacity.
            mUneOverlayColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsUnebackgroundcolor(sectionId), opacity);
            mEffectImage = Settings.getGbsettingsSectionsEffectImage(sectionId);
            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
            return this;
        }
    }
}
