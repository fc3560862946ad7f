/*
 * Fills a grid-icon navigation cell from the GBWidgetListNavigation it was built with. refreshCell
 * reads the link and sets the texts, the icon with its tint and the optional button, setting or
 * hiding each view on every call. It then hands margins and borders to the base class, whose
 * border hooks this class overrides, and picks the dividers from the item's span and bottom-border
 * flag.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationGridIconCell;

/**
 * Binds navigation links to a two-column grid of WListNavigationGridIconCell: the link's icon in
 * its square, title, description and button.
 */
public class GBWidgetListNavigationGridIconIndicator extends WidgetBaseIndicator {

	public GBWidgetListNavigationGridIconIndicator(GBWidgetItem objectData) {
		super(objectData);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WListNavigationGridIconCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
		((WListNavigationGridIconCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int positionInRow) {
		super.refreshCell(holder, adapter, uiParameters, position, positionInRow);
		WListNavigationGridIconCell cell = (WListNavigationGridIconCell) holder.itemView;
		WListNavigationGridIconCell.WNavigationGridIconUIParameters params = (WListNavigationGridIconCell.WNavigationGridIconUIParameters) uiParameters;
		GBLinkNavigation link = ((GBWidgetListNavigation) widgetItem).getGbLinkNavigation();

		cell.getViewTextTitle().setText(link.getTitle());
		// Text is set before visibility, so a hidden view still holds the current link's text. A
		// title rejected by Utils.isStringNonNull collapses with GONE, and so does such a
		// description.
		cell.getViewTextTitle().setVisibility(Utils.isStringNonNull(link.getTitle()) ? View.VISIBLE : View.GONE);
		cell.getViewTextSubtitle().setText(link.getDescription());
		cell.getViewTextSubtitle().setVisibility(Utils.isStringNonNull(link.getDescription()) ? View.VISIBLE : View.GONE);

		// Colored icons keep their colors, the others take the widget's icon color
		GBSettingsImage image = link.getIcon().getImage();
		// Without an image or image URL the icon turns INVISIBLE, not GONE, so it keeps its place
		// in the layout.
		if (image != null && Utils.isStringNonNull(image.getImageUrl())) {
			cell.getViewImageIcon().setVisibility(View.VISIBLE);
			cell.getViewImageIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(image.getImageUrl()));
			// A colored image gets a transparent filter, which leaves its pixels as they are and
			// clears any tint left on the reused view. Otherwise SRC_IN paints each opaque pixel
			// in the icon colour from the UI parameters.
			if (image.isColored())
				cell.getViewImageIcon().setColorFilter(Color.TRANSPARENT);
			else
				cell.getViewImageIcon().setColorFilter(params.mIconColor, PorterDuff.Mode.SRC_IN);
		} else {
			cell.getViewImageIcon().setVisibility(View.INVISIBLE);
		}

		// The button gets the item's own click listener, the one the loader sets to open the link;
		// a disabled button collapses with GONE.
		if (link.isButtonEnabled()) {
			cell.getViewButton().setVisibility(View.VISIBLE);
			cell.getViewButton().setText(link.getButtonTitle());
			cell.getViewButton().setOnClickListener(widgetItem.getClickListener());
		} else {
			cell.getViewButton().setVisibility(View.GONE);
		}

		manageMargins(cell, uiParameters, positionInRow, 2, false);
		manageBorders(cell, uiParameters);
		// Only the left cell of a half-width row draws the divider between the columns. A lone
		// link gets span 1 from the loader and draws none.
		cell.showRightDivider(positionInRow == 0 && widgetItem.getSpanWidth() < 1);
		cell.showBottomDivider(!widgetItem.showBorderBottom());
	}

	@Override
	public WListNavigationGridIconCell.WNavigationGridIconUIParameters getUIParameters(String sectionId) {
		return new WListNavigationGridIconCell.WNavigationGridIconUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}

	/**
	 * Only the first column draws a left border and the last a right one, so none stands between
	 * the two columns.
	 */
	@Override
	protected boolean showLeftBorder(WidgetCommonBaseUIParameters param, int position, int count) {
		return position == 0;
	}

	@Override
	protected boolean showRightBorder(WidgetCommonBaseUIParameters param, int position, int count) {
		return position == count - 1;
	}
}
