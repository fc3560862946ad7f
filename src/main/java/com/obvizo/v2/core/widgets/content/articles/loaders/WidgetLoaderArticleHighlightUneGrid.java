/*
 * Builds a grid widget: a full-width highlight cell that opens the whole section, followed by
 * article cells in two columns, then notifies the widget listener. createGBWidgetItemsFromDataList
 * caps the input at mNbItems and rebuilds mWidgetItems from empty. Articles use half-width cells.
 * With an odd count, the last one becomes a full-width cell with a different builder value so the
 * final row is filled. Bottom margins mark the last row, and no article cell gets a top margin.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the widget loader displaying a full-width highlight item followed by an article grid
 */
public class WidgetLoaderArticleHighlightUneGrid extends WidgetLoaderContent{

    public WidgetLoaderArticleHighlightUneGrid() {
        super();
    }

    public WidgetLoaderArticleHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> itemlist) {
        final ArrayList<GBItem> items = new ArrayList<GBItem>(itemlist.subList(0, Math.min(itemlist.size(), mNbItems)));
        mWidgetItems.clear();

        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // Counts every kept entry, including non-article ones the loop skips, and drives the
        // last-cell and margin choices.
        int nbItems = items.size();

        //Add the highlight item, which opens the whole section when clicked
        if(items.isEmpty() == false) {
            // The highlight always takes a full row, and it gets a top margin only when no header
            // is shown.
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
                    .setId(mWidgetId)
                    .setSpanWidth(1.0f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!hasHeader)
                    .setShoulApplyMarginBottom(items.isEmpty())
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens HomeRootActivity with this widget's section id, read at click
                            // time, under the key sectionId.
                            Intent intent = new Intent(mContext, HomeRootActivity.class);
                            intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                            startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
                    .build());
        }

        //Add all widgets items
        for ( int i = 0; i < items.size(); i++) {
            //Insert the article grid cell
            if (items.get(i) instanceof GBArticle) {

                GBArticle gbArticle = (GBArticle) items.get(i);
                final int itemPosition = i;

                // Value 59 pairs with half width and 60 with full width in the span below; only
                // the last index of an odd-sized list switches to 60. With five items, indexes 0
                // to 3 form two half-width rows and index 4 fills the third row.
                int widgetViewId = 59;
                if ((i + 1) == items.size()) { //This is the last element
                    if (items.size() % 2 != 0) { //The list has an odd size => the last cell has a full span size
                        widgetViewId = 60;
                    }
                }

                // The bottom margin goes to the last index, and for an even count also to the
                // index before it, because those two share the last row; with four items indexes 2
                // and 3 get it, and with five only index 4.
                mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, widgetViewId)
                        .setArticle(gbArticle)
                        .setId(gbArticle.getId())
                        .setSpanWidth(widgetViewId == 59 ? 0.5f : 1.f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShoulApplyMarginTop(false)
                        .setShoulApplyMarginBottom(i == nbItems -1 || (nbItems % 2 == 0 && i == nbItems -2))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent detailIntent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(detailIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }


        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
