/*
 * Turns a list of content items into split-style article rows (view type 4) for a widget, from at
 * most the first mNbItems entries. The first and last kept positions are flagged for borders and
 * margins, and each row's under-navbar flag comes from isUnderNavbarEnabled for its index. A click
 * opens the article detail screen for that row's position in the kept list. mWidgetItems is
 * cleared, refilled, then notifyDataRefreshed is called.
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

public class WidgetLoaderArticleListSplit extends WidgetLoaderContent {

	public WidgetLoaderArticleListSplit() {
	}

	public WidgetLoaderArticleListSplit(Context context, String name,
			WidgetLoader.WidgetLoaderListener loaderListener) {
		super(context, name, loaderListener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> list) {
		
		
		// With 3 items and mNbItems 5, Math.min gives 3, so all three are kept. A larger list is
		// cut to mNbItems.
		final ArrayList<GBItem> items = new ArrayList<GBItem>(list.subList(0,
				Math.min(list.size(), mNbItems)));

		mWidgetItems.clear();
		
		// True when the widget header is disabled; only then does the first row get a top border
		// and margin.
		boolean applyTopMargin = !WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId) ;
		
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof GBArticle) {
				GBArticle article = (GBArticle) items.get(i);
				// 4: split view type
				GBWidgetArticle.Builder builder = new GBWidgetArticle.Builder(
						mWidgetId, 4);
				builder.setArticle(article);
				// The index is captured by the listener below, and the whole items list goes with
				// it to createArticleDetailIntent, so the detail screen receives every kept entry,
				// not just this one.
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
						.setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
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
