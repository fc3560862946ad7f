/*
 * Holds one menu element parsed from its JSON settings node; subclasses add their own keys through
 * the protected read helpers. The constructor reads every common key once, and the getters only
 * return those values, so an instance does not change after construction. The item type is given
 * by the caller or the subclass and is never read from the node.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

/**
 * One element of a root menu, read from the settings
 * (gbsettings/root/browsing/&lt;mode&gt;/elements): its id, type, location in the menu, title, icon
 * and link.
 */
public class GBBaseBrowsingElementItem {

	public enum ElementItemType {
		GBELEMENT_LINK,
		GBELEMENT_LOGIN,
		GBELEMENT_LOGO,
		GBELEMENT_SHORTCUTS,
		GBELEMENT_SEPARATOR,
		GBELEMENT_TITLE_BREAK,
		GBELEMENT_COPYRIGHT,
		GBELEMENT_OTHER
	}

	public enum BrowsingElementLocation {
		ROOT,
		HEADER,
		BODY,
		FOOTER
	}

	private String mElementId;
	private ElementItemType mElementItemType;
	private BrowsingElementLocation mBrowsingElementLocation;
	private GBLinkNavigation mLinkNavigation;
	private String mTitle;
	private GBSettingsImage mIcon;

	// ////////////////////////////////////////
	// CONSTRUCTOR
	// ////////////////////////////////////////

	/**
	 * @param node the element definition: id, location ("header", "body", "footer"), title, icon,
	 *             link (a GBLinkNavigation: {"type": "section", "sectionid": ...})
	 */
	public GBBaseBrowsingElementItem(ElementItemType elementItemType, JsonNode node) {
		mElementItemType = elementItemType;
		// node.path never returns null for an absent key, so each read gets a node even when the
		// key is missing, and the second argument is the fallback handed to Settings.
		mElementId = Settings.readText(node.path("id"), "");
		// The location text goes through readLocation; for example "Footer" with a capital F does
		// not match the case-sensitive switch and becomes BODY.
		mBrowsingElementLocation = readLocation(Settings.readText(node.path("location"), ""));
		mTitle = Settings.readText(node.path("title"), "");
		mIcon = readImage(node, "icon");
		// Stays null unless "link" is a JSON object, so a string, an array or an absent link gives
		// no navigation; callers must check for null, as
		// LittleSwipeBrowsingElementClassicLink.isValidToDisplay does.
		mLinkNavigation = node.path("link").isObject() ? new GBLinkNavigation(node.path("link")) : null;
	}

	// ////////////////////////////////////////
	// GETTERS
	// ////////////////////////////////////////

	public String getElementId() {
		return mElementId;
	}

	public ElementItemType getElementItemType() {
		return mElementItemType;
	}

	public BrowsingElementLocation getBrowsingElementLocation() {
		return mBrowsingElementLocation;
	}

	public GBLinkNavigation getLinkNavigation() {
		return mLinkNavigation;
	}

	public String getTitle() {
		return mTitle;
	}

	public GBSettingsImage getIcon() {
		return mIcon;
	}

	// ////////////////////////////////////////
	// SETTINGS VALUES
	// ////////////////////////////////////////

	private static BrowsingElementLocation readLocation(String location) {
		// Only the exact lowercase strings header, footer and root are mapped; anything else,
		// "body" included, falls to BODY.
		switch (location) {
		case "header":
			return BrowsingElementLocation.HEADER;
		case "footer":
			return BrowsingElementLocation.FOOTER;
		case "root":
			return BrowsingElementLocation.ROOT;
		default:
			return BrowsingElementLocation.BODY;
		}
	}

	/**
	 * Each helper passes node.path(key), so the reader or the settings constructor receives a
	 * missing node rather than null when the key is absent.
	 */
	protected static int readColor(JsonNode node, String key, int defaultColor) {
		return Settings.readColor(node.path(key), defaultColor);
	}

	protected static GBSettingsFont readFont(JsonNode node, String key) {
		return new GBSettingsFont(node.path(key));
	}

	protected static GBSettingsImage readImage(JsonNode node, String key) {
		return new GBSettingsImage(node.path(key));
	}

	protected static GBSettingsGradient readGradient(JsonNode node, String key) {
		return new GBSettingsGradient(node.path(key));
	}
}
