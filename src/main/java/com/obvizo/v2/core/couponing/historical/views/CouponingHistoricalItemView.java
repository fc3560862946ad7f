/*
 * Draws one row of the historical coupon list by reusing the classic list row and marking its
 * thumbnails as used. After the parent builds the row, initUI adds a centered, square check icon
 * and a dark translucent background to the thumbnail overlay in both the left and the right
 * container. The nested parameters class starts from the classic parameters and then replaces
 * fonts, thumbnail options and cell background with the section's historical settings. Any classic
 * value it does not set is kept.
 */
package com.obvizo.v2.core.couponing.historical.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class CouponingHistoricalItemView extends CouponingListClassicItemView {

    /**
     * Both sides are decorated whatever thumbnail position the parameters choose.
     */
    private ViewGroup viewLeftThumbnailOverlay;
    private ViewGroup viewRightThumbnailOverlay;

    public CouponingHistoricalItemView(Context context) {
        super(context);
    }

    public CouponingHistoricalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponingHistoricalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initUI(CouponingListClassicItemUIParameters params) {

        // Parent setup runs first; the two containers searched below are fields of the parent
        // class.
        super.initUI(params);

        // Both overlays share one id, so each lookup is scoped to its own container to get the
        // right one.
        viewLeftThumbnailOverlay = (ViewGroup) viewLeftContainer.findViewById(R.id.frameCouponingListClassicThumbnailOverlay);
        viewRightThumbnailOverlay = (ViewGroup) viewRightContainer.findViewById(R.id.frameCouponingListClassicThumbnailOverlay);

        // Generate the check icon which will appear on the image
        ImageView viewThumbnailImageLeft = new ImageView(getContext());
        Drawable thumbnailOverlayCheckDrawableLeft = DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon);
        viewThumbnailImageLeft.setImageDrawable(thumbnailOverlayCheckDrawableLeft);
        FrameLayout.LayoutParams thumbnailImageParamsLeft;
        // Size of the check icon
        int checkSizeLeft = getResources().getDimensionPixelSize(R.dimen.couponing_list_historical_check_icon_size);
        thumbnailImageParamsLeft = new FrameLayout.LayoutParams(checkSizeLeft, checkSizeLeft);
        // The overlay is held as a ViewGroup, but FrameLayout parameters with CENTER gravity
        // center the icon inside it.
        thumbnailImageParamsLeft.gravity = Gravity.CENTER;
        viewThumbnailImageLeft.setLayoutParams(thumbnailImageParamsLeft);
        viewLeftThumbnailOverlay.addView(viewThumbnailImageLeft);

        // The right side repeats the left-side steps with its own ImageView, because one view
        // cannot be added to two parents.
        ImageView viewThumbnailImageRight = new ImageView(getContext());
        Drawable thumbnailOverlayCheckDrawableRight = DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon);
        viewThumbnailImageRight.setImageDrawable(thumbnailOverlayCheckDrawableRight);
        FrameLayout.LayoutParams thumbnailImageParamsRight;
        int checkSizeRight = getResources().getDimensionPixelSize(R.dimen.couponing_list_historical_check_icon_size);
        thumbnailImageParamsRight = new FrameLayout.LayoutParams(checkSizeRight, checkSizeRight);
        thumbnailImageParamsRight.gravity = Gravity.CENTER;
        viewThumbnailImageRight.setLayoutParams(thumbnailImageParamsRight);
        viewRightThumbnailOverlay.addView(viewThumbnailImageRight);

        // Semi-transparent dark background applied over the image
        viewLeftThumbnailOverlay.setBackgroundColor(0x80333333);
        viewRightThumbnailOverlay.setBackgroundColor(0x80333333);

        // Redraws both overlays so the new background and icon appear.
        viewLeftThumbnailOverlay.invalidate();
        viewRightThumbnailOverlay.invalidate();

    }

    /**
     * Parameters for historical rows; generateParameters returns this same object with the
     * narrower type so callers can use it directly.
     */
    public static class CouponingHistoricalItemUIParams extends CouponingListClassicItemUIParameters {

        @Override
        public CouponingHistoricalItemUIParams generateParameters(String sectionId) {
            // The classic defaults are set first and then partly overwritten below.
            super.generateParameters(sectionId);

            // - Gbsettings
            mTitleFont = Settings.getGbsettingsSectionsHistoricalTitleFont(sectionId);
            mSubtitleFont = Settings.getGbsettingsSectionsHistoricalSubtitleFont(sectionId);
            mInfosFont = Settings.getGbsettingsSectionsHistoricalInfosFont(sectionId);
            mThumbFormat = Settings.getGbsettingsSectionsHistoricalThumbFormat(sectionId);
            mThumbPosition = Settings.getGbsettingsSectionsHistoricalThumbPosition(sectionId);
            mShowThumb = Settings.getGbsettingsSectionsHistoricalShowThumb(sectionId);
            mShowInfos = Settings.getGbsettingsSectionsHistoricalShowInfos(sectionId);
            mCellBackgroundOpacity = Settings.getGbsettingsSectionsHistoricalListbackgroundOpacity(sectionId);
            mCellBackgroundColor = Settings.getGbsettingsSectionsHistoricalListbackgroundColor(sectionId);
            return this;
        }
    }
}
