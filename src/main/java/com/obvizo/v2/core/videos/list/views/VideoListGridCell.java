/*
 * Builds the grid video cell used by VideoListGridCellIndicator. The constructors inflate
 * video_grid_cell into mContent, initUI binds views and applies section settings, and a
 * TextLinesLimiterHandler built once is exposed so the indicator can notify it after each refresh.
 * The cell's own background is made transparent and the section colour goes on mContent, so the
 * padding the indicator sets around each cell shows as a clear gutter. The icon, duration and
 * limiter are null until initUI runs, and the icon and duration stay null when thumbnails are
 * hidden.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Description : Class that describes what to display in the "Grid" template of videos grid. (Layout used when you choose the "grid" style)
 */
public class VideoListGridCell extends CommonCell2 {

    private GBTextView mTitle;
    private GBTextView mSubtitle;
    public ImageView mIcon;
    private GBTextView mDuration;

    private View rlIcon;

    private TextLinesLimiterHandler mTextLinesLimiterHandler;

    public VideoListGridCell(Context c) {
        super(c);
        LayoutInflater.from(c).inflate(R.layout.video_grid_cell, mContent, true);
    }

    public VideoListGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_grid_cell, mContent, true);
    }

    public VideoListGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.video_grid_cell, mContent, true);
    }

    /**
     * The minimum height is the thumbnail height dimension times 1.7 when thumbnails show, and
     * just that dimension otherwise; a 100 px dimension gives a 170 px minimum, truncated to int.
     */
    public void initUI(VideoListGridCellUIParameters parameters) {
        super.initUI(parameters);
        mTitle = (GBTextView) findViewById(R.id.video_title);
        mSubtitle = (GBTextView) findViewById(R.id.video_infos);

        // Cell height
        int cellHeight = getResources().getDimensionPixelSize(R.dimen.video_grid_thumbnail_height);
        //Finding the min height of the cell
        mContent.setMinimumHeight((parameters.mShowThumb) ? (int) ((float) cellHeight * 1.7f) : cellHeight);
        // Transparent outside and coloured content, so the padding set by the indicator stays
        // see-through around each card.
        setBackgroundColor(Color.TRANSPARENT);
        mContent.setBackgroundColor(parameters.mCellBackgroundColor);

        // Title and Subtitle
        if (parameters.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        mTitle.setGBSettingsFont(parameters.mTitleFont);
        mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);

        // Icon
        if (parameters.mShowThumb) {
            // rl_icon and mIcon are looked up only when thumbnails show, so getIcon returns null
            // otherwise and the indicator then skips both the image and the duration.
            rlIcon = findViewById(R.id.rl_icon);
            rlIcon.setVisibility(View.VISIBLE);

            mIcon = (ImageView) findViewById(R.id.video_icon);

            switch (parameters.mVideoItem) {
                case CAMERA:
                    findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
                    break;
                case DURATION:
                    // The only assignment of mDuration, so it is null for the camera and play
                    // items.
                    mDuration = (GBTextView) findViewById(R.id.duration);
                    if (parameters.mIsRtl)
                        mDuration.setGravity(Gravity.RIGHT);
                    mDuration.setVisibility(View.VISIBLE);
                    break;
                default:
                    findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Subtitle visibility is set only inside this block, so after the first initUI later calls
        // change neither the rules nor whether the subtitle shows.
        if (mTextLinesLimiterHandler == null) {

            //Maximum number of lines to display IF more there is an ellipsize
            final int maxLines = 4;

            TextLinesLimiterHandler.TextLinesLimiterBuilder b = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
            b.setObservedView(this);

            b.addRule(mTitle, 0, 3);
            // A 4-line total cap across title and subtitle, one more than the une cell allows.
            b.setMaxLines(maxLines);

            if (parameters.mShowInfos) {
                mSubtitle.setVisibility(View.VISIBLE);
                b.addRule(mSubtitle, 1, 3);
            } else {
                mSubtitle.setVisibility(View.GONE);
            }

            mTextLinesLimiterHandler = b.build();
        }
    }

    /**
     * Null before the first initUI; the indicator calls notifyDataHasChanged on it after setting
     * the texts.
     */
    public TextLinesLimiterHandler getTextLinesLimiterHandler() {
        return mTextLinesLimiterHandler;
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
    public static class VideoListGridCellUIParameters extends CommonListCellBaseUIParameters {

        /**
         * Specific parameters for the grid template
         */
        public SettingsConstants.VideoItem mVideoItem;
        public int mMarginLeft;

        public VideoListGridCellUIParameters() {
        }

        @Override
        public VideoListGridCellUIParameters generateParameters(String sectionId) {
            // Only the video item and the left margin are added to the inherited fields.
            super.generateParameters(sectionId);
            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);

            return this;
        }
    }
}
