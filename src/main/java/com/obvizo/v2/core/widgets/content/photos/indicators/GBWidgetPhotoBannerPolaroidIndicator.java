/*
 * Creates polaroid banner cells and binds each photo with the minimal indicator's bind. It hands
 * over the polaroid cell's views, its infos view as the texts and its photo view as the image.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerPolaroidCell;

/**
 * Binds one photo of a polaroid photo banner to a WPhotoBannerPolaroidCell: the photo over its
 * title, subtitle, infos (WidgetsSettings InfoContentType) and author.
 */
public class GBWidgetPhotoBannerPolaroidIndicator extends WidgetBaseIndicator {

	public GBWidgetPhotoBannerPolaroidIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WPhotoBannerPolaroidCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
		((WPhotoBannerPolaroidCell) holder.itemView).initUI((WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters) uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
		super.refreshCell(holder, adapter, uiParameters, position, column);
		WPhotoBannerPolaroidCell cell = (WPhotoBannerPolaroidCell) holder.itemView;
		WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters params = (WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters) uiParameters;
		// The flag comes from mShowText of the polaroid parameters, a different field from the
		// minimal parameters' mShowTexts, and decides whether the infos show.
		GBWidgetPhotoBannerMinimalIndicator.bind(widgetItem, params.mShowText, params.mDefaultBitmap, cell.getViewTextTitle(), cell.getViewTextSubtitle(),
				cell.getViewTextInfos(), cell.getViewImageAuthor(), cell.getViewImagePhoto());
	}

	@Override
	public WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters getUIParameters(String sectionId) {
		// Banner parameters for the caller's section and this widget, as in the other banner
		// indicators.
		return new WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters().generateWidgetBannerParameters(sectionId, widgetItem.getWidgetId());
	}
}
