/*
 * Binds a list of articles to one CommonListSlideshowCell, the first row of an article slideshow
 * list. initCell hands the cell the click listener and the section parameters. refreshCell wraps
 * each article in an ArticleListSlideshowPageIndicator and gives the cell the whole set of pages
 * at once.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * The slideshow row at the top of an article slideshow list: one page per article given.
 */
public class ArticleListSlideshowIndicator extends GBRecyclerViewIndicator<CommonListSlideshowCell, List<GBArticle>, CommonListSlideshowCell.CommonSlideshowCellUIParameters> {

	/**
	 * Passed to the cell in initCell; this class never calls it itself.
	 */
	private final CommonListSlideshowCell.OnSlideshowClickListener mListener;

	public ArticleListSlideshowIndicator(List<GBArticle> articles, CommonListSlideshowCell.OnSlideshowClickListener listener) {
		super(articles);
		mListener = listener;
	}

	@Override
	public CommonListSlideshowCell getViewCell(Context context, ViewGroup parent) {
		return new CommonListSlideshowCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<CommonListSlideshowCell> holder, CommonListSlideshowCell.CommonSlideshowCellUIParameters uiParameters) {
		holder.getView().initUI(mListener, uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<CommonListSlideshowCell> holder, GBBaseRecyclerAdapter adapter, CommonListSlideshowCell.CommonSlideshowCellUIParameters uiParameters, int position, int column) {
		// The page indicators are rebuilt from the article list on every refresh, in the list's
		// order, so page 1 is the first article given to the constructor.
		List<GBRecyclerViewIndicator> pages = new ArrayList<GBRecyclerViewIndicator>();
		for (GBArticle article : getObjectData()) {
			pages.add(new ArticleListSlideshowPageIndicator(article));
		}
		holder.getView().addIndicators(pages);
	}

	@Override
	public CommonListSlideshowCell.CommonSlideshowCellUIParameters getUIParameters(String sectionId) {
		return new CommonListSlideshowCell.CommonSlideshowCellUIParameters().generateParameters(sectionId);
	}
}
