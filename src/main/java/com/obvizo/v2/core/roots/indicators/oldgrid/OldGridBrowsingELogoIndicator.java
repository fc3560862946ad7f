/*
 * Shows the logo element of the old grid menu and holds bindLogo, which the slate logo indicator
 * calls too. refreshCell passes the image and title views to bindLogo. The mode is fixed to old
 * grid and clicks are off, and getUIParameters derives the parameters from the element's location.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.views.GBTextView;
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

		bindLogo(getObjectData(), holder.getView().getViewImageLogo(), holder.getView().getViewTextLogo());
	}

	/**
	 * The logo's image when it has one, and its title when shown (the slate logo shows it the same).
	 */
	public static void bindLogo(GBBaseBrowsingElementLogo logo, ImageView image, GBTextView title) {
		// Both branches set the visibility explicitly, so a view bound earlier in the other state
		// does not keep it. An invalid image makes the image view GONE, taking no space, rather
		// than leaving it empty.
		if (logo.getImage().isValid()) {
			image.setVisibility(View.VISIBLE);
			image.setImageBitmap(DataManager.instance().getSettingsBitmap(logo.getImage().getImageUrl()));
		} else {
			image.setVisibility(View.GONE);
		}

		// When the title is shown, its font, its text and, only if enabled, its colour gradient
		// come from the logo element itself, not from the ui parameters.
		if (logo.isShowTitle()) {
			title.setVisibility(View.VISIBLE);
			title.setGBSettingsFont(logo.getTitleFont());
			title.setText(logo.getTitleText());
			if (logo.getColorGradient().isEnabled()) {
				title.setGBSettingsGradient(logo.getColorGradient());
			}
		} else {
			// A hidden title is GONE, so it takes no room in the layout.
			title.setVisibility(View.GONE);
		}
	}

	@Override
	public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
		return new OldGridBaseElementUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
	}
}
