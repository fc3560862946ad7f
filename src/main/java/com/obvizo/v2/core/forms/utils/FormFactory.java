/*
 * Makes a new GradientDrawable for each field background, so fields never share one mutable
 * drawable.
 */
package com.obvizo.v2.core.forms.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * Builds the pieces shared by the form fields (search filters and forms).
 */
public class FormFactory {

	/**
	 * Background of a form field: the fill colour with a 1dp border, corners rounded when asked.
	 */
	public static Drawable createFieldBackground(Context context, int backgroundColor, int borderColor, boolean rounded) {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		if (rounded) {
			// The corners get a 4dp radius only when rounded is asked for; otherwise they stay
			// square.
			shape.setCornerRadius(UiUtils.convertDpToPixel(4, context));
		}
		// The border is 1dp wide, converted to pixels for the screen density.
		shape.setStroke(UiUtils.convertDpToPixel(1, context), borderColor);
		shape.setColor(backgroundColor);
		return shape;
	}
}
