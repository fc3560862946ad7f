/*
 * Creates minimal banner cells and fills them through bind, which the polaroid indicator shares
 * for its own views. initCell applies the banner parameters once per holder. refreshCell passes
 * the texts flag, the default bitmap and the cell's views to bind, which reads all data from the
 * widget item's generic GBItem.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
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
		// Only mShowTexts and mDefaultBitmap of the parameters reach bind.
		bind(widgetItem, params.mShowTexts, params.mDefaultBitmap, cell.getViewTextTitle(), cell.getViewTextSubtitle(), cell.getViewTextTexts(),
				cell.getViewImageAuthor(), cell.getViewImageBackground());
	}

	/**
	 * The photo's title, subtitle, infos (shown with the texts only), author and image (the polaroid
	 * cell has the same views).
	 */
	static void bind(GBWidgetItem widgetItem, boolean showTexts, Bitmap defaultBitmap, GBTextView title, GBTextView subtitle, GBTextView texts,
			AuthorDefaultAvatarView author, ImageView image) {
		// The item is used as a plain GBItem, so bind works for any widget item without a photo
		// type.
		GBItem photo = widgetItem.getItem();
		title.setText(photo.getTitle());
		subtitle.setText(photo.getSubtitle());
		// The subtitle hides when invalid, whatever showTexts says, while the title is always
		// shown.
		subtitle.setVisibility(Utils.isStringValid(photo.getSubtitle()) ? View.VISIBLE : View.GONE);
		// The widget's info setting is passed to the item's replaceTagsInString, and the string it
		// returns becomes the shown infos.
		String infos = photo.replaceTagsInString(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
		texts.setText(infos);
		// The infos view shows only when showTexts is on and the string is valid; its text is set
		// either way.
		texts.setVisibility(showTexts && Utils.isStringValid(infos) ? View.VISIBLE : View.GONE);
		author.setAvatarUI(null, photo.getAuthor());
		// The extra large thumbnail is used here, while the classic banner loads the large one.
		DataManager.instance().loadItemImage(photo.getXLargeThumbnailByDensity(), image, defaultBitmap);
	}

	@Override
	public WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters getUIParameters(String sectionId) {
		return new WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters().generateWidgetBannerParameters(sectionId, widgetItem.getWidgetId());
	}
}
