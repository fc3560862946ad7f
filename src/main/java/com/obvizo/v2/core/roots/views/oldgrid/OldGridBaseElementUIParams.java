/*
 * Reads the old grid settings of a mode into public fields: whether the header and footer show,
 * the title font and one icon colour.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * UI parameters of the old grid menu and its elements, read from the settings of the mode.
 */
public class OldGridBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

	public boolean mHeaderEnabled;
	public boolean mFooterEnabled;
	public GBSettingsFont mTitleFont;
	public int mIconColor;

	/**
	 * The location argument is not read; the icon colour comes from the normal icon colour
	 * setting, so there is no selected colour here.
	 */
	@Override
	public OldGridBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType modeType, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
		mHeaderEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(modeType);
		mFooterEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(modeType);
		mTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(modeType);
		mIconColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconnormalcolor(modeType);
		return this;
	}
}
