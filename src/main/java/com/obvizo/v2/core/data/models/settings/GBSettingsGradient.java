/*
 * Turns a gradient entry of the settings JSON into Android drawing objects. The constructor parses
 * the colour array, the enabled flag and the orientation once. The generate methods and the shader
 * factory all draw from the same colour array through drawableColors, which pads a short array so
 * the Android gradient classes always get at least two colours. setColors replaces the array that
 * every later drawable and shader uses.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.obvizo.v2.data.Settings;

/**
 * A gradient of the settings: {"enabled": true, "colors": ["#RRGGBB", ...],
 * "orientation": "vertical" (top to bottom, the default) or "horizontal" (left to right)}.
 * It is enabled only with "enabled" true and at least one colour.
 */
public class GBSettingsGradient {

	private final JsonNode mJsonNode;
	private final boolean mEnabled;
	private final boolean mHorizontal;
	private int[] mColors;

	public GBSettingsGradient(JsonNode node) {
		// A null node is swapped for Jackson's MissingNode, so the path calls below return missing
		// nodes instead of throwing.
		mJsonNode = node == null ? MissingNode.getInstance() : node;
		JsonNode colors = mJsonNode.path("colors");
		// A "colors" value that is not an array gives an empty colour list, which also keeps the
		// gradient disabled.
		mColors = new int[colors.isArray() ? colors.size() : 0];
		for (int i = 0; i < mColors.length; i++) {
			mColors[i] = Settings.readColor(colors.get(i), 0);
		}
		// Both conditions must hold: "enabled": true with an empty "colors" array still yields
		// isEnabled() false.
		mEnabled = Settings.readBoolean(mJsonNode.path("enabled"), false) && mColors.length > 0;
		// Any orientation text other than "horizontal" (case ignored), including an absent one,
		// means vertical.
		mHorizontal = "horizontal".equalsIgnoreCase(Settings.readText(mJsonNode.path("orientation"), null));
	}

	public JsonNode getJsonNode() {
		return mJsonNode;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public int[] getColors() {
		return mColors;
	}

	public void setColors(int[] colors) {
		mColors = colors;
	}

	public Drawable generateDrawable() {
		return generateDrawable(0);
	}

	public Drawable generateDrawable(int radius) {
		GradientDrawable drawable = new GradientDrawable(mHorizontal ? GradientDrawable.Orientation.LEFT_RIGHT
				: GradientDrawable.Orientation.TOP_BOTTOM, drawableColors());
		drawable.setCornerRadius(radius);
		return drawable;
	}

	public Drawable generateOvalDrawable() {
		// generateDrawable always builds a GradientDrawable, so the cast holds and the oval keeps
		// the same colours and orientation.
		GradientDrawable drawable = (GradientDrawable) generateDrawable(0);
		drawable.setShape(GradientDrawable.OVAL);
		return drawable;
	}

	/**
	 * The shader of a w x h area.
	 */
	public LinearGradient getLinearGradient(int w, int h) {
		// The gradient line runs from (0,0) to (w,0) when horizontal and to (0,h) when vertical.
		// CLAMP repeats the end colours beyond that line. For a 200 x 100 area, a vertical
		// gradient ends at (0,100).
		return new LinearGradient(0, 0, mHorizontal ? w : 0, mHorizontal ? 0 : h, drawableColors(), null, Shader.TileMode.CLAMP);
	}

	/**
	 * Builds the shader again for each size of the shape.
	 */
	public ShapeDrawable.ShaderFactory getShaderFactory() {
		return new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				return getLinearGradient(width, height);
			}
		};
	}

	// Gradients need two colours: a single one is repeated
	private int[] drawableColors() {
		// Two or more colours are passed on as stored, without a copy.
		if (mColors.length >= 2) {
			return mColors;
		}
		// One colour ["#FF0000"] becomes [red, red], a flat fill. An empty array becomes [0, 0],
		// which is fully transparent.
		int color = mColors.length == 1 ? mColors[0] : 0;
		return new int[] { color, color };
	}
}
