/*
 * Renders capped, filtered events as a vertical list of full-width cards, unlike the other
 * loaders, which return false from applyTopBorderToHeader. Each GBEvent becomes one card with a
 * tap that opens the event detail screen at its index. The first card gets a top border and margin
 * only when no header is shown, and the last card gets a bottom border and margin. mWidgetItems is
 * rebuilt from scratch each call, and listeners are then notified.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventListCard extends BaseWidgetLoaderEvent {

	public WidgetLoaderEventListCard() {}

	public WidgetLoaderEventListCard(Context context, String sectionWidgetId, WidgetLoader.WidgetLoaderListener woListener) {
		super(context, sectionWidgetId, woListener);
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		// Returning true here makes the header draw a top border, which is why the first card
		// skips its own top border when a header is enabled.
		return true;
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
		List<GBItem> items = filterOldEvents(dataList);
		final ArrayList<GBItem> innerItems = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));

		mWidgetItems.clear();

		boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		for (int pos=0; pos<innerItems.size() && pos<mNbItems; pos++) {
			if (innerItems.get(pos) instanceof GBEvent) {
				final GBEvent event = (GBEvent) innerItems.get(pos);
				final int position = pos;

				// Each card asks isUnderNavbarEnabled with its own index. The border and margin
				// checks also use innerItems indexes, so with 3 items index 0 is first and index 2
				// is last.
				mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 27)
						.setGBEvent(event)
						.setSpanWidth(1F)
						.setId(event.getId())
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShowBorderTop(pos == 0 && !headerEnabled)
						.setShowBorderBottom(pos == innerItems.size() - 1)
						.setShoulApplyMarginTop(pos == 0 && !headerEnabled)
						.setShoulApplyMarginBottom(pos == innerItems.size() - 1)
						.setShouldBeginUnderNavbar(isUnderNavbarEnabled(pos))
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intentObject = NavigationAndDetailsFactory.createEventDetailIntent(
										mParentSectionWidgetId, innerItems, position, mContext);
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

}
