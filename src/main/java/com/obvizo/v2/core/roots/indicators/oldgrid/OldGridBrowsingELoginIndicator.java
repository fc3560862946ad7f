/*
 * Shows the login element of the old grid menu. It also holds bindLogin, which the slate login
 * indicator calls too, so both menus show the same thing. refreshCell hands the profile image and
 * name views to bindLogin. bindLogin reads the logged-in state from GBApiUserManager on every
 * call, so a refresh after a login or logout switches what the cell shows. getUIParameters derives
 * the parameters from the element's location in old grid mode.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;

/**
 * Binds the login element of the old grid menu: the user's photo and name when logged in, else the
 * element's icon and title.
 */
public class OldGridBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<OldGridMenuELoginView, GBBaseBrowsingElementLogin, OldGridBaseElementUIParams> {

	public OldGridBrowsingELoginIndicator(GBBaseBrowsingElementLogin objData) {
		super(objData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
	}

	@Override
	public OldGridMenuELoginView getViewCell(Context context, ViewGroup parent) {
		return new OldGridMenuELoginView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<OldGridMenuELoginView> holder, OldGridBaseElementUIParams uiParams) {
		holder.getView().initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<OldGridMenuELoginView> holder, GBBaseRecyclerAdapter adapter, OldGridBaseElementUIParams uiParams, int position, int visibleItemsNumber) {
		super.refreshCell(holder, adapter, uiParams, position, visibleItemsNumber);

		bindLogin(getObjectData(), holder.getView().getViewImageProfile(), holder.getView().getViewTextProfileName());
	}

	/**
	 * The member's photo and name when logged in, else the element's icon (in its colour unless
	 * coloured) and title (the slate login shows it the same).
	 */
	public static void bindLogin(GBBaseBrowsingElementLogin login, ImageView photo, TextView name) {
		// Logged in: the name is the member's display name, and the photo is loaded from the
		// profile picture url, with a bundled placeholder bitmap passed along to loadItemImage.
		// The element's own title and icon are not used.
		if (GBApiUserManager.instance().isLoggedIn()) {
			name.setText(GBAppApiUser.instance().getDisplayName());
			DataManager.instance().loadItemImage(GBAppApiUser.instance().getProfilePictureUrl(), photo, DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
		} else {
			name.setText(login.getTitle());
			// Logged out: the icon bitmap comes from the settings bitmaps by url. A coloured icon
			// is shown as it is, while any other is redrawn by createColoredBitmap in the
			// element's colour.
			Bitmap icon = DataManager.instance().getSettingsBitmap(login.getIcon().getImageUrl());
			photo.setImageBitmap(login.getIcon().isColored() ? icon : UiUtils.createColoredBitmap(icon, login.getColor()));
		}
	}

	@Override
	public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
		return new OldGridBaseElementUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
	}
}
