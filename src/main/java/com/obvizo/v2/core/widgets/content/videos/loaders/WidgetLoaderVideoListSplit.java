/*
 * Builds the split-style video list widget: the incoming items are capped at mNbItems and copied,
 * mWidgetItems is rebuilt from the GBVideo entries, and notifyDataRefreshed runs once the loop is
 * done. Each built item spans the full width and carries the section id from WidgetsSettings. Its
 * edge margins and borders come from its position and the header setting, and isUnderNavbarEnabled
 * decides whether it begins under the navigation bar. A click opens the video detail screen at the
 * item's position in the capped list.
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

public class WidgetLoaderVideoListSplit extends WidgetLoaderContent {

    /**
     * Creates the loader without a context, section id or listener; only the other constructor
     * passes these to WidgetLoaderContent.
     */
    public WidgetLoaderVideoListSplit(){

    }

    public WidgetLoaderVideoListSplit(Context context, String pParentSectionWidgetId, WidgetLoader.WidgetLoaderListener pWidgetLoaderListener) {
        super(context, pParentSectionWidgetId, pWidgetLoaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        final ArrayList<GBItem> itemList = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));

        mWidgetItems.clear();

        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // size is read once, and both the bottom-edge test and the click position use indexes of
        // itemList. With four entries, index 3 is the last item even if entry 1 is not a video and
        // is skipped.
        for(int count = 0, size = itemList.size(); count < size; count++) {

            if(itemList.get(count) instanceof GBVideo) {
                final GBVideo video = (GBVideo) itemList.get(count);
                final int itemPosition = count;

                mWidgetItems.add(
                        new GBWidgetVideo.Builder(mWidgetId, 14)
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

        // Runs after the loop, once every item is in mWidgetItems.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
