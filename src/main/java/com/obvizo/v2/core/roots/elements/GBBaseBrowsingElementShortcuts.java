/*
 * Parses a shortcuts row and its links, each link being a full element built from one entry of
 * "links". The font and icon color belong to the row, so the links carry only the common fields.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of shortcut links of a root menu: "links" (each with id, title, icon, link), "titlefont"
 * and "iconcolor" shared by the links.
 */
public class GBBaseBrowsingElementShortcuts extends GBBaseBrowsingElementItem {

	private List<ElementShortcutLink> mListLinks = new ArrayList<>();
	private GBSettingsFont mTitleFont;
	private int mIconColor;

	public GBBaseBrowsingElementShortcuts(JsonNode node) {
		super(ElementItemType.GBELEMENT_SHORTCUTS, node);
		mTitleFont = readFont(node, "titlefont");
		mIconColor = readColor(node, "iconcolor", 0xFF000000);
		// A missing "links" key gives a node with no children, so the list stays empty; each link
		// also gets the GBELEMENT_SHORTCUTS type, so only instanceof tells a row from one of its
		// links.
		for (JsonNode linkNode : node.path("links")) {
			mListLinks.add(new ElementShortcutLink(linkNode));
		}
	}

	/**
	 * Returns the live list held by the row.
	 */
	public List<ElementShortcutLink> getListLinks() {
		return mListLinks;
	}

	public GBSettingsFont getTitleFont() {
		return mTitleFont;
	}

	public int getIconColor() {
		return mIconColor;
	}

	/**
	 * One link of a shortcuts row; opened like a shortcut (through its link navigation).
	 */
	public static class ElementShortcutLink extends GBBaseBrowsingElementItem {

		public ElementShortcutLink(JsonNode node) {
			super(ElementItemType.GBELEMENT_SHORTCUTS, node);
		}
	}
}
