/*
 * Splits loaded data into one slideshow row followed by classic rows, in a vertical single-column
 * list. addListData keeps only GBArticle objects. It sends the first SLIDESHOW_PAGES of them to a
 * single ArticleListSlideshowIndicator placed at index 0 and the rest to classic row indicators.
 * It then passes the whole set to the base adapter in one call. The click listener given at
 * construction goes to the slideshow row only.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListClassicIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListSlideshowIndicator;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;
import com.obvizo.v2.core.data.models.content.GBArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * Article slideshow list: the first articles are the pages of a slideshow row, the others follow
 * as classic rows. Native ads in the data are not shown by this template.
 */
public class ArticleListSlideshowRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

	/** Number of articles shown as slideshow pages. */
	private static final int SLIDESHOW_PAGES = 5;

	private final CommonListSlideshowCell.OnSlideshowClickListener mListener;

	public ArticleListSlideshowRecyclerAdapter(Context context, String sectionId, CommonListSlideshowCell.OnSlideshowClickListener listener) {
		super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(), sectionId);
		mListener = listener;
	}

	@Override
	public void addListData(List<Object> list, boolean invalidateList) {
		List<GBArticle> pages = new ArrayList<GBArticle>();
		List<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>();
		for (Object object : list) {
			if (!(object instanceof GBArticle)) {
				continue;
			}
			// Example: 7 articles give a slideshow of articles 1 to 5 and classic rows for 6 and
			// 7; 3 articles give a 3-page slideshow and no rows.
			if (pages.size() < SLIDESHOW_PAGES) {
				pages.add((GBArticle) object);
			} else {
				indicators.add(new ArticleListClassicIndicator((GBArticle) object));
			}
		}
		// With no articles at all, no slideshow row is added, so an empty slideshow cell is never
		// created.
		if (!pages.isEmpty()) {
			indicators.add(0, new ArticleListSlideshowIndicator(pages, mListener));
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
