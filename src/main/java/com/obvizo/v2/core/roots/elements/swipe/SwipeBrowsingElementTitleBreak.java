/*
 * Reads a swipe menu title break: a title font, a background color and a cell height on top of the
 * common fields, with the type fixed to GBELEMENT_TITLE_BREAK.
 */
package com.obvizo.v2.core.roots.elements.swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;

/**
 * Title break of the swipe menu: a heading ("title", "titlefont") on a "backgroundcolor" band of
 * "cellheight" pixels at least.
 */
public class SwipeBrowsingElementTitleBreak extends GBBaseBrowsingElementItem {

	private GBSettingsFont mTitleFont;
	private int mBackgroundColor;
	private int mCellHeight;

	public SwipeBrowsingElementTitleBreak(JsonNode node) {
		super(ElementItemType.GBELEMENT_TITLE_BREAK, node);
		mTitleFont = readFont(node, "titlefont");
		mBackgroundColor = readColor(node, "backgroundcolor", 0);
		// Defaults to 0 when "cellheight" is absent, as the background color above does (0 is
		// transparent in ARGB).
		mCellHeight = Settings.readInt(node.path("cellheight"), 0);
	}

	public GBSettingsFont getTitleFont() {
		return mTitleFont;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public int getCellHeight() {
		return mCellHeight;
	}
}
