/*
 * Reads the tab bar settings of a mode into public fields in one call. The bar's background and
 * border come first, then the background and separators of the "other" menu. Last come the font
 * and colours of each entry. The location argument is not read, so all locations share these
 * values.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.SettingsConstants;

/**
 * UI parameters of the tab bar, its fullscreen "other" menu and their elements, read from the
 * settings of the mode.
 */
public class TabBarBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

	/**
	 * The bar itself: background as colour, image or gradient, plus its border colour.
	 */
	public int backgroundColor;
	public GBSettingsImage backgroundImage;
	public GBSettingsGradient mBackgroundgradient;
	public int borderColor;

	/**
	 * The "other" menu: its background colour and image and the colour and type of its separators.
	 */
	public int otherBackgroundcolor;
	public GBSettingsImage otherBackgroundimage;
	public int otherSeparatorColor;
	public SettingsConstants.SeparatorType otherSeparatorType;

	// Entries
	public GBSettingsFont mTitleFont;
	public int mIconNormalcolor;
	public int mIconSelectedcolor;
	public int mSelectedBackgroundcolor;

	/**
	 * Each call re-reads the settings and overwrites every field before returning this.
	 */
	@Override
	public TabBarBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType modeType, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
		backgroundColor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(modeType);
		backgroundImage = BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(modeType);
		mBackgroundgradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(modeType);
		borderColor = BrowsingSettings.getGBSettingsRootBrowsingBordercolor(modeType);

		otherBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOtherBackgroundcolor(modeType);
		otherBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingOtherBackgroundimage(modeType);
		otherSeparatorColor = BrowsingSettings.getGBSettingsRootBrowsingOtherSeparatorcolor(modeType);
		otherSeparatorType = BrowsingSettings.getGBSettingsRootBrowsingOtherSeparatortype(modeType);

		mTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(modeType);
		mIconNormalcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconnormalcolor(modeType);
		mIconSelectedcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconselectedcolor(modeType);
		mSelectedBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(modeType);
		return this;
	}
}
