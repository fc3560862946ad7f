/*
 * Builds a fixed-height photo banner for one widget from a loaded content list, and each photo
 * opens a photo detail screen when tapped. createGBWidgetItemsFromDataList trims the data to
 * mNbItems, rebuilds mWidgetItems and then calls notifyDataRefreshed. The banner hides its pager
 * indicator, uses no swipe effect and reads its height from a dimension resource. Unlike the other
 * banners, it marks the photos at the two ends of the list with top and bottom borders.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosBannerVisual extends WidgetLoaderContent {

    public WidgetLoaderPhotosBannerVisual() {
        super();
    }

    public WidgetLoaderPhotosBannerVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }
    
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {
        // Takes the first min(size, mNbItems) entries into a new list. For example, 7 entries with
        // mNbItems 3 give three. The click listeners hold this copy, not the data view.
        ArrayList<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));

        // Starting from an empty list keeps repeated loads from duplicating tiles.
        mWidgetItems.clear();

        // The header should only define the vertical margins
        mHeaderOnlyVerticalMargins = true;

        // If the header is enabled it owns the top spacing, so the banner's top margin is turned
        // off.
        boolean shouldApplyMarginFromHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> imageElementList = new ArrayList<GBWidgetItem>();
        // Border flags follow positions in items, not photo counts. With 3 items, the photo at
        // index 0 gets a top border and the one at index 2 a bottom border. With a single item,
        // that one photo gets both.
        for(int i = 0; i < items.size(); i++) {
            GBItem item = items.get(i);
            if(item instanceof GBPhoto) {
                GBPhoto gbPhoto = (GBPhoto) item;
                final int itemPosition = i;
                imageElementList.add(new GBWidgetPhoto.Builder(mWidgetId, 33)
                        .setGBPhoto(gbPhoto)
                        .setId(gbPhoto.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i == 0)
                        .setShowBorderBottom(i == items.size() - 1)
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tapped index and the whole trimmed list are handed to the
                                // detail intent.
                                final Intent i = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        // Without at least one photo no banner is added.
        if(!imageElementList.isEmpty()) {
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(imageElementList)
                    .setDisplayPagerIndicator(false)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE)
                    .setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!shouldApplyMarginFromHeader)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }

        // Listeners are told about the refresh even when the result is empty.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {return false;}

}
