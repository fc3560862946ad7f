package com.obvizo.v2.core.widgets.content.photos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerMinimalCell;

/**
 * Binds one photo of a minimal photo banner to a WPhotoBannerMinimalCell: the photo behind its
 * title, subtitle, infos (WidgetsSettings InfoContentType) and author.
 */
public class GBWidgetPhotoBannerMinimalIndicator extends WidgetBaseIndicator {

	public GBWidgetPhotoBannerMinimalIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WPhotoBannerMinimalCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
		((WPhotoBannerMinimalCell) holder.itemView).initUI((WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters) uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
		super.refreshCell(holder, adapter, uiParameters, position, column);
		WPhotoBannerMinimalCell cell = (WPhotoBannerMinimalCell) holder.itemView;
		WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters params = (WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters) uiParameters;
		GBItem photo = widgetItem.getItem();

		cell.getViewTextTitle().setText(photo.getTitle());
		cell.getViewTextSubtitle().setText(photo.getSubtitle());
		cell.getViewTextSubtitle().setVisibility(Utils.isStringValid(photo.getSubtitle()) ? View.VISIBLE : View.GONE);
		String infos = photo.replaceTagsInString(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
		cell.getViewTextTexts().setText(infos);
		cell.getViewTextTexts().setVisibility(params.mShowTexts && Utils.isStringValid(infos) ? View.VISIBLE : View.GONE);
		cell.getViewImageAuthor().setAvatarUI(null, photo.getAuthor());
		DataManager.instance().loadItemImage(photo.getXLargeThumbnailByDensity(), cell.getViewImageBackground(), params.mDefaultBitmap);
	}

	@Override
	public WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters getUIParameters(String sectionId) {
		return new WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters().generateWidgetBannerParameters(sectionId, widgetItem.getWidgetId());
	}
}
