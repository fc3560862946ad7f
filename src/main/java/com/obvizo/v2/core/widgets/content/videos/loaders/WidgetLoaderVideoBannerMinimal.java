/*
 * Builds a single banner of video cells for a widget, set up with the pager swipe effect and a
 * visible pager indicator. Its height is computed from the screen dimensions through UiUtils
 * rather than from a fixed resource. createGBWidgetItemsFromDataList truncates the incoming list
 * to mNbItems and turns each GBVideo into a GBWidgetVideo cell, skipping other item types. It
 * stores the resulting banner as the only entry of mWidgetItems, then calls notifyDataRefreshed.
 * Clicking a cell opens the video detail screen on the truncated list at that cell's index.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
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

public class WidgetLoaderVideoBannerMinimal extends WidgetLoaderContent
{
    public WidgetLoaderVideoBannerMinimal(Context context, String widgetcode, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, widgetcode, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> datalist)
    {
        // Takes at most mNbItems entries, for example the first 5 of 12. The copy gives the click
        // listeners a list that is not a view over datalist.
        final List<GBItem> items = new ArrayList<>(datalist.subList(0, Math.min(datalist.size(), mNbItems)));
        // Emptied first, so each call replaces the previous banner rather than appending to it.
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
            // This is the position in items, with non-video entries counted. For [article, video],
            // the video opens the detail screen at position 1.
            final int itemPosition = i;
            widgetItemsList.add(new GBWidgetVideo.Builder(mWidgetId, 35)
                    .setVideo(item)
                    .setId(item.getId())
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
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

        // No banner is added when no kept item is a video. mWidgetItems then stays empty but is
        // still reported through notifyDataRefreshed.
        if(!widgetItemsList.isEmpty())
        {
            // isUnderNavbarEnabled(0) is read twice. Its negation goes into the height computation
            // and the value itself into setShouldBeginUnderNavbar, so the banner's height and its
            // starting position are derived from the same flag.
            GBWidgetBannerItem bannerItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(widgetItemsList)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setDisplayPagerIndicator(true)
                    .setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!isHeaderEnabled)
                    .setShoulApplyMarginBottom(true)
                    .build();
            mWidgetItems.add(bannerItem);
        }

        notifyDataRefreshed();
    }


    /**
     * Constant false for this loader, whatever the data.
     */
    @Override
    protected boolean applyTopBorderToHeader()
    {
        return false;
    }
}
