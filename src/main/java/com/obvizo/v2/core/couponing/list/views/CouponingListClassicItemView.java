/*
 * Renders one coupon row in the classic list layout. A thumbnail and distance label sit in either
 * a left or a right container, and titles and infos sit in the centre. After construction inflates
 * the layout, a caller styles the row with initUI using parameters from the nested class's
 * generateParameters. It must call setupThumbFormat before setDistanceText or getViewIvThumb,
 * because setupThumbFormat is what picks the thumbnail and distance views from the chosen side
 * container. The text setters hide their view when there is nothing to show.
 */
package com.obvizo.v2.core.couponing.list.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class CouponingListClassicItemView extends RelativeLayout {


    /*
     *  VIEWS
     */
    protected ViewGroup viewFrameBackground;
    protected ViewGroup viewMainContainer;

    protected ViewGroup viewLeftContainer;
    protected ViewGroup viewRightContainer;

    /**
     * Stays null until setupThumbFormat assigns it from the visible side container.
     */
    protected ImageView viewIvThumb;

    protected LinearLayout viewLLCenterContainer;

    /**
     * Like the distance label below, this is assigned only by setupThumbFormat, from whichever
     * side container is shown.
     */
    protected ViewGroup viewDistanceContainer;
    protected GBTextView viewTVDistanceLabel;

    protected GBTextView viewTVTitle;
    protected GBTextView viewTVSubtitle;
    protected GBTextView viewTVInfos;
    protected ImageView viewIVBottomSeparator;




    /*
    * LIFECYCLE
    */
    public CouponingListClassicItemView(Context context) {
        super(context);

        initializeLayout(context);
    }

    public CouponingListClassicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initializeLayout(context);
    }

    public CouponingListClassicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initializeLayout(context);
    }


    private void initializeLayout(Context pContext) {

        // Inflates straight into this view, so each findViewById below searches this row's own
        // layout.
        LayoutInflater.from(pContext).inflate(R.layout.couponing_list_classic_item, this, true);

        viewMainContainer =                 findViewById(R.id.layoutCouponingListClassicItemInfoContainer);

        viewLeftContainer =                 findViewById(R.id.frameCouponingListClassicItemLeftContainer);
        viewRightContainer =                findViewById(R.id.frameCouponingListClassicItemRightContainer);

        viewLLCenterContainer =         findViewById(R.id.frameCouponingListClassicItemCenterContainer);
        viewTVTitle =                   findViewById(R.id.tvCouponingListClassicTitle);
        viewTVSubtitle =                findViewById(R.id.tvCouponingListClassicSubtitle);
        viewTVInfos =                   findViewById(R.id.tvCouponingListClassicInfos);
        viewIVBottomSeparator =         findViewById(R.id.ivCouponingListClassicItemBottomSeparator);

        viewFrameBackground =           findViewById(R.id.frameCouponingListClassicBackground);
    }

    /**
     * Applies colours, fonts and the bottom separator. The background opacity goes to the
     * background frame alone, so text and thumbnail keep full opacity.
     */
    public void initUI(CouponingListClassicItemUIParameters pUiParameters) {
        viewFrameBackground.setBackgroundColor(pUiParameters.mCellBackgroundColor);
        viewFrameBackground.setAlpha(pUiParameters.mCellBackgroundOpacity);

        viewTVTitle.setGBSettingsFont(pUiParameters.mTitleFont);
        viewTVSubtitle.setGBSettingsFont(pUiParameters.mSubtitleFont);
        viewTVInfos.setGBSettingsFont(pUiParameters.mInfosFont);
        Drawable separator = UiUtils.getListSeparator(getContext(), pUiParameters.mDividerType, pUiParameters.mDividerColor);
        viewIVBottomSeparator.setImageDrawable(separator);
    }


    /**
     * When Utils.isStringNonNull rejects the text, the title is hidden rather than left blank, so
     * it takes no space in the centre column.
     */
    public void setTitleText(String pStr) {
        if (Utils.isStringNonNull(pStr)) {
            viewTVTitle.setVisibility(View.VISIBLE);
            viewTVTitle.setText(pStr);
        } else {
            viewTVTitle.setVisibility(View.GONE);
        }
    }

    public void setSubtitleText(String pStr) {
        if (Utils.isStringNonNull(pStr)) {
            viewTVSubtitle.setVisibility(View.VISIBLE);
            viewTVSubtitle.setText(pStr);
        } else {
            viewTVSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * Shows infos only when the text passes Utils.isStringNonNull and pShowInfos is true. For
     * example, a valid string with pShowInfos false still hides the view.
     */
    public void setInfosText(String pStr, boolean pShowInfos) {
        if (Utils.isStringNonNull(pStr) && pShowInfos) {
            viewTVInfos.setVisibility(View.VISIBLE);
            viewTVInfos.setText(pStr);
        } else {
            viewTVInfos.setVisibility(View.GONE);
        }
    }

    /**
     * Any value of 0 or more is shown, formatted by Utils.getDistanceString, and a negative value
     * hides the whole distance container. It needs setupThumbFormat to have run first, since that
     * is where viewTVDistanceLabel and viewDistanceContainer are assigned.
     */
    public void setDistanceText(int distance) {
        if (distance >= 0) {
            viewTVDistanceLabel.setText(Utils.getDistanceString(distance));
            viewDistanceContainer.setVisibility(View.VISIBLE);
        } else {
            viewDistanceContainer.setVisibility(View.GONE);
        }
    }


    public void setupThumbFormat(boolean pIsThumbVisible, SettingsConstants.ThumbPosition pThumbPosition, SettingsConstants.ThumbFormat pFormat) {

        // A hidden thumbnail is forced to the right side, so the distance views still come from a
        // container that is shown. For example, visible false with LEFT leads to the right
        // container being shown and its thumbnail set to GONE.
        if (!pIsThumbVisible)
            pThumbPosition = SettingsConstants.ThumbPosition.RIGHT;

        // Each side container holds its own thumbnail and distance views under the same ids, so
        // the lookup is scoped to the chosen container. Only one container stays visible.
        switch (pThumbPosition) {
            case LEFT:
                viewIvThumb = viewLeftContainer.findViewById(R.id.ivCouponingListClassicItemThumb);
                viewTVDistanceLabel = viewLeftContainer.findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
                viewDistanceContainer = viewLeftContainer.findViewById(R.id.layoutCouponingListClassicDistanceContainer);
                viewLeftContainer.setVisibility(View.VISIBLE);
                viewRightContainer.setVisibility(View.GONE);
                break;
            case RIGHT:

                viewIvThumb = viewRightContainer.findViewById(R.id.ivCouponingListClassicItemThumb);
                viewTVDistanceLabel = viewRightContainer.findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
                viewDistanceContainer = viewRightContainer.findViewById(R.id.layoutCouponingListClassicDistanceContainer);
                viewLeftContainer.setVisibility(View.GONE);
                viewRightContainer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        switch (pFormat) {
            case SQUARE:
                // The thumbnail's layout params must be RelativeLayout params for this cast. Only
                // the width changes, and the height comes from the layout.
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewIvThumb.getLayoutParams();
                // Width is set to the image height dimension, which makes the thumbnail square.
                param.width = getResources().getDimensionPixelSize(R.dimen.couponing_list_classic_image_height);
                viewIvThumb.setLayoutParams(param);
                viewIvThumb.invalidate();
                break;
            case WIDE:
                RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) viewIvThumb.getLayoutParams();
                param2.width = getResources().getDimensionPixelSize(R.dimen.couponing_list_classic_image_width_wide);
                viewIvThumb.setLayoutParams(param2);
                viewIvThumb.invalidate();
                break;

            default:
                //nothing
        }

        // Runs after the format step so the size is set even on a hidden thumbnail, and it is
        // ready if a later call shows it.
        if (pIsThumbVisible) {
            viewIvThumb.setVisibility(View.VISIBLE);
        } else {
            viewIvThumb.setVisibility(View.GONE);
        }

        invalidate();
    }

     /*
     *  GETTERS
     */
    public ViewGroup getViewMainContainer() {
        return viewMainContainer;
    }

    public ViewGroup getViewLeftContainer() {
        return viewLeftContainer;
    }

    public ViewGroup getViewRightContainer() {
        return viewRightContainer;
    }

    public ViewGroup getViewFrameBackground() {
        return viewFrameBackground;
    }

    public ImageView getViewIvThumb() {
        return viewIvThumb;
    }

    public ViewGroup getViewDistanceContainer() {
        return viewDistanceContainer;
    }

    public LinearLayout getViewLLCenterContainer() {
        return viewLLCenterContainer;
    }

    public GBTextView getViewTVDistanceLabel() {
        return viewTVDistanceLabel;
    }

    public GBTextView getViewTVTitle() {
        return viewTVTitle;
    }

    public GBTextView getViewTVSubtitle() {
        return viewTVSubtitle;
    }

    public GBTextView getViewTVInfos() {
        return viewTVInfos;
    }

    public ImageView getViewIVBottomSeparator() {
        return viewIVBottomSeparator;
    }


    /*
     *  UI parameters
     */
    public static class CouponingListClassicItemUIParameters extends CommonListCellBaseUIParameters {

        /**
         * Filled from section settings by generateParameters. The view code shown here does not
         * read it.
         */
        public String mInfosContenttype;
        public GBSettingsFont mInfosFont;
        /**
         * Applied as the alpha of the background frame in initUI.
         */
        public float mCellBackgroundOpacity;


        /**
         * Fills the base fields through super first, then adds the default thumbnail bitmap, the
         * infos font and content type, and the background opacity and colour. It returns this so
         * the call can be chained.
         */
        @Override
        public CouponingListClassicItemUIParameters generateParameters(String pSectionId) {
            super.generateParameters(pSectionId);

            // The bitmap is loaded through DataManager from the section's default-thumbnail
            // setting.
            mDefaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(pSectionId));

            mInfosFont =                            Settings.getGbsettingsSectionsInfosfont(pSectionId);
            mInfosContenttype =                     Settings.getGbsettingsSectionsInfosContentType(pSectionId);

            mCellBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
            mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);

            return this;
        }
    }

}
