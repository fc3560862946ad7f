/*
 * Builds a video list widget in which the item at index 0 is built with a different widget type
 * from the rest. createGBWidgetItemsFromDataList caps the items at mNbItems, copies them, rebuilds
 * mWidgetItems from the GBVideo entries with edge margins, borders and the under-navbar flag, and
 * then calls notifyDataRefreshed. Each item's click opens the video detail screen over the copied
 * list at that item's position.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderVideoListUneClassic extends WidgetLoaderContent {

    public WidgetLoaderVideoListUneClassic(){

    }

    public WidgetLoaderVideoListUneClassic(Context context, String pParentSectionWidgetId, WidgetLoader.WidgetLoaderListener pWidgetLoaderListener) {
        super(context, pParentSectionWidgetId, pWidgetLoaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // When mNbItems is larger than the number of items, Math.min keeps the whole list: with 2
        // items and mNbItems 10, itemList holds both.
        final ArrayList<GBItem> itemList = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));

        mWidgetItems.clear();

        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        for(int count = 0, size = itemList.size(); count < size; count++) {

            // First item uses the large layout, the others the classic one
            int widgetType = count == 0 ? 13 : 12;

            // widgetType is chosen from count before this check, so if entry 0 is not a video it
            // is skipped and every built item gets the type used for the later entries.
            if(itemList.get(count) instanceof GBVideo) {
                final GBVideo video = (GBVideo) itemList.get(count);
                // Captured for the listener because count itself changes after each pass; the
                // detail screen receives this index into itemList together with the list.
                final int itemPosition = count;

                mWidgetItems.add(
                        new GBWidgetVideo.Builder(mWidgetId, widgetType)
                                .setVideo(video)
                                .setSpanWidth(1f)
                                .setId(video.getId())
                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                //Margin and border only for the first and last item
                                .setShoulApplyMarginTop(count == 0 && !headerEnabled)
                                .setShoulApplyMarginBottom(count == itemList.size() - 1)
                                .setShowBorderTop(count == 0 && !headerEnabled)
                                .setShowBorderBottom(count == itemList.size() - 1)
                                .setShouldBeginUnderNavbar(isUnderNavbarEnabled(count))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent notifIntent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, itemList, itemPosition, mContext);
                                        startActivityWithAnim(notifIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                    }
                                })
                                .build());

            }
        }

        notifyDataRefreshed();
    }

    /**
     * Answers the superclass hook with true in every case, as the other list loaders here do.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
