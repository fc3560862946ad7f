/*
 * Shows the logo image of the little swipe menu, with the mode fixed to little swipe. getViewCell
 * builds a LittleSwipeMenuELogoView and initCell passes it the ui parameters. Each time
 * refreshCell runs, it sets the logo bitmap, looked up in the DataManager singleton by the image's
 * url. getUIParameters derives the parameters from the element's location.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuELogoView;

/**
 * Binds the logo element (its image) in the little swipe menu. Not clickable.
 */
public class LittleSwipeBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator<LittleSwipeMenuELogoView, GBBaseBrowsingElementLogo, LittleSwipeBaseElementUIParams> {

	/**
	 * The mode is fixed to little swipe whatever the caller holds, and clicks are turned off after
	 * the base constructor.
	 */
	public LittleSwipeBrowsingELogoIndicator(GBBaseBrowsingElementLogo objData) {
		super(objData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
		setClickable(false);
	}

	@Override
	public LittleSwipeMenuELogoView getViewCell(Context context, ViewGroup parent) {
		return new LittleSwipeMenuELogoView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<LittleSwipeMenuELogoView> holder, LittleSwipeBaseElementUIParams uiParams) {
		holder.getView().initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<LittleSwipeMenuELogoView> holder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams uiParams, int position, int visibleItemsNumber) {
		super.refreshCell(holder, adapter, uiParams, position, visibleItemsNumber);
		// Only the image is bound here, with no title and no visibility change, unlike bindLogo in
		// the old grid logo indicator.
		holder.getView().getViewImageLogo().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getImage().getImageUrl()));
	}

	@Override
	public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
		return new LittleSwipeBaseElementUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
	}
}
