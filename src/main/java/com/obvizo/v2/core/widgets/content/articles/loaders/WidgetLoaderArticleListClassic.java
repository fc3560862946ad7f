/*
 * Turns a list of content items into classic article rows (view type 2) for a widget, from at most
 * the first mNbItems entries. Unlike the other article list loaders, it does not set the
 * under-navbar flag on rows. Each row's click opens the article detail screen for its position in
 * the kept list. mWidgetItems is rebuilt from scratch and notifyDataRefreshed runs once at the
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

public class WidgetLoaderArticleListClassic extends WidgetLoaderContent {

	public WidgetLoaderArticleListClassic() {
	}

	public WidgetLoaderArticleListClassic(Context context, String name,
			WidgetLoader.WidgetLoaderListener loaderListener) {
		super(context, name, loaderListener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> list) {
		
		
		final ArrayList<GBItem> items = new ArrayList<GBItem>(list.subList(0,
				Math.min(list.size(), mNbItems)));

		mWidgetItems.clear();
		
		// Read once per rebuild; the first row gets its top border and margin only when this is
		// false.
		boolean hasHeader =  WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId) ;
		
		for (int i = 0; i < items.size(); i++) {
			// Entries that are not articles are skipped but keep their index, so the first and
			// last flags and itemPosition refer to positions in items. If items ends with a
			// non-article entry, no built row gets the bottom flags.
			if (items.get(i) instanceof GBArticle) {
				GBArticle article = (GBArticle) items.get(i);
				// 2: classic view type
				GBWidgetArticle.Builder builder = new GBWidgetArticle.Builder(
						mWidgetId, 2);
				builder.setArticle(article);
				final int itemPosition = i;

				mWidgetItems.add(builder
						.setSpanWidth(1f)
						.setId(article.getId())
						.setParentWidgetSectionId(
								WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShowBorderTop(i == 0 && !hasHeader)
						.setShowBorderBottom(i == items.size() - 1)
						.setShoulApplyMarginTop(i == 0 && !hasHeader)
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
						}).build());
			}
		}

		// Called after every rebuild, including when the list is empty and no rows were added.
		notifyDataRefreshed();
	}
	
	@Override
    protected boolean applyTopBorderToHeader() {
    	return true;
    }



}
