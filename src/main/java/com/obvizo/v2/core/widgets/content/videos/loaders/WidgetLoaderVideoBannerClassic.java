/*
 * Builds a single banner of video cells for a widget. createGBWidgetItemsFromDataList keeps at
 * most mNbItems entries of the incoming list and wraps each GBVideo in a GBWidgetVideo cell,
 * skipping every other item type. It then packs all cells into one GBWidgetBannerItem whose height
 * comes from a dimension resource. That banner replaces the contents of the inherited
 * mWidgetItems, and notifyDataRefreshed follows. Each cell's click listener opens the video detail
 * screen on the truncated list, at that cell's position.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderVideoBannerClassic extends WidgetLoaderContent
{
    public WidgetLoaderVideoBannerClassic(Context context, String widgetcode, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, widgetcode, listener);
    }


    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> datalist)
    {
        // Keeps the first mNbItems entries, or all of them when fewer arrive: 12 items with
        // mNbItems 5 give indices 0 to 4, and 3 items give all 3. Copying the subList view into a
        // new ArrayList gives the click listeners their own list rather than a view backed by
        // datalist.
        final List<GBItem> items = new ArrayList<>(datalist.subList(0, Math.min(datalist.size(), mNbItems)));
        // Cleared before rebuilding, so repeated calls replace the previous banner instead of
        // adding to it.
        mWidgetItems.clear();
        Resources resources = mContext.getResources();
        mHeaderOnlyVerticalMargins = true;
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> widgetItemsList = new ArrayList<>();
        for(int i = 0; i < items.size(); i++)
        {
            if (!(items.get(i) instanceof GBVideo))
            {
                continue;
            }

            final GBVideo item = (GBVideo)items.get(i);
            // This is the index into items, and it counts skipped non-video entries. It is kept as
            // a final copy so the click listener can capture it. For items [article, video,
            // video], the second video opens the detail screen at position 2.
            final int itemPosition = i;

            // Only the cell built from index 0 of items gets a top border, so if that entry is not
            // a video, no cell has one.
            widgetItemsList.add(new GBWidgetVideo.Builder(mWidgetId, 34)
                                                 .setVideo(item)
                                                 .setId(item.getId())
                                                 .setShowBorderTop(i == 0)
                                                 .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                                 .setClickListener(new View.OnClickListener()
                                                 {
                                                     @Override
                                                     public void onClick(View v)
                                                     {
                                                         Intent vdIntent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                                         startActivityWithAnim(vdIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                                     }
                                                 })
                                                 .build());
        }

        // When none of the kept items is a video, no banner is added and mWidgetItems stays empty.
        if(!widgetItemsList.isEmpty())
        {
            int bannerheight = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h);
            GBWidgetBannerItem bannerItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
                                                                  .setWidgetItemsList(widgetItemsList)
                                                                  .setWidgetHeight(bannerheight)
                                                                  .setId(mWidgetId + "_BANNER")
                                                                  .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                                                  .setShoulApplyMarginTop(!isHeaderEnabled)
                                                                  .setShoulApplyMarginBottom(true)
                                                                  .build();
            mWidgetItems.add(bannerItem);
        }

        // Reached on every path, including when no banner was built.
        notifyDataRefreshed();
    }


    @Override
    protected boolean applyTopBorderToHeader()
    {
        return false;
    }
}
