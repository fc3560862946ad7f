package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

/**
 * Row of shortcut children. initUI must run before addShortcutChild or refresh, because both use
 * the container it looks up.
 */
public class SlateMenuEShortcutView extends RelativeLayout 
{
	
	private LinearLayout viewShortcutsContainer;

	
	
	public SlateMenuEShortcutView(Context context) {
		super(context);		
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_layout, this, true);
	}

	public SlateMenuEShortcutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_layout, this, true);
	}

	public SlateMenuEShortcutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_layout, this, true);
	}
	

	
	
	
	/**
	 * Init UI with the parameters (All the styling info must be in this object). No
	 * more lookup on BrowsingSettings is allowed past this point.
	 * 
	 * @param uiParams
	 */
	public void initUI(SlateShortcutUIParams uiParams)
	{
		// Init View references									
		viewShortcutsContainer = findViewById(R.id.linear_shortcuts_container);
		
		// --- Set default params
		viewShortcutsContainer.setGravity(uiParams.horizontalAlignGravity | Gravity.CENTER_VERTICAL);
		
		int paddingMargin = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
		this.setPadding(0, paddingMargin, 0, paddingMargin);
		
		this.setMinimumHeight(uiParams.cellHeight);
	}
	
	
	
	
	public void addShortcutChild(SlateShortcutUIParams uiParams, GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener _onElementIndicatorClickListener, GBBaseBrowsingElementItem.BrowsingElementLocation location)
	{
		SlateMenuEShortcutChildView shortcutChildView = new SlateMenuEShortcutChildView(getContext());		
		// The child is added first so it already has LinearLayout params when its initUI reads and
		// changes its margins.
		viewShortcutsContainer.addView(shortcutChildView);
		shortcutChildView.initUI(uiParams, elementShortcutLink, _onElementIndicatorClickListener, location);
	}

	
	/**
	 * Refresh is only for the "shortcuts" elements, which can have a "logout" shortcuts that is bound to the current user context
	 * 
	 * @param uiParams
	 * @param _elementShortcuts
	 * @param _onElementIndicatorClickListener
	 */
	public void refresh (SlateShortcutUIParams uiParams, GBBaseBrowsingElementShortcuts _elementShortcuts, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener _onElementIndicatorClickListener)
	{		
		// Cleared first so each refresh rebuilds the row instead of appending duplicates.
		viewShortcutsContainer.removeAllViews();
		
		 for (GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink : _elementShortcuts.getListLinks()) 
    	{
            // Logout shortcuts appear only while the current user is valid; all others are always
            // added, in list order. Calling refresh after a login or logout brings the row up to
            // date.
            if (elementShortcutLink.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT && !GBAppApiUser.instance().isValid())
                continue; //If we want to add the link, the user should be logged in
					
			// The location comes from the shortcuts element, not from
			// uiParams.browsingElementLocation.
			addShortcutChild(uiParams, elementShortcutLink, _onElementIndicatorClickListener, _elementShortcuts.getBrowsingElementLocation());															
    	}
	}
	
	
	

	
	
	/**
	 * UI Params object for type shortcuts
	 */
	public static class SlateShortcutUIParams extends SlateBaseElementUIParams
	{
		/**
		 * Hides the base field of the same name. Code typed as SlateShortcutUIParams reads this
		 * one, which always comes from SLATE mode settings with CENTER_HORIZONTAL as fallback.
		 * Code typed as the base class reads the base value, built from modeType with CENTER as
		 * fallback.
		 */
		public int												horizontalAlignGravity;
		public GBSettingsFont									shortcutsTitleFont;			 
		public int												shortcutsIconColor;
		
		/**
		 * May be null. In that case the title font stays null, the icon color stays 0, and
		 * browsingElementLocation is never set.
		 */
		private GBBaseBrowsingElementShortcuts elementShortcut;
		public GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation;
		
		public SlateShortcutUIParams(GBBaseBrowsingElementShortcuts _elementShortcut) {			
			super();
			
			this.elementShortcut = _elementShortcut;						
		}

		
		/**
		 * The alignment is always read from the SLATE browsing mode settings
		 */
		@Override
		public SlateShortcutUIParams generateParameters(BrowsingSettings.GBBrowsingModeType modeType, GBBaseBrowsingElementItem.BrowsingElementLocation location)
		{
			// Extends base params first
			super.generateParameters(modeType, location);			
		
			if (this.elementShortcut != null)
			{
				this.shortcutsTitleFont = this.elementShortcut.getTitleFont();					
				this.shortcutsIconColor  = this.elementShortcut.getIconColor();
				
				this.browsingElementLocation = location;
			}			
			
			// Hardcoded Slate align
			this.horizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity( BrowsingSettings.getGBSettingsRootBrowsingHorizontalalign(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE), Gravity.CENTER_HORIZONTAL);

			
			
			return this;
		}
	}
}
