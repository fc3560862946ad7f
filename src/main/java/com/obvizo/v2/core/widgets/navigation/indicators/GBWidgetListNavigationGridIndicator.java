/*
 * Fills one navigation link into a grid cell. refreshCell sets the title and description and works
 * out inner padding from the spacing flag and the item's place in its row. It then passes that
 * place and 2 to manageMargins for the outer margins, and sets the background image and the
 * button. The showLeftBorder and showRightBorder overrides narrow the base rules so that side
 * borders appear only at the first and last positions.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationGridCell;

public class GBWidgetListNavigationGridIndicator extends WidgetBaseIndicator {

	public GBWidgetListNavigationGridIndicator(GBWidgetItem objectData) {
		super(objectData);
	}
	
	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WListNavigationGridCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
		((WListNavigationGridCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)uiParameters);		
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int positionInRow) {
		WListNavigationGridCell cell 	   = (WListNavigationGridCell)holder.itemView;
		super.refreshCell(holder, adapter, uiParameters, position, positionInRow);
		
		String title = getObjectData().getGbLinkNavigation().getTitle();
		cell.getViewTextTitle().setText(title);
		cell.getViewTextTitle().setVisibility(Utils.isStringNonNull(title) ? View.VISIBLE : View.GONE);
		
		String description = getObjectData().getGbLinkNavigation().getDescription();
		cell.getViewTextDescription().setText(description);
		cell.getViewTextDescription().setVisibility(Utils.isStringNonNull(description) ? View.VISIBLE : View.GONE);
		
		// Extra bottom padding is used only when the item hides its bottom border; otherwise it
		// stays 0.
		int bottomMargin = 0;
		if (!getObjectData().showBorderBottom())
			bottomMargin = (int)cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
		
		// Requires parameters built by getUIParameters; any other CommonListCellBaseUIParameters
		// subtype throws ClassCastException here.
		WListNavigationGridCell.WListNavigationGridUIParameters param = (WListNavigationGridCell.WListNavigationGridUIParameters)uiParameters;
		boolean spacingEnabled = param.mSpacingEnabled;
		// A unique item becomes a square half the screen width, for example 540 x 540 px on a 1080
		// px screen, with no padding; the spacing flag is ignored.
		if (getObjectData().isUnique()) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
			params.width = params.height = UiUtils.getScreenWidth(cell.getContext()) / 2;
			cell.getContent().setLayoutParams(params);
			cell.getWidgetContent().setPadding(0, 0, 0, 0);
		}
		else {
			if (spacingEnabled) {
				int margin = (int)cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
				// Position 0 is padded on its right and any other position on its left. With an 8
				// px margin, two neighbouring cells leave a 16 px gap between their contents.
				if (positionInRow == 0)
					cell.getWidgetContent().setPadding(0, 0, margin, bottomMargin);
				else
					cell.getWidgetContent().setPadding(margin, 0, 0, bottomMargin);
			}
			else 
				cell.getWidgetContent().setPadding(0, 0, 0, 0);
		}
		
		manageMargins(cell, uiParameters, positionInRow, 2, false);
		
		// Titles always get two lines here, whatever the item.
		cell.getViewTextTitle().setMaxLines(2);
		if (getObjectData().getGbLinkNavigation().getCellBackgroundImage() != null && Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getCellBackgroundImage().getImageUrl())) {
			cell.getViewImageBackground().setVisibility(View.VISIBLE);
			// Unlike the carousel, the bitmap is requested without a target width or height.
			cell.getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getGbLinkNavigation().getCellBackgroundImage().getImageUrl()));
		} else {
			cell.getViewImageBackground().setVisibility(View.INVISIBLE);
		}
		
		// Both branches set visibility, so a reused cell never shows a stale button or click
		// listener.
		if (getObjectData().getGbLinkNavigation().isButtonEnabled()) {
			cell.getViewButton().setVisibility(View.VISIBLE);
			cell.getViewButton().setText(getObjectData().getGbLinkNavigation().getButtonTitle());
			cell.getViewButton().setOnClickListener(getObjectData().getClickListener());
		} else {
			cell.getViewButton().setVisibility(View.GONE);
		}
	}
	
	@Override
	public WListNavigationGridCell.WListNavigationGridUIParameters getUIParameters(String parameters) {
		return new WListNavigationGridCell.WListNavigationGridUIParameters().generateWidgetParameters(parameters, getObjectData().getWidgetId());
	}

	@Override
	public GBWidgetListNavigation getObjectData() {
		return (GBWidgetListNavigation)super.getObjectData();
	}
	
	@Override
	protected boolean showLeftBorder(WidgetCommonBaseUIParameters param, int position, int count) {
		// A left border needs the base rule to allow it and the item to be at position 0.
		return super.showLeftBorder(param, position, count) && position == 0;
	}
	
	@Override
	protected boolean showRightBorder(WidgetCommonBaseUIParameters param, int position, int count) {
		// A right border needs the base rule and the last position. With count 1, position 0 gets
		// both borders; with count 0, count - 1 is -1 and no position matches.
		return super.showRightBorder(param, position, count) && position == count - 1;
	}
}
