/*
 * Creates and fills the event list cells. initCell runs once per new holder: it applies the list
 * parameters and registers the cell as its own pre-draw listener. refreshCell runs on each bind
 * and fills the texts through bindTexts, then the date badge from Utils, then margins, borders and
 * the bottom divider. The une indicator shares bindTexts, since its cell has the same text views.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.content.events.views.WEventListClassicCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Binds one event of an event list widget to a WEventListClassicCell: its date badge, title,
 * hours and address.
 */
public class GBWidgetEventListClassicIndicator extends WidgetBaseIndicator {

	public GBWidgetEventListClassicIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WEventListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
		WEventListClassicCell cell = (WEventListClassicCell) holder.itemView;
		// The parameters must be the WEventListClassicUIParameters that getUIParameters builds;
		// any other type fails this cast.
		cell.initUI((WEventListClassicCell.WEventListClassicUIParameters) uiParameters);
		// The cell gives the address the lines the title leaves
		cell.getViewTreeObserver().addOnPreDrawListener(cell);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
		super.refreshCell(holder, adapter, uiParameters, position, column);
		WEventListClassicCell cell = (WEventListClassicCell) holder.itemView;
		WEventListClassicCell.WEventListClassicUIParameters params = (WEventListClassicCell.WEventListClassicUIParameters) uiParameters;
		// The item is cast to GBEvent, so this indicator suits only widget items whose getItem
		// returns an event.
		GBEvent event = (GBEvent) widgetItem.getItem();

		bindTexts(event, params.mBulletDisplay, params.mShowInfos, cell.getViewTextTitle(), cell.getViewTextTexts(), cell.getViewTextAddress(), cell.getViewAddressContainer());

		String[] date = Utils.getDateIndicatorsValues(event, params.mBulletDisplay);
		// The three date strings fill the badge in order. The last flag is true only for an
		// all-day event shown with the HOUR bullet display.
		cell.setDateText(date[0], date[1], date[2], event.isAllDay() && params.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR);

		manageMargins(cell, uiParameters);
		manageBorders(cell, uiParameters);
		// The divider is shown exactly when the item reports no bottom border.
		cell.showBottomDivider(!widgetItem.showBorderBottom());
	}

	/**
	 * Title, hours and address of the event, the hours and address with the infos shown only (the
	 * une cell has the same views).
	 */
	static void bindTexts(GBEvent event, SettingsConstants.BulletDisplayType bulletDisplay, boolean showInfos, GBTextView title, GBTextView texts, GBTextView address, View addressContainer) {
		title.setText(event.getTitle());
		String hours = Utils.getEventFormattedHour(event, bulletDisplay);
		texts.setText(hours);
		// An invalid hours string hides the view even when infos are on. With showInfos false,
		// hours and address are both hidden, though their texts are still set.
		texts.setVisibility(showInfos && Utils.isStringValid(hours) ? View.VISIBLE : View.GONE);
		address.setText(event.getAddress());
		addressContainer.setVisibility(showInfos && Utils.isStringValid(event.getAddress()) ? View.VISIBLE : View.GONE);
	}

	@Override
	public WEventListClassicCell.WEventListClassicUIParameters getUIParameters(String sectionId) {
		return new WEventListClassicCell.WEventListClassicUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}
}
