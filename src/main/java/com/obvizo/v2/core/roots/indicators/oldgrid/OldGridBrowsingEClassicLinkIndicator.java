/*
 * Fills a cell of the old grid menu for a link element: the title with its font and selected
 * colour, and the icon bitmap with its tint. The mode is fixed to old grid, and the constructor
 * does not call setClickable. getViewCell builds the view and initCell gives it the ui parameters.
 * refreshCell binds the element's data, and getUIParameters derives the parameters from the
 * element's location.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBrowsingEClassicLinkView;

/**
 * Binds a link element to a grid cell of the old grid menu (icon and title).
 */
public class OldGridBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<OldGridBrowsingEClassicLinkView, GBBaseBrowsingElementItem, OldGridBaseElementUIParams> {

	public OldGridBrowsingEClassicLinkIndicator(GBBaseBrowsingElementItem objData) {
		super(objData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
	}

	@Override
	public OldGridBrowsingEClassicLinkView getViewCell(Context context, ViewGroup parent) {
		return new OldGridBrowsingEClassicLinkView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<OldGridBrowsingEClassicLinkView> holder, OldGridBaseElementUIParams uiParams) {
		holder.getView().initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<OldGridBrowsingEClassicLinkView> holder, GBBaseRecyclerAdapter adapter, OldGridBaseElementUIParams uiParams, int position, int visibleItemsNumber) {
		super.refreshCell(holder, adapter, uiParams, position, visibleItemsNumber);

		// On each refresh the font is set first, then the text and the selected colour, all from
		// the parameters for this location.
		holder.getView().getViewTextTitle().setGBSettingsFont(uiParams.mTitleFont);
		holder.getView().getViewTextTitle().setText(getObjectData().getTitle());
		holder.getView().getViewTextTitle().useSelectedColor(isSelectedItem());

		GBSettingsImage icon = getObjectData().getIcon();
		holder.getView().getViewIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(icon.getImageUrl()));
		// A coloured icon keeps its own colours, so any tint left from an earlier binding is
		// cleared. Any other icon goes through SRC_IN, which replaces the colour of every opaque
		// pixel with mIconColor and keeps its alpha, so it becomes a silhouette in the menu
		// colour.
		if (icon.isColored()) {
			holder.getView().getViewIcon().clearColorFilter();
		} else {
			holder.getView().getViewIcon().setColorFilter(uiParams.mIconColor, PorterDuff.Mode.SRC_IN);
		}
	}

	@Override
	public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
		return new OldGridBaseElementUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
	}
}
