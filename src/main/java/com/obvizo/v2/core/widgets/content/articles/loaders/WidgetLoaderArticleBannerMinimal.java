/*
 * Builds one full-height, paged banner of article cells from loaded content items and notifies the
 * widget listener. createGBWidgetItemsFromDataList truncates the input to mNbItems, clears and
 * refills the shared mWidgetItems list, and gives each article child a click handler that opens
 * the detail screen at that article's index. The banner shows a pager indicator, swipes page by
 * page and spans the full width. Its height comes from the screen size, adjusted by whether the
 * section starts under the navigation bar.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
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
 * This class is the widget loader displaying articles in a minimal paged banner
 */
public class WidgetLoaderArticleBannerMinimal extends WidgetLoaderContent {

    public WidgetLoaderArticleBannerMinimal() {
        super();
    }

    public WidgetLoaderArticleBannerMinimal(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> itemlist) {
        // The truncated copy is final because every child's click handler captures it; entries
        // beyond mNbItems are dropped before any cell is built.
        final ArrayList<GBItem> items = new ArrayList<GBItem>(itemlist.subList(0, Math.min(itemlist.size(), mNbItems)));
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;

        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        List<GBWidgetItem> bannerWidgeItemlist = new ArrayList<GBWidgetItem>();

        for ( int i = 0; i < items.size(); i++) {
            //Insert the banner child items
            if (items.get(i) instanceof GBArticle) {

                GBArticle gbArticle = (GBArticle) items.get(i);
                // Position counts skipped non-article entries too, which keeps it aligned with the
                // list passed to the detail intent.
                final int itemPosition = i;

                GBWidgetItem.Builder bannerItem = new GBWidgetArticle.Builder(mWidgetId, 23)
                        .setArticle(gbArticle)
                        .setId(gbArticle.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the whole truncated list plus this index, then starts the
                                // detail activity with the lateral forward animation.
                                Intent detailIntent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(detailIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        });
                bannerWidgeItemlist.add(bannerItem.build());
            }
        }
        // No banner is added when no entry is an article, though notifyDataRefreshed still runs.
        // The same isUnderNavbarEnabled(0) result sets the begin-under-navbar flag directly and
        // the height argument in negated form, so the height and the start position are always
        // chosen together.
        if ( bannerWidgeItemlist.isEmpty() == false ) {
            //Finally add the banner with its children into the list
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerWidgeItemlist)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                    .setSpanWidth(1.f)
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!hasHeader)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
