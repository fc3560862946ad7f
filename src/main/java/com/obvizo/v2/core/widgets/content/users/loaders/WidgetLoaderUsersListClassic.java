/*
 * Builds a vertical list of user rows. Each GBUser among the first mNbItems entries becomes one
 * full-span GBWidgetUser item of type 29 added straight to mWidgetItems. Borders and margins go
 * only to the first and last index. A click opens the detail screen over the copied list at that
 * entry's index.
 */
package com.obvizo.v2.core.widgets.content.users.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.users.data.GBWidgetUser;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderUsersListClassic extends WidgetLoaderContent {

    /**
     * Calls the implicit super() only; no context, parent section id or listener is passed.
     */
    public WidgetLoaderUsersListClassic() {
    }

    /**
     * Standard constructor
     * @param context : activity context
     * @param parentSectionWidgetId : the current section/widget id
     */
    public WidgetLoaderUsersListClassic(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentSectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> list) {

        // Copy of at most mNbItems entries, kept by the click listeners so their positions stay
        // fixed.
        final ArrayList<GBItem> gbItems = new ArrayList<GBItem>(list.subList(0, Math.min(list.size(), mNbItems)));
        mWidgetItems.clear();

        // Header layout
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // The i < mNbItems test repeats the bound already applied by the copy above.
        for(int i = 0 ; i < gbItems.size() && i < mNbItems; i++) {

            if(gbItems.get(i) instanceof GBUser) {
                final GBUser itm = (GBUser) gbItems.get(i);
                final int position = i;
                // Top border and top margin only at index 0 and only with the header off; bottom
                // border and bottom margin at the last index, e.g. 3 entries with the header on
                // give none on top and both at index 2. If the entry at that index is not a
                // GBUser, no row gets them.
                mWidgetItems.add(new GBWidgetUser.Builder(mWidgetId, 29)
                        .setGBUser(itm)
                        .setSpanWidth(1f)
                        .setId(itm.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop((i == 0) && !headerEnabled)
                        .setShowBorderBottom(i == (gbItems.size() - 1))
                        .setShoulApplyMarginTop((i == 0) && !headerEnabled)
                        .setShoulApplyMarginBottom(i == (gbItems.size() - 1))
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
        return true;
    }
}
