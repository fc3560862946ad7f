/*
 * Shows the logo element of the slate menu through OldGridBrowsingELogoIndicator.bindLogo, so
 * image and title visibility, font and gradient follow the same rules as in the old grid menu. The
 * mode is fixed to slate and clicks are off. getViewCell builds the view, initCell passes the
 * parameters, and refreshCell calls bindLogo. getUIParameters derives slate parameters from the
 * element's location.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingELogoIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuELogoView;

/**
 * Binds the logo element of the slate menu: its image, and its title when shown. Not clickable.
 */
public class SlateBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator<SlateMenuELogoView, GBBaseBrowsingElementLogo, SlateBaseElementUIParams> {

	public SlateBrowsingELogoIndicator(GBBaseBrowsingElementLogo objData) {
		super(objData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
		setClickable(false);
	}

	@Override
	public SlateMenuELogoView getViewCell(Context context, ViewGroup parent) {
		return new SlateMenuELogoView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<SlateMenuELogoView> holder, SlateBaseElementUIParams uiParams) {
		holder.getView().initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<SlateMenuELogoView> holder, GBBaseRecyclerAdapter adapter, SlateBaseElementUIParams uiParams, int position, int visibleItemsNumber) {
		super.refreshCell(holder, adapter, uiParams, position, visibleItemsNumber);
		// bindLogo reads the font and gradient from the logo element, so the uiParams handed to
		// refreshCell play no part in this binding.
		OldGridBrowsingELogoIndicator.bindLogo(getObjectData(), holder.getView().getViewImageLogo(), holder.getView().getViewTextLogo());
	}

	@Override
	public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
		return new SlateBaseElementUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
	}
}
