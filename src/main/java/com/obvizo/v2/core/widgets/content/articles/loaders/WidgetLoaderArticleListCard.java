/*
 * Turns a list of content items into card-style article rows for a widget, building one
 * GBWidgetArticle with view type 5 per GBArticle among the first mNbItems entries. The first and
 * last rows are flagged for borders and margins, and each row's click opens the article detail
 * screen at that row's position in the kept list, with a lateral forward animation. Rows go into
 * the inherited mWidgetItems, which is cleared first, and notifyDataRefreshed runs once at the
 * end.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleListCard extends WidgetLoaderContent {

	public WidgetLoaderArticleListCard() {
	}

	public WidgetLoaderArticleListCard(Context context, String name,
			WidgetLoader.WidgetLoaderListener loaderListener) {
		super(context, name, loaderListener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> list) {
				
		// Keeps a prefix of at most mNbItems entries: with 7 items and mNbItems 5, indices 0 to 4
		// are kept. A negative mNbItems would make subList throw. This copy is what every click
		// listener hands to the detail screen.
		final ArrayList<GBItem> items = new ArrayList<GBItem>(list.subList(0,
				Math.min(list.size(), mNbItems)));

		mWidgetItems.clear();
		
		// When the widget header is disabled, the first row draws its own top border and top
		// margin instead.
		boolean applyTopMargin = !WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId) ;
		
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof GBArticle) {
				GBArticle article = (GBArticle) items.get(i);
				// 5: card view type
				GBWidgetArticle.Builder builder = new GBWidgetArticle.Builder(
						mWidgetId, 5);
				builder.setArticle(article);
				// Copied into a final local so the anonymous listener can capture it; it indexes
				// items, not mWidgetItems.
				final int itemPosition = i;
					
				mWidgetItems.add(builder
						.setSpanWidth(1f)
						.setId(article.getId())
						.setParentWidgetSectionId(
								WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShowBorderTop(i == 0 && applyTopMargin)
						.setShowBorderBottom(i == items.size() - 1)
						.setShoulApplyMarginTop(i == 0 && applyTopMargin)
						.setShoulApplyMarginBottom(i == items.size() - 1)
						.setClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = NavigationAndDetailsFactory
										.createArticleDetailIntent(
												mParentSectionWidgetId, items,
												itemPosition, mContext);
								startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
						.build());

			}
		}

		notifyDataRefreshed();
	}
	
	@Override
    protected boolean applyTopBorderToHeader() {
    	return true;
    }



}
