/*
 * Builds the une video cell, a row with the thumbnail on top. Each constructor looks up
 * cell_content and inflates video_list_classicune_cell into it, and initUI binds the views and
 * applies settings from VideoListClassicUneUIParameters. initUI uses the une-specific fonts rather
 * than the base title and subtitle fonts, sets subtitle visibility from mShowInfos, picks one
 * overlay on the thumbnail and builds a TextLinesLimiterHandler once. The getters return null
 * until initUI runs, and getDuration stays null unless the thumbnail is shown with the DURATION
 * item.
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

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Description : Class that describes what to display in the "Unique" template of videos grid. (Layout used when you choose the "une" style)
 */

public class VideoListClassicUneCell extends CommonCell2 {

    private ImageView mThumbnailView;
    private GBTextView mTitle;
    private GBTextView mSubtitle;
    private GBTextView mDuration;
    private FrameLayout mPlayIconContainer;

    private TextLinesLimiterHandler mTextLinesLimiterHandler;

    public VideoListClassicUneCell(Context c) {
        super(c);

        // Unlike the classic and grid cells, which inflate into mContent, this cell finds its
        // container by id once the base constructor has built the view tree.
        ViewGroup contentLayout = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(c).inflate(R.layout.video_list_classicune_cell, contentLayout, true);

    }

    public VideoListClassicUneCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup contentLayout = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_list_classicune_cell, contentLayout, true);
    }

    public VideoListClassicUneCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup contentLayout = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_list_classicune_cell, contentLayout, true);
    }

    public void initUI(VideoListClassicUneUIParameters parameters) {
        super.initUI(parameters);
        mThumbnailView = (ImageView) findViewById(R.id.video_thumbnail_top);
        mTitle = (GBTextView) findViewById(R.id.video_title);
        mSubtitle = (GBTextView) findViewById(R.id.video_infos);
        // The play icon container is bound whatever the thumbnail and video item settings are.
        mPlayIconContainer = (FrameLayout) findViewById(R.id.icon_container);

        // Title
        mTitle.setGBSettingsFont(parameters.mUneTitleFont);

        // Subtitle
        mSubtitle.setGBSettingsFont(parameters.mUneSubtitleFont);
        // Right to left support
        if (parameters.mIsRtl) {
            // In both branches subtitle visibility follows mShowInfos; RTL only adds right gravity
            // to the title and to a visible subtitle.
            mTitle.setGravity(Gravity.RIGHT);
            if (parameters.mShowInfos) {
                mSubtitle.setVisibility(View.VISIBLE);
                mSubtitle.setGravity(Gravity.RIGHT);
            } else {
                mSubtitle.setVisibility(View.GONE);
            }
        } else {
            if (parameters.mShowInfos) {
                mSubtitle.setVisibility(View.VISIBLE);
            } else {
                mSubtitle.setVisibility(View.GONE);
            }
        }

        // Icon
        if (parameters.mShowThumb) {
            mThumbnailView.setVisibility(VISIBLE);
            switch (parameters.mVideoItem) {
                case CAMERA:
                    // This layout has a single camera icon, which sits under the left id, so no
                    // side is chosen here.
                    findViewById(R.id.icon_camera_left).setVisibility(View.VISIBLE);
                    break;
                case DURATION:
                    mDuration = (GBTextView) findViewById(R.id.duration);
                    // The duration gets right gravity only for RTL, unlike the classic cell, which
                    // always right-aligns it.
                    if (parameters.mIsRtl)
                        mDuration.setGravity(Gravity.RIGHT);
                    mDuration.setVisibility(View.VISIBLE);
                    break;
                default:
                    // Any other video item shows the play icon.
                    findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // With the thumbnail hidden, no overlay is made visible.
            mThumbnailView.setVisibility(View.GONE);
        }

        // The limiter is built once per cell, so later initUI calls keep the first rules: a later
        // change of mShowInfos neither adds nor removes the subtitle rule.
        if (mTextLinesLimiterHandler == null) {
            //Maximum number of lines to display IF more there is an ellipsize
            final int maxLines = 3;

            // The builder observes this whole cell and caps the text at 3 lines in total.
            TextLinesLimiterHandler.TextLinesLimiterBuilder b = new TextLinesLimiterHandler.TextLinesLimiterBuilder();

            //There is only one cell per line for this template
            b.setObservedView(this).setMaxLines(maxLines);

            // The title rule is always added and the subtitle rule only when infos are shown, so
            // with infos off only the title is limited.
            b.addRule(mTitle, 0, 3);
            if (parameters.mShowInfos) {
                b.addRule(mSubtitle, 1, 2);
            }

            mTextLinesLimiterHandler = b.build();
        }
    }

    public GBTextView getTitle() {
        return mTitle;
    }

    public GBTextView getSubtitle() {
        return mSubtitle;
    }

    public ImageView getThumbnailView() {
        return mThumbnailView;
    }

    /**
     * Null unless initUI ran with the thumbnail shown and the DURATION item.
     */
    public GBTextView getDuration() {
        return mDuration;
    }

    public FrameLayout getPlayIconContainer() {
        return mPlayIconContainer;
    }


    /**
     * Description : UI parameters for this cell are taken either from the constructor parameters (usually an object of the same name but in the core.data package) either from the cell xml (specific parameters)
     */
    public static class VideoListClassicUneUIParameters extends CommonListCellBaseUIParameters {

        // Specific parameters for the une template
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public SettingsConstants.VideoItem mVideoItem;
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;

        public VideoListClassicUneUIParameters() {
        }

        @Override
        public VideoListClassicUneUIParameters generateParameters(String sectionId) {
            // Base fields are filled first, then the une fonts, the video item and the margins,
            // all read from Settings for the same section id.
            super.generateParameters(sectionId);
            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

            return this;
        }
    }
}
