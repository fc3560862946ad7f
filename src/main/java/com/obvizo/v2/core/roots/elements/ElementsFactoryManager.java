/*
 * Turns the elements settings node of each browsing mode into element items and caches the list
 * per mode in a process-wide singleton. getElements builds a list on first request, resetElements
 * drops a mode so the next request reads the settings again, and the find methods scan the cached
 * list in order. Most modes map each JSON entry by type to a mode-specific or base class and skip
 * unknown types. The tab bar keeps only links and logins, and inserts a generated other tab once
 * there are more than five of them.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogo;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementTitleBreak;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and keeps the elements of each browsing mode from the settings
 * (gbsettings/root/browsing/&lt;mode&gt;/elements, a list in menu order).
 * <br>
 * An element: {"id", "type": link|login|logo|shortcuts|separator|titlebreak|copyright,
 * "location": header|body|footer, "title", "icon": image, "link": a GBLinkNavigation ({"type":
 * section|category|url|home|screen_chatmessages|action_logout, "sectionid", "categoryindex",
 * "url"})} plus the values of its type.
 */
public class ElementsFactoryManager {

	/**
	 * Tabs shown by the tab bar at most; with more entries, the first TABBAR_MAX_TABS - 1 stay in
	 * the bar, followed by the "other" tab that opens the rest.
	 */
	private static final int TABBAR_MAX_TABS = 5;

	/**
	 * Id of the generated other tab; createOtherNode writes it over any id found in the settings
	 * node.
	 */
	public static final String TABBAR_OTHER_ELEMENT_ID = "tabbar_other";

	private static ElementsFactoryManager sInstance;

	/**
	 * A mode with no entry here has not been built yet or has been reset.
	 */
	private final Map<BrowsingSettings.GBBrowsingModeType, List<GBBaseBrowsingElementItem>> mElements = new EnumMap<>(BrowsingSettings.GBBrowsingModeType.class);

	/**
	 * synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized ElementsFactoryManager getInstance() {
		if (sInstance == null) {
			sInstance = new ElementsFactoryManager();
		}
		return sInstance;
	}

	// ////////////////////////////////////////
	// ELEMENTS
	// ////////////////////////////////////////

	/**
	 * Drops the elements of the mode; they are read again from the settings at the next use.
	 */
	public void resetElements(BrowsingSettings.GBBrowsingModeType modeType) {
		// Lists already handed out keep their items; only later getElements calls rebuild.
		mElements.remove(modeType);
	}

	public List<GBBaseBrowsingElementItem> getElements(BrowsingSettings.GBBrowsingModeType modeType) {
		List<GBBaseBrowsingElementItem> elements = mElements.get(modeType);
		if (elements == null) {
			// An empty list is cached too, so a mode with no elements is not rebuilt on every
			// call.
			elements = buildElements(modeType);
			mElements.put(modeType, elements);
		}
		return elements;
	}

	/**
	 * First element of the mode whose link opens the given section (section, category or chat
	 * screen link); null if none.
	 */
	public GBBaseBrowsingElementItem findElementBySectionId(BrowsingSettings.GBBrowsingModeType modeType, String sectionId) {
		// Returns before getElements, so a null id never triggers building the list.
		if (sectionId == null) {
			return null;
		}
		for (GBBaseBrowsingElementItem element : getElements(modeType)) {
			GBLinkNavigation link = element.getLinkNavigation();
			// Only items of type GBELEMENT_LINK count, and only for section, category or chat
			// links; url or home links are skipped, and the first match in list order wins.
			if (link != null && element.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LINK
					&& (link.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION
						|| link.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_CATEGORY
						|| link.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SCREEN_CHATMESSAGES)
					&& sectionId.equals(link.getSectionid())) {
				return element;
			}
		}
		return null;
	}

	public GBBaseBrowsingElementItem findElementByElementId(BrowsingSettings.GBBrowsingModeType modeType, String elementId) {
		// First element whose id equals elementId, in list order; null when none matches.
		for (GBBaseBrowsingElementItem element : getElements(modeType)) {
			if (element.getElementId().equals(elementId)) {
				return element;
			}
		}
		return null;
	}

	// ////////////////////////////////////////
	// BUILDING
	// ////////////////////////////////////////

	private List<GBBaseBrowsingElementItem> buildElements(BrowsingSettings.GBBrowsingModeType modeType) {
		List<GBBaseBrowsingElementItem> elements = new ArrayList<>();
		JsonNode elementsNode = BrowsingSettings.getGBSettingsRootBrowsingElements(modeType);

		// The tab bar returns early: its entries go through buildTabBarElements and never through
		// createElement.
		if (modeType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR) {
			buildTabBarElements(elementsNode, elements);
			return elements;
		}

		// The JSON order is kept, and it is the menu order.
		for (JsonNode node : elementsNode) {
			GBBaseBrowsingElementItem element = createElement(modeType, node);
			// Entries of unknown type come back null and are skipped.
			if (element != null) {
				elements.add(element);
			}
		}
		return elements;
	}

	private GBBaseBrowsingElementItem createElement(BrowsingSettings.GBBrowsingModeType modeType, JsonNode node) {
		// A missing type gets a default that matches no case, so the entry is dropped.
		switch (Settings.readText(node.path("type"), "")) {
		case "link":
			// Little swipe has its own link class; the other modes use the base item typed
			// GBELEMENT_LINK.
			if (modeType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE) {
				return new LittleSwipeBrowsingElementClassicLink(node);
			}
			return new GBBaseBrowsingElementItem(GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LINK, node);
		case "login":
			// Swipe and little swipe each have a login class; the other modes fall back to the
			// base login element.
			if (modeType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE) {
				return new SwipeBrowsingElementLogin(node);
			} else if (modeType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE) {
				return new LittleSwipeBrowsingElementLogin(node);
			}
			return new GBBaseBrowsingElementLogin(node);
		case "logo":
			if (modeType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE) {
				return new SwipeBrowsingElementLogo(node);
			}
			return new GBBaseBrowsingElementLogo(node);
		case "shortcuts":
			return new GBBaseBrowsingElementShortcuts(node);
		case "separator":
			return new GBBaseBrowsingElementSeparator(node);
		case "titlebreak":
			// Title breaks use the swipe class in every mode.
			return new SwipeBrowsingElementTitleBreak(node);
		case "copyright":
			return new GBBaseBrowsingElementItem(GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_COPYRIGHT, node);
		default:
			return null;
		}
	}

	/**
	 * Links and login of the tab bar. Up to TABBAR_MAX_TABS entries are all tabs; with more, the
	 * first ones are tabs, then comes the "other" tab, and the rest go to the fullscreen menu.
	 */
	private void buildTabBarElements(JsonNode elementsNode, List<GBBaseBrowsingElementItem> elements) {
		// Other types are dropped before counting, so logos or separators never take a tab.
		List<JsonNode> entries = new ArrayList<>();
		for (JsonNode node : elementsNode) {
			String type = Settings.readText(node.path("type"), "");
			if (type.equals("link") || type.equals("login")) {
				entries.add(node);
			}
		}

		// Exactly TABBAR_MAX_TABS entries all stay in the bar; only a sixth entry creates the
		// other tab.
		boolean hasOtherMenu = entries.size() > TABBAR_MAX_TABS;
		for (int i = 0; i < entries.size(); i++) {
			// With 7 entries, indices 0 to 3 are tabs, the other tab goes in before index 4, and
			// entries 4 to 6 are flagged for the fullscreen menu: 8 items in all.
			boolean onFullscreenMenu = hasOtherMenu && i >= TABBAR_MAX_TABS - 1;
			if (hasOtherMenu && i == TABBAR_MAX_TABS - 1) {
				// Created with false, so the other tab itself stays in the bar.
				elements.add(new TabBarBrowsingElementClassicLink(GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_OTHER, createOtherNode(), false));
			}
			// The type is read again from the node; anything other than login counts as a link,
			// which after the filter can only be link.
			GBBaseBrowsingElementItem.ElementItemType type = Settings.readText(entries.get(i).path("type"), "").equals("login") ? GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LOGIN : GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LINK;
			elements.add(new TabBarBrowsingElementClassicLink(type, entries.get(i), onFullscreenMenu));
		}
	}

	/**
	 * The "other" tab: gbsettings/root/browsing/tabbar/other (title, icon), id TABBAR_OTHER_ELEMENT_ID.
	 */
	private ObjectNode createOtherNode() {
		JsonNode settingsNode = BrowsingSettings.getGBSettingsRootBrowsingOther(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR);
		// Works on a copy, so the id and link changes never touch the settings tree; a node that
		// is not an object gives an empty one.
		ObjectNode otherNode = settingsNode.isObject() ? ((ObjectNode) settingsNode).deepCopy() : JsonNodeFactory.instance.objectNode();
		otherNode.put("id", TABBAR_OTHER_ELEMENT_ID);
		// Any link is removed, so the other tab has no navigation of its own and
		// TabBarRootBrowsingActivity handles it by its type.
		otherNode.remove("link");
		// A missing title, or one Utils.isStringValid rejects, is replaced by More.
		if (!Utils.isStringValid(Settings.readText(otherNode.path("title"), ""))) {
			otherNode.put("title", "More");
		}
		return otherNode;
	}
}
