/*
 * Builds the classic video list widget from loaded content items: it caps them at mNbItems, turns
 * each GBVideo among them into a full-width GBWidgetVideo, and then calls notifyDataRefreshed.
 * Unlike the card, split and UneClassic loaders in this package, it sets no under-navbar flag on
 * its items. Each item's click opens the video detail screen with the whole capped list and that
 * item's position in it.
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

public class WidgetLoaderVideoListClassic extends WidgetLoaderContent {

    public WidgetLoaderVideoListClassic(Context context, String pParentSectionWidgetId, WidgetLoader.WidgetLoaderListener pWidgetLoaderListener) {
        super(context, pParentSectionWidgetId, pWidgetLoaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        final ArrayList<GBItem> itemList = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));

        mWidgetItems.clear();

        // Read once per rebuild. When a header is shown the first item drops its top margin and
        // border, so with the header on and three videos only the last item gets any edge styling.
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        for(int count = 0, size = itemList.size(); count < size; count++) {

            if(itemList.get(count) instanceof GBVideo) {
                final GBVideo video = (GBVideo) itemList.get(count);
                // Final copy of the loop index for the anonymous listener, since count keeps
                // changing; it is the index in itemList, which still counts skipped non-video
                // entries.
                final int itemPosition = count;

                mWidgetItems.add(
                        new GBWidgetVideo.Builder(mWidgetId, 12)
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
                                .build());

            }
        }

        notifyDataRefreshed();
    }

    /**
     * Answers the superclass hook with true in every case.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
