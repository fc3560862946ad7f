/*
 * Turns a list of content items into article rows for a widget, showing the first kept entry with
 * view type 3 and the rest with view type 2. At most mNbItems entries are kept, non-article
 * entries are skipped, and the first and last positions are flagged for borders and margins. Each
 * click opens the article detail screen for that row's position in the kept list. mWidgetItems is
 * rebuilt and notifyDataRefreshed is called once at the end.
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

public class WidgetLoaderArticleListUneClassic extends WidgetLoaderContent {

	public WidgetLoaderArticleListUneClassic() {
	}

	public WidgetLoaderArticleListUneClassic(Context context, String name,
			WidgetLoader.WidgetLoaderListener loaderListener) {
		super(context, name, loaderListener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> list) {
			
		// With 10 entries and mNbItems 4, only indices 0 to 3 are kept; the copy is shared by
		// every click listener.
		final ArrayList<GBItem> items = new ArrayList<GBItem>(list.subList(0,Math.min(list.size(), mNbItems)));

		mWidgetItems.clear();
		
		// False when the widget header is enabled, so the first row then gets no top border or
		// margin.
		boolean applyTopMargin = !WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId) ;
		
		for (int i = 0; i < items.size(); i++) {
			// first item uses the "une" view type (3), the others the classic one (2)
			final int viewType = i==0 ? 3 : 2 ;
			
			if (items.get(i) instanceof GBArticle) {
				GBArticle article = (GBArticle) items.get(i);
				// viewType depends only on i, so if the entry at index 0 is not an article, it is
				// skipped and no row uses type 3.
				GBWidgetArticle.Builder builder = new GBWidgetArticle.Builder(mWidgetId, viewType);
				builder.setArticle(article);
				// Indexes items, which still holds any skipped entries, so it can differ from the
				// row's index in mWidgetItems.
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
						}).build());
			}
		}

		// Runs once after the loop, even when no rows were built.
		notifyDataRefreshed();
	}
	
	@Override
    protected boolean applyTopBorderToHeader() {
    	return true;
    }

}
