/*
 * Binds a classic link browsing element to its row view in the little-swipe menu list. getViewCell
 * creates the row, and initCell passes the UI parameters to it. refreshCell restyles the row on
 * each bind: it hides and collapses rows whose element is not displayable, sets the padding and
 * title visibility from the menu width, tints the icon, and colours the background for body or
 * footer placement. Styling comes from the element itself when it is overridable, and otherwise
 * from the shared UI parameters built by getUIParameters.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuEClassicLinkView;

public class LittleSwipeBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<LittleSwipeMenuEClassicLinkView, LittleSwipeBrowsingElementClassicLink, LittleSwipeBaseElementUIParams>
{
	//==============================================================================================
    // CONSTRUCTORS
    //==============================================================================================

	public LittleSwipeBrowsingEClassicLinkIndicator(LittleSwipeBrowsingElementClassicLink objData)
	{
		// Fixes the browsing mode to little swipe for every instance.
		super(objData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
	}

	//==============================================================================================
    // METHODS
    //==============================================================================================
	
	@Override
	public LittleSwipeMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) 
	{
		return new LittleSwipeMenuEClassicLinkView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<LittleSwipeMenuEClassicLinkView> holder, LittleSwipeBaseElementUIParams uiParams) 
	{
		holder.getView().initUI(uiParams);
		
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder<LittleSwipeMenuEClassicLinkView> holder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams uiParams, int position, int visibleItemsNumber) 
	{
		super.refreshCell(holder, adapter, uiParams, position, visibleItemsNumber);
		
		// Visibility and height are set in both branches because a recycled row may have been
		// collapsed or expanded by an earlier element.
		if (getObjectData().isValidToDisplay())
		{
			
			
			holder.getView().setVisibility(View.VISIBLE);
			
			ViewGroup.LayoutParams layoutParams = holder.getView().getLayoutParams();
			if (layoutParams != null)
			{
				// Restores the natural height of a row that an earlier bind may have collapsed to
				// zero.
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.getView().setLayoutParams(layoutParams);
			}
			
			
			
				
			
			/**
			 * Set the padding
			 */
			int paddingRightLeft = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_right_left);
			// The small top/bottom padding is the default; only the SMALL width case replaces it
			// with the large value.
			int paddingTopBottom = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_top_bottom_small);
			
			
			switch (uiParams.mWidth)  
			{
			// SMALL rows show the icon alone, with the title hidden and the large top/bottom
			// padding; every other width keeps the title and the small padding.
			case SMALL:
				//In small we don't display the title
				holder.getView().getViewTextTitle().setVisibility(View.GONE);
				paddingTopBottom = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_top_bottom_large);
				holder.getView().getViewInfosContainer().setPadding(paddingRightLeft, paddingTopBottom, paddingRightLeft, paddingTopBottom);
				
				break;
				
			case MEDIUM:
				//For medium, we display the title
				holder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
				//And less padding
				holder.getView().getViewInfosContainer().setPadding(paddingRightLeft, paddingTopBottom, paddingRightLeft, paddingTopBottom);
				
				break;
				
			case LARGE:
				holder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
				holder.getView().getViewInfosContainer().setPadding(paddingRightLeft, paddingTopBottom, paddingRightLeft, paddingTopBottom);
				
				break;
	
			default:
				
				//In others size we display the title
				holder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
				//And less padding
				holder.getView().getViewInfosContainer().setPadding(paddingRightLeft, paddingTopBottom, paddingRightLeft, paddingTopBottom);
			
				break;
			}
			
			
			//For every options we show the icon
			ImageView 	iconImg 	= holder.getView().getViewImageIcon();
			// The title's visibility, just decided by the width switch, gates the font and text
			// updates below.
			GBTextView 	textTitle 	= holder.getView().getViewTextTitle();
			
			
			//Init of the icons and strings
			boolean displayTitle = textTitle.getVisibility() == View.VISIBLE;
			
			iconImg.setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()));
		
			// Colored icons keep their own colours. Other icons are multiplied by the selected or
			// normal colour, taken from the element when it is overridable and from uiParams
			// otherwise.
			if (getObjectData().isOverridable())
			{
				if (displayTitle) 
				{
					textTitle.setGBSettingsFont(getObjectData().getOverridableTitlefont());
					
				}
				
				if (getObjectData().getIcon().isColored())
				{
					iconImg.clearColorFilter();
				}
				else
				{
					iconImg.setColorFilter(isSelectedItem() ? getObjectData().getOverridableIconSelectedColor() : getObjectData().getOverridableIconNormalColor(), PorterDuff.Mode.MULTIPLY);
				}
			}
			else
			{
				if (displayTitle) 
				{
					textTitle.setGBSettingsFont(uiParams.mOverridableTitleFont);
				}
				
				if (getObjectData().getIcon().isColored())
				{
					iconImg.clearColorFilter();
				}
				else
				{
					iconImg.setColorFilter(isSelectedItem() ? uiParams.mOverridableIconSelectedcolor : uiParams.mOverridableIconNormalcolor, PorterDuff.Mode.MULTIPLY);
				}
			}
			
			if (displayTitle) 
			{
				textTitle.setText(getObjectData().getTitleText());
				textTitle.useSelectedColor(isSelectedItem());
			}
						
			
			
			
			// Only BODY and FOOTER are styled here; any other location keeps whatever background
			// the view already has.
			switch (getObjectData().getBrowsingElementLocation()) 
			{
			// The divider is shown only when a separator colour is set (non-zero) and the row is
			// not the last of its group, so the final body row gets no line below it.
			case BODY:
				//Divider
				if (uiParams.mBodySeparatorColor != 0 && !isTheLastInTheGroup())
				{
					holder.getView().getViewBottomDivider().setBackgroundColor(uiParams.mBodySeparatorColor);
					holder.getView().getViewBottomDivider().setVisibility(View.VISIBLE);
				}
				
				//Background color
				if (getObjectData().isOverridable())
				{
					holder.getView().setBackgroundColor(isSelectedItem() ? getObjectData().getOverridableSelectedBackgroundColor() : getObjectData().getOverridableBackgroundColor());
				}
				else 
				{
					// An unselected, non-overridable body row gets colour 0, which is fully
					// transparent.
					holder.getView().setBackgroundColor(isSelectedItem() ? uiParams.mOverridableSelectedBackgroundcolor : 0);
					
					// The selected background image is applied only when it is configured and
					// valid. An unselected row gets a null bitmap, which clears an image left over
					// from a selected state.
					if (uiParams.mSelectedBackgroundimage != null && uiParams.mSelectedBackgroundimage.isValid())
					{
						holder.getView().getViewImageBackground().setImageBitmap(isSelectedItem() ? DataManager.instance().getSettingsBitmap(uiParams.mSelectedBackgroundimage.getImageUrl()) : null);
					}
				}
				
				
				break;
				
			case FOOTER:
				
				//Background color
				if (getObjectData().isOverridable())
				{
					// A zero overridable colour falls back to the footer colour. For example, a
					// selected colour of 0 with footer colour C gives selectedColor C, while any
					// non-zero value is used as is.
					final int selectedColor = getObjectData().getOverridableSelectedBackgroundColor() == 0 ? uiParams.mFooterBackgroundcolor : getObjectData().getOverridableSelectedBackgroundColor();
					final int normalColor = getObjectData().getOverridableBackgroundColor() == 0 ? uiParams.mFooterBackgroundcolor : getObjectData().getOverridableBackgroundColor();
					
					holder.getView().setBackgroundColor(isSelectedItem() ? selectedColor : normalColor);
				}
				else 
				{
					// Non-overridable footer rows use the shared selected colour when selected and
					// the footer colour otherwise, never transparent.
					holder.getView().setBackgroundColor(isSelectedItem() ? uiParams.mOverridableSelectedBackgroundcolor : uiParams.mFooterBackgroundcolor);
					
					if (uiParams.mSelectedBackgroundimage != null && uiParams.mSelectedBackgroundimage.isValid())
					{
						holder.getView().getViewImageBackground().setImageBitmap(isSelectedItem() ? DataManager.instance().getSettingsBitmap(uiParams.mSelectedBackgroundimage.getImageUrl()) : null);
					}
				}
				
				break;
			}
			
		}
		else
		{
			// Besides hiding the row, its height is forced to 0 so it takes no space; the visible
			// branch restores WRAP_CONTENT when the row is reused.
			holder.getView().setVisibility(View.GONE);
			
			ViewGroup.LayoutParams layoutParams = holder.getView().getLayoutParams();
			if (layoutParams != null)
			{
				layoutParams.height = 0;
				holder.getView().setLayoutParams(layoutParams);
			}
		}
	}
	
	@Override
	public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType mode) 
	{
		// The parameters depend on both the mode and where the element sits, so header, body and
		// footer rows can be styled differently.
		return new LittleSwipeBaseElementUIParams().generateParameters(mode, getObjectData().getBrowsingElementLocation());
	}
}
