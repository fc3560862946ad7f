/*
 * Banner cell view for one user. It inflates its layout into the base cell's mContent and exposes
 * the image and text views as public fields that the indicator fills directly. initUI fixes the
 * content width and the fonts and rounds the image by thumb format. The nested parameters class
 * adds a distance font and a user placeholder bitmap to the common widget parameters.
 */
package com.obvizo.v2.core.widgets.content.users.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WUserBannerClassicCell extends WidgetCommonCell {


    /**
     * Looked up in findViews and written directly by the indicator's refreshCell.
     */
    public RoundedImageView mImage;
    public GBTextView mTitle;
    public  GBTextView mSubtitle;
    public GBTextView mDistance;

    public WUserBannerClassicCell(Context context) {
        super(context);
        // Inflates into mContent, attached, so mContent must already exist when the super
        // constructor returns; the same holds for the other two constructors.
        LayoutInflater.from(context).inflate(R.layout.widget_user_banner_classic_cell, mContent, true);
    }

    public WUserBannerClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_user_banner_classic_cell, mContent, true);
    }
    public WUserBannerClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_user_banner_classic_cell, mContent, true);
    }

    @Override
    protected void findViews() {

        mImage =(RoundedImageView) findViewById(R.id.cell_image);
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mDistance = (GBTextView) findViewById(R.id.cell_distance);
    }

    public void initUI(WUsersBannerClassicCellUIParameters parameters, int thumbFormat) {
        super.initUI(parameters);


        // The cast assumes the parent of mContent uses FrameLayout.LayoutParams; width is fixed
        // from resources, and height fills the banner height set by the loader.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)  mContent.getLayoutParams();
        params.width = getResources().getDimensionPixelSize(R.dimen.widget_user_banner_classic_cell_w);
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        mContent.setLayoutParams(params);

        mTitle.setGBSettingsFont(parameters.mTitleFont);
        mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
        // Distance text takes the common texts font from the parameters.
        mDistance.setGBSettingsFont(parameters.mTextsFont);

        // Format 0 gives radius 1f, any other value 0f.
        if(thumbFormat == 0)
            mImage.setImageRadius(1f);
        else
            mImage.setImageRadius(0f);
    }


    public static class WUsersBannerClassicCellUIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mDistanceFont;


        public WUsersBannerClassicCellUIParameters() {
        }

        @Override
        public WUsersBannerClassicCellUIParameters generateWidgetParameters(String commonWidgetId, String widgetId) {

            super.generateWidgetParameters(commonWidgetId, widgetId);
            // Read with the widget-specific id, not the common id.
            mDistanceFont = WidgetsSettings.getGbsettingsWidgetsDistancefont(widgetId);


            // Loaded only when the base generator left no default bitmap, so an existing one is
            // kept.
            if(mDefaultBitmap == null)
                mDefaultBitmap = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);

            return this;
        }
    }

}
