/*
 * Builds one banner of article cells at a fixed visual height from loaded content items, then
 * notifies the widget listener. createGBWidgetItemsFromDataList caps the input at mNbItems,
 * rebuilds mWidgetItems from empty, and gives each article child a click handler that opens the
 * detail screen at that article's index. The first child draws a top border and the child at the
 * last index a bottom one.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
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

public class WidgetLoaderArticleBannerVisual extends WidgetLoaderContent{

    public WidgetLoaderArticleBannerVisual() {
        super();
    }

    public WidgetLoaderArticleBannerVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> itemlist) {
        // Only the first min(size, mNbItems) entries are kept, copied into a final list that the
        // click handlers capture.
        final ArrayList<GBItem> items = new ArrayList<GBItem>(itemlist.subList(0, Math.min(itemlist.size(), mNbItems)));
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;

        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerWidgeItemlist = new ArrayList<GBWidgetItem>();


        for ( int i = 0; i < items.size(); i++) {
            //Insert the banner child items
            if (items.get(i) instanceof GBArticle) {

                GBArticle gbArticle = (GBArticle) items.get(i);
                // Index within the truncated list, counting non-article entries as well.
                final int itemPosition = i;

                // The bottom border goes to index items.size() - 1 of the truncated list, so if
                // that last entry is not an article, no child gets a bottom border.
                GBWidgetItem widgetArticle = new GBWidgetArticle.Builder(mWidgetId, 22)
                        .setArticle(gbArticle)
                        .setId(gbArticle.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent detailIntent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(detailIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .setShowBorderTop(i == 0)
                        .setShowBorderBottom(i == items.size() - 1)
                        .build();
                bannerWidgeItemlist.add(widgetArticle);
            }
        }
        // The banner takes its parent section from mParentSectionWidgetId, while its children take
        // it from WidgetsSettings for this widget.
        if ( bannerWidgeItemlist.isEmpty() == false ) {
            //Finally add the banner with its children into the list
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerWidgeItemlist)
                    .setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setShoulApplyMarginTop(!hasHeader)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }

        // Listeners are notified even when no banner was added.
        notifyDataRefreshed();
    }

    /**
     * The header gets no top border; the children draw their own borders.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
