/*
 * Supplies the shortcuts row of the slate menu. The old grid shortcuts are bound once in initCell,
 * but here initCell gives the view only the parameters. Each refreshCell then hands it the
 * parameters, the shortcuts element and the click listener. getUIParameters builds
 * SlateShortcutUIParams from the shortcuts element, then generates them for the element's
 * location.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEShortcutView;

/**
 * Binds a shortcuts element to its row of the slate menu, built again at each refresh so that a
 * logout shortcut shows only while a member is logged in; each link is tappable on its own, the
 * row itself is not.
 */
public class SlateBrowsingEShortcutsIndicator extends GBBaseBrowsingElementIndicator<SlateMenuEShortcutView, GBBaseBrowsingElementShortcuts, SlateMenuEShortcutView.SlateShortcutUIParams> {

	public SlateBrowsingEShortcutsIndicator(GBBaseBrowsingElementShortcuts objData) {
		super(objData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
		// Clicks on the whole row are off; taps on the links go to the listener handed to refresh.
		setClickable(false);
	}

	@Override
	public SlateMenuEShortcutView getViewCell(Context context, ViewGroup parent) {
		return new SlateMenuEShortcutView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<SlateMenuEShortcutView> holder, SlateMenuEShortcutView.SlateShortcutUIParams uiParams) {
		holder.getView().initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<SlateMenuEShortcutView> holder, GBBaseRecyclerAdapter adapter, SlateMenuEShortcutView.SlateShortcutUIParams uiParams, int position, int visibleItemsNumber) {
		super.refreshCell(holder, adapter, uiParams, position, visibleItemsNumber);
		// Doing this on every refresh rather than once in initCell lets the row rebuild whenever
		// the cell is refreshed, not only when it is first set up.
		holder.getView().refresh(uiParams, getObjectData(), getOnElementIndicatorClickListener());
	}

	@Override
	public SlateMenuEShortcutView.SlateShortcutUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
		return new SlateMenuEShortcutView.SlateShortcutUIParams(getObjectData()).generateParameters(modeType, getObjectData().getBrowsingElementLocation());
	}
}
