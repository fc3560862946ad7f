/*
 * Builds a single banner of video cells for a widget, set up with the pager swipe effect and a
 * pager indicator. The banner's height is the screen height minus the collapsed navbar height and
 * two common paddings. createGBWidgetItemsFromDataList keeps at most mNbItems entries and wraps
 * each GBVideo in a GBWidgetVideo cell, ignoring other item types. It replaces mWidgetItems with
 * that one banner and then calls notifyDataRefreshed. Each cell's click listener opens the video
 * detail screen on the truncated list at the cell's index.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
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

public class WidgetLoaderVideoBannerPolaroid extends WidgetLoaderContent
{
    public WidgetLoaderVideoBannerPolaroid(Context context, String widgetcode, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, widgetcode, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> datalist)
    {
        // Truncates to mNbItems: 12 items with mNbItems 5 keep indices 0 to 4, while fewer items
        // are all kept. The new ArrayList detaches the list captured by the click listeners from
        // datalist.
        final List<GBItem> items = new ArrayList<>(datalist.subList(0, Math.min(datalist.size(), mNbItems)));
        // Clearing first makes each call a full replacement of the previous result.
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
            // This index into items counts skipped non-video entries. With [article, video,
            // video], the last video opens the detail screen at position 2.
            final int itemPosition = i;

            widgetItemsList.add(new GBWidgetVideo.Builder(mWidgetId, 36)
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
                                                 })
                                                 .build());
        }

        // With no video among the kept items, nothing is added to mWidgetItems and the height
        // below is never computed.
        if(!widgetItemsList.isEmpty())
        {
            Resources resources = mContext.getResources();
            // Full screen height minus the collapsed navbar height for this section, minus the
            // padding once for each of the two sides. For example, a screen height of 1920, a
            // navbar of 168 and a padding of 24 give 1920 - 168 - 48 = 1704 pixels.
            int widgetheight = UiUtils.getScreenDimensions(mContext).y - NavbarUtils.getCollapsedNavbarHeight(mParentSectionWidgetId) - (2 * resources.getDimensionPixelOffset(R.dimen.widget_common_padding));
            GBWidgetBannerItem bannerItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
                                                                  .setWidgetItemsList(widgetItemsList)
                                                                  .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                                                                  .setDisplayPagerIndicator(true)
                                                                  .setWidgetHeight(widgetheight)
                                                                  .setId(mWidgetId + "_BANNER")
                                                                  .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                                                  .setShoulApplyMarginTop(!isHeaderEnabled)
                                                                  .setShoulApplyMarginBottom(true)
                                                                  .build();
            mWidgetItems.add(bannerItem);
        }

        // Called whether or not a banner was built, so an empty result is reported too.
        notifyDataRefreshed();
    }


    /**
     * Fixed to false for this loader.
     */
    @Override
    protected boolean applyTopBorderToHeader()
    {
        return false;
    }
}
