/*
 * Binds one GBEvent to an EventListCardCell in a recycler list built on the
 * GBRecyclerViewIndicator base. getViewCell creates the cell, and initCell applies per-section
 * styling once. refreshCell fills in the event's date, thumbnail, title, address, hour and ticket
 * button on each bind. getUIParameters builds the EventsListCellUIParameters from section
 * settings, and initCell and refreshCell cast them back from the base type. GroupInfo tells
 * refreshCell whether this event opens a date group, so only the first event of a group shows its
 * date indicator.
 */
package com.obvizo.v2.core.events.list.indicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.views.EventListCardCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * <br>
 * <b>Description</b>: This class is the indicator/binder of the events list view with the master/adapter.
 */
public class EventListCardIndicator extends GBRecyclerViewIndicator<View, Object, CommonListCellBaseUIParameters> {

    /**
     * The event this indicator renders; getObjectData returns it and refreshCell reads it on every
     * bind.
     */
    private GBEvent gbEvent;
    /**
     * May be null, in which case refreshCell hides the date indicator as if the event were not
     * first in its group.
     */
    private GroupInfo groupInfo;
    /**
     * When true, the date indicator of the item at position 0 is hidden at the end of each
     * refresh.
     */
    private boolean enableBulletAnimation;

    public EventListCardIndicator(GBEvent gbEvent, GroupInfo groupInfo, boolean enableBulletAnimation) {
        this.gbEvent = gbEvent;
        this.groupInfo = groupInfo;
        this.enableBulletAnimation = enableBulletAnimation;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // A new cell has no child view references until initCell calls initUI, so its getters
        // return null before then.
        return new EventListCardCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewholder, CommonListCellBaseUIParameters uiParameters) {
        // Holders whose item view is another cell type are skipped. uiParameters must be the
        // EventsListCellUIParameters built by getUIParameters, or the cast throws
        // ClassCastException.
        if (viewholder != null && viewholder.itemView instanceof EventListCardCell) {
            EventListCardCell cell = (EventListCardCell) viewholder.itemView;
            cell.initUI((EventListCardCell.EventsListCellUIParameters) uiParameters);
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewholder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int section) {
        if (viewholder != null && viewholder.itemView instanceof EventListCardCell) {
            EventListCardCell cell = (EventListCardCell) viewholder.itemView;
            EventListCardCell.EventsListCellUIParameters eventCardUiParameters = (EventListCardCell.EventsListCellUIParameters) uiParameters;

            // Date indicator
            if (this.groupInfo != null && this.groupInfo.isFirstInTheGroup) {
                cell.toggleDateContainer(true);
                Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(getObjectData(), eventCardUiParameters.mBulletDisplay),
                                    cell.getDateContainer(),
                                    eventCardUiParameters.mDateColor);
            } else {
                cell.toggleDateContainer(false);
            }

            // All day icon
            if (getObjectData().isAllDay() && eventCardUiParameters.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR) {
                cell.getAllDayIcon().setColorFilter(eventCardUiParameters.mDateColor, PorterDuff.Mode.MULTIPLY);
                cell.showAllDayIcon();
            } else cell.hideAllDayIcon();

            // Thumbnail
            if (eventCardUiParameters.mShowThumb) {
                // The thumbnail is loaded into the image view with the section's default bitmap;
                // the three boolean flags are passed through to DataManager.loadItemImage as they
                // stand.
                DataManager.instance().loadItemImage(getObjectData().getXLargeThumbnailByDensity(),
                        cell.getImageV(),
                        eventCardUiParameters.mDefaultBitmap,
                        false,
                        true,
                        false);
                cell.getImageV().setVisibility(View.VISIBLE);

            } else {
                cell.getImageV().setVisibility(View.GONE);
            }

            // Title
            cell.getTitleV().setText(getObjectData().getTitle());
            cell.getTitleV().setIncludeFontPadding(false);

            // Subtitle/address
            if (eventCardUiParameters.mShowInfos && Utils.isStringValid(getObjectData().getAddress())) {
                cell.getSubtitleV().setText(getObjectData().getAddress());
                cell.getSubtitleContainerV().setVisibility(View.VISIBLE);
            } else {
                cell.getSubtitleContainerV().setVisibility(View.GONE);
            }

            // Event hour
            if (eventCardUiParameters.mShowInfos && Utils.isStringValid(Utils.getEventFormattedHour(getObjectData(), eventCardUiParameters.mBulletDisplay))) {
                cell.getInfosV().setText(Utils.getEventFormattedHour(getObjectData(), eventCardUiParameters.mBulletDisplay));
                cell.getInfosV().setVisibility(View.VISIBLE);
            } else {
                cell.getInfosV().setVisibility(View.GONE);
            }

            // The buy-ticket button appears only when the event has a valid shop URL; its label
            // comes from Languages.
            if (Utils.isStringValid(getObjectData().getShopUrl())) {
                cell.getActionButtonV().setText(Languages.getBuyTicket());
                cell.getActionButtonV().setVisibility(View.VISIBLE);
            } else {
                cell.getActionButtonV().setVisibility(View.GONE);
            }

            // Side borders follow nonzero side margins, the top border is drawn only on the first
            // item, and the bottom border only on the last. Example: with 5 items and
            // mMarginBottom 8, only position 4 gets a bottom border.
            cell.showBorders(eventCardUiParameters.mMarginLeft > 0,
                    position == 0 && eventCardUiParameters.mMarginTop > 0,
                    eventCardUiParameters.mMarginRight > 0,
                    position == adapter.getGBItemsCount() - 1 && eventCardUiParameters.mMarginBottom > 0);

            // The last item, at position getGBItemsCount() - 1, gets no divider.
            cell.showDivider(position != adapter.getGBItemsCount() - 1);


            // This runs after the group date logic above and overrides it: with bullet animation
            // on, position 0 loses its date indicator even when it opens a group.
            if (position == 0 && enableBulletAnimation) {
                cell.toggleDateContainer(false);
            }

            // The listener casts the cell's context to Activity, so it is attached only when that
            // cast holds. The shop URL is read from getObjectData at click time.
            if (cell.getContext() instanceof Activity) {
                cell.setOnActionButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GBLinksManager.instance().goToCustomOrExternalWeb((Activity) cell.getContext(), getObjectData().getShopUrl(), eventCardUiParameters.mSectionId);
                    }
                });
            }

            // In HOUR mode, a date with no distinct background (zero or the same as the cell
            // color) gets its container aligned to the top with no top padding. For timed events
            // the bullet text is also top-aligned and drawn without font padding.
            if (eventCardUiParameters.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR
                    && (eventCardUiParameters.mDateBackgroundColor == 0 || eventCardUiParameters.mDateBackgroundColor == eventCardUiParameters.mCellBackgroundColor)) {
                LinearLayout dateContainer = (LinearLayout) cell.getDateContainer();
                dateContainer.setVerticalGravity(Gravity.TOP);
                dateContainer.setPadding(dateContainer.getPaddingLeft(), 0, dateContainer.getPaddingRight(), dateContainer.getPaddingBottom());
                if (!getObjectData().isAllDay()) {
                    GBTextView textView = cell.getDateContainer().findViewById(R.id.event_date_today_bullet);
                    textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    textView.setIncludeFontPadding(false);

                }
            }
        }
    }

    @Override
    public EventListCardCell.EventsListCellUIParameters getUIParameters(String sectionIndex) {
        // Builds fresh parameters from Settings for the given section on every call.
        return new EventListCardCell.EventsListCellUIParameters().generateParameters(sectionIndex);
    }

    @Override
    public GBEvent getObjectData() {
        return this.gbEvent;
    }

    public GroupInfo getGroupInfo() {
        return this.groupInfo;
    }

    /**
     * Place of an indicator within a group of events. isFirstInTheGroup drives the date indicator
     * in refreshCell, and groupIndex is only exposed through its getter.
     */
    public static class GroupInfo {
        private int groupIndex;
        private boolean isFirstInTheGroup;

        public GroupInfo(int groupIndex, boolean isFirstInTheGroup) {
            this.groupIndex = groupIndex;
            this.isFirstInTheGroup = isFirstInTheGroup;
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public boolean isFirstInTheGroup() {
            return isFirstInTheGroup;
        }
    }
}
