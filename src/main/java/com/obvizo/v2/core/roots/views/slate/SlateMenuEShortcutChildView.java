/*
 * Renders one shortcut link inside the Slate shortcuts row and forwards taps on it to a listener.
 * SlateMenuEShortcutView creates it, adds it to its LinearLayout container and only then calls
 * initUI. initUI stores the link and listener, and picks icon position and title visibility from
 * the location and alignment. It then sets margins and loads the icon: colored icons are used
 * as-is, others are tinted with shortcutsIconColor. Finally it registers the click handler, and
 * onClick reports the stored link back.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

public class SlateMenuEShortcutChildView extends RelativeLayout implements View.OnClickListener
{
	private static final String TAG = "SlateMenuEShortcutChildView";
	
	/**
	 * Set in initUI and read in onClick, so taps before initUI forward nothing.
	 */
	private	GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener						onElementIndicatorClickListener;
	private	GBBaseBrowsingElementShortcuts.ElementShortcutLink						elementShortcutLink; 
	
    private ImageView				viewImageIconTop;
    private ImageView				viewImageIconLeft;
    private GBTextView				viewTextTitle;

    
	public SlateMenuEShortcutChildView(Context context) {
		super(context);	
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_child_layout, this, true);
	}

	public SlateMenuEShortcutChildView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_child_layout, this, true); 
	}

	public SlateMenuEShortcutChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_child_layout, this, true);
	}
	

	
	
	
	/**
	 * Init UI with the parameters (All the styling info must be in this object). No
	 * more lookup on BrowsingSettings is allowed past this point.
	 * 
	 * @param uiParams
	 */
	public void initUI(SlateMenuEShortcutView.SlateShortcutUIParams uiParams, GBBaseBrowsingElementShortcuts.ElementShortcutLink _elementShortcutLink, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener _onElementIndicatorClickListener, GBBaseBrowsingElementItem.BrowsingElementLocation location)
	{
		this.elementShortcutLink = _elementShortcutLink;
		this.onElementIndicatorClickListener = _onElementIndicatorClickListener;
		
		// Init View references
		viewImageIconTop = findViewById(R.id.iv_browsing_element_icon_top);	
		viewImageIconLeft = findViewById(R.id.iv_browsing_element_icon_left);					
	    viewTextTitle = findViewById(R.id.tv_browsing_element_title);
							
		ImageView currentIconImage;
		viewTextTitle.setGBSettingsFont(uiParams.shortcutsTitleFont);
		// The title text is set in every case, even where it is hidden afterwards.
		viewTextTitle.setText(elementShortcutLink.getTitle());
		
		
		// Elements that are in the "footer" automatically have an additional Title Text
		if(location == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER)
		{
			// Only footer shortcuts show their title.
			viewTextTitle.setVisibility(View.VISIBLE);
			
			// uiParams is typed SlateShortcutUIParams, so this reads that class's own
			// horizontalAlignGravity field, which is always taken from the SLATE mode settings.
			// The icon sits on top only for exactly CENTER_HORIZONTAL; any other value, LEFT
			// included, puts it left of the title.
			if (uiParams.horizontalAlignGravity == Gravity.CENTER_HORIZONTAL)
			{
				viewImageIconTop.setVisibility(View.VISIBLE);
				viewImageIconLeft.setVisibility(View.GONE);	
				
				currentIconImage = viewImageIconTop;
			}
			else
			{
				viewImageIconTop.setVisibility(View.GONE);
				viewImageIconLeft.setVisibility(View.VISIBLE);	
				
				currentIconImage =  viewImageIconLeft;
			} 
			
		}
		else
		{
			// Outside the footer the shortcut is icon-only, always on top.
			viewImageIconTop.setVisibility(View.VISIBLE);
			viewImageIconLeft.setVisibility(View.GONE);	
			
			viewTextTitle.setVisibility(View.GONE);
			
			currentIconImage =  viewImageIconTop;
		}
		
		
		
		// --------------------------------------------------------------------------------------
		// Margins between shortcuts :
		// - If horizontal align is "left", the margin is only on the right (smaller without a title)
		// - Else, the margin is split on both sides
		
		int paddingMargin = getResources().getDimensionPixelSize(R.dimen.browsing_slate_shortcut_icon_margin);
		// The cast needs a LinearLayout parent that has already given this view its layout params.
		// That is why the parent calls addView before initUI; without it, getLayoutParams would be
		// null here.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		
		// Example with a 16 px margin dimension: a left-aligned link with a title gets a right
		// margin of 16, and an untitled one gets 4. Any other alignment gives 8 on each side.
		if (uiParams.horizontalAlignGravity == Gravity.LEFT)
		{
			if (Utils.isStringValid(elementShortcutLink.getTitle()))
				layoutParams.rightMargin = paddingMargin;
			else
				layoutParams.rightMargin = paddingMargin / 4;
			
			// Re-applying the params requests a new layout, so the changed margins take effect.
			this.setLayoutParams(layoutParams);
		}
		else		
		{
			layoutParams.leftMargin = layoutParams.rightMargin = paddingMargin/2;
			this.setLayoutParams(layoutParams);
		}
		
		
		// --------------------------------------------------------------------------------------

		
		
		currentIconImage.setImageBitmap(elementShortcutLink.getIcon().isColored() ? DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl()) 
																				  : UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl()), uiParams.shortcutsIconColor));
				
		// Registered last, once the link and listener are in place.
		setOnClickListener(this);
	}
	
	
	
	
	
	
	/*************************************************************************************************************************
	 * **********************************************************************************************************************
	 * ******************************************** ONCLICK ******************************************************************
	 * **********************************************************************************************************************
	 *************************************************************************************************************************/
	@Override
	public void onClick(View view)
	{
		// Reacts only to clicks on this whole view.
		if (view == this)
		{
			// With no listener, taps are ignored.
			if (onElementIndicatorClickListener != null)
				onElementIndicatorClickListener.onClick(elementShortcutLink);
		}
	
	}		
}
