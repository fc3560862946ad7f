/*
 * Builds a map highlight grid from content items. A title tile that opens the parent section comes
 * first, then each GBMaps item becomes a half-width tile that opens its map detail. Widths and
 * margins depend on the header setting and on whether the count is even, so that tiles pair up.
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

public class WidgetLoaderMapHighlightGrid extends WidgetLoaderContent {
    public WidgetLoaderMapHighlightGrid() {}

    public WidgetLoaderMapHighlightGrid(Context context, String sectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, sectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // Keeps at most mNbItems entries: 7 items with mNbItems 4 gives 4. The copy detaches the
        // list from the caller's list, since subList is only a view, and the click listeners keep
        // using it.
        final ArrayList<GBItem> itemsToDisplay = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));
        // Clearing first makes each call replace the previous tiles instead of appending to them.
        mWidgetItems.clear();

        int itemCount = itemsToDisplay.size();

        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        final boolean isItemCountEven = itemCount % 2 == 0;

        // all the margins management is done so that even/odd cases are correctly managed
        // top margin is applied if the parent widget has no header; the first map skips it when the title spans the whole width (even number of items)

        if(!itemsToDisplay.isEmpty()) {
            // The title is added only when something follows it. With an even count it spans 1.0,
            // so 4 maps give a full title and then two half pairs. With an odd count it spans 0.5
            // and pairs with the first map, so 3 maps give title+map0 and map1+map2. A bottom
            // margin is set only for one item, where title and map form the last pair.
            mWidgetItems.add(new GBWidgetItem.Builder(this.mWidgetId, 51)
                    .setId(mWidgetId).setSpanWidth(isItemCountEven ? 1.0f : 0.5f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(itemCount < 2)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
                // The index is copied into a final local because the anonymous listener can
                // capture only effectively final variables.
                final int itemCounterTemp = i;

                // The first map gets a top margin only when the count is odd and there is no
                // header, because it then shares the top pair with the title. Bottom margins go to
                // the last two indices: for 3 items, i 1 and 2.
                mWidgetItems.add(new GBWidgetMap.Builder(this.mWidgetId, 63)
                        .setPlace(map).setId(map.getId()).setSpanWidth(0.5f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShoulApplyMarginTop(i == 0 && !isItemCountEven && !headerEnabled)
                        .setShoulApplyMarginBottom((i == itemCount-1)|| (i == itemCount-2))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, itemsToDisplay, itemCounterTemp, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        }).build());
            }
        }

        // This runs after the loop, even for an empty list, so the refresh covers the finished
        // tile set.
        notifyDataRefreshed();
    }

    /**
     * Answers false to the base class, as the other grid loader does, while the list loaders
     * answer true.
     */
    @Override
    protected boolean applyTopBorderToHeader() { return false;}
}
