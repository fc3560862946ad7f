package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuELogoView;

/**
 * Binds the logo element of the old grid menu: its image, and its title when shown. Not
 * clickable.
 */
public class OldGridBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator<OldGridMenuELogoView, GBBaseBrowsingElementLogo, OldGridBaseElementUIParams> {

	public OldGridBrowsingELogoIndicator(GBBaseBrowsingElementLogo objData) {
		super(objData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
		setClickable(false);
	}

	@Override
	public OldGridMenuELogoView getViewCell(Context context, ViewGroup parent) {
		return new OldGridMenuELogoView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<OldGridMenuELogoView> holder, OldGridBaseElementUIParams uiParams) {
		holder.getView().initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<OldGridMenuELogoView> holder, GBBaseRecyclerAdapter adapter, OldGridBaseElementUIParams uiParams, int position, int visibleItemsNumber) {
		super.refreshCell(holder, adapter, uiParams, position, visibleItemsNumber);

		if (getObjectData().getImage().isValid()) {
			holder.getView().getViewImageLogo().setVisibility(View.VISIBLE);
			holder.getView().getViewImageLogo().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getImage().getImageUrl()));
		} else {
			holder.getView().getViewImageLogo().setVisibility(View.GONE);
		}

		if (getObjectData().isShowTitle()) {
			holder.getView().getViewTextLogo().setVisibility(View.VISIBLE);
			holder.getView().getViewTextLogo().setGBSettingsFont(getObjectData().getTitleFont());
			holder.getView().getViewTextLogo().setText(getObjectData().getTitleText());
			if (getObjectData().getColorGradient().isEnabled()) {
				holder.getView().getViewTextLogo().setGBSettingsGradient(getObjectData().getColorGradient());
			}
		} else {
			holder.getView().getViewTextLogo().setVisibility(View.GONE);
		}
	}

	@Override
	public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
		return new OldGridBaseElementUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
	}
}
