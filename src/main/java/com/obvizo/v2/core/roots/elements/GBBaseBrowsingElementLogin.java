/*
 * Adds one text color to the common fields, read from "color" with opaque black (0xFF000000 in
 * ARGB) as the default; the type is fixed to GBELEMENT_LOGIN.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Login element of a root menu: the user's photo and name when logged in, else the "icon" and
 * "title" in "color". A tap opens the profile section.
 */
public class GBBaseBrowsingElementLogin extends GBBaseBrowsingElementItem {

	private int mColor;

	public GBBaseBrowsingElementLogin(JsonNode node) {
		super(ElementItemType.GBELEMENT_LOGIN, node);
		mColor = readColor(node, "color", 0xFF000000);
	}

	public int getColor() {
		return mColor;
	}
}
