/*
 * Binds the login browsing element of the little-swipe menu to its row view. initCell sets up the
 * view once with the UI parameters and the element location, and paints the header or footer
 * background colour. refreshCell then shows either the logged-in user's profile picture or the
 * element's own icon, sets the logo padding from the menu width and hides the title on every bind.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettingsConstants;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;

public class LittleSwipeBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<LittleSwipeMenuELoginView, LittleSwipeBrowsingElementLogin, LittleSwipeBaseElementUIParams>
{
	//==============================================================================================
    // CONSTRUCTORS
    //==============================================================================================

	public LittleSwipeBrowsingELoginIndicator(LittleSwipeBrowsingElementLogin objData)
	{
		super(objData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
	}

	//==============================================================================================
    // METHODS
    //==============================================================================================
	
	@Override
	public LittleSwipeMenuELoginView getViewCell(Context context, ViewGroup parent) 
	{
		return new LittleSwipeMenuELoginView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<LittleSwipeMenuELoginView> holder, LittleSwipeBaseElementUIParams uiParams) 
	{
		// The view receives the location so its setup can differ between header and footer
		// placement.
		holder.getView().initUI(uiParams, getObjectData().getBrowsingElementLocation());
		
		switch(getObjectData().getBrowsingElementLocation())
		{
		case HEADER:
			holder.getView().setBackgroundColor(uiParams.mHeaderBackgroundcolor);
			break;
		case FOOTER:
			holder.getView().setBackgroundColor(uiParams.mFooterBackgroundcolor);
			break;
		// Any other location leaves the view's background unchanged.
		default:
			break;
		}
		
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder<LittleSwipeMenuELoginView> holder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams uiParams, int position, int visibleItemsNumber) 
	{
		super.refreshCell(holder, adapter, uiParams, position, visibleItemsNumber);
		
		// Login state is checked on each refresh, so a rebind after login or logout switches
		// between the profile picture and the icon.
		if (GBApiUserManager.instance().isLoggedIn())
		{
			// The profile picture is loaded from its URL, with the placeholder bitmap from
			// resources as the fallback image.
			DataManager.instance().loadItemImage(GBAppApiUser.instance().getProfilePictureUrl(), holder.getView().getViewImageProfile(), DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
		}
		else
		{
			// Colored icons are shown as they are; other icons are recoloured with the element's
			// colour through UiUtils.createColoredBitmap.
			Bitmap icon = getObjectData().getIcon().isColored() ? DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()) : UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()), getObjectData().getColor());
			holder.getView().getViewImageProfile().setImageBitmap(icon);
		}
		
		/**
		 * Set the padding around the logo
		 */
        int paddingRightLeft 		= holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_left_right);
        int paddingTopBottom		= holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_top_bottom);

        // Only the SMALL width narrows the left/right padding; the top/bottom padding stays the
        // same for all widths.
        if (uiParams.mWidth == BrowsingSettingsConstants.MenuWidth.SMALL)
        {
        	paddingRightLeft 		= holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_left_right_small);
        }
        
        // The padding goes on the root container, so it surrounds the whole logo area rather than
        // the image alone.
        holder.getView().getViewRootContainer().setPadding(paddingRightLeft, paddingTopBottom, paddingRightLeft, paddingTopBottom);
        //Hide the title
        holder.getView().getViewTextTitle().setVisibility(View.GONE);
	}
	
	@Override
	public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType mode) 
	{
		// The parameters are built from the mode and the element location, the same way as for the
		// classic link indicator.
		return new LittleSwipeBaseElementUIParams().generateParameters(mode, getObjectData().getBrowsingElementLocation());
	}
}
