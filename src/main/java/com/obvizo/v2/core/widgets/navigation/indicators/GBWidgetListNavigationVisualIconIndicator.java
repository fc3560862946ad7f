/*
 * Fills one navigation link into a list cell with an icon, title and subtitle. refreshCell shows
 * each text only when it is present and tints the icon unless the image is marked as colored. It
 * always hides the button, replaces the square sizing of the container with a fixed height from a
 * dimension resource, and then applies base margins and dividers.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualIconCell;

public class GBWidgetListNavigationVisualIconIndicator extends WidgetBaseIndicator {
	
	public GBWidgetListNavigationVisualIconIndicator(GBWidgetItem objectData) {
		super(objectData);
	}
	
	@Override
	public WListNavigationVisualIconCell getViewCell(Context context, ViewGroup parent) {
		return new WListNavigationVisualIconCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
		((WListNavigationVisualIconCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)uiParameters);	
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int count) {
		super.refreshCell(holder, adapter, uiParameters, position, count);
		
		WListNavigationVisualIconCell cell 	   = (WListNavigationVisualIconCell)holder.itemView;
		// Requires parameters built by getUIParameters; the cast fails for any other subtype.
		WListNavigationVisualIconCell.WNavigationVisualIconUIParameters cellParameters = (WListNavigationVisualIconCell.WNavigationVisualIconUIParameters)uiParameters;
		
		if (Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getTitle())) {
			cell.getViewTextTitle().setVisibility(View.VISIBLE);
			cell.getViewTextTitle().setText(getObjectData().getGbLinkNavigation().getTitle());
		} else {
			cell.getViewTextTitle().setVisibility(View.GONE);
		}
		
		if (Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getDescription())) {
			cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
			cell.getViewTextSubtitle().setText(getObjectData().getGbLinkNavigation().getDescription());
		} else {
			cell.getViewTextSubtitle().setVisibility(View.GONE);
		}
		
		// getIcon() is used without a null check, so the link must carry an icon object; only its
		// image may be null, which hides the icon view.
		GBSettingsImage imageSettings = getObjectData().getGbLinkNavigation().getIcon().getImage();
		if (imageSettings != null && Utils.isStringNonNull(imageSettings.getImageUrl())) {
			cell.getViewImageIcon().setVisibility(View.VISIBLE);
			cell.getViewImageIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(imageSettings.getImageUrl()));
			// A colored image gets a transparent filter, which leaves its pixels unchanged.
			// Otherwise SRC_IN paints mIconColor only where the image is opaque, so the icon keeps
			// its shape.
			if (imageSettings.isColored())
				cell.getViewImageIcon().setColorFilter(Color.TRANSPARENT);
			else 
				cell.getViewImageIcon().setColorFilter(cellParameters.mIconColor, PorterDuff.Mode.SRC_IN);
		} else {
			cell.getViewImageIcon().setVisibility(View.GONE);
		}
		
		// This cell never shows a button, whatever isButtonEnabled returns.
		cell.getViewButton().setVisibility(View.GONE);
		
		// Square sizing is switched off first so the fixed height set below is not overridden by
		// the container's own sizing.
		cell.getViewSquareLayoutContainer().setSquareSizeEnabled(false);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cell.getViewSquareLayoutContainer().getLayoutParams();
		params.height = (int) cell.getResources().getDimensionPixelSize(R.dimen.widget_list_navigation_visual_cell_height);
		cell.getViewSquareLayoutContainer().setLayoutParams(params);
		
		cell.invalidate();
		
		manageMargins(cell, uiParameters);
		
		cell.showRightDivider(false);
		// The right divider is always off. The bottom divider shows only when the item hides its
		// bottom border, so the two never appear together.
		cell.showBottomDivider(!getObjectData().showBorderBottom());
	}
	
	@Override
	public WListNavigationVisualIconCell.WNavigationVisualIconUIParameters getUIParameters(String parameters) {
		return new WListNavigationVisualIconCell.WNavigationVisualIconUIParameters().generateWidgetParameters(parameters, getObjectData().getWidgetId());
	}
	
	@Override
	public GBWidgetListNavigation getObjectData() {
		return (GBWidgetListNavigation)super.getObjectData();
	}
}
