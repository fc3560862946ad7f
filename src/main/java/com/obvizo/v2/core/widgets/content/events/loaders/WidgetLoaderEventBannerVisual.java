/*
 * Produces a fixed-height banner of event cards. The filtered list is capped at mNbItems, and each
 * GBEvent is built into a card with top and bottom borders on the first and last positions and a
 * tap that opens the event detail screen. The banner height depends on whether the widget's
 * show-infos setting is on. The previous widget items are cleared, the banner is added only if at
 * least one card was built, and listeners are then notified.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventBannerVisual extends BaseWidgetLoaderEvent {

	public WidgetLoaderEventBannerVisual(Context context, String sectionWidgetId, WidgetLoader.WidgetLoaderListener woListener) {
		super(context, sectionWidgetId, woListener);
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
		List<GBItem> items = filterOldEvents(dataList);
		// Math.min caps the copy at mNbItems without passing subList an end beyond the list size.
		// 5 items with mNbItems 3 keep indexes 0 to 2.
		final ArrayList<GBItem> innerItems = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));

		mWidgetItems.clear();

		mHeaderOnlyVerticalMargins = true;
		final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		List<GBWidgetItem> localWidgetItems = new ArrayList<>();

		for (int pos = 0; pos < innerItems.size(); pos++) {
			if (innerItems.get(pos) instanceof GBEvent) {
				final GBEvent event = (GBEvent) innerItems.get(pos);
				final int position = pos;
				localWidgetItems.add(
						new GBWidgetEvent.Builder(mWidgetId, 38)
								.setGBEvent(event)
								.setId(event.getId())
								.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
								.setShowBorderTop(position == 0)
								.setShowBorderBottom(position == innerItems.size() -1)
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

		// This holds a dimension resource id, not pixels. It is converted with
		// getDimensionPixelSize when the banner is built.
		int height =
				WidgetsSettings.getGbsettingsWidgetsShowinfos(mWidgetId)
						? R.dimen.widget_event_banner_visual_height
						: R.dimen.widget_common_banner_visual_height;

		// Skipping the banner when no card exists keeps an empty container out of mWidgetItems.
		if (!localWidgetItems.isEmpty()) {
			mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(localWidgetItems)
					.setWidgetHeight(mContext.getResources().getDimensionPixelSize(height))
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShoulApplyMarginTop(!headerEnabled)
					.setShoulApplyMarginBottom(true)
					.build());
		}

		notifyDataRefreshed();
	}
}
