/*
 * Turns a loaded item list into a single horizontal banner widget. The first mNbItems entries are
 * copied, each GBUser among them becomes a GBWidgetUser item of type 46, and all of them are
 * wrapped in one GBWidgetBannerItem of type 20 added to mWidgetItems. notifyDataRefreshed then
 * reports the rebuilt list. A tap on a user opens the detail screen over the copied list at that
 * user's index.
 */
package com.obvizo.v2.core.widgets.content.users.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.users.data.GBWidgetUser;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderUserBannerClassicRounded extends WidgetLoaderContent {

    /**
     * Standard constructor
     * @param context
     * @param parentSectionWidgetId
     * @param listener
     */
    public WidgetLoaderUserBannerClassicRounded(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentSectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> list) {

        // Copy of the first min(size, mNbItems) entries, e.g. 12 loaded with mNbItems 5 gives 5;
        // the click listeners keep this copy, so later changes to the source list do not shift
        // their positions.
        final ArrayList<GBItem> gbItems = new ArrayList<>(list.subList(0, Math.min(list.size(), mNbItems)));
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        // Header layout
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        List<GBWidgetItem> bannerItems = new ArrayList<GBWidgetItem>();
        for(int i = 0 ; i < gbItems.size() ; i++) {

            if(gbItems.get(i) instanceof GBUser) {
                GBUser itm = (GBUser) gbItems.get(i);
                // The index in gbItems counts skipped non-user entries too, so the detail screen
                // opens on the same entry that was tapped.
                final int position = i;
                // Only index 0 gets the top border, which the indicator turns into top padding; if
                // entry 0 is not a GBUser, no banner user gets it.
                bannerItems.add(new GBWidgetUser.Builder(mWidgetId, 46)
                        .setGBUser(itm)
                        .setId(itm.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(( i == 0))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(mContext, mParentSectionWidgetId, gbItems, position);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }


        // With no GBUser entries no banner is added and mWidgetItems stays empty, but listeners
        // are still notified below.
        if (!bannerItems.isEmpty()) {
            // The banner has a fixed height from resources and an id made from the widget id plus
            // a suffix, and it takes a top margin only when the header is disabled.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerItems)
                    .setWidgetHeight(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShowBorderBottom(true)
                    .build());
        }

        notifyDataRefreshed();

    }

    @Override
    public void selfInit() {
        super.selfInit();
        // Set after super.selfInit, so any value set there is replaced.
        mStandalone = true;
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The header of this banner never gets a top border, unlike the list loader, which returns
        // true.
        return false;
    }
}
