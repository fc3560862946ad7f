/*
 * Builds the logo row of the Slate menu. The constructors inflate the logo layout into this view.
 * initUI then finds the logo image, the logo title and their container, and styles the row from
 * the params. The getters return null until initUI has run.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;

public class SlateMenuELogoView extends RelativeLayout
{

    private GBTextView	                viewTextLogo;
    private ImageView					viewImageLogo;
    private LinearLayout				viewsContainer;
	

	
	public SlateMenuELogoView(Context context) {
		super(context);		
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_logo_layout, this, true);		
	}

	public SlateMenuELogoView(Context context, AttributeSet attrs) {
		super(context, attrs);			
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_logo_layout, this, true);		
	}

	public SlateMenuELogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);			
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_logo_layout, this, true);		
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
		viewImageLogo = findViewById(R.id.iv_browsing_element_image_logo);	
		viewTextLogo = findViewById(R.id.tv_browsing_element_logo_title);
		viewsContainer = findViewById(R.id.layout_browsing_element_container);
		
		// --- Set default params		
		viewsContainer.setGravity(uiParams.horizontalAlignGravity);
		
		// The same padding value goes on top and bottom and nothing on the sides, so horizontal
		// placement depends only on the container gravity.
		int paddingMargin = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
		this.setPadding(0, paddingMargin, 0, paddingMargin);
		
		// Uses the height the params computed: the body cell height setting for BODY elements, and
		// the classic link default dimension for every other location.
		this.setMinimumHeight(uiParams.cellHeight);		
	}
	
	
	
	// *****************
	// ** Getters
	public GBTextView getViewTextLogo() {
		return viewTextLogo;
	}

	public ImageView getViewImageLogo() {
		return viewImageLogo;
	}	

}
