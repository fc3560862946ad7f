/*
 * Fills a link cell of the slate menu with the element's title only; no icon is bound. The mode is
 * fixed to slate, and the constructor does not call setClickable. getViewCell builds the view,
 * initCell gives it the ui parameters, and refreshCell sets the text. getUIParameters derives the
 * parameters from the element's location.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEClassicLinkView;

/**
 * Binds a link element to a cell of the slate menu: its title, in the selected colour when its
 * section is shown.
 */
public class SlateBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<SlateMenuEClassicLinkView, GBBaseBrowsingElementItem, SlateBaseElementUIParams> {

	public SlateBrowsingEClassicLinkIndicator(GBBaseBrowsingElementItem objData) {
		super(objData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
	}

	@Override
	public SlateMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
		return new SlateMenuEClassicLinkView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<SlateMenuEClassicLinkView> holder, SlateBaseElementUIParams uiParams) {
		holder.getView().initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<SlateMenuEClassicLinkView> holder, GBBaseRecyclerAdapter adapter, SlateBaseElementUIParams uiParams, int position, int visibleItemsNumber) {
		super.refreshCell(holder, adapter, uiParams, position, visibleItemsNumber);
		// Only the text and the selected colour change on refresh; this class never sets a font on
		// the title.
		holder.getView().getViewTextTitle().setText(getObjectData().getTitle());
		// isSelectedItem is read again on each refresh, so the title colour follows the current
		// selection every time the cell is refreshed.
		holder.getView().getViewTextTitle().useSelectedColor(isSelectedItem());
	}

	@Override
	public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
		return new SlateBaseElementUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
	}
}
