/*
 * Shows the login element of the slate menu by reusing OldGridBrowsingELoginIndicator.bindLogin,
 * so the photo and name follow the same logged-in and logged-out rules as in the old grid menu.
 * getViewCell builds the view, initCell gives it the parameters, and refreshCell binds the login.
 * getUIParameters derives slate parameters from the element's location.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuELoginView;

/**
 * Binds the login element of the slate menu: the user's photo and name when logged in, else the
 * element's icon and title.
 */
public class SlateBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<SlateMenuELoginView, GBBaseBrowsingElementLogin, SlateBaseElementUIParams> {

	public SlateBrowsingELoginIndicator(GBBaseBrowsingElementLogin objData) {
		super(objData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
	}

	@Override
	public SlateMenuELoginView getViewCell(Context context, ViewGroup parent) {
		return new SlateMenuELoginView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<SlateMenuELoginView> holder, SlateBaseElementUIParams uiParams) {
		holder.getView().initUI(uiParams);
		// The title font is set once here, not on each refresh, so it comes from the parameters
		// the cell was first given.
		holder.getView().getViewTextTitle().setGBSettingsFont(uiParams.mTitleFont);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<SlateMenuELoginView> holder, GBBaseRecyclerAdapter adapter, SlateBaseElementUIParams uiParams, int position, int visibleItemsNumber) {
		super.refreshCell(holder, adapter, uiParams, position, visibleItemsNumber);
		// The slate photo and title views take the place of the old grid profile image and name;
		// bindLogin rewrites both on every refresh.
		OldGridBrowsingELoginIndicator.bindLogin(getObjectData(), holder.getView().getViewImagePhoto(), holder.getView().getViewTextTitle());
	}

	@Override
	public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
		return new SlateBaseElementUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
	}
}
