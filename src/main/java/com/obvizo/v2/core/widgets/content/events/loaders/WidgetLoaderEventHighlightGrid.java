/*
 * Lays out a grid of half-width event cells preceded by one redirect cell. The redirect cell opens
 * HomeRootActivity for the widget's section, and each event cell opens the event detail screen at
 * its index. The redirect cell's width depends on whether the capped event count is even, so that
 * the following half-width cells pair up into full rows. Top and bottom margins are placed so that
 * only the first and last visual rows carry them.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventHighlightGrid extends BaseWidgetLoaderEvent {

	public WidgetLoaderEventHighlightGrid() {}

	public WidgetLoaderEventHighlightGrid(Context context, String sectionWidgetId, WidgetLoader.WidgetLoaderListener woListener) {
		super(context, sectionWidgetId, woListener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
		List<GBItem> items = filterOldEvents(dataList);
		final ArrayList<GBItem> innerItems = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));

		mWidgetItems.clear();

		int total = innerItems.size();
		// The parity of the count decides both the redirect cell's width and whether the first
		// event shares its row.
		boolean even = total % 2 == 0;

		boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		// The redirect cell is added only when items exist. It carries the bottom margin only when
		// total is 1, where it and the single event form the only row.
		if (!innerItems.isEmpty()) {
			// With an even count the redirect cell takes a full row, otherwise it shares the first row
			mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
					.setId(mWidgetId)
					.setSpanWidth(even ? 1F : 0.5F)
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShoulApplyMarginTop(!headerEnabled)
					.setShoulApplyMarginBottom(total < 2)
					.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The redirect passes the widget's section id under "sectionId" to
							// HomeRootActivity.
							Intent intentObject = new Intent(mContext, HomeRootActivity.class);
							intentObject.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
							startActivityWithAnim(
									intentObject,
									R.anim.activity_forward_enter_lateral_animation,
									R.anim.activity_forward_exit_lateral_animation);
						}
					}).build());
		}
		for (int pos = 0; pos < innerItems.size(); pos++) {
			if (innerItems.get(pos) instanceof GBEvent) {
				final GBEvent event = (GBEvent) innerItems.get(pos);
				final int position = pos;

				// Bottom margins go on the last two positions. With total 3, the rows are redirect
				// + 0 and 1 + 2, so indexes 1 and 2 get margins. With total 4, the rows are
				// redirect, 0 + 1 and 2 + 3, so indexes 2 and 3 get margins. The first event gets
				// a top margin only when the count is odd and no header is shown, because it then
				// starts the first row beside the redirect cell.
				mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 57)
						.setGBEvent(event)
						.setId(event.getId())
						.setSpanWidth(0.5F)
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intentObject = NavigationAndDetailsFactory.createEventDetailIntent(
										mParentSectionWidgetId,
										innerItems,
										position,
										mContext);
								startActivityWithAnim(
										intentObject,
										R.anim.activity_forward_enter_lateral_animation,
										R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.setShoulApplyMarginTop(!headerEnabled && position == 0 && !even)
						.setShoulApplyMarginBottom(position == total - 1 || position == total - 2)
						.build()
				);
			}
		}

		notifyDataRefreshed();
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}

}
