/*
 * Turns a loaded list of content items into a single banner widget item whose children are article
 * cells, then tells the widget listener that the data changed. createGBWidgetItemsFromDataList is
 * the entry point: it caps the input at mNbItems, rebuilds the shared mWidgetItems list from
 * scratch, and wraps each article in a child item whose click opens the article detail screen. The
 * banner height comes from a fixed dimension resource, and the header gets no top border.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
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

/**
 * This class is the widget loader displaying articles in a classic banner
 */
public class WidgetLoaderArticleBannerClassic extends WidgetLoaderContent {

    public WidgetLoaderArticleBannerClassic() {
        super();
    }

    public WidgetLoaderArticleBannerClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> itemlist) {
        // Copies the first min(size, mNbItems) entries into a new final list, so later changes to
        // the caller's list do not reach the click handlers that capture it; with 12 items and
        // mNbItems 5, only indexes 0 to 4 remain.
        final ArrayList<GBItem> items = new ArrayList<GBItem>(itemlist.subList(0, Math.min(itemlist.size(), mNbItems)));
        // Clearing first makes each call a full rebuild rather than an append to earlier results.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;

        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerWidgeItemlist = new ArrayList<GBWidgetItem>();


        for ( int i = 0; i < items.size(); i++) {
            //Insert the banner child items
            if (items.get(i) instanceof GBArticle) {

                GBArticle gbArticle = (GBArticle) items.get(i);
                // Index in the truncated list, non-article entries included, so it matches the
                // list handed to the detail intent on click.
                final int itemPosition = i;

                // Only the first child draws a top border, and no child draws a bottom one.
                GBWidgetItem.Builder bannerItem = new GBWidgetArticle.Builder(mWidgetId, 21)
                        .setArticle(gbArticle)
                        .setId(gbArticle.getId())
                        .setShowBorderTop(i == 0)
                        .setShowBorderBottom(false)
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
        // When no entry is an article, no banner is added, yet notifyDataRefreshed below still
        // runs, so listeners also hear about an empty result.
        if ( bannerWidgeItemlist.isEmpty() == false ) {
            //Finally add the banner with its children into the list
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerWidgeItemlist)
                    .setWidgetHeight(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h))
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
