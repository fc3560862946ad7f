/*
 * Lays out a widget's videos under a full-width header cell, pairing them in half-width cells and
 * giving the last one a full row when the count is odd. createGBWidgetItemsFromDataList truncates
 * the list to mNbItems and adds the header only when something is left. It then adds one
 * GBWidgetVideo per GBVideo directly to mWidgetItems, setting layout type, span and bottom margin
 * from the index and the count's parity. Clicking the header opens HomeRootActivity for the
 * widget's section. Clicking a video opens the detail screen on the truncated list at that video's
 * index.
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

public class WidgetLoaderVideoHighlightUneGrid extends WidgetLoaderContent
{
    /**
     * This no-argument constructor hands no context, widget code or listener to the base class.
     */
    public WidgetLoaderVideoHighlightUneGrid() {}

    public WidgetLoaderVideoHighlightUneGrid(Context context, String widgetcode, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, widgetcode, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> datalist)
    {
        // Keeps the first mNbItems entries, or all of them when fewer arrive.
        List<GBItem> items = new ArrayList<>(datalist.subList(0, Math.min(datalist.size(), mNbItems)));
        mWidgetItems.clear();
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // Counts every kept entry, videos or not, and the bottom-margin check below relies on it.
        final int size = items.size();

        if(!items.isEmpty())
        {
            // The header always spans a full row, whatever the count. It gets a top margin only
            // when the widget's header setting is off.
            GBWidgetItem headerItem = new GBWidgetItem.Builder(mWidgetId, 52)
                                                      .setId(mWidgetId)
                                                      .setSpanWidth(1)
                                                      .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                                      .setShoulApplyMarginTop(!isHeaderEnabled)
                                                      .setShoulApplyMarginBottom(items.isEmpty())
                                                      .setClickListener(new View.OnClickListener()
                                                      {
                                                          @Override
                                                          public void onClick(View v)
                                                          {
                                                              // The section id is looked up at click time, so the
                                                              // value current when the header is clicked is used.
                                                              Intent intent = new Intent(mContext, HomeRootActivity.class);
                                                              String sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);

                                                              intent.putExtra("sectionId", sectionId);
                                                              startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                                          }
                                                      }).build();
            mWidgetItems.add(headerItem);
        }

        // Trace for 5 items: rows [0, 1], [2, 3], then 4 alone as type 62. For 4 items: rows [0,
        // 1] and [2, 3], all type 61.
        for(int i = 0; i < items.size(); i++)
        {
            if (!(items.get(i) instanceof GBVideo))
            {
                continue;
            }

            final GBVideo item = (GBVideo)items.get(i);
            final int itemPosition = i;
            // The last item of an odd-sized list takes a full row
            final int type = ((i + 1 == items.size() && items.size() % 2 != 0) ? 62 : 61);

            // Type 61 always goes with half span and 62 with full span. No video gets a top
            // margin. The bottom margin goes to the last index, plus the one before it when the
            // count is even: size 5 marks only index 4, and size 4 marks indices 2 and 3.
            mWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, type)
                                          .setVideo(item)
                                          .setId(item.getId())
                                          .setSpanWidth(type == 61 ? 0.5f : 1)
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
                                          .setShoulApplyMarginTop(false)
                                          .setShoulApplyMarginBottom(i == size - 1 || (size % 2 == 0 && i == size - 2))
                                          .build());
        }

        // Reached for empty lists too, after mWidgetItems was cleared.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader()
    {
        return false;
    }
}
