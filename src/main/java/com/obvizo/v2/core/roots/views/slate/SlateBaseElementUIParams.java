package com.obvizo.v2.core.roots.views.slate;

import android.view.Gravity;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.Settings;

/**
 * 
 * Base object for all Slate elements
 * Holds all common properties such as size, align, colors, padding, etc.
 *
 */
public class SlateBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {
	
	

	public int cellHeight;
	
	public boolean footerIsFloating;	
	public boolean footerIsEnabled;	
	public int footerBackgroundColor;	
	public int horizontalAlignGravity;
	public GBSettingsFont mTitleFont;

	/**
	 * Fills every field from the settings of modeType and returns this, so subclasses call it
	 * first and then add or replace their own values.
	 */
	public SlateBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType modeType , GBBaseBrowsingElementItem.BrowsingElementLocation location)
	{						

		// Common properties for all element types..
		mTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(modeType);				


		// Switch on the element location
		switch (location)
		{			
		
			case BODY :

				// Only BODY elements take their minimum height from settings; every other location
				// falls to the default below.
				this.cellHeight = BrowsingSettings.getGBSettingsRootBrowsingBodyCellheight(modeType);				
				break;
	
			// Covers every location other than BODY, such as FOOTER. These use the classic link
			// default height, in pixels.
			default :
				
				// if not defined.. use "link" mode minimum height for height default value	
				this.cellHeight = GBApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.browsing_slate_classic_link_default_height);
				break;

		}
		
		// Common properties					
		this.horizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHorizontalalign(modeType), Gravity.CENTER);
		this.footerIsFloating = BrowsingSettings.getGBSettingsRootBrowsingFooterFloating(modeType);

		this.footerIsEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(modeType);
		this.footerBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(modeType);
		return this;
	}


}
