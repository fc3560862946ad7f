/*
 * Builds the login row of the Slate menu. Each constructor inflates the login layout into this
 * view, and initUI must then be called once to look up the title, user photo and container
 * children and to apply alignment, padding and minimum height. The getters hand those children to
 * callers, so they return null until initUI has run. Unlike the logo row, this row's padding and
 * height come from fixed login dimensions, not from the params object.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

public class SlateMenuELoginView extends RelativeLayout
{

    private GBTextView						viewTextTitle;	
    private RoundedImageView					viewImagePhoto;
    private LinearLayout					viewContainer;	
		
	public SlateMenuELoginView(Context context) {
		super(context);
		// Passing true attaches the inflated children under this RelativeLayout, which is what
		// lets initUI find them with findViewById.
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_login_layout,this, true);
	}

	public SlateMenuELoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_login_layout,this, true);
	}

	public SlateMenuELoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_login_layout,this, true);
	}
	

	

	/**
	 * Init UI with the parameters (All the styling info must be in this object). No
	 * more lookup on BrowsingSettings is allowed past this point.
	 *  
	 * @param uiParams
	 */
	public void initUI(SlateBaseElementUIParams uiParams)
	{
		// Init View references
		viewTextTitle = findViewById(R.id.tv_browsing_element_title);
		viewImagePhoto = findViewById(R.id.iv_browsing_element_user_photo);
		
		// The container's gravity combines the configured horizontal alignment with
		// CENTER_VERTICAL, so content stays vertically centred whatever the alignment is.
		viewContainer = findViewById(R.id.layout_browsing_element_container);
				
		// --- Set default params
		viewContainer.setGravity(uiParams.horizontalAlignGravity | Gravity.CENTER_VERTICAL);
		
		int bottomTopMargin = getResources().getDimensionPixelSize(R.dimen.browsing_slate_classic_login_padding);
		// The same padding goes on top and bottom and none on the sides, so horizontal placement
		// is left to the container gravity.
		this.setPadding(0, bottomTopMargin, 0, bottomTopMargin);
		
		// The minimum height comes from a login-specific dimension, and uiParams.cellHeight is
		// ignored. Changing the cell height setting therefore does not resize this row.
		this.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.browsing_slate_classic_login_min_height));		
		
		
		
		// --- Initialize user profile picture view metrics
		viewImagePhoto.setImageRadius(1f);
  
	}
	

	/*************************************************************************************************************************
	 * **********************************************************************************************************************
	 * ******************************************** GETTERS ******************************************************************
	 * **********************************************************************************************************************
	 *************************************************************************************************************************/
	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	/**
	 * Returns the RoundedImageView typed as a plain ImageView, so callers only get the ImageView
	 * API.
	 */
	public ImageView getViewImagePhoto() {
		return viewImagePhoto;
	}

	public LinearLayout getViewContainer() {
		return viewContainer;
	}	

}
