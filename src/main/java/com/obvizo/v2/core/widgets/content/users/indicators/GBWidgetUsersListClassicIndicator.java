/*
 * Fills one users-list cell from a GBWidgetUser. getViewCell creates the view and initCell styles
 * it with the UI parameters. refreshCell then reads the user from the widget item and writes the
 * name, info line, distance and photo, before the base class's margin and border helpers run.
 * getUIParameters builds those parameters from the section id and this widget's id.
 */
package com.obvizo.v2.core.widgets.content.users.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.users.data.GBWidgetUser;
import com.obvizo.v2.core.widgets.content.users.views.WUsersListClassicCell;

/**
 * Binds one member of a users list widget to a WUsersListClassicCell: photo, name, the infos line
 * (WidgetsSettings InfoContentType filled by the member) and distance.
 */
public class GBWidgetUsersListClassicIndicator extends WidgetBaseIndicator {

	public GBWidgetUsersListClassicIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WUsersListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
		((WUsersListClassicCell) holder.itemView).initUI((WUsersListClassicCell.WUsersListClassicCellUIParameters) uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
		super.refreshCell(holder, adapter, uiParameters, position, column);
		WUsersListClassicCell cell = (WUsersListClassicCell) holder.itemView;
		// The cast holds only for items built through GBWidgetUser.Builder; any other item type
		// fails here with a ClassCastException.
		GBUser user = ((GBWidgetUser) widgetItem).getGbUser();

		cell.getViewTextTitle().setText(user.getDisplayName());
		// The widget's info content type is a template whose tags the user fills in, and the
		// result goes into the address text view.
		cell.getViewTextAddress().setText(user.replaceTagsInString(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId())));
		cell.getViewTextDistance().setText(user.getDistanceString());
		// An invalid distance collapses the view with GONE. The visibility is set on both paths
		// because the cell may have shown another user before.
		cell.getViewTextDistance().setVisibility(Utils.isStringValid(user.getDistanceString()) ? View.VISIBLE : View.GONE);
		if (uiParameters.mShowThumb) {
			DataManager.instance().loadItemImage(user.getUrlPhoto(), cell.getViewImageProfile(), uiParameters.mDefaultBitmap);
		}

		manageMargins(cell, uiParameters);
		manageBorders(cell, uiParameters);
		// The bottom divider appears exactly when the item draws no bottom border, so divider and
		// border never stack.
		cell.showBottomDivider(!widgetItem.showBorderBottom());
	}

	@Override
	public WUsersListClassicCell.WUsersListClassicCellUIParameters getUIParameters(String sectionId) {
		return new WUsersListClassicCell.WUsersListClassicCellUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}
}
