package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * UI element for a classic link
 */
public class SlateMenuEClassicLinkView extends RelativeLayout
{

    /**
     * Null until initUI has run, so getViewTextTitle returns null before that.
     */
    private GBTextView						viewTextTitle;	
	
	
	
	/**
	 * Each constructor inflates the layout into this view, so the child views exist before initUI
	 * looks them up.
	 */
	public SlateMenuEClassicLinkView(Context context) {
		super(context);		
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_classic_link_layout, this, true);		
	}

	public SlateMenuEClassicLinkView(Context context, AttributeSet attrs) {
		super(context, attrs);				
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_classic_link_layout, this, true);		
	}

	public SlateMenuEClassicLinkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);				
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_classic_link_layout, this, true);		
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
				
		int paddingMargin = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);

		// --- Set default params		
		setMinimumHeight(uiParams.cellHeight);		
		viewTextTitle.setGBSettingsFont(uiParams.mTitleFont);
		// Horizontal alignment comes from settings. Vertical centering is always added so the
		// title sits mid-cell when cellHeight is taller than the text.
		viewTextTitle.setGravity(uiParams.horizontalAlignGravity | Gravity.CENTER_VERTICAL);					
		
		// The cast needs the title's parent to be a RelativeLayout. The margins are changed in
		// place, with no setLayoutParams call after.
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)viewTextTitle.getLayoutParams();			
		titleParams.topMargin = paddingMargin;
		titleParams.bottomMargin = paddingMargin;
	}
	
	
	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}
}
