/*
 * Builds a fixed-height banner of map place cards from a loaded item list. The first mNbItems
 * items are copied. Each GBMaps becomes a GBWidgetMap of type 48 whose click opens the map detail
 * screen at that index, and whose top and bottom border flags mark the first and last positions.
 * Any resulting places are wrapped in one GBWidgetBannerItem sized by a dimension resource, with
 * no pager indicator or swipe effect set. notifyDataRefreshed is then called.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapBannerVisual extends WidgetLoaderMapBase {

	public WidgetLoaderMapBannerVisual(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener loaderListener) {
		super(ctx, widgetId, loaderListener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {

		// The copy keeps min(size, mNbItems) items and no longer depends on the caller's list.
		final List<GBItem> maps = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
		mWidgetItems.clear();
		mHeaderOnlyVerticalMargins = true;

		boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		List<GBWidgetItem> widgetItemsList = new ArrayList<GBWidgetItem>();

		int i = 0, len = maps.size();
		for (; i < len; i++) {

			if (maps.get(i) instanceof GBMaps) {

				final GBMaps place = (GBMaps) maps.get(i);
				// The position counts every copied item, so it indexes maps as passed to the
				// detail intent.
				final int itemPosition = i;

				GBWidgetItem widgetMap = new GBWidgetMap.Builder(mWidgetId, 48)
						.setPlace(place)
						.setId(place.getId())
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShowBorderTop(i == 0)
						.setShowBorderBottom(i == maps.size() - 1)
						.setClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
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

			Resources res = mContext.getResources();

			mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(widgetItemsList)
					.setWidgetHeight(res.getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShoulApplyMarginTop(!hasHeader)
					.setShoulApplyMarginBottom(true)
					.build());
		}

		// Listeners are notified even when no place was added.
		notifyDataRefreshed();
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		// The header gets no top border with this banner.
		return false;
	}
}
