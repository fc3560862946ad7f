package com.obvizo.v2.core.roots.indicators.common;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.common.CommonBaseElementUIParams;
import com.obvizo.v2.core.roots.views.common.CommonMenuECopyrightView;

/**
 * Binds a copyright element (its title is the text) to its view, in any browsing mode. Not
 * clickable.
 */
public class CommonBrowsingECopyrightIndicator extends GBBaseBrowsingElementIndicator<CommonMenuECopyrightView, GBBaseBrowsingElementItem, CommonBaseElementUIParams> {

	public CommonBrowsingECopyrightIndicator(GBBaseBrowsingElementItem objData, BrowsingSettings.GBBrowsingModeType modeType) {
		super(objData, modeType);
		// Must be set before the first refresh, since the base refreshCell reads it to clear the
		// click listener.
		setClickable(false);
	}

	@Override
	public CommonMenuECopyrightView getViewCell(Context context, ViewGroup parent) {
		return new CommonMenuECopyrightView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<CommonMenuECopyrightView> holder, CommonBaseElementUIParams uiParams) {
		holder.getView().initUI();
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<CommonMenuECopyrightView> holder, GBBaseRecyclerAdapter adapter, CommonBaseElementUIParams uiParams, int position, int visibleItemsNumber) {
		// Called first so that the click state is reset before the text is bound.
		super.refreshCell(holder, adapter, uiParams, position, visibleItemsNumber);
		holder.getView().setBackgroundColor(uiParams.mBackgroundcolor);
		holder.getView().getViewTextTitle().setGBSettingsFont(uiParams.mTitleFont);
		holder.getView().getViewTextTitle().setGravity(uiParams.mHorizontalAlignGravity);
		holder.getView().getViewTextTitle().setText(getObjectData().getTitle());
	}

	@Override
	public CommonBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
		return new CommonBaseElementUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
	}
}
