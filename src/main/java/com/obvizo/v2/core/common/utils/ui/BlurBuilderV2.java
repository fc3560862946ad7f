package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurred picture of what the app shows behind a menu.
 */
public class BlurBuilderV2 {

	// The screenshot is shrunk before the blur: faster, and the blur looks wider
	private static final float BITMAP_SCALE = 0.25f;

	/**
	 * The current screen of the activity, blurred; null when the context is no activity or the
	 * screen has no size yet.
	 */
	public static Bitmap getAppBackgroundBlurred(Context context, float radius) {
		if (!(context instanceof Activity)) {
			return null;
		}
		Bitmap screenshot = Blur.takeScreenshot((Activity) context);
		if (screenshot == null) {
			return null;
		}
		int width = Math.max(1, Math.round(screenshot.getWidth() * BITMAP_SCALE));
		int height = Math.max(1, Math.round(screenshot.getHeight() * BITMAP_SCALE));
		Bitmap small = Bitmap.createScaledBitmap(screenshot, width, height, true);
		return Blur.fastblur(context, small, Math.max(1, Math.round(radius * BITMAP_SCALE)));
	}
}
