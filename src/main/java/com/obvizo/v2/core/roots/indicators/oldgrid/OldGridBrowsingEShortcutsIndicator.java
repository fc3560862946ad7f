/*
 * Supplies the row of shortcut links of the old grid menu. All binding happens in initCell: the
 * view receives the ui parameters, the shortcuts element and the indicator's click listener at
 * once, so each link it draws can report its own taps. This class does not override refreshCell.
 * getUIParameters builds OldGridShortcutUIParams from the shortcuts element, then generates them
 * for the element's location.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuEShortcutView;

/**
 * Binds a shortcuts element to its row of the old grid menu; each link of the row is tappable on
 * its own, the row itself is not.
 */
public class OldGridBrowsingEShortcutsIndicator extends GBBaseBrowsingElementIndicator<OldGridMenuEShortcutView, GBBaseBrowsingElementShortcuts, OldGridMenuEShortcutView.OldGridShortcutUIParams> {

	public OldGridBrowsingEShortcutsIndicator(GBBaseBrowsingElementShortcuts objData) {
		super(objData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
		// Clicks on the row are off; taps reach the listener that initCell passes to the view.
		setClickable(false);
	}

	@Override
	public OldGridMenuEShortcutView getViewCell(Context context, ViewGroup parent) {
		return new OldGridMenuEShortcutView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<OldGridMenuEShortcutView> holder, OldGridMenuEShortcutView.OldGridShortcutUIParams uiParams) {
		holder.getView().initUI(uiParams, getObjectData(), getOnElementIndicatorClickListener());
	}

	@Override
	public OldGridMenuEShortcutView.OldGridShortcutUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
		return new OldGridMenuEShortcutView.OldGridShortcutUIParams(getObjectData()).generateParameters(modeType, getObjectData().getBrowsingElementLocation());
	}
}
