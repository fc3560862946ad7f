/*
 * Describes one font entry of the settings JSON: the font file URL, a size in sp and a normal and
 * a selected colour. The colours read through Settings.readColor fall back in a chain, from the
 * caller's default to "color" and from "color" to "selectedcolor". Only the size and the selected
 * colour can be changed after construction.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

/**
 * A font of the settings: {"url": font file URL, "size": sp (0 = keep the view's size),
 * "color": "#RRGGBB", "selectedcolor": "#RRGGBB"}. Each getter of Settings makes a new one, so
 * callers may change it.
 */
public class GBSettingsFont {

	private String mUrlFont;
	private int mSize;
	private int mColor;
	private int mSelectedColor;

	public GBSettingsFont(JsonNode node) {
		// Black is the default colour when the caller gives none.
		this(node, Color.BLACK);
	}

	public GBSettingsFont(JsonNode node, int defaultColor) {
		mUrlFont = Settings.readText(node.path("url"), null);
		mSize = Settings.readInt(node.path("size"), 0);
		mColor = Settings.readColor(node.path("color"), defaultColor);
		// The selected colour falls back to the colour just read. With only "color": "#FF0000"
		// present, both getters return red.
		mSelectedColor = Settings.readColor(node.path("selectedcolor"), mColor);
	}

	public String getUrlFont() {
		return mUrlFont;
	}

	public int getSize() {
		return mSize;
	}

	public void setSize(int size) {
		mSize = size;
	}

	public int getColor() {
		return mColor;
	}

	public int getSelectedColor() {
		return mSelectedColor;
	}

	public void setSelectedColor(int selectedColor) {
		mSelectedColor = selectedColor;
	}
}
