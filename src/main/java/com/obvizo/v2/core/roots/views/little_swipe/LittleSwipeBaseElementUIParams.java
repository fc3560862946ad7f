/*
 * Reads every little swipe setting of a mode into public fields. A single call fills the menu
 * background, the header and footer, the width and separator, and the per-element fonts and
 * colours at once. Callers then read the fields directly.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettingsConstants;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * UI parameters of the little swipe menu and its elements, read from the settings of the mode.
 */
public class LittleSwipeBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

	/**
	 * Menu background, as colour, gradient and image.
	 */
	public int mBackgroundcolor;
	public GBSettingsGradient mBackgroundgradient;
	public GBSettingsImage mBackgroundimage;

	/**
	 * Header and footer colours and whether each is shown.
	 */
	public int mHeaderBackgroundcolor;
	public int mFooterBackgroundcolor;
	public boolean mHeaderEnabled;
	public boolean mFooterEnabled;

	/**
	 * Menu width and colour of the separators between body elements.
	 */
	public BrowsingSettingsConstants.MenuWidth mWidth;
	public int mBodySeparatorColor;

	/**
	 * Values for each element: title font, icon colours in normal and selected state, and selected
	 * background as colour or image.
	 */
	public GBSettingsFont mOverridableTitleFont;
	public int mOverridableIconNormalcolor;
	public int mOverridableIconSelectedcolor;
	public int mOverridableSelectedBackgroundcolor;
	public GBSettingsImage mSelectedBackgroundimage;

	/**
	 * The location argument is not read, so every location gets the same values; each call
	 * re-reads the settings and overwrites every field, and returning this lets construction and
	 * filling happen in one expression.
	 */
	@Override
	public LittleSwipeBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType modeType, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
		mBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(modeType);
		mBackgroundgradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(modeType);
		mBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(modeType);

		mHeaderBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingHeaderBackgroundcolor(modeType);
		mFooterBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(modeType);
		mHeaderEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(modeType);
		mFooterEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(modeType);

		mWidth = BrowsingSettings.getGBSettingsRootBrowsingMenuwidth(modeType);
		mBodySeparatorColor = BrowsingSettings.getGBSettingsRootBrowsingBodySeparatorcolor(modeType);

		mOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(modeType);
		mOverridableIconNormalcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconnormalcolor(modeType);
		mOverridableIconSelectedcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconselectedcolor(modeType);
		mOverridableSelectedBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(modeType);
		mSelectedBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundimage(modeType);
		return this;
	}
}
