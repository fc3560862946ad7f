/*
 * Supplies the separator line of a browsing menu for whichever mode the caller passes in, where
 * the other indicators fix their own mode. getViewCell makes the view and initCell hands it the
 * element itself rather than the ui parameters. refreshCell paints the background from the
 * parameters, which getUIParameters derives from the mode and the element's location.
 */
package com.obvizo.v2.core.roots.indicators.common;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.common.CommonBaseElementUIParams;
import com.obvizo.v2.core.roots.views.common.CommonMenuESeparatorView;

/**
 * Binds a separator element to its line view, in any browsing mode. Not clickable.
 */
public class CommonBrowsingESeparatorIndicator extends GBBaseBrowsingElementIndicator<CommonMenuESeparatorView, GBBaseBrowsingElementSeparator, CommonBaseElementUIParams> {

	/**
	 * The mode comes from the caller, so this one class serves every browsing mode; clickability
	 * is turned off right after the base constructor runs.
	 */
	public CommonBrowsingESeparatorIndicator(GBBaseBrowsingElementSeparator objData, BrowsingSettings.GBBrowsingModeType modeType) {
		super(objData, modeType);
		setClickable(false);
	}

	@Override
	public CommonMenuESeparatorView getViewCell(Context context, ViewGroup parent) {
		return new CommonMenuESeparatorView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<CommonMenuESeparatorView> holder, CommonBaseElementUIParams uiParams) {
		holder.getView().initUI(getObjectData());
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<CommonMenuESeparatorView> holder, GBBaseRecyclerAdapter adapter, CommonBaseElementUIParams uiParams, int position, int visibleItemsNumber) {
		super.refreshCell(holder, adapter, uiParams, position, visibleItemsNumber);
		// Set after the base refresh has run, so this colour is the last background applied to the
		// view.
		holder.getView().setBackgroundColor(uiParams.mBackgroundcolor);
	}

	@Override
	public CommonBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
		return new CommonBaseElementUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
	}
}
