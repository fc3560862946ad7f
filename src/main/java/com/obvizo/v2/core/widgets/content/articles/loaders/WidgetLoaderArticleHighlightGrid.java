/*
 * Builds a grid widget: a highlight cell that opens the whole section, followed by one half-width
 * cell per article, then notifies the widget listener. createGBWidgetItemsFromDataList caps the
 * input at mNbItems and rebuilds mWidgetItems from empty. The highlight's width depends on the
 * item count so that the two-column rows come out full. It is half width when the count is odd,
 * sharing the first row with the first article, and full width when the count is even. Vertical
 * margins go on the cells of the first and last rows.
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
 * This class is the widget loader displaying a highlight item followed by an article grid
 */
public class WidgetLoaderArticleHighlightGrid extends WidgetLoaderContent{

    public WidgetLoaderArticleHighlightGrid() {
        super();
    }

    public WidgetLoaderArticleHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> itemlist) {
        final ArrayList<GBItem> items = new ArrayList<GBItem>(itemlist.subList(0, Math.min(itemlist.size(), mNbItems)));
        mWidgetItems.clear();

        // nbItems counts every kept entry, including non-article ones the loop later skips, and
        // drives the parity and margin choices.
        int nbItems = items.size();
        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        boolean isEven = nbItems % 2 == 0;

        //Add the highlight item, which opens the whole section when clicked
        if(items.isEmpty() == false) {
            // Three items give a half-width highlight plus three half cells, which make two full
            // rows; four give a full-width highlight plus two rows of two. The highlight gets a
            // bottom margin only when fewer than two items exist, because then it sits in the last
            // row.
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
                    .setId(mWidgetId)
                    .setSpanWidth(isEven ? 1.0f : 0.5f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!hasHeader)
                    .setShoulApplyMarginBottom(nbItems < 2)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The section id is read again at click time and passed under the key
                            // sectionId to HomeRootActivity.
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

                // Only index 0 gets a top margin, and only when the count is odd and no header is
                // shown, because that cell shares the first row with the highlight. The last two
                // indexes get a bottom margin because they form the last row for both odd and even
                // counts.
                GBWidgetItem wArticle = new GBWidgetArticle.Builder(mWidgetId, 59)
                        .setArticle(gbArticle)
                        .setId(gbArticle.getId())
                        .setSpanWidth(0.5f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent detailIntent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(detailIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .setShoulApplyMarginTop(i == 0 && !isEven && !hasHeader)
                        .setShoulApplyMarginBottom(i == nbItems -1 || i == nbItems -2)
                        .build();

                mWidgetItems.add(wArticle);
            }
        }


        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
