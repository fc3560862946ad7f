package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.common.CommonMenuECopyrightView;

/**
 * UI element for Copyright browsing element
 * 
 * The minimum height is taken from params.cellHeight
 */
public class SlateMenuECopyrightView extends CommonMenuECopyrightView
{

	public SlateMenuECopyrightView(Context context) {
		super(context);
	}

	public SlateMenuECopyrightView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		
	}

	public SlateMenuECopyrightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
	
	}
	
	
	
	/**
	 * Init UI with the parameters (All the styling info must be in this object). No
	 * more lookup on BrowsingSettings is allowed past this point.
	 * 
	 * @param uiParams
	 */
	public void initUI(SlateCopyrightUIParams uiParams)
	{
		// Common setup runs first; the title view is styled only after it.
		super.initUI();
		
		// --- Set default params
		getViewTextTitle().setGravity(uiParams.horizontalAlignGravity);		
		// Padding goes on this view itself, top and bottom only, so the left and right edges stay
		// flush.
		int paddingMargin = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
		this.setPadding(0, paddingMargin, 0, paddingMargin);
		this.setMinimumHeight(uiParams.cellHeight);
	}

	
	
	
	/**
	 * UI Params object for type copyright
	 * 
	 */
	public static class SlateCopyrightUIParams extends SlateBaseElementUIParams
	{
		
		public SlateCopyrightUIParams() {
			super();
		}

		
		/**
		 * Adds no fields. It only narrows the return type so callers get SlateCopyrightUIParams
		 * without a cast.
		 */
		@Override
		public SlateCopyrightUIParams generateParameters(BrowsingSettings.GBBrowsingModeType modeType, GBBaseBrowsingElementItem.BrowsingElementLocation location)
		{		
			// Extends base params first
			super.generateParameters(modeType, location);		
		
			// No specific params yet for this element..
			
			return this;
		}
	}
}
