/*
 * Builds the card-style video list widget from loaded content items.
 * createGBWidgetItemsFromDataList keeps at most mNbItems of the incoming items and rebuilds
 * mWidgetItems from the GBVideo entries among them. It marks the edge items for margins and
 * borders, wires each item's click to the video detail screen, and ends with notifyDataRefreshed.
 * Every click listener shares the one copied list, so a tap opens the detail screen over exactly
 * the items the widget was built from.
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

public class WidgetLoaderVideoListCard extends WidgetLoaderContent {

    public WidgetLoaderVideoListCard(){

    }

    public WidgetLoaderVideoListCard(Context context, String pParentSectionWidgetId, WidgetLoader.WidgetLoaderListener pWidgetLoaderListener) {
        super(context, pParentSectionWidgetId, pWidgetLoaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // The capped sublist is copied so later changes to items do not reach the listeners. With
        // 5 items and mNbItems 3 it holds items 0 to 2; with mNbItems 0 it is empty and no widget
        // item is built.
        final ArrayList<GBItem> itemList = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));

        // Cleared before rebuilding so a second call replaces the earlier items rather than adding
        // to them.
        mWidgetItems.clear();

        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        for(int count = 0, size = itemList.size(); count < size; count++) {

            // Non-video entries are skipped but keep their index, so if the last entry of itemList
            // is not a video, no built item gets the bottom margin or border.
            if(itemList.get(count) instanceof GBVideo) {
                final GBVideo video = (GBVideo) itemList.get(count);
                final int itemPosition = count;

                mWidgetItems.add(
                        new GBWidgetVideo.Builder(mWidgetId, 15)
                                .setVideo(video)
                                .setSpanWidth(1f)
                                .setId(video.getId())
                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                //Margin and border only for the first and last item
                                .setShoulApplyMarginTop(count == 0 && !headerEnabled)
                                .setShoulApplyMarginBottom(count == itemList.size() - 1)
                                .setShowBorderTop(count == 0 && !headerEnabled)
                                .setShowBorderBottom(count == itemList.size() - 1)
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent notifIntent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, itemList, itemPosition, mContext);
                                        startActivityWithAnim(notifIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                    }
                                })
                                .setShouldBeginUnderNavbar(isUnderNavbarEnabled(count))
                                .build());

            }
        }

        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
