/*
 * Reads a separator's thickness and color, with a height of 1 and a color of 0 (fully transparent
 * in ARGB) when the keys are absent.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

/**
 * Separator line of a root menu: "height" (pixels) and "color".
 */
public class GBBaseBrowsingElementSeparator extends GBBaseBrowsingElementItem {

	private int mHeight;
	private int mColor;

	public GBBaseBrowsingElementSeparator(JsonNode node) {
		super(ElementItemType.GBELEMENT_SEPARATOR, node);
		mHeight = Settings.readInt(node.path("height"), 1);
		mColor = readColor(node, "color", 0);
	}

	public int getHeight() {
		return mHeight;
	}

	public int getColor() {
		return mColor;
	}
}
