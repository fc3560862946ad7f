/*
 * Reads one image entry of the settings JSON: a URL and whether the picture keeps its own colours.
 * It accepts either an object or a bare value node, and isValid tells callers whether there is a
 * usable URL at all.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

/**
 * An image of the settings: {"imageurl": URL, "iscolored": true when the image keeps its own
 * colours (false: callers tint it)}. A plain string is taken as the URL.
 */
public class GBSettingsImage {

	private String mImageUrl;
	private boolean mColored;

	public GBSettingsImage(JsonNode node) {
		// A value node, such as a plain string, is read itself as the URL; any other node is read
		// through its "imageurl" field.
		mImageUrl = Settings.readText(node.isValueNode() ? node : node.path("imageurl"), null);
		mColored = Settings.readBoolean(node.path("iscolored"), false);
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public boolean isColored() {
		return mColored;
	}

	public boolean isValid() {
		// An image whose URL is null or fails Utils.isStringValid counts as not valid, whatever
		// its colour flag.
		return Utils.isStringValid(mImageUrl);
	}
}
