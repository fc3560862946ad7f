/*
 * Binds one GBArticle to an ArticleListSlideshowPageCell, used both as a page inside the slideshow
 * row and as each item of the horizontal list. It reports full width so each cell fills the list.
 * It sets the title font once in initCell. On each refresh it sets the title text and the large
 * thumbnail.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowPageCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

/**
 * Fills one full-width page with an article's picture and title (slideshow and horizontal lists).
 */
public class ArticleListSlideshowPageIndicator extends GBRecyclerViewIndicator<ArticleListSlideshowPageCell, GBArticle, ArticleListSlideshowPageCell.ArticleListSlideshowPageUIParameters> {

	public ArticleListSlideshowPageIndicator(GBArticle article) {
		super(article);
	}

	/**
	 * A page takes the whole width of the horizontal list.
	 */
	@Override
	public float getViewWidth() {
		return 1f;
	}

	@Override
	public ArticleListSlideshowPageCell getViewCell(Context context, ViewGroup parent) {
		return new ArticleListSlideshowPageCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListSlideshowPageCell> holder, ArticleListSlideshowPageCell.ArticleListSlideshowPageUIParameters uiParameters) {
		holder.getView().initUI(uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListSlideshowPageCell> holder, GBBaseRecyclerAdapter adapter, ArticleListSlideshowPageCell.ArticleListSlideshowPageUIParameters uiParameters, int position, int column) {
		holder.getView().getTitle().setText(getObjectData().getTitle());
		// The large thumbnail chosen for the screen density is loaded with the section's default
		// bitmap. Unlike the classic row, the image view is always looked up, so no null check is
		// made.
		DataManager.instance().loadItemImage(getObjectData().getLargeThumbnailByDensity(), holder.getView().getImage(), uiParameters.mDefaultBitmap);
	}

	@Override
	public ArticleListSlideshowPageCell.ArticleListSlideshowPageUIParameters getUIParameters(String sectionId) {
		// Built fresh on each call from the section id, including the une title font.
		return new ArticleListSlideshowPageCell.ArticleListSlideshowPageUIParameters().generateParameters(sectionId);
	}
}
