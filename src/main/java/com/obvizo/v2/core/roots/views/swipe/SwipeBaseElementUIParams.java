/*
 * Reads the swipe settings of a mode into public fields in one call. The menu background, the
 * header and footer state and the alignments and margins for header, body and footer are all
 * filled. So are the link fonts and colours. Header, body and footer always get equal alignment
 * and margin values, and the logo cell reads the header ones.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.view.Gravity;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.Settings;

/**
 * UI parameters of the swipe menu and its elements, read from the settings of the mode.
 */
public class SwipeBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

	public int mBackgroundcolor;
	public GBSettingsGradient mBackgroundgradient;
	public GBSettingsImage mBackgroundimage;

	public int mHeaderBackgroundcolor;
	public int mFooterBackgroundcolor;
	public boolean mHeaderEnabled;
	public boolean mFooterEnabled;
	/**
	 * Whether the header and footer float over the body rather than taking their own place.
	 */
	public boolean mHeaderFloating;
	public boolean mFooterFloating;

	/**
	 * Body vertical gravity, then horizontal gravity and left margin, in pixels, for each part.
	 */
	public int mBodyVerticalAlignGravity;
	public int mHeaderHorizontalAlignGravity;
	public int mFooterHorizontalAlignGravity;
	public int mBodyHorizontalAlignGravity;
	public int mHeaderMarginLeft;
	public int mFooterMarginLeft;
	public int mBodyMarginLeft;

	// Links
	public GBSettingsFont mTitleFont;
	public int mIconNormalcolor;
	public int mIconSelectedcolor;
	public int mSelectedBackgroundcolor;
	public int mBodySeparatorColor;

	/**
	 * The location argument is not read; every field is overwritten on each call.
	 */
	@Override
	public SwipeBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType modeType, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
		mBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(modeType);
		mBackgroundgradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(modeType);
		mBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(modeType);

		mHeaderBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingHeaderBackgroundcolor(modeType);
		mFooterBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(modeType);
		mHeaderEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(modeType);
		mFooterEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(modeType);
		mHeaderFloating = BrowsingSettings.getGBSettingsRootBrowsingHeaderFloating(modeType);
		mFooterFloating = BrowsingSettings.getGBSettingsRootBrowsingFooterFloating(modeType);

		// Only the exact string "center" gives CENTER_VERTICAL; any other value, null included,
		// gives TOP, since "center".equals(null) is false.
		mBodyVerticalAlignGravity = "center".equals(BrowsingSettings.getGBSettingsRootBrowsingBodyVerticalalign(modeType)) ? Gravity.CENTER_VERTICAL : Gravity.TOP;
		// One alignment for the whole menu
		int horizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHorizontalalign(modeType), Gravity.LEFT);
		mHeaderHorizontalAlignGravity = horizontalAlignGravity;
		mFooterHorizontalAlignGravity = horizontalAlignGravity;
		mBodyHorizontalAlignGravity = horizontalAlignGravity;
		// Twice the default element padding, in pixels from getDimensionPixelSize: a padding of 8
		// px gives a margin of 16 px for all three parts. The resources come from the application
		// context, not from a view.
		int marginLeft = GBApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding) * 2;
		mHeaderMarginLeft = marginLeft;
		mFooterMarginLeft = marginLeft;
		mBodyMarginLeft = marginLeft;

		mTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(modeType);
		mIconNormalcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconnormalcolor(modeType);
		mIconSelectedcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconselectedcolor(modeType);
		mSelectedBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(modeType);
		mBodySeparatorColor = BrowsingSettings.getGBSettingsRootBrowsingBodySeparatorcolor(modeType);
		return this;
	}
}
