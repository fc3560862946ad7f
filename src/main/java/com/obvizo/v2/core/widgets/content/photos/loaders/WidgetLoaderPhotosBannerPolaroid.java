/*
 * Builds a paging photo banner for one widget from a loaded content list, and a tap on any photo
 * opens the photo detail screen at that photo. createGBWidgetItemsFromDataList trims the data to
 * mNbItems, clears and refills mWidgetItems, and ends with notifyDataRefreshed. The banner shows a
 * pager indicator and uses the pager swipe effect. Its height comes from
 * UiUtils.getScreenDimensionsMinusStatusBarHeight with the third argument fixed to true, not taken
 * from a navbar setting.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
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

public class WidgetLoaderPhotosBannerPolaroid extends WidgetLoaderContent {

    public WidgetLoaderPhotosBannerPolaroid() {
        super();
    }

    public WidgetLoaderPhotosBannerPolaroid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }
    
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {
        // Keeps the leading min(size, mNbItems) entries, so 2 entries with mNbItems 5 give two
        // items. The copy detaches the list used by the click listeners from data.
        ArrayList<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));

        // Clearing makes a reload replace the old items rather than add to them.
        mWidgetItems.clear();

        // The header should only define the vertical margins
        mHeaderOnlyVerticalMargins = true;

        // With the header enabled, the banner's top margin is switched off because the header
        // provides that space.
        boolean shouldApplyMarginFromHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> imageElementList = new ArrayList<>();
        // Only GBPhoto entries become tiles. The index still counts skipped entries, so it always
        // points into items.
        for(int i = 0; i < items.size(); i++) {
            GBItem item = items.get(i);
            if(item instanceof GBPhoto) {
                GBPhoto gbPhoto = (GBPhoto) item;
                final int itemPosition = i;
                imageElementList.add(new GBWidgetPhoto.Builder(mWidgetId, 31)
                        .setGBPhoto(gbPhoto)
                        .setId(gbPhoto.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The detail intent receives the full trimmed list and the
                                // position of the tapped photo within it.
                                final Intent i = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        // No banner is built when none of the items are photos.
        if(!imageElementList.isEmpty()) {
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(imageElementList)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, true, mParentSectionWidgetId))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!shouldApplyMarginFromHeader)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }

        // Notification happens whether or not a banner was added.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {return false;}

}
