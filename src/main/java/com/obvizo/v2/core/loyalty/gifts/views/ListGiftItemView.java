/*
 * Draws one row of the gift list. Each constructor inflates the row layout into this
 * RelativeLayout and sets its minimum height, and initUI then looks up the child views and styles
 * them from a ListGiftItemUIParameters. The nested parameters class gathers the section's
 * rewards-list fonts, colors, opacity and separator from Settings. Its generateParameters returns
 * the same object, so it can be built and passed in one expression. The getters expose the child
 * views so callers can fill in content, and they return null until initUI has run.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.content.Context;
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
import com.obvizo.v2.data.SettingsConstants;

public class ListGiftItemView extends RelativeLayout
{
    private static final String TAG = ListGiftItemView.class.getSimpleName();

    /**
     * These view references are filled only by initUI.
     */
    private ViewGroup viewBackgroundContainer;
    private ViewGroup viewOverlayContainer;

    private GBTextView viewTvTitle;
    private GBTextView viewTvSubTitle;

    private ImageView viewIvLeftIcon;
    private ImageView viewIvBottomDivider;
    private ImageView viewIvBackgroundLandscape;

    public ListGiftItemView(Context context)
    {
        super(context);

        inflateLayout();
    }

    public ListGiftItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        inflateLayout();
    }

    public ListGiftItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        inflateLayout();
    }

    private void inflateLayout()
    {
        // Passing this as the root attaches the layout's views as children of this row, so the
        // lookups in initUI search them.
        LayoutInflater.from(getContext()).inflate(R.layout.loyalty_gift_list_item, this);
        // The dimension resource is converted to whole pixels, so the row is at least that tall
        // even when its text is short.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.loyalty_gifts_list_height_list_item));
    }

    /**
     * Must be called before the getters are used; calling it again repeats the lookups and
     * reapplies styling from the new parameters.
     */
    public void initUI(ListGiftItemUIParameters params)
    {
        viewBackgroundContainer = (ViewGroup) findViewById(R.id.frameLoyaltyGiftsListItemBackgroundContainer);
        viewOverlayContainer = (ViewGroup) findViewById(R.id.frameLoyaltyGiftsListItemOverlayContainer);

        viewTvTitle = (GBTextView) findViewById(R.id.tvLoyaltyGiftsListItemTitle);
        viewTvSubTitle = (GBTextView) findViewById(R.id.tvLoyaltyGiftsListItemSubTitle);

        viewIvLeftIcon = (ImageView) findViewById(R.id.ivLoyaltyGiftsListItemLeftIcon);
        viewIvBottomDivider = (ImageView) findViewById(R.id.ivLoyaltyGiftsListItemBottomDivider);
        viewIvBackgroundLandscape = (ImageView) findViewById(R.id.ivLoyaltyGiftsListItemBackgroundLandscape);

        // Apply typefaces
        viewTvTitle.setGBSettingsFont(params.mTitleFont);
        viewTvSubTitle.setGBSettingsFont(params.mSubtitleFont);

        // Background color
        viewBackgroundContainer.setBackgroundColor(params.mCellBackgroundColor);
        // The opacity is set on the background container only, as View alpha, so it is expected
        // between 0 (transparent) and 1 (opaque); for example, 0.5 shows the list color at half
        // strength.
        viewBackgroundContainer.setAlpha(params.mCellBackgroundopacity);

        // Divider
        Drawable drawable = UiUtils.getListSeparator(getContext(), params.mSeparatorType, params.mSeparatorColor);
        // The separator drawable is built from the type and color in params and shown in the
        // bottom divider image.
        viewIvBottomDivider.setImageDrawable(drawable);
    }

    public ViewGroup getViewBackgroundContainer()
    {
        return viewBackgroundContainer;
    }

    public ViewGroup getViewOverlayContainer()
    {
        return viewOverlayContainer;
    }

    public ImageView getViewIvLeftIcon()
    {
        return viewIvLeftIcon;
    }

    public ImageView getViewIvBottomDivider()
    {
        return viewIvBottomDivider;
    }

    public ImageView getViewIvBackgroundLandscape()
    {
        return viewIvBackgroundLandscape;
    }

    public GBTextView getViewTvTitle()
    {
        return viewTvTitle;
    }

    public GBTextView getViewTvSubTitle()
    {
        return viewTvSubTitle;
    }

    public static class ListGiftItemUIParameters extends CommonListCellBaseUIParameters
    {
        /**
         * View alpha for the row background, passed to setAlpha in initUI.
         */
        public float mCellBackgroundopacity;

        public int miconColor;

        public SettingsConstants.SeparatorType mSeparatorType;
        public int mSeparatorColor;

        @Override
        public ListGiftItemUIParameters generateParameters(String sectionId)
        {
            // The base call runs first, so the rewards-specific values below overwrite anything it
            // set. The icon color and separator reads use the inherited mSectionId, while the
            // fonts and background use the sectionId argument. They name the same section only
            // when the base call stores the argument in that field.
            super.generateParameters(sectionId);

            // Title and subtitle
            mTitleFont =
                    Settings.getGbsettingsSectionsRewardsTitlefont(sectionId);
            mSubtitleFont =
                    Settings.getGbsettingsSectionsRewardsSubtitlefont(sectionId);
            // Icon color
            miconColor = Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId);
            // Background global
            mCellBackgroundColor = Settings.getGbsettingsSectionsRewardsListbackgroundcolor(sectionId);
            // Background Opacity
            mCellBackgroundopacity = Settings.getGbsettingsSectionsRewardsListbackgroundopacity(sectionId);

            // Separator
            mSeparatorType =
                    Settings.getGbsettingsSectionsRewardsSeparatortype(mSectionId);
            mSeparatorColor =
                    Settings.getGbsettingsSectionsRewardsSeparatorcolor(mSectionId);

            // Returning this lets callers write new
            // ListGiftItemUIParameters().generateParameters(sectionId) in one expression.
            return this;
        }
    }
}
