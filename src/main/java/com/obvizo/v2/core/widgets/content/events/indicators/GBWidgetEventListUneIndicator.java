/*
 * Creates and fills the highlight cell for an event. The texts go through the classic indicator's
 * bindTexts, then come the date badge, the extra large image, margins and borders. Unlike the
 * classic indicator, it adds no pre-draw listener and no bottom divider.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.content.events.views.WEventListUneCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Binds the first event of an event highlight widget to a WEventListUneCell: its image under the
 * overlay, date badge, title, hours and address.
 */
public class GBWidgetEventListUneIndicator extends WidgetBaseIndicator {

	public GBWidgetEventListUneIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WEventListUneCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
		((WEventListUneCell) holder.itemView).initUI((WEventListUneCell.WEventListUneUIParameters) uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
		super.refreshCell(holder, adapter, uiParameters, position, column);
		WEventListUneCell cell = (WEventListUneCell) holder.itemView;
		WEventListUneCell.WEventListUneUIParameters params = (WEventListUneCell.WEventListUneUIParameters) uiParameters;
		// Cast to GBEvent, so the widget item must hold an event.
		GBEvent event = (GBEvent) widgetItem.getItem();

		GBWidgetEventListClassicIndicator.bindTexts(event, params.mBulletDisplay, params.mShowInfos, cell.getViewTextTitle(), cell.getViewTextTexts(), cell.getViewTextAddress(), cell.getViewAddressContainer());

		// An invalid third value is passed on as null, so the cell gets a bullet only when that
		// value is valid.
		String[] date = Utils.getDateIndicatorsValues(event, params.mBulletDisplay);
		// The cell takes any non-null bullet for today's mark
		cell.setDateText(date[0], date[1], Utils.isStringValid(date[2]) ? date[2] : null, event.isAllDay() && params.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR);
		// The extra large thumbnail for the screen density goes into the background image, with
		// the parameters' default bitmap passed along.
		DataManager.instance().loadItemImage(event.getXLargeThumbnailByDensity(), cell.getViewImageBackground(), params.mDefaultBitmap);

		manageMargins(cell, uiParameters);
		manageBorders(cell, uiParameters);
	}

	@Override
	public WEventListUneCell.WEventListUneUIParameters getUIParameters(String sectionId) {
		return new WEventListUneCell.WEventListUneUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}
}
