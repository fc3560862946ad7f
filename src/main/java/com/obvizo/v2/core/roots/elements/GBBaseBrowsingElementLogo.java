/*
 * Reads the logo settings on top of the common fields, with the type fixed to GBELEMENT_LOGO. All
 * four values are read whatever "showtitle" holds, so the image and the title styling are both
 * always present and a view chooses between them through isShowTitle.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

/**
 * Logo of a root menu: an "image", or the "title" text when "showtitle" is set (with
 * "titlefont" and an optional "colorgradient").
 */
public class GBBaseBrowsingElementLogo extends GBBaseBrowsingElementItem {

	private boolean mShowTitle;
	private GBSettingsFont mTitleFont;
	private GBSettingsGradient mColorGradient;
	private GBSettingsImage mImage;

	public GBBaseBrowsingElementLogo(JsonNode node) {
		super(ElementItemType.GBELEMENT_LOGO, node);
		// An absent key gives false, the image case.
		mShowTitle = Settings.readBoolean(node.path("showtitle"), false);
		mTitleFont = readFont(node, "titlefont");
		mColorGradient = readGradient(node, "colorgradient");
		mImage = readImage(node, "image");
	}

	public boolean isShowTitle() {
		return mShowTitle;
	}

	public GBSettingsFont getTitleFont() {
		return mTitleFont;
	}

	/**
	 * Same value as getTitle, taken from the common "title" key.
	 */
	public String getTitleText() {
		return getTitle();
	}

	public GBSettingsGradient getColorGradient() {
		return mColorGradient;
	}

	public GBSettingsImage getImage() {
		return mImage;
	}
}
