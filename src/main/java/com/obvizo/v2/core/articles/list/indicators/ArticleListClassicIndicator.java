/*
 * Binds one GBArticle to an ArticleListClassicCell in a recycler list. getViewCell creates the
 * cell. initCell configures it with section parameters from getUIParameters, and that is where the
 * cell looks up its title, infos and icon views, so it has to precede refreshCell. refreshCell
 * then fills the cell with this article's data.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

/**
 * Fills an article row: title, infos line built from the section's infos template, thumbnail.
 */
public class ArticleListClassicIndicator extends GBRecyclerViewIndicator<ArticleListClassicCell, GBArticle, ArticleListClassicCell.ArticleListClassicUIParameters> {

	public ArticleListClassicIndicator(GBArticle article) {
		super(article);
	}

	@Override
	public ArticleListClassicCell getViewCell(Context context, ViewGroup parent) {
		return new ArticleListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListClassicCell> holder, ArticleListClassicCell.ArticleListClassicUIParameters uiParameters) {
		holder.getView().initUI(uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListClassicCell> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicCell.ArticleListClassicUIParameters uiParameters, int position, int column) {
		ArticleListClassicCell cell = holder.getView();
		GBArticle article = getObjectData();

		cell.getTitle().setText(article.getTitle());
		if (uiParameters.mShowInfos) {
			// The section's infos template is read from Settings with the section id and the
			// posting date string, and this article's values replace its tags. The line is only
			// set when infos are enabled.
			cell.getSubtitle().setText(article.replaceTagsInString(Settings.getGbsettingsSectionsInfoscontenttype(uiParameters.mSectionId, article.getPostedOnString())));
		}
		// The icon is null when the section shows no thumbnails, so no image load starts.
		if (cell.getIcon() != null) {
			DataManager.instance().loadItemImage(article.getThumbnail(), cell.getIcon(), uiParameters.mDefaultBitmap);
		}
		// Every row but the last draws a divider: with 10 items, positions 0 to 8 do and position
		// 9 does not.
		cell.showDivider(position != adapter.getGBItemsCount() - 1);
	}

	@Override
	public ArticleListClassicCell.ArticleListClassicUIParameters getUIParameters(String sectionId) {
		return new ArticleListClassicCell.ArticleListClassicUIParameters().generateParameters(sectionId);
	}
}
