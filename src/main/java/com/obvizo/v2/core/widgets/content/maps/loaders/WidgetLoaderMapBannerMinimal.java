/*
 * Turns a loaded item list into a single horizontally paging banner of map places sized to the
 * screen. The first mNbItems items are copied. Each GBMaps among them becomes a GBWidgetMap of
 * type 49 whose click opens the map detail screen at its index, and other items are skipped. If
 * any place remains, all of them go into one GBWidgetBannerItem with a pager indicator and pager
 * swipe effect. notifyDataRefreshed is called either way.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapBannerMinimal extends WidgetLoaderMapBase {
	
	public WidgetLoaderMapBannerMinimal(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener loaderListener) {
		super(ctx, widgetId, loaderListener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		
		// The copy holds min(size, mNbItems) items, for example 5 of 12, and it no longer depends
		// on the caller's list, which the click listeners keep using.
		final List<GBItem> maps = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
		// Clearing first makes a reload replace the previous banner instead of adding a second
		// one.
		mWidgetItems.clear();
		mHeaderOnlyVerticalMargins = true;

		boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		List<GBWidgetItem> widgetItemsList = new ArrayList<GBWidgetItem>();

		int i = 0, len = maps.size();
		for (; i < len; i++) {
			
			if (maps.get(i) instanceof GBMaps) {
				
				final GBMaps place = (GBMaps) maps.get(i);
				// The index counts skipped non-map items too, so it matches the position in maps,
				// which is the full list handed to the detail intent.
				final int itemPosition = i;
				
				GBWidgetItem widgetMap = new GBWidgetMap.Builder(mWidgetId, 49)
						.setPlace(place)
						.setId(place.getId())
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The current mParentSectionWidgetId and the copied list are read
								// when the click happens.
								Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, maps, itemPosition, mContext);
								startActivityWithAnim(intent,
										 R.anim.activity_forward_enter_lateral_animation,
										 R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.build();
				
				widgetItemsList.add(widgetMap);
			}
		}

		//BUILD THE FINAL BANNER CONTAINER
		if (!widgetItemsList.isEmpty()) {
			// The banner height is the screen height less the status bar, computed with the
			// under-navbar setting passed in inverted.
			int screenHeight = UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, !isUnderNavbarEnabled(0), mParentSectionWidgetId);

			mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(widgetItemsList)
					.setDisplayPagerIndicator(true)
					.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
					.setWidgetHeight(screenHeight)
					.setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShoulApplyMarginTop(!hasHeader)
					.setShoulApplyMarginBottom(true)
					.build());
		}

		// This is called even when no place was found, so listeners also learn about an empty
		// result.
		notifyDataRefreshed();
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}
}
