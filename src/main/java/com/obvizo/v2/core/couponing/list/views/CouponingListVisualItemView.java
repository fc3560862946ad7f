/*
 * Renders one coupon card in the visual list layout: an image, a distance label, and title,
 * subtitle and infos text over a tinted background frame. Construction inflates the layout and
 * caches its child views. initUI then applies parameters built by the nested class's
 * generateParameters from section settings: colour and opacity, side and bottom margins turned
 * into padding, an optional border, and fonts. The getters expose the cached views so outside code
 * can bind each coupon's content.
 */
package com.obvizo.v2.core.couponing.list.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class CouponingListVisualItemView extends RelativeLayout {

    /*
     *  VIEWS
     */
    private ViewGroup viewMainContainer;
    private ViewGroup viewDistanceContainer;
    private ImageView viewIVCouponImage;

    private ViewGroup viewFrameBackground;

    private GBTextView viewTVCouponDistanceLabel;

    private GBTextView viewTVCouponInfoTitle;
    private GBTextView viewTVCouponInfoSubtitle;
    private GBTextView viewTVCouponInfoInfosText;




    /*
     * LIFECYCLE
     */
    public CouponingListVisualItemView(Context context) {
        super(context);

        initializeLayout(context);
    }

    public CouponingListVisualItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initializeLayout(context);
    }

    public CouponingListVisualItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initializeLayout(context);
    }


    /**
     * Inflates into this view and looks up every child once. Unlike the classic row, no view here
     * depends on a later setup call.
     */
    private void initializeLayout(Context pContext) {

        LayoutInflater.from(pContext).inflate(R.layout.couponing_list_visual_item, this, true);

        viewMainContainer =                 findViewById(R.id.layoutCouponingListVisualItemContainer);
        viewDistanceContainer =             findViewById(R.id.layoutCouponingListVisualDistanceContainer);

        viewIVCouponImage =                 findViewById(R.id.ivCouponingListVisualItemImage);
        viewTVCouponDistanceLabel =         findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);

        viewTVCouponInfoTitle =             findViewById(R.id.tvCouponingListVisualInfoTitle);
        viewTVCouponInfoSubtitle =          findViewById(R.id.tvCouponingListVisualInfoSubtitle);
        viewTVCouponInfoInfosText =         findViewById(R.id.tvCouponingListVisualInfoValidDate);

        viewFrameBackground =               findViewById(R.id.frameCouponingListVisualBackground);
    }

    /**
     * Side and bottom margins become padding on this outer view, and top padding is always zero.
     * The background opacity applies only to the background frame.
     */
    public void initUI(CouponingListVisualItemUIParameters pUiParameters) {

        viewFrameBackground.setBackgroundColor(pUiParameters.mCellBackgroundColor);
        viewFrameBackground.setAlpha(pUiParameters.mCellBackgroundOpacity);

        setPadding(pUiParameters.marginLeft, 0, pUiParameters.marginRight, pUiParameters.marginBottom);

        // A border is drawn only when both side margins are positive and the border colour is not
        // 0. For example, margins 8 and 8 with a set colour get a border, while a left margin of 0
        // makes the container transparent.
        if (pUiParameters.marginLeft > 0 && pUiParameters.marginRight > 0 && pUiParameters.mBorderColor != 0) {

            // A one-dp inset on all sides keeps the content from covering the border drawable set
            // just below.
            int dpValue = UiUtils.convertDpToPixel(1f, getContext());
            viewMainContainer.setPadding(dpValue, dpValue, dpValue, dpValue);

            viewMainContainer.setBackground(UiUtils.generateBackgroundBorder(getContext(), pUiParameters.mBorderColor));
        } else {
            viewMainContainer.setBackgroundColor(Color.TRANSPARENT);
        }

        // The infos font goes on the view whose id refers to a valid date, which the getters
        // expose as the infos text.
        viewTVCouponInfoTitle.setGBSettingsFont(pUiParameters.mTitleFont);
        viewTVCouponInfoSubtitle.setGBSettingsFont(pUiParameters.mSubtitleFont);
        viewTVCouponInfoInfosText.setGBSettingsFont(pUiParameters.mInfosFont);
    }


    /*
     *  GETTERS
     */
    public ViewGroup getViewMainContainer() {
        return viewMainContainer;
    }

    public ViewGroup getViewDistanceContainer() {
        return viewDistanceContainer;
    }

    public ImageView getViewIVCouponImage() {
        return viewIVCouponImage;
    }

    public GBTextView getViewTVCouponDistanceLabel() {
        return viewTVCouponDistanceLabel;
    }

    public GBTextView getViewTVCouponInfoTitle() {
        return viewTVCouponInfoTitle;
    }

    public GBTextView getViewTVCouponInfoSubtitle() {
        return viewTVCouponInfoSubtitle;
    }

    public GBTextView getViewTVCouponInfoInfosText() {
        return viewTVCouponInfoInfosText;
    }

    public ViewGroup getViewFrameBackground() {
        return viewFrameBackground;
    }

    /*
    *  OTHERS
    */
    public static class CouponingListVisualItemUIParameters extends CommonListCellBaseUIParameters {


		/* **********************************************************************************************
   			 *  DATA
		     * *********************************************************************************************/

        public int marginTop;
        /**
         * Margins are read through Settings with the same true flag used for each side, and initUI
         * turns them into padding.
         */
        public int marginBottom;
        public int marginRight;
        public int marginLeft;
        public int mBorderColor;
        public boolean mShowInfos;
        public boolean mShowDistance;

        public String mInfosContenttype;
        public GBSettingsFont mInfosFont;
        public float mCellBackgroundOpacity;


        /**
         * Calls super first, then reads the background, margin, border, font and visibility
         * settings for the section. It returns this so construction and generation can be chained.
         */
        @Override
        public CouponingListVisualItemUIParameters generateParameters(String pSectionId) {
            super.generateParameters(pSectionId);

            mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
            mCellBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);

            // Top margin is fixed at 0 and is not read from the section settings.
            marginTop = 0;
            marginBottom =                          Settings.getGbsettingsSectionsMarginBottom(pSectionId, true);
            marginRight =                           Settings.getGbsettingsSectionsMarginRight(pSectionId, true);
            marginLeft =                            Settings.getGbsettingsSectionsMarginLeft(pSectionId, true);
            mBorderColor =                          Settings.getGbsettingsSectionsBordercolor(pSectionId);

            mInfosFont =                            Settings.getGbsettingsSectionsInfosfont(pSectionId);
            mInfosContenttype =                     Settings.getGbsettingsSectionsInfosContentType(pSectionId);
            mShowInfos =                            Settings.getGbsettingsSectionsShowinfos(pSectionId);
            mShowDistance =                         Settings.getGbsettingsSectionsShowDistance(pSectionId);

            return this;
        }
    }
}
