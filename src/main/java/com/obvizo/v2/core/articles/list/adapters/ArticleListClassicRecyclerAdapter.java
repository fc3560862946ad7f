/*
 * Turns loaded objects into indicators, one per GBArticle, and hands them to the base adapter,
 * which shows them in a single-column linear list. The mPages flag is fixed at construction and
 * picks the cell kind for every article: full-width slideshow pages or classic rows. Objects of
 * any other type are dropped.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListClassicIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListSlideshowPageIndicator;
import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;
import com.obvizo.v2.core.data.models.content.GBArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * Article list of one cell per article: classic rows in a vertical list, full-width pages in a
 * horizontal one. Native ads in the data are not shown.
 */
public class ArticleListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

	/**
	 * True for full-width page cells, false for classic rows; it never changes after construction.
	 */
	private final boolean mPages;

	public ArticleListClassicRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId, boolean pages) {
		super(context, configs, sectionId);
		mPages = pages;
	}

	@Override
	public void addListData(List<Object> list, boolean invalidateList) {
		List<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>();
		for (Object object : list) {
			// Non-article objects are skipped, so 3 articles and 1 ad give 3 indicators and 3
			// cells.
			if (object instanceof GBArticle) {
				indicators.add(mPages ? new ArticleListSlideshowPageIndicator((GBArticle) object) : new ArticleListClassicIndicator((GBArticle) object));
			}
		}
		addGBListIndicators(indicators, invalidateList);
	}

	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType() {
		return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
	}

	@Override
	public int getGBColumnsCount() {
		return 1;
	}
}
