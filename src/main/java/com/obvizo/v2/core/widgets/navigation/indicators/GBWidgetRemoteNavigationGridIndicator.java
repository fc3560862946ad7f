/*
 * Fills the single cell that shows a whole remote-grid navigation widget. refreshCell reads the
 * widget's links from WidgetsSettings on every call rather than from the item. It fills one grid
 * slot per link in order, hides the rest, and then shows the two line containers according to the
 * link count. Background, margins and borders come from the UI parameters.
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
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.views.WRemoteNavigationGridCell;

import java.util.List;

/**
 * Binds a whole navigation widget to one WRemoteNavigationGridCell: its header, its background
 * image and up to six of its links (widgets/<id>/links) in two lines of three; a tap on a link
 * opens it.
 */
public class GBWidgetRemoteNavigationGridIndicator extends WidgetBaseIndicator {

	public GBWidgetRemoteNavigationGridIndicator(GBWidgetItem objectData) {
		super(objectData);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WRemoteNavigationGridCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
		((WRemoteNavigationGridCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
		super.refreshCell(holder, adapter, uiParameters, position, column);
		final WRemoteNavigationGridCell cell = (WRemoteNavigationGridCell) holder.itemView;
		WRemoteNavigationGridCell.WRemoteNavigationGridUIParameters params = (WRemoteNavigationGridCell.WRemoteNavigationGridUIParameters) uiParameters;

		if (Utils.isStringNonNull(params.mCellBackgroundImage)) {
			cell.getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(params.mCellBackgroundImage));
		}
		List<GBLinkNavigation> links = WidgetsSettings.getGbsettingsWidgetsLinks(widgetItem.getWidgetId());
		List<ViewGroup> gridCells = cell.getListGridCells();
		// The full link list is used here, not cut to the loader's item limit. With more links
		// than slots the extra ones get no slot, and with fewer links the spare slots collapse.
		for (int i = 0; i < gridCells.size(); i++) {
			ViewGroup gridCell = gridCells.get(i);
			if (i >= links.size()) {
				gridCell.setVisibility(View.GONE);
				continue;
			}
			final GBLinkNavigation link = links.get(i);
			((GBTextView) gridCell.findViewById(R.id.tvWNavigationRemoteGridCellTitle)).setText(link.getTitle());
			// The last cell of a line draws no right separator, the second line no bottom one
			gridCell.findViewById(R.id.frameWNavigationRemoteGridCellRightSeparator).setVisibility(i % 3 == 2 ? View.INVISIBLE : View.VISIBLE);
			// With 4 links, slots 0 to 2 draw a bottom separator and slot 3 does not. With 3 links
			// none does, since there is no second line.
			gridCell.findViewById(R.id.frameWNavigationRemoteGridCellBottomSeparator).setVisibility(i < 3 && links.size() > 3 ? View.VISIBLE : View.INVISIBLE);
			// Set back to VISIBLE because an earlier refresh with fewer links may have collapsed
			// this slot.
			gridCell.setVisibility(View.VISIBLE);
			// A new listener on each refresh captures this link and the cell's context, so a
			// reused slot opens the link it now shows.
			gridCell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GBLinkNavigationController.openLinkNavigation(cell.getContext(), link, false);
				}
			});
		}
		cell.getViewContainerLine1().setVisibility(links.isEmpty() ? View.GONE : View.VISIBLE);
		cell.getViewContainerLine2().setVisibility(links.size() > 3 ? View.VISIBLE : View.GONE);

		manageMargins(cell, uiParameters);
		manageBorders(cell, uiParameters);
	}

	@Override
	public WRemoteNavigationGridCell.WRemoteNavigationGridUIParameters getUIParameters(String sectionId) {
		return new WRemoteNavigationGridCell.WRemoteNavigationGridUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}
}
