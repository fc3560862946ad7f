/*
 * Wraps the "image" object of an icon entry of the settings JSON in a GBSettingsImage.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * An icon of the settings: {"image": {"imageurl": ..., "iscolored": ...}}.
 */
public class GBSettingsIcon {

	private GBSettingsImage mImage;

	public GBSettingsIcon(JsonNode node) {
		// path never returns null, so an icon without "image" still gets an image object, built
		// from a missing node.
		mImage = new GBSettingsImage(node.path("image"));
	}

	public GBSettingsImage getImage() {
		return mImage;
	}
}
