/*
 * Shows an event as a classic list row: a timeline text, a title, a subtitle and an optional
 * thumbnail on the left or right. After a constructor inflates event_list_cell into mContent,
 * initUI must run once to find the views and apply colors, fonts, sizes and flags. refresh then
 * fills the row with one event's data, relying on the mShowInfos flag and the mIcon view that
 * initUI set. The thumbnail is loaded only when initUI was asked to show an icon.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.data.SettingsConstants;

public class EventListClassicCell extends CommonCell2
{
    /**
     * Stays null unless show_icon was true in initUI; refresh checks it before loading a
     * thumbnail.
     */
    public ImageView mIcon;
    protected TextView mTimeline, mTitle, mSubtitle;
    
    /**
     * mShowInfos is stored by initUI, and refresh reads it to decide whether a non-empty subtitle
     * may be made visible.
     */
    protected boolean mShowSummary, mShowInfos;
    protected int mCesureOffset;

    public EventListClassicCell(Context context)
    {
        super(context);

        // The layout lands inside mContent, so the views initUI finds are children of the base
        // cell's content area.
        LayoutInflater.from(context).inflate(R.layout.event_list_cell, mContent, true);
    }

    public EventListClassicCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.event_list_cell, mContent, true);
    }

    public EventListClassicCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.event_list_cell, mContent, true);
    }

    /**
     * Call after inflation
     *
     * @param borderColor              the border color of the cell drawing
     * @param dividerType              the type of divider to use
     * @param dividerColor             the divider or list color
     * @param defaultDrawableId        default drawable to use for the timeline background
     * @param defaultImageName         name of the default image for the timeline background
     * @param timelineColor            color of the timeline
     * @param timelineTextSize         size of text in the timeline area
     * @param timelineTextTypeface     timeline typeface
     * @param isRtl                    whether we should be rtl or not
     */
    public void initUI(boolean show_infos,
                         boolean show_summary,
                         boolean show_icon,
                         Typeface title_font,
                         int title_size,
                         int title_color,
                         Typeface subtitle_font,
                         int subtitle_size,
                         int subtitle_color,
                         int bkg_color,
                         SettingsConstants.ThumbFormat icon_format,
                         SettingsConstants.ThumbPosition icon_position,
                         int cesure,
                         int borderColor,
                         SettingsConstants.SeparatorType dividerType,
                         int dividerColor,
                         int defaultDrawableId,
                         String defaultImageName,
                         int timelineColor,
                         int timelineTextSize,
                         Typeface timelineTextTypeface,
                         boolean isRtl)
    {
        // The base cell handles borders and dividers before this row's own views are looked up.
        super.initUI(borderColor, dividerType, dividerColor);
        Resources res = getResources();

        mTimeline = (TextView) findViewById(R.id.event_date);
        mTitle = (TextView) findViewById(R.id.event_title);
        mSubtitle = (TextView) findViewById(R.id.event_subtitle);

        mShowInfos = show_infos;
        mShowSummary = show_summary;
        mCesureOffset = cesure;
        setBackgroundColor(bkg_color);
        
        Drawable defaultDrawable = DataManager.getDefaultDrawable(defaultImageName, defaultDrawableId);
        mTimeline.setBackground(defaultDrawable);
        mTimeline.setTextColor(timelineColor);
        mTimeline.setTypeface(timelineTextTypeface);
        // The single-argument setTextSize reads its value as scaled pixels (sp), and so do the
        // title and subtitle sizes below.
        mTimeline.setTextSize(timelineTextSize);


        if(show_icon)
        {
            // LEFT picks event_icon_left; any other position picks event_icon_right, and only the
            // chosen view is made visible.
            mIcon = (ImageView) findViewById(icon_position == SettingsConstants.ThumbPosition.LEFT ? R.id.event_icon_left : R.id.event_icon_right);
            mIcon.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams lp = mIcon.getLayoutParams();

            // Only SQUARE and WIDE resize the icon from dimension resources; any other format
            // leaves the layout's own size in place.
            switch(icon_format)
            {
            case SQUARE:
                lp.width = res.getDimensionPixelSize(R.dimen.event_classic_icon_size);
                lp.height = res.getDimensionPixelSize(R.dimen.event_classic_icon_size);
                break;
            case WIDE:
                lp.width = res.getDimensionPixelSize(R.dimen.event_classic_icon_rectangle_w);
                lp.height = res.getDimensionPixelSize(R.dimen.event_classic_icon_rectangle_h);
                break;
            }
            mIcon.setLayoutParams(lp);
        }

        mTitle.setTextColor(title_color);
        mTitle.setTypeface(title_font);
        mTitle.setTextSize(title_size);

        mSubtitle.setTextColor(subtitle_color);
        mSubtitle.setTypeface(subtitle_font);
        mSubtitle.setTextSize(subtitle_size);

        // refresh shows the subtitle only with infos on, so with infos off it stays hidden.
        if(!mShowInfos)
        {
            mSubtitle.setVisibility(View.GONE);
        }

        // Right-to-left
        if(isRtl)
        {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
            // The timeline moves its text right but keeps it centered vertically.
            mTimeline.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }
    

    /**
     * Must follow initUI, which assigns the views used here. When hasTimelineOnSameDay is false,
     * the timeline text is removed with GONE.
     */
    public void refresh(GBEvent event,
                          Bitmap defaultBitmap,
                          boolean hasTimelineOnSameDay)
    {
        String when = event.getWhenString();
        mTimeline.setText(when);
        mTimeline.setVisibility((hasTimelineOnSameDay ? View.VISIBLE : View.GONE));
        mTitle.setText(event.getTitle());
        mSubtitle.setText(event.getSubtitle());

        // A null or empty subtitle hides the view. Otherwise the subtitle is set back to VISIBLE
        // when infos are on.
        if(mSubtitle.getText().length() == 0)
            mSubtitle.setVisibility(View.GONE);
        else if(mShowInfos)
            mSubtitle.setVisibility(View.VISIBLE);

        // Runs only when initUI showed an icon. The event thumbnail is loaded into mIcon with
        // defaultBitmap, using the same flag values as the card cell.
        if(mIcon != null)
        {
            DataManager.instance().loadItemImage(event.getThumbnail(),
                    mIcon,
                    defaultBitmap,
                    false,
                    true,
                    false);

        }
    }
}
