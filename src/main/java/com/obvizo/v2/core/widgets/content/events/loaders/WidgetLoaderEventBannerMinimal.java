/*
 * Builds one horizontally swiped banner of event cards. The incoming list is passed through
 * filterOldEvents and cut to mNbItems, and each GBEvent left becomes a GBWidgetEvent card whose
 * tap opens the event detail screen at its index. The cards are wrapped in a single
 * GBWidgetBannerItem with a pager indicator and a height taken from the screen size. That banner
 * replaces whatever mWidgetItems held before notifyDataRefreshed is called.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventBannerMinimal extends BaseWidgetLoaderEvent {

	public WidgetLoaderEventBannerMinimal(Context context, String sectionWidgetId, WidgetLoader.WidgetLoaderListener woListener) {
		super(context, sectionWidgetId, woListener);
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
		List<GBItem> items = filterOldEvents(dataList);
		// Math.min keeps the subList end inside the filtered list, so 3 events with mNbItems 5
		// give subList(0, 3). The copy made here is the list the click listeners hand to the
		// detail screen.
		final ArrayList<GBItem> innerItems = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));

		// Clearing first makes each refresh rebuild the widget instead of appending a second
		// banner.
		mWidgetItems.clear();

		mHeaderOnlyVerticalMargins = true;
		final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		List<GBWidgetItem> localWidgetItems = new ArrayList<>();

		for (int pos = 0; pos < innerItems.size(); pos++) {
			if (innerItems.get(pos) instanceof GBEvent) {
				final GBEvent event = (GBEvent) innerItems.get(pos);
				// The listener captures this final copy of the loop index. It is an index into
				// innerItems, which may also hold non-event items, so the detail screen gets the
				// same list and position.
				final int position = pos;
				localWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 39)
						.setGBEvent(event)
						.setId(event.getId())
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
										R.anim.activity_forward_exit_lateral_animation
								);
							}
						}).build());
			}
		}

		// No banner is added when no GBEvent is left, but notifyDataRefreshed still runs, so the
		// listener sees the emptied list. The top margin applies only when no header sits above
		// the banner.
		if (!localWidgetItems.isEmpty()) {
			mContext.getResources();
			mWidgetItems.add(
					new GBWidgetBannerItem.Builder(mWidgetId, 20)
							.setWidgetItemsList(localWidgetItems)
							.setDisplayPagerIndicator(true)
							.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
							.setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
							.setId(mWidgetId + "_BANNER")
							.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
							.setShoulApplyMarginTop(!headerEnabled)
							.setShoulApplyMarginBottom(true)
							.setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
							.build()
			);
		}

		notifyDataRefreshed();
	}

}
