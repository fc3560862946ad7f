/*
 * Lays out a widget's videos as a grid of half-width cells, preceded by a header cell whose width
 * depends on whether the item count is even. createGBWidgetItemsFromDataList truncates the list to
 * mNbItems and adds the header only when something is left. It then adds one GBWidgetVideo per
 * GBVideo straight into mWidgetItems, choosing top and bottom margins from each index and the
 * count's parity. Clicking the header opens HomeRootActivity for the widget's section. Clicking a
 * video opens the detail screen on the truncated list at that video's index.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderVideoHighlightGrid extends WidgetLoaderContent
{
    /**
     * This no-argument constructor passes no context, widget code or listener to the base class.
     */
    public WidgetLoaderVideoHighlightGrid() {}

    public WidgetLoaderVideoHighlightGrid(Context context, String widgetcode, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, widgetcode, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> datalist)
    {
        // Keeps the first mNbItems entries, or all when fewer arrive.
        List<GBItem> items = new ArrayList<>(datalist.subList(0, Math.min(datalist.size(), mNbItems)));
        mWidgetItems.clear();

        // size counts every kept entry, video or not, and drives both the parity check and the
        // bottom-margin indices.
        final int size = items.size();
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // For example, 4 items give isPair true and 3 give false.
        boolean isPair = (size % 2 == 0) ? true : false;

        // An empty list produces no header and no videos, only the refresh notification.
        if(!items.isEmpty())
        {
            // With an odd number of items the header shares the first row with the first item
            GBWidgetItem headerItem = new GBWidgetItem.Builder(mWidgetId, 51)
                                                      .setId(mWidgetId)
                                                      .setSpanWidth(isPair ? 1 : 0.5f)
                                                      .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                                      .setShoulApplyMarginTop(!isHeaderEnabled)
                                                      .setShoulApplyMarginBottom(items.size() < 2)
                                                      .setClickListener(new View.OnClickListener()
                                                      {
                                                          @Override
                                                          public void onClick(View v)
                                                          {
                                                              Intent intent = new Intent(mContext, HomeRootActivity.class);
                                                              // The section id is read from settings when the
                                                              // header is clicked, not when the cell is built.
                                                              String sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);

                                                              intent.putExtra("sectionId", sectionId);
                                                              startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                                          }
                                                      }).build();
            mWidgetItems.add(headerItem);
        }


        // Trace for 3 items: the header is half width and shares the first row with video 0, then
        // videos 1 and 2 form the second row. For 4 items, the header fills its own row, followed
        // by two rows of two videos each.
        for(int i = 0; i < items.size(); i++)
        {
            if (!(items.get(i) instanceof GBVideo))
            {
                continue;
            }

            final GBVideo item = (GBVideo)items.get(i);
            final int itemPosition = i;

            // The top margin goes only to index 0, and only when the count is odd and the header
            // is disabled, which matches the header sharing that row. The bottom margin goes to
            // the last two indices: with size 3, indices 1 and 2; with size 1, only index 0,
            // alongside the header, which also gets one because size is below 2.
            mWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, 61)
                                          .setVideo(item)
                                          .setId(item.getId())
                                          .setSpanWidth(0.5f)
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
                                          .setShoulApplyMarginTop(i == 0 && !isPair && !isHeaderEnabled)
                                          .setShoulApplyMarginBottom(i == size - 1 || i == size - 2)
                                          .build());
        }

        // Called even when the list was empty.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader()
    {
        return false;
    }

}
