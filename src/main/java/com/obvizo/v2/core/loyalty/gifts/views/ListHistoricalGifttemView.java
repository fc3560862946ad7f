/*
 * Draws one row of the past-redemptions list the same way as the gift list row, but from the
 * section's rewards-history settings. Each constructor sets the minimum height and inflates the
 * row layout into this RelativeLayout. initUI then finds the child views, colors the background,
 * sets fonts, tints the left icon and builds the bottom separator.
 * ListHistoricalGiftItemUIParameters reads every value by the inherited mSectionId after the base
 * generateParameters call, and returns itself. The getters return null until initUI has run.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.data.Settings;

public class ListHistoricalGifttemView extends RelativeLayout
{
    private static final String TAG = ListHistoricalGifttemView.class.getSimpleName();

    private ViewGroup viewBackgroundContainer;

    private ImageView viewIvLeftIcon;
    private ImageView viewIvBottomDivider;

    private GBTextView viewTvTitle;
    private GBTextView viewTvSubTitle;

    public ListHistoricalGifttemView(Context context)
    {
        super(context);

        inflateLayout();
    }

    public ListHistoricalGifttemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        inflateLayout();
    }

    public ListHistoricalGifttemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        inflateLayout();
    }

    private void inflateLayout()
    {
        // The minimum height is set before inflating; neither step depends on the other.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.loyalty_historical_gifts_list_item_height));
        // Inflating with this as root adds the layout's views as children of this row, which
        // initUI later looks up by id.
        LayoutInflater.from(getContext()).inflate(R.layout.loyalty_historical_gift_list_item, this);
    }

    /**
     * Call after construction and before the getters; if the inflated layout lacks one of these
     * ids, that field stays null and the styling below throws.
     */
    public void initUI(ListHistoricalGiftItemUIParameters params)
    {

        viewBackgroundContainer = (ViewGroup) findViewById(R.id.frameLoyaltyHistoricalGiftBackgroundContainer);

        viewIvLeftIcon = (ImageView) findViewById(R.id.ivLoyaltyHistoricalGiftItemIcon);
        viewIvBottomDivider = (ImageView) findViewById(R.id.ivLoyaltyHistoricalGiftBottomSeparator);

        viewTvTitle = (GBTextView) findViewById(R.id.tvLoyaltyHistoricalGiftItemTitle);
        viewTvSubTitle = (GBTextView) findViewById(R.id.tvLoyaltyHistoricalGiftItemSubTitle);

        viewBackgroundContainer.setBackgroundColor(params.mCellBackgroundColor);
        // Alpha applies to the background container as a whole, in the 0 to 1 range of
        // View.setAlpha.
        viewBackgroundContainer.setAlpha(params.mCellBackgroundopacity);

        // Apply typefaces
        viewTvTitle.setGBSettingsFont(params.mTitleFont);
        viewTvSubTitle.setGBSettingsFont(params.mSubtitleFont);

        // MULTIPLY scales each color channel of the icon by the matching channel of mIconColor out
        // of 255. A white pixel takes the configured color exactly and a black pixel stays black;
        // a channel of 128 under a color channel of 200 becomes about 100.
        viewIvLeftIcon.setColorFilter(params.mIconColor, PorterDuff.Mode.MULTIPLY);

        // Divider
        Drawable drawable = UiUtils.getListSeparator(getContext(), params.mDividerType, params.mDividerColor);
        // The divider type and color are the inherited fields filled by generateParameters.
        viewIvBottomDivider.setImageDrawable(drawable);
    }

    public ViewGroup getViewBackgroundContainer()
    {
        return viewBackgroundContainer;
    }

    public ImageView getViewIvLeftIcon()
    {
        return viewIvLeftIcon;
    }

    public ImageView getViewIvBottomDivider()
    {
        return viewIvBottomDivider;
    }

    public GBTextView getViewTvTitle()
    {
        return viewTvTitle;
    }

    public GBTextView getViewTvSubTitle()
    {
        return viewTvSubTitle;
    }

    public static class ListHistoricalGiftItemUIParameters extends CommonListCellBaseUIParameters
    {
        /**
         * Tint for the left icon, applied with PorterDuff MULTIPLY in initUI.
         */
        public int mIconColor;
        public float mCellBackgroundopacity;

        @Override
        public ListHistoricalGiftItemUIParameters generateParameters(String sectionId)
        {
            // The base call runs first, so the values below overwrite any it set. Every read uses
            // the inherited mSectionId rather than the argument, so each takes the section the
            // base call left in that field.
            super.generateParameters(sectionId);

            mTitleFont =
                    Settings.getGbsettingsSectionsRewardsHistoryTitlefont(mSectionId);
            mSubtitleFont =
                    Settings.getGbsettingsSectionsRewardsHistorySubtitlefont(mSectionId);
            mIconColor =
                    Settings.getGbsettingsSectionsRewardsHistoryIconcolor(mSectionId);

            // mDividerType and mDividerColor are not declared here; they come from
            // CommonListCellBaseUIParameters.
            mDividerType = Settings.getGbsettingsSectionsRewardsHistorySeparatortype(mSectionId);
            mDividerColor = Settings.getGbsettingsSectionsRewardsHistorySeparatorcolor(mSectionId);

            // Background global
            mCellBackgroundColor =
                    Settings.getGbsettingsSectionsRewardsHistoryListbackgroundcolor(mSectionId);
            mCellBackgroundopacity = Settings.getGbsettingsSectionsRewardsHistoryListbackgroundopacity(mSectionId);

            // Returns this so the object can be created and filled in one expression.
            return this;
        }
    }
}
