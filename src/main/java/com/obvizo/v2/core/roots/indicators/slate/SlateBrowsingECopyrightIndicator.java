package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateMenuECopyrightView;

/**
 * Binds a copyright element (its title is the text) to its view in the slate menu. Not clickable.
 */
public class SlateBrowsingECopyrightIndicator extends GBBaseBrowsingElementIndicator<SlateMenuECopyrightView, GBBaseBrowsingElementItem, SlateMenuECopyrightView.SlateCopyrightUIParams> {

	public SlateBrowsingECopyrightIndicator(GBBaseBrowsingElementItem objData) {
		super(objData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
		setClickable(false);
	}

	@Override
	public SlateMenuECopyrightView getViewCell(Context context, ViewGroup parent) {
		return new SlateMenuECopyrightView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<SlateMenuECopyrightView> holder, SlateMenuECopyrightView.SlateCopyrightUIParams uiParams) {
		holder.getView().initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<SlateMenuECopyrightView> holder, GBBaseRecyclerAdapter adapter, SlateMenuECopyrightView.SlateCopyrightUIParams uiParams, int position, int visibleItemsNumber) {
		super.refreshCell(holder, adapter, uiParams, position, visibleItemsNumber);
		// The font is applied again on every refresh, before the text, from the parameters this
		// cell was given.
		holder.getView().getViewTextTitle().setGBSettingsFont(uiParams.mTitleFont);
		holder.getView().getViewTextTitle().setText(getObjectData().getTitle());
	}

	@Override
	public SlateMenuECopyrightView.SlateCopyrightUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
		return new SlateMenuECopyrightView.SlateCopyrightUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
	}
}
