/*
 * Builds one paged, full-width banner of article cells from loaded content items, sized to nearly
 * fill the screen, and then notifies the widget listener. createGBWidgetItemsFromDataList caps the
 * input at mNbItems, rebuilds mWidgetItems from empty, and gives each article child a click
 * handler that opens the detail screen at its index. The banner height is computed here from the
 * screen height, the collapsed navigation bar and the common padding. Only the three-argument
 * constructor exists, so an instance needs a context, widget id and listener.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the widget loader displaying articles in a polaroid paged banner
 */
public class WidgetLoaderArticleBannerPolaroid extends WidgetLoaderContent {

    public WidgetLoaderArticleBannerPolaroid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> itemlist) {
        // Truncation happens before the loop, so an input of 8 items with mNbItems 3 yields at
        // most 3 children.
        final ArrayList<GBItem> items = new ArrayList<GBItem>(itemlist.subList(0, Math.min(itemlist.size(), mNbItems)));
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;

        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);


        List<GBWidgetItem> bannerWidgeItemlist = new ArrayList<GBWidgetItem>();

        for ( int i = 0; i < items.size(); i++) {
            //Insert the banner child items
            if (items.get(i) instanceof GBArticle) {

                GBArticle gbArticle = (GBArticle) items.get(i);
                // Captured by the listener below; it indexes the truncated list, non-article
                // entries included.
                final int itemPosition = i;

                GBWidgetItem.Builder bannerItem = new GBWidgetArticle.Builder(mWidgetId, 24)
                        .setArticle(gbArticle)
                        .setId(gbArticle.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent detailIntent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(detailIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        });
                bannerWidgeItemlist.add(bannerItem.build());
            }
        }
        // Nothing is added when no entry is an article, and the height is computed only in the
        // non-empty case.
        if ( bannerWidgeItemlist.isEmpty() == false ) {
            //Finally add the banner with its children into the list

            Resources res = mContext.getResources();
            // Height is the screen's y size minus the collapsed navbar height of the parent
            // section and twice the common padding; a 1920 px screen with a 168 px navbar and 24
            // px padding gives 1920 - 168 - 48 = 1704 px.
            int heightPortrait = UiUtils.getScreenDimensions(mContext).y;

            int finalHeight = heightPortrait - NavbarUtils.getCollapsedNavbarHeight(mParentSectionWidgetId)
                    - 2 * res.getDimensionPixelOffset(R.dimen.widget_common_padding);

            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerWidgeItemlist)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(finalHeight)
                    .setSpanWidth(1.f)
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!hasHeader)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }
        // Runs whether or not a banner was added, so listeners also hear about an empty result.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
