package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Screenshot and blur of bitmaps, in plain Java (no RenderScript).
 */
public class Blur {

	/**
	 * The activity's whole window as it is drawn now; null when it has no size yet.
	 */
	public static Bitmap takeScreenshot(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		int width = decor.getWidth();
		int height = decor.getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * A blurred copy of the bitmap (three box blurs, close to a gaussian of this radius). The
	 * source bitmap is left as it is; null gives null.
	 */
	public static Bitmap fastblur(Context context, Bitmap source, int radius) {
		if (source == null) {
			return null;
		}
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] buffer = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int boxRadius = Math.max(1, radius / 3);
		for (int pass = 0; pass < 3; pass++) {
			boxBlurHorizontal(pixels, buffer, w, h, boxRadius);
			boxBlurVertical(buffer, pixels, w, h, boxRadius);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Private
	// ///////////////////////////////////////////////////////////////////////////

	private static void boxBlurHorizontal(int[] in, int[] out, int w, int h, int r) {
		int window = r * 2 + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int p = in[row + clamp(i, 0, w - 1)];
				a += p >>> 24; red += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
			}
			for (int x = 0; x < w; x++) {
				out[row + x] = ((a / window) << 24) | ((red / window) << 16) | ((g / window) << 8) | (b / window);
				int pOut = in[row + clamp(x - r, 0, w - 1)];
				int pIn = in[row + clamp(x + r + 1, 0, w - 1)];
				a += (pIn >>> 24) - (pOut >>> 24);
				red += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
				g += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
				b += (pIn & 0xFF) - (pOut & 0xFF);
			}
		}
	}

	private static void boxBlurVertical(int[] in, int[] out, int w, int h, int r) {
		int window = r * 2 + 1;
		for (int x = 0; x < w; x++) {
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int p = in[clamp(i, 0, h - 1) * w + x];
				a += p >>> 24; red += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
			}
			for (int y = 0; y < h; y++) {
				out[y * w + x] = ((a / window) << 24) | ((red / window) << 16) | ((g / window) << 8) | (b / window);
				int pOut = in[clamp(y - r, 0, h - 1) * w + x];
				int pIn = in[clamp(y + r + 1, 0, h - 1) * w + x];
				a += (pIn >>> 24) - (pOut >>> 24);
				red += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
				g += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
				b += (pIn & 0xFF) - (pOut & 0xFF);
			}
		}
	}

	private static int clamp(int value, int min, int max) {
		return value < min ? min : (value > max ? max : value);
	}
}
