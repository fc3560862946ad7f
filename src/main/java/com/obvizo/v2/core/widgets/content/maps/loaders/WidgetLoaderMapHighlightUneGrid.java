/*
 * Builds a map grid whose title always spans the full width. The title opens the parent section,
 * and each GBMaps item becomes a tile that opens its map detail. Maps are half-width, except that
 * an odd count makes the last map full-width with its own layout type. The header setting and the
 * parity of the count decide the margins.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapHighlightUneGrid extends WidgetLoaderContent {

    public WidgetLoaderMapHighlightUneGrid() {}

    public WidgetLoaderMapHighlightUneGrid(Context context, String sectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, sectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // Keeps at most mNbItems entries and copies them, since subList is only a view of the
        // caller's list and the listeners use this list after the method returns.
        final ArrayList<GBItem> itemsToDisplay = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));
        // Clearing first makes repeated calls replace the earlier tiles.
        mWidgetItems.clear();

        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        int itemCount = itemsToDisplay.size();

        // all the margins management is done so that even/odd cases are correctly managed
        // top margin is applied to the title if the parent widget has no header

        if(!itemsToDisplay.isEmpty()) {
            // there's no dedicated x distribution for this mode, so the title is always considered as even (expanded on whole width)
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
                    .setId(mWidgetId)
                    .setSpanWidth(1.0f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(itemsToDisplay.isEmpty())
                    .setClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens HomeRootActivity for this widget's section, passing its id as
                            // the sectionId extra.
                            Intent intent = new Intent(mContext, HomeRootActivity.class);
                            intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                            startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    }).build());
        }

        for (int i = 0; i < itemsToDisplay.size(); i++) {
            GBItem item = itemsToDisplay.get(i);
            if(item instanceof GBMaps) {

                final GBMaps map = (GBMaps) item;
                // This captures the position within itemsToDisplay for the anonymous listener,
                // which cannot read the changing loop variable.
                final int itemCounterTemp = i;

                // with an odd number of items, the last one spans the whole width
                int layoutType = 63;
                // For 5 items only i 4 passes both tests and takes layout 64. For 4 items every
                // map keeps 63.
                if(i+1 == itemsToDisplay.size() && itemsToDisplay.size()%2 != 0)
                    layoutType = 64;

                // Span follows the layout type: 0.5 for 63 and 1.0 for 64. Maps never take a top
                // margin, leaving it to the title. For 5 items only the full-width i 4 gets a
                // bottom margin. For 4 items, i 2 and 3 (the final pair) get one.
                mWidgetItems.add(new GBWidgetMap.Builder(mWidgetId, layoutType)
                        .setPlace(map)
                        .setId(map.getId())
                        .setSpanWidth(layoutType == 63 ? 0.5f : 1.0f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShoulApplyMarginTop(false)
                        .setShoulApplyMarginBottom(i == itemCount-1 || ( itemCount%2 == 0 && i == itemCount-2))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The detail intent receives the whole trimmed list and this
                                // tile's position, not only the single map.
                                Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(
                                        mParentSectionWidgetId, itemsToDisplay, itemCounterTemp, mContext);

                                startActivityWithAnim(
                                        intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        // This comes after every tile is added, and it still runs when the list is empty.
        notifyDataRefreshed();
    }

    /**
     * Answers false to the base class, like the other grid loader, while the list loaders answer
     * true.
     */
    @Override
    protected boolean applyTopBorderToHeader() { return false;}
}
