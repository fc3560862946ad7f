/*
 * Plugs an event into the recycler library as a classic row. A new EventListClassicCell is built
 * per holder, initCell styles it from the section's list-cell parameters, and refreshCell puts
 * this indicator's event into it.
 */
package com.obvizo.v2.core.events.list.indicator;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.views.EventListClassicCell;

/**
 * Binds an event to a classic row: hours, title, subtitle and thumbnail.
 */
public class EventListClassicIndicator extends GBRecyclerViewIndicator<EventListClassicCell, GBEvent, CommonListCellBaseUIParameters> {

	public EventListClassicIndicator(GBEvent event) {
		super(event);
	}

	@Override
	public EventListClassicCell getViewCell(Context context, ViewGroup parent) {
		return new EventListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<EventListClassicCell> holder, CommonListCellBaseUIParameters p) {
		DataManager data = DataManager.instance();
		// Unlike the expandable day list, the date area here gets a transparent background, empty
		// text and the subtitle font's colour, size and typeface.
		holder.getView().initUI(p.mShowInfos,
				p.mShowSummary,
				p.mShowThumb,
				data.getTypeface(p.mTitleFont.getUrlFont()),
				p.mTitleFont.getSize(),
				p.mTitleFont.getColor(),
				data.getTypeface(p.mSubtitleFont.getUrlFont()),
				p.mSubtitleFont.getSize(),
				p.mSubtitleFont.getColor(),
				p.mCellBackgroundColor,
				p.mThumbFormat,
				p.mThumbPosition,
				p.mCesureOffset,
				p.mBorderColor,
				p.mDividerType,
				p.mDividerColor,
				Color.TRANSPARENT,
				"",
				p.mSubtitleFont.getColor(),
				p.mSubtitleFont.getSize(),
				data.getTypeface(p.mSubtitleFont.getUrlFont()),
				p.mIsRtl);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<EventListClassicCell> holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters p, int position, int column) {
		GBEvent event = getObjectData();
		// The hours line shows for timed events; all-day events have none.
		holder.getView().refresh(event, p.mDefaultBitmap, Utils.isStringValid(event.getWhenString()));
		// Every row except the adapter's last has a divider: with 5 items, rows 0 to 3 show one
		// and row 4 does not.
		holder.getView().showDivider(position != adapter.getGBItemsCount() - 1);
	}

	@Override
	public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
		// New parameters are built from the section's settings on each call.
		return new CommonListCellBaseUIParameters().generateParameters(sectionId);
	}
}
