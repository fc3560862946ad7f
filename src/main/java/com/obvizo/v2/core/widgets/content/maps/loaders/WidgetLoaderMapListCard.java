/*
 * Turns content items into a single-column list of full-width map cards using layout 17. Each card
 * opens the detail of its map. The first card gets a top border and margin only when the widget
 * header is off, and the last card gets a bottom border and margin. Each position also asks the
 * base class whether it begins under the navbar.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapListCard extends WidgetLoaderMapBase {
    public WidgetLoaderMapListCard() {}

    public WidgetLoaderMapListCard(Context context, String sectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, sectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // Caps the list at mNbItems and copies it, because subList is only a view and the
        // listeners read the list later.
        final ArrayList<GBItem> itemsToDisplay = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));
        // Clearing first makes each call replace the earlier cards.
        mWidgetItems.clear();

        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        final int itemCount = itemsToDisplay.size();

        for (int i = 0; i < itemCount; i++) {
            GBItem item = itemsToDisplay.get(i);

            if(item instanceof GBMaps){

                final GBMaps map = (GBMaps) item;
                // A final copy of the index is kept so that the anonymous listener can capture it.
                final int itemPositionTemp = i;

                // With the header on and 3 items, only i 2 gets border and margin, at the bottom.
                // With the header off, i 0 also gets them at the top. A single item gets all four.
                mWidgetItems.add(new GBWidgetMap.Builder(this.mWidgetId, 17)
                        .setPlace(map)
                        .setSpanWidth(1)
                        .setId(map.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i == 0 && !headerEnabled)
                        .setShowBorderBottom(i == itemCount-1)
                        .setShoulApplyMarginTop(i == 0 && !headerEnabled)
                        .setShoulApplyMarginBottom(i == itemCount-1)
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The intent gets the full trimmed list and this card's position.
                                Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(
                                        mParentSectionWidgetId, itemsToDisplay, itemPositionTemp, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                        .build());
            }
        }

        // This follows the loop, so the refresh covers every card, and it still runs when no items
        // remain.
        notifyDataRefreshed();
    }

    /**
     * Answers true to the base class's header top-border query, unlike the grid loaders.
     */
    @Override
    protected boolean applyTopBorderToHeader() {return true;}
}
