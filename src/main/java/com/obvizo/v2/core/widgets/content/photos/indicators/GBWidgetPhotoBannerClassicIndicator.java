/*
 * Creates classic photo banner cells, applies banner parameters once per holder, and loads each
 * photo's large thumbnail on bind. The width share tells the banner how much of its width each
 * cell takes.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerClassicCell;

/**
 * Binds one photo of a classic photo banner to a WPhotoBannerClassicCell.
 */
public class GBWidgetPhotoBannerClassicIndicator extends WidgetBaseIndicator {

	public GBWidgetPhotoBannerClassicIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WPhotoBannerClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
		((WPhotoBannerClassicCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
		super.refreshCell(holder, adapter, uiParameters, position, column);
		WPhotoBannerClassicCell cell = (WPhotoBannerClassicCell) holder.itemView;
		// Only the image changes per bind; the parameters' default bitmap is passed with the
		// thumbnail for this density.
		DataManager.instance().loadItemImage(widgetItem.getItem().getLargeThumbnailByDensity(), cell.getViewImage(), uiParameters.mDefaultBitmap);
	}

	/**
	 * The photos of the banner stand side by side, each on a share of its width.
	 */
	@Override
	public float getViewWidth() {
		// A share, not pixels: two cells take 0.9 of the width.
		return 0.45f;
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		// Banner parameters, unlike the list parameters the event indicators build.
		return new WidgetCommonBaseUIParameters().generateWidgetBannerParameters(sectionId, widgetItem.getWidgetId());
	}
}
