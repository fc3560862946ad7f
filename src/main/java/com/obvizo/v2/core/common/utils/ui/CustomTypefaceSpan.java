package com.obvizo.v2.core.common.utils.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span drawing its text with a given typeface (e.g. a font loaded from the settings). A null
 * typeface keeps the text's own.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

	private final Typeface mTypeface;

	public CustomTypefaceSpan(Typeface typeface) {
		mTypeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		applyTypeface(paint);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyTypeface(paint);
	}

	private void applyTypeface(Paint paint) {
		if (mTypeface == null) {
			return;
		}
		// Keeps the bold / italic asked by other spans when the typeface lacks them
		Typeface old = paint.getTypeface();
		int oldStyle = old != null ? old.getStyle() : 0;
		int fake = oldStyle & ~mTypeface.getStyle();
		if ((fake & Typeface.BOLD) != 0) {
			paint.setFakeBoldText(true);
		}
		if ((fake & Typeface.ITALIC) != 0) {
			paint.setTextSkewX(-0.25f);
		}
		paint.setTypeface(mTypeface);
	}
}
