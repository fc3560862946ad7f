/*
 * List cell for a bookmark. It inflates its content layout into the inherited content container
 * and a download layout into itself, then initUI looks up its child views and styles them from a
 * parameters object. Thumbnail views exist in a left and a right variant, and the thumb position
 * decides which set the fields point to. Fields stay null until initUI runs, so the getters used
 * by the list indicator depend on it. The nested parameters class adds the section's four margins
 * to the common list parameters.
 */
package com.obvizo.v2.core.bookmarks.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class BookmarkListClassicCell extends CommonCell2
{
	protected GBTextView mTitle;
	protected GBTextView mSubtitle;
	public ImageView mIcon;
	public ViewGroup mIconContainer;
	public ImageView mIconMedia;
	public ImageView mIconDownloadLogo;
	private ViewGroup mProgressContainer;
	private GBTextView mPercentTextview;
	private ProgressBar mProgressBar;
	private View mOverlay;

	public BookmarkListClassicCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		inflateUI(context);
	}

	public BookmarkListClassicCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflateUI(context);
	}

	public BookmarkListClassicCell(Context context)
	{
		super(context);
		inflateUI(context);
	}

	/**
	 * Content goes into mContent, set up by CommonCell2, while the download layout is attached
	 * directly to the cell rather than to mContent.
	 */
	private void inflateUI(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.bookmark_list_classic_cell, mContent, true);
		LayoutInflater.from(context).inflate(R.layout.bookmark_download_layout_cell, this, true);
	}

	/**
	 * The base initUI runs first, and the view lookups must come before the layout-params and font
	 * calls below that use those fields.
	 */
	public void initUI(BookmarkListClassicCellUIParams uiParams)
	{
		super.initUI(uiParams.mBorderColor, uiParams.mDividerType, uiParams.mDividerColor);

		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.bookmark_classic_minimum_height));

		addCommonPadding();
        
        mTitle = (GBTextView) findViewById(R.id.bookmark_title);
        mSubtitle = (GBTextView) findViewById(R.id.bookmark_infos);
        // Any position other than LEFT selects the right-hand views. The same test picks the
        // image, container, media badge and download badge, so all four always come from one side.
        mIcon = (ImageView) findViewById(uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_image : R.id.bookmark_icon_right_image);
        mIconContainer = (ViewGroup) findViewById(uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_container : R.id.bookmark_icon_right_container);
        mIconMedia = (ImageView) findViewById(uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_logo : R.id.bookmark_icon_right_logo);
        mOverlay = findViewById(R.id.bookmark_overlay);
        mIconDownloadLogo = (ImageView) findViewById(uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_logo_download : R.id.bookmark_icon_right_logo_download);
        mProgressContainer = (ViewGroup) findViewById(R.id.download_progress_container);
        mPercentTextview = (GBTextView) findViewById(R.id.download_progress_percent);
        mProgressBar = (ProgressBar) findViewById(com.facebook.R.id.progress_bar);

        setBackgroundColor(uiParams.mCellBackgroundColor);

        ViewGroup.LayoutParams wrapParams = mIconContainer.getLayoutParams();
        // Only SQUARE and WIDE set a size; any other format keeps the container's layout params as
        // inflated.
        switch (uiParams.mThumbFormat)
        {
            case SQUARE:
                wrapParams.width = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_square_w);
                wrapParams.height = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_square_h);
                break;
            case WIDE:
                wrapParams.width = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_rectangle_w);
                wrapParams.height = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_rectangle_h);
                break;
        }
        mIconContainer.setLayoutParams(wrapParams);

        mTitle.setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);

        // When RTL is off the gravity is not touched, so the layout's own gravity applies.
        if (uiParams.mIsRtl)
        {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }
        // Setting the current language on download layout progress bar
        GBTextView progressText = (GBTextView) findViewById(R.id.download_progress_text);
        progressText.setText(Languages.getDownloadInProgress());
    }

	public GBTextView getTitleView()
	{
		return mTitle;
	}
	
	public GBTextView getSubtitleView()
	{
		return mSubtitle;
	}
	
	public ImageView getIconView()
	{
		return mIcon;
	}
	
	public ImageView getIconMediaView()
	{
		return mIconMedia;
	}

	public ProgressBar getProgressBarView() {
        return mProgressBar;
    }

	public GBTextView getProgressTextView() {
		return mPercentTextview;
	}

	public ImageView getDownloadIconView()
	{
		return mIconDownloadLogo;
	}

	public View getIconContainerView()
	{
		return mIconContainer;
	}

	public View getProgressContainerView()
	{
		return mProgressContainer;
	}

	public View getOverlayView() {
		return mOverlay;
	}

	/**
	 * The indicator reads these margins: a side gets a border only when its margin is above zero,
	 * and top and bottom borders appear only on the first and last rows.
	 */
	public static class BookmarkListClassicCellUIParams extends CommonListCellBaseUIParameters
	{
		public int mMarginLeft;
		public int mMarginTop;
		public int mMarginRight;
		public int mMarginBottom;

		/**
		 * Calls the base first so the common fields are set, then loads the four margins for the
		 * section. Returning this lets a new instance be built and filled in one expression.
		 */
		@Override
		public BookmarkListClassicCellUIParams generateParameters(String sectionId) {
			super.generateParameters(sectionId);

			mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
			mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
			mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

			return this;
		}
	}
}
