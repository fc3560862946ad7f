/*
 * Fills one navigation link into a full-width visual list cell. refreshCell sets the title and
 * description and applies base borders and margins. When spacing is enabled it adds bottom
 * padding, then sets the background image and the button. The two border overrides only delegate,
 * so border rules are the base class's.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualCell;

public class GBWidgetListNavigationVisualIndicator extends WidgetBaseIndicator {
	
	public GBWidgetListNavigationVisualIndicator(GBWidgetItem objectData) {
		super(objectData);
	}
	
	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WListNavigationVisualCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
		((WListNavigationVisualCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)uiParameters);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int count) {
		// The cast runs before the base refresh, so a holder whose view is not a
		// WListNavigationVisualCell fails before anything is updated.
		WListNavigationVisualCell cell 	   = (WListNavigationVisualCell)holder.itemView;
		super.refreshCell(holder, adapter, uiParameters, position, count);
		
		String title = getObjectData().getGbLinkNavigation().getTitle();
		cell.getViewTextTitle().setText(title);
		cell.getViewTextTitle().setVisibility(Utils.isStringNonNull(title) ? View.VISIBLE : View.GONE);
		
		String description = getObjectData().getGbLinkNavigation().getDescription();
		cell.getViewTextDescription().setText(description);
		cell.getViewTextDescription().setVisibility(Utils.isStringNonNull(description) ? View.VISIBLE : View.GONE);
		
		// Bottom padding is used only when the item hides its bottom border; otherwise it stays 0.
		int bottomMargin = 0;		
		if (!getObjectData().showBorderBottom())
			bottomMargin = (int)cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
		
		// Requires parameters built by getUIParameters; the cast fails for any other subtype.
		WListNavigationVisualCell.WListNavigationVisualUIParameters param = (WListNavigationVisualCell.WListNavigationVisualUIParameters)uiParameters;
		boolean spacing = param.mSpacingEnabled;
		
		manageBorders(cell, uiParameters);
		manageMargins(cell, uiParameters);
		
		// Titles are limited to one line in this layout.
		cell.getViewTextTitle().setMaxLines(1);
		// Only bottom padding is ever added here; side padding is always 0, unlike the grid cell,
		// so cells stack vertically with gaps only between rows.
		if (spacing) {
			cell.getWidgetContent().setPadding(0, 0, 0, bottomMargin);
		} else {
			cell.getWidgetContent().setPadding(0, 0, 0, 0);
		}
		if (getObjectData().getGbLinkNavigation().getCellBackgroundImage() != null && Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getCellBackgroundImage().getImageUrl())) {
			cell.getViewImageBackground().setVisibility(View.VISIBLE);
			// The bitmap is requested without a target width or height.
			cell.getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getGbLinkNavigation().getCellBackgroundImage().getImageUrl()));
		} else {
			cell.getViewImageBackground().setVisibility(View.INVISIBLE);
		}
		
		// Both branches set visibility, so a reused cell never keeps another item's button or
		// click listener.
		if (getObjectData().getGbLinkNavigation().isButtonEnabled()) {
			cell.getViewButton().setVisibility(View.VISIBLE);
			cell.getViewButton().setText(getObjectData().getGbLinkNavigation().getButtonTitle());
			cell.getViewButton().setOnClickListener(getObjectData().getClickListener());
		} else {
			cell.getViewButton().setVisibility(View.GONE);
		}
	}
	
	@Override
	public WListNavigationVisualCell.WListNavigationVisualUIParameters getUIParameters(String parameters) {
		return new WListNavigationVisualCell.WListNavigationVisualUIParameters().generateWidgetParameters(parameters, getObjectData().getWidgetId());
	}
	
	@Override
	public GBWidgetListNavigation getObjectData() {
		return (GBWidgetListNavigation)super.getObjectData();
	}
	
	@Override
	protected boolean showLeftBorder(WidgetCommonBaseUIParameters param, int position, int count) {
		return super.showLeftBorder(param, position, count);
	}
	
	@Override
	protected boolean showRightBorder(WidgetCommonBaseUIParameters param, int position, int count) {
		return super.showRightBorder(param, position, count);
	}
}
