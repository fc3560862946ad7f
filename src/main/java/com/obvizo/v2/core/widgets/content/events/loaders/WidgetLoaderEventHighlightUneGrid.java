/*
 * Builds a grid that starts with a full-width redirect cell opening HomeRootActivity for the
 * widget's section, followed by event cells two to a row. With an odd count, the last event is
 * built with a different type and a full span, so it fills the final row alone. Each event cell
 * opens the event detail screen at its index in the capped list. Bottom margins mark the last
 * visual row, and the redirect cell carries the top margin when no header is shown.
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

public class WidgetLoaderEventHighlightUneGrid extends BaseWidgetLoaderEvent {

	public WidgetLoaderEventHighlightUneGrid() {}

	public WidgetLoaderEventHighlightUneGrid(Context context, String sectionWidgetId, WidgetLoader.WidgetLoaderListener woListener) {
		super(context, sectionWidgetId, woListener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
		List<GBItem> items = filterOldEvents(dataList);
		final ArrayList<GBItem> innerItems = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));

		mWidgetItems.clear();

		boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		int total = innerItems.size();
		if (!innerItems.isEmpty()) {
			// The redirect cell always spans the full width, so the event cells below it pair up
			// from index 0. It alone takes the top margin when the header is disabled.
			mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
					.setId(mWidgetId)
					.setSpanWidth(1F)
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShoulApplyMarginTop(!headerEnabled)
					.setShoulApplyMarginBottom(innerItems.isEmpty())
					.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The widget's section id is sent under "sectionId" so
							// HomeRootActivity opens that section.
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

				// The last element of an odd count takes a full row
				int type;
				if (pos + 1 == innerItems.size() && innerItems.size() % 2 != 0) {
					type = 58;
				} else {
					type = 57;
				}

				// Event cells never take a top margin because the redirect cell is above them. The
				// bottom margin marks the last row. With total 3, only index 2 (full width) gets
				// it. With total 4, indexes 2 and 3 get it.
				mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, type)
						.setGBEvent(event)
						.setId(event.getId())
						.setSpanWidth(type == 57 ? 0.5F : 1F)
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShoulApplyMarginTop(false)
						.setShoulApplyMarginBottom(pos == total - 1 || (total % 2 == 0 && pos == total - 2))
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
						}).build());
			}
		}

		notifyDataRefreshed();
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}

}
