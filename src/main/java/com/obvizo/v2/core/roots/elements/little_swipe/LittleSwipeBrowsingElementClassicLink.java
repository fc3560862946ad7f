/*
 * Parses a link of the little swipe menu with its own style values and decides whether it may be
 * shown to the current user. The style keys are always read, with defaults, even when
 * "overridable" is false; isOverridable tells the caller whether to use them. isValidToDisplay is
 * evaluated on each call, so its answer follows the current login state of GBAppApiUser.
 */
package com.obvizo.v2.core.roots.elements.little_swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

/**
 * Link of the little swipe menu. With "overridable" set, its own "titlefont",
 * "iconnormalcolor", "iconselectedcolor", "backgroundcolor" and "selectedbackgroundcolor" replace
 * the menu's.
 */
public class LittleSwipeBrowsingElementClassicLink extends GBBaseBrowsingElementItem {

	private boolean mOverridable;
	private GBSettingsFont mOverridableTitlefont;
	private int mOverridableIconNormalColor;
	private int mOverridableIconSelectedColor;
	private int mOverridableBackgroundColor;
	private int mOverridableSelectedBackgroundColor;

	public LittleSwipeBrowsingElementClassicLink(JsonNode node) {
		super(ElementItemType.GBELEMENT_LINK, node);
		mOverridable = Settings.readBoolean(node.path("overridable"), false);
		mOverridableTitlefont = readFont(node, "titlefont");
		// The icon colors default to opaque black (0xFF000000), and the two backgrounds below
		// default to 0, which is transparent.
		mOverridableIconNormalColor = readColor(node, "iconnormalcolor", 0xFF000000);
		mOverridableIconSelectedColor = readColor(node, "iconselectedcolor", 0xFF000000);
		mOverridableBackgroundColor = readColor(node, "backgroundcolor", 0);
		mOverridableSelectedBackgroundColor = readColor(node, "selectedbackgroundcolor", 0);
	}

	/**
	 * A logout link is shown only to a logged-in user.
	 */
	public boolean isValidToDisplay() {
		// A link without navigation is never shown; a logout link is shown only while the user is
		// valid; every other link type is always shown. For example, a logout link with no
		// logged-in user gives true && (false || false), which is false.
		return getLinkNavigation() != null
				&& (getLinkNavigation().getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT || GBAppApiUser.instance().isValid());
	}

	public boolean isOverridable() {
		return mOverridable;
	}

	public String getTitleText() {
		return getTitle();
	}

	public GBSettingsFont getOverridableTitlefont() {
		return mOverridableTitlefont;
	}

	public int getOverridableIconNormalColor() {
		return mOverridableIconNormalColor;
	}

	public int getOverridableIconSelectedColor() {
		return mOverridableIconSelectedColor;
	}

	public int getOverridableBackgroundColor() {
		return mOverridableBackgroundColor;
	}

	public int getOverridableSelectedBackgroundColor() {
		return mOverridableSelectedBackgroundColor;
	}
}
