/*
 * Builds a single banner of video cells for a widget, with a fixed height from a dimension
 * resource and the pager indicator turned off. createGBWidgetItemsFromDataList truncates the
 * incoming list to mNbItems and wraps each GBVideo in a GBWidgetVideo cell, skipping other item
 * types. Borders are marked on the first and last positions of the truncated list. The single
 * banner replaces mWidgetItems, then notifyDataRefreshed is called. Clicking a cell opens the
 * video detail screen on the truncated list at that cell's index.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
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

public class WidgetLoaderVideoBannerVisual extends WidgetLoaderContent
{
    public WidgetLoaderVideoBannerVisual(Context context, String widgetcode, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, widgetcode, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> datalist)
    {
        // At most mNbItems entries are kept: 3 of 3, or the first 5 of 12. The copy keeps the list
        // captured by the click listeners independent of datalist.
        final List<GBItem> items = new ArrayList<>(datalist.subList(0, Math.min(datalist.size(), mNbItems)));
        // Emptied before rebuilding, so earlier results do not pile up.
        mWidgetItems.clear();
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
            // This is the index in items, including skipped non-video entries. For [article,
            // video], the video opens the detail screen at position 1.
            final int itemPosition = i;

            // Borders follow positions in items, not in the cell list. For 4 videos, index 0 gets
            // the top border and index 3 gets the bottom one. If the first or last entry is not a
            // video, that border is drawn on no cell.
            widgetItemsList.add(new GBWidgetVideo.Builder(mWidgetId, 37)
                    .setVideo(item)
                    .setId(item.getId())
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(i == 0)
                    .setShowBorderBottom(i == items.size() - 1)
                    .setClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent vdIntent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                            startActivityWithAnim(vdIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    }).build());
        }

        // The banner exists only if at least one kept item is a video; otherwise mWidgetItems
        // stays empty.
        if(!widgetItemsList.isEmpty())
        {
            Resources resources = mContext.getResources();
            // Unlike the pager-style banners, this one sets no swipe effect and switches the
            // indicator off explicitly.
            GBWidgetBannerItem bannerItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
                                                                .setWidgetItemsList(widgetItemsList)
                                                                .setDisplayPagerIndicator(false)
                                                                .setWidgetHeight(resources.getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
                                                                .setId(mWidgetId + "_BANNER")
                                                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                                                .setShoulApplyMarginTop(!isHeaderEnabled)
                                                                .setShoulApplyMarginBottom(true)
                                                                .build();
            mWidgetItems.add(bannerItem);
        }

        // Runs on every path, including the empty one.
        notifyDataRefreshed();
    }


    @Override
    protected boolean applyTopBorderToHeader()
    {
        return false;
    }
}
