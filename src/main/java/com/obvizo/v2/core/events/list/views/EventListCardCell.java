/*
 * Shows one event as a card in a recycler list: a date indicator, an optional thumbnail, a title,
 * an address line with a location icon, an hour line, an action button and a custom divider. The
 * constructors inflate event_list_card_cell into the base cell's mContent, but the child views are
 * looked up only in initUI. So initUI must run before any getter, showDivider, showAllDayIcon or
 * toggleMoveDateContainerToBottom is used. initUI applies section styling once from
 * EventsListCellUIParameters, whose generateParameters reads its values from Settings for a
 * section id; per-item content is then set through the getters.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class EventListCardCell extends CommonCell2 {
    /**
     * All of these views stay null until initUI assigns them from the inflated layout.
     */
    private GBButton mActionButton;
    private GBTextView mTitle, mSubtitle, mInfos;
    private ViewGroup mDateContainer, mSubTitleContainer;
    private ImageView mImage, mSubTitleIcon, mCustomDivider;

    public EventListCardCell(Context context) {
        super(context);

        // Inflated with attachToRoot true, so the layout's views become children of mContent,
        // where findViewById in initUI can reach them.
        LayoutInflater.from(context).inflate(R.layout.event_list_card_cell, mContent, true);
    }

    public EventListCardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.event_list_card_cell, mContent, true);
    }

    public EventListCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.event_list_card_cell, mContent, true);
    }

    public void initUI(EventsListCellUIParameters eventsListCellUIParameters)
    {
        // The base cell sets up border and divider drawing before the card's own views are found
        // and styled.
        super.initUI(
                eventsListCellUIParameters.mBorderColor,
                eventsListCellUIParameters.mDividerType,
                eventsListCellUIParameters.mDividerColor);

        Resources resources = getResources();

        mDateContainer = (ViewGroup) findViewById(R.id.event_date_indicator);
        mImage = (ImageView) findViewById(R.id.event_image);
        mTitle = (GBTextView) findViewById(R.id.event_title);
        mSubTitleContainer = (ViewGroup) findViewById(R.id.event_subtitle_container);
        mSubTitleIcon = (ImageView) findViewById(R.id.event_subtitle_icon);
        mSubtitle = (GBTextView) findViewById(R.id.event_subtitle);
        mInfos = (GBTextView) findViewById(R.id.event_infos);
        mActionButton = (GBButton) findViewById(R.id.event_action_button);
        mCustomDivider = (ImageView)findViewById(R.id.custom_cell_divider);

        setBackgroundColor(eventsListCellUIParameters.mCellBackgroundColor);

        // The date background is an oval, and both of its color arguments are the date background
        // color.
        mDateContainer.setBackground(UiUtils.createOvalBackground(GBApplication.getAppContext(),
                eventsListCellUIParameters.mDateBackgroundColor,
                eventsListCellUIParameters.mDateBackgroundColor));

        // A date background that is zero or matches the cell color draws no visible bubble. In
        // that case the day, month and now texts switch to their larger sizes, set in pixels from
        // dimension resources.
        if (eventsListCellUIParameters.mDateBackgroundColor == 0 || eventsListCellUIParameters.mDateBackgroundColor == eventsListCellUIParameters.mCellBackgroundColor) {
            GBTextView dayText = mDateContainer.findViewById(R.id.event_date_day);
            GBTextView monthText = mDateContainer.findViewById(R.id.event_date_month);
            GBTextView nowText = mDateContainer.findViewById(R.id.event_date_today_bullet);
            dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_list_day_textsize_big));
            monthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_list_month_textsize_big));
            nowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_list_now_mention_textsize_big));
        }

        // This only turns the image on; the card binder's refreshCell chooses VISIBLE or GONE per
        // item.
        if(eventsListCellUIParameters.mShowThumb)
        {
            mImage.setVisibility(View.VISIBLE);
        }

        mTitle.setGBSettingsFont(eventsListCellUIParameters.mTitleFont);

        // With infos on, the location icon is the vector resource recolored to the subtitle font
        // color, so icon and address match. With infos off, the whole subtitle container is
        // hidden, icon included.
        if(eventsListCellUIParameters.mShowInfos)
        {
            mInfos.setGBSettingsFont(eventsListCellUIParameters.mInfosFont);
            mInfos.setVisibility(View.VISIBLE);

            mSubtitle.setGBSettingsFont(eventsListCellUIParameters.mSubtitleFont);
            mSubTitleIcon.setImageBitmap(UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.location_icon)), eventsListCellUIParameters.mSubtitleFont.getColor()));
            mSubtitle.setVisibility(View.VISIBLE);

        } else {
            mInfos.setVisibility(View.GONE);
            mSubTitleContainer.setVisibility(View.GONE);
        }

        // The button background takes a flat color and a gradient, and mActionButtonColor is
        // passed as the third styling value.
        mActionButton.styleButton(
                eventsListCellUIParameters.mActionButtonBackgroundColor,
                eventsListCellUIParameters.mActionButtonBackgroundColorGradient,
                eventsListCellUIParameters.mActionButtonColor);

        // Right-to-left
        if(eventsListCellUIParameters.mIsRtl)
        {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
            mInfos.setGravity(Gravity.RIGHT);
        }

        // Separator
        Drawable separatorDrawable = UiUtils.getListSeparator(getContext(), eventsListCellUIParameters.mDividerType, eventsListCellUIParameters.mDividerColor);
        mCustomDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The separator drawable is set once here from the section's divider type and color;
        // showDivider later only toggles this view's visibility.
        mCustomDivider.setImageDrawable(separatorDrawable);
    }

    /**
     * Overrides the base divider handling by toggling the custom divider image; GONE also removes
     * it from layout.
     */
    @Override
    public void showDivider(boolean show) {
        mCustomDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    public ViewGroup getDateContainer() {
        return mDateContainer;
    }
    public ImageView getImageV() {
       return mImage;
    }

    public GBTextView getTitleV() {
        return mTitle;
    }

    public GBTextView getSubtitleV() {
        return mSubtitle;
    }

    public ViewGroup getSubtitleContainerV() {
        return mSubTitleContainer;
    }

    public GBTextView getInfosV() {
        return mInfos;
    }

    public GBButton getActionButtonV() {
        return mActionButton;
    }

    /**
     * The icon is looked up inside the date container on each call instead of being cached.
     */
    public ImageView getAllDayIcon() {
        return mDateContainer.findViewById(R.id.event_date_all_day_icon);
    }

    /**
     * Hides all three date texts and shows the all-day icon. hideAllDayIcon hides only the icon
     * and leaves those texts as they are.
     */
    public void showAllDayIcon() {
        mDateContainer.findViewById(R.id.event_date_day).setVisibility(View.GONE);
        mDateContainer.findViewById(R.id.event_date_month).setVisibility(View.GONE);
        mDateContainer.findViewById(R.id.event_date_today_bullet).setVisibility(View.GONE);
        mDateContainer.findViewById(R.id.event_date_all_day_icon).setVisibility(View.VISIBLE);
    }
    public void hideAllDayIcon() {
        mDateContainer.findViewById(R.id.event_date_all_day_icon).setVisibility(View.GONE);
    }

    /**
     * Does nothing before initUI because of the null check. Hiding uses INVISIBLE, so the
     * container keeps its space in the layout.
     */
    public void toggleDateContainer(boolean show) {
        if (mDateContainer != null) {
            mDateContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Moving to the bottom only adds the ALIGN_PARENT_BOTTOM rule. Moving back clears that rule (a
     * value of 0 removes it) and also resets width, height and margins from dimensions, keeping
     * only a right margin.
     */
    public void toggleMoveDateContainerToBottom(boolean moveToBottom) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDateContainer.getLayoutParams();
        if (moveToBottom) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else  {
            params.width = getResources().getDimensionPixelSize(R.dimen.event_date_indicator_width);
            params.height = getResources().getDimensionPixelSize(R.dimen.event_date_indicator_height);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.setMargins(0,0, getResources().getDimensionPixelSize(R.dimen.event_date_indicator_margin_right), 0);
        }
        mDateContainer.setLayoutParams(params);
    }

    /**
     * Does nothing if called before initUI, because the button has not been found yet.
     */
    public void setOnActionButtonClickListener(View.OnClickListener onClickListener) {
        if (mActionButton != null) mActionButton.setOnClickListener(onClickListener);
    }

    /**
     * Per-section card settings; generateParameters fills them in on top of the inherited base
     * fields.
     */
    public static class EventsListCellUIParameters extends CommonListCellBaseUIParameters {




        /**
         * Selects how the date indicator reads; HOUR mode triggers the all-day icon and the
         * top-aligned date layout in the binder.
         */
        public SettingsConstants.BulletDisplayType mBulletDisplay;

        public GBSettingsFont mInfosFont;
        public int mActionButtonBackgroundColor;
        public GBSettingsGradient mActionButtonBackgroundColorGradient;
        public int mActionButtonColor;

        public int mDateColor;
        public int mDateBackgroundColor;

        /**
         * Card margins. The binder's refreshCell tests each for a value above 0 to decide which
         * borders to draw.
         */
        public int mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;


        @Override
        public EventsListCellUIParameters generateParameters(String sectionId) {

            // The base fields are filled first; the card-specific values below come from Settings
            // for the section.
            super.generateParameters(sectionId);

            mBulletDisplay = Settings.getGbsettingsSectionsBulletDisplay(sectionId);

            mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId);

            mActionButtonBackgroundColor = Settings.getGbsettingsSectionsActionButtonbackgroundcolor(sectionId);
            mActionButtonBackgroundColorGradient = Settings.getGbsettingsSectionsActionButtonbackgroundcolorgradient(mSectionId);
            mActionButtonColor = Settings.getGbsettingsSectionsActionButtoncolor(sectionId);

            mDateColor = Settings.getGbsettingsSectionsDateColor(sectionId);
            mDateBackgroundColor = Settings.getGbsettingsSectionsDateBackgroundColor(sectionId);

            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

            // Returns this so a new instance can be built and filled in one expression, as
            // getUIParameters does.
            return this;
        }

    }

}
