/*
 * Builds a list cell for the classic video layout: each constructor inflates video_list_cell into
 * the content container from CommonCell2, and initUI then binds views and applies section settings
 * carried by VideoListClassicUIParameters. The layout holds left and right copies of the icon,
 * thumbnail frame, camera, play and duration views, and the thumbnail position picks one side for
 * all of them. The getters return null until initUI has run, and generateParameters fills the
 * parameters from Settings for a section id.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Description : Class that describes what to display in the "Classic" template of videos grid. (Layout used when you choose the "classic" style)
 */
public class VideoListClassicCell extends CommonCell2 {

    public ImageView mIcon;
    private GBTextView mDuration;
    protected GBTextView mTitle;
    protected GBTextView mSubtitle;
    protected boolean mShowSummary;
    protected int mCesureOffset;
    @SuppressWarnings("unused")
    private String mSectionId;

    public VideoListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);
    }

    public VideoListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);
    }

    public VideoListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);
    }

    public void initUI(VideoListClassicUIParameters parameters) {
        super.initUI(parameters);

        addCommonPadding();

        mSectionId = parameters.mSectionId;
        mTitle = (GBTextView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_infos);
        // The icon is picked by side even when thumbnails are hidden, so getIcon returns a view
        // whatever mShowThumb is. Any position other than LEFT uses the right-hand views.
        mIcon = (ImageView) findViewById((parameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) ? R.id.article_icon_left : R.id.article_icon_right);

        // Title
        if (parameters.mIsRtl) {
            // Only right gravity is set here; with RTL off, the layout's own gravity stays.
            mTitle.setGravity(Gravity.RIGHT);
        }
        mTitle.setGBSettingsFont(parameters.mTitleFont);

        // Subtitle
        mShowSummary = parameters.mShowSummary;
        mCesureOffset = parameters.mCesureOffset;
        if (parameters.mIsRtl) {
            mSubtitle.setGravity(Gravity.RIGHT);
        }
        mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);

        //Thumb
        if (parameters.mShowThumb) {
            // Only the thumbnail frame on the chosen side is made visible; the other side's frame
            // keeps whatever visibility the layout gives it.
            final View thumb = findViewById((parameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) ? R.id.rl_icon_left : R.id.rl_icon_right);
            thumb.setVisibility(View.VISIBLE);

            final ViewGroup.LayoutParams params = thumb.getLayoutParams();
            // SQUARE and WIDE take their sizes from dimensions; any other format keeps the
            // layout's own size.
            switch (parameters.mThumbFormat) {
                case SQUARE:
                    params.width = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
                    params.height = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
                    break;
                case WIDE:
                    params.width = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_w);
                    params.height = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_h);
                    break;
                default:
                    break;
            }
            thumb.setLayoutParams(params);

            // One overlay per video item: the camera icon, the duration text, or the play icon for
            // any other value.
            switch (parameters.mVideoItem) {
                case CAMERA:
                    findViewById((parameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) ? R.id.icon_camera_left : R.id.icon_camera_right).setVisibility(View.VISIBLE);
                    break;
                case DURATION:
                    // mDuration is assigned only here, so it stays null when thumbnails are hidden
                    // or the item is not DURATION, and callers must null-check getDuration.
                    mDuration = (GBTextView) findViewById((parameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) ? R.id.duration_left : R.id.duration_right);
                    // Right gravity is applied whatever the RTL setting, unlike the title and
                    // subtitle.
                    mDuration.setGravity(Gravity.RIGHT);
                    break;
                default:
                    findViewById((parameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) ? R.id.icon_play_left : R.id.icon_play_right).setVisibility(View.VISIBLE);
                    break;
            }

        }

    }

    public GBTextView getTitle() {
        return mTitle;
    }

    public GBTextView getSubtitle() {
        return mSubtitle;
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public GBTextView getDuration() {
        return mDuration;
    }

    /**
     * Description : UI parameters for this cell are taken either from the constructor parameters (usually an object of the same name but in the core.data package) either from the cell xml (specific parameters)
     */
    public static class VideoListClassicUIParameters extends CommonListCellBaseUIParameters {

        /**
         * Specific parameters for the classic template
         */
        public SettingsConstants.VideoItem mVideoItem;

        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;

        public VideoListClassicUIParameters() {
        }

        @Override
        public VideoListClassicUIParameters generateParameters(String sectionId) {
            // Inherited fields are filled by the base call first, then the classic-specific ones;
            // returning this lets callers chain new
            // VideoListClassicUIParameters().generateParameters(sectionId).
            super.generateParameters(sectionId);
            // In initUI, the video item chooses between the camera, duration and play overlays.
            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);

            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

            return this;
        }

    }
}
