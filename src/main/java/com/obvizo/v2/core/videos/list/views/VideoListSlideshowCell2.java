/*
 * Builds a cell for the video slideshow list with a title, a subtitle and an optional thumbnail on
 * the left or right. The constructors inflate the cell layout into the inherited mContent
 * container. initUI then reads a VideoListClassicCellUIParams to pick which thumbnail container,
 * indicator and duration view are live, and it sets up a line limiter over the two text views. The
 * getters return views chosen by initUI, so getIconView and getDuration return null until initUI
 * has assigned them.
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
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListSlideshowCell2 extends CommonCell2 {

    /**
     * Points at the left or right thumbnail image chosen in initUI and is assigned only when the
     * thumbnail is shown.
     */
    public ImageView mIcon;
    protected GBTextView mTitle;
    protected GBTextView mSubtitle;
    private TextLinesLimiterHandler mTextLinesLimiterHandler;
    /**
     * Assigned only when a thumbnail is shown and the video item is DURATION.
     */
    private GBTextView mDuration;

    /**
     * Each constructor inflates the same layout into mContent, so it relies on the superclass
     * constructor having set mContent first.
     */
    public VideoListSlideshowCell2(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.video_list_slideshow_cell2, mContent, true);
    }

    public VideoListSlideshowCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.video_list_slideshow_cell2, mContent, true);
    }

    public VideoListSlideshowCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.video_list_slideshow_cell2, mContent, true);
    }

    public void initUI(VideoListClassicCellUIParams params) {
        // Passes the base styling fields one by one instead of the whole params object. It then
        // adds the common padding before any child view is styled.
        super.initUI(params.mBorderColor, params.mDividerType,
                params.mDividerColor, params.mSectionId,
                params.mCellBackgroundColor);

        addCommonPadding();

        mTitle = findViewById(R.id.video_title);
        mSubtitle = findViewById(R.id.video_infos);

        // Right-aligns both texts for right-to-left sections; otherwise the layout's own gravity
        // is kept.
        if (params.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        if (params.mShowThumb) {
            View icContainer;
            // Any position other than LEFT uses the right-hand container, icon and indicator ids.
            // The icon lookup and the indicator switch below use the same test, so all three stay
            // on one side.
            if (params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
                icContainer = findViewById(R.id.video_icon_left_container);
            } else {
                icContainer = findViewById(R.id.video_icon_right_container);
            }

            icContainer.setVisibility(View.VISIBLE);
            if (params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
                mIcon = findViewById(R.id.video_icon_left);
            } else {
                mIcon = findViewById(R.id.video_icon_right);
            }

            ViewGroup.LayoutParams layoutParams = icContainer.getLayoutParams();
            mIcon.setVisibility(View.VISIBLE);
            // Only SQUARE and WIDE resize the container from dimension resources. Any other format
            // leaves its size unchanged, and the layout params are still set back afterwards.
            switch (params.mThumbFormat) {
                case SQUARE:
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.video_slideshow_list_cell_icon_square_w);
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.video_slideshow_list_cell_icon_square_h);
                    break;
                case WIDE:
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.video_slideshow_list_cellw_icon_rectangle_w);
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.video_slideshow_list_cellw_icon_rectangle_h);
                    break;
            }
            icContainer.setLayoutParams(layoutParams);

            // The indicator ids come in left and right pairs that match the thumbnail side. PLAY
            // and any unlisted value show the play icon.
            switch (params.mVideoItem) {
                case CAMERA:
                    findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.icon_camera_left : R.id.icon_camera_right).setVisibility(View.VISIBLE);
                    break;
                case DURATION:
                    mDuration = findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.duration_left : R.id.duration_right);
                    mDuration.setGravity(Gravity.RIGHT);
                    break;
                case PLAY:
                default:
                    findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.icon_play_left : R.id.icon_play_right).setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // Without a thumbnail, the content takes the square icon height as its minimum and
            // centers vertically. This keeps text-only cells at least as tall as square-thumbnail
            // cells.
            mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.video_slideshow_list_cell_icon_square_h));
            mContent.setGravity(Gravity.CENTER_VERTICAL);
        }

        mTitle.setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);

        // The limiter is built only on the first initUI call and is reused on later calls. It
        // observes this cell with a limit of 4 lines and holds one rule each for the title and
        // subtitle views found above.
        if (mTextLinesLimiterHandler == null) {
            mTextLinesLimiterHandler = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                    .setObservedView(this)
                    .setMaxLines(4)
                    .addRule(mTitle, 0, 3)
                    .addRule(mSubtitle, 1, 2)
                    .build();
        }
    }

    /**
     * Get the Linelimiter Instance
     *
     * @return TextLinesLimiterHandler
     */
    public TextLinesLimiterHandler getTextLinesLimiterHandler() {
        return mTextLinesLimiterHandler;
    }

    public GBTextView getTitleView() {
        return mTitle;
    }

    public GBTextView getSubtitleView() {
        return mSubtitle;
    }

    public ImageView getIconView() {
        return mIcon;
    }

    public GBTextView getDuration() {
        return mDuration;
    }

    public static class VideoListClassicCellUIParams extends CommonListCellBaseUIParameters {

        public SettingsConstants.VideoItem mVideoItem;

        @Override
        public VideoListClassicCellUIParams generateParameters(String sectionId) {
            // Fills the base fields first and then adds the section's video item setting. It
            // returns this for chaining.
            super.generateParameters(sectionId);
            mVideoItem = com.obvizo.v2.data.Settings.getGbsettingsSectionsVideoitem(sectionId);
            return this;
        }
    }
}
