/*
 * Fills the font, alignment and background of the elements shared by all modes from the mode's
 * settings.
 */
package com.obvizo.v2.core.roots.views.common;

import android.view.Gravity;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.Settings;

/**
 * UI parameters of the elements common to every browsing mode (separator, copyright).
 */
public class CommonBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

	public GBSettingsFont mTitleFont;
	public int mHorizontalAlignGravity;
	public int mBackgroundcolor;

	/**
	 * Ignores location except to pick the background: a FOOTER gets the footer colour, any other
	 * location gets 0. The alignment conversion is given CENTER_HORIZONTAL as its second argument,
	 * where the swipe params pass LEFT.
	 */
	@Override
	public CommonBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType modeType, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
		mTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(modeType);
		mHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHorizontalalign(modeType), Gravity.CENTER_HORIZONTAL);
		mBackgroundcolor = location == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER ? BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(modeType) : 0;
		return this;
	}
}
