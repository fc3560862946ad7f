/*
 * Applies font and gradient settings to a TextView and keeps them, so the selected colour can be
 * switched later and the gradient shader rebuilt whenever the view is resized.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * TextView styled from the settings: font (colour, size, typeface), optional gradient text and
 * the font's selected colour.
 */
public class GBTextView extends TextView {

	/**
	 * Kept so useSelectedColor can swap between its two colours after setGBSettingsFont.
	 */
	private GBSettingsFont mFont;
	private GBSettingsGradient mGradient;

	public GBTextView(Context context) {
		super(context);
	}

	public GBTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Colour always; size only when positive; typeface only for a valid font URL.
	 */
	public void setGBSettingsFont(GBSettingsFont font) {
		mFont = font;
		if (font != null) {
			setTextColor(font.getColor());
			if (font.getSize() > 0) {
				// TextView.setTextSize(float) reads the value in scaled pixels (sp); a size of 0
				// or below keeps the current size.
				setTextSize(font.getSize());
			}
			if (Utils.isStringValid(font.getUrlFont())) {
				setTypeface(DataManager.instance().getTypeface(font.getUrlFont()));
			}
		}
	}

	/**
	 * An enabled gradient paints the text; null or disabled gives back the plain colour.
	 */
	public void setGBSettingsGradient(GBSettingsGradient gradient) {
		mGradient = gradient;
		// Before the first layout the size is 0, so an enabled gradient only gets its shader later
		// from onSizeChanged.
		applyGradient(getWidth(), getHeight());
		invalidate();
	}

	/**
	 * Switches between the font's selected colour and its normal colour. Needs a font set before.
	 */
	public void useSelectedColor(boolean selected) {
		if (mFont != null) {
			setTextColor(selected ? mFont.getSelectedColor() : mFont.getColor());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The linear gradient is built for the current bounds, so it must be rebuilt on each
		// resize to span the text.
		applyGradient(w, h);
	}

	private void applyGradient(int w, int h) {
		if (mGradient != null && mGradient.isEnabled()) {
			// With a zero size the paint keeps whatever shader it had until a real size arrives.
			if (w > 0 && h > 0) {
				getPaint().setShader(mGradient.getLinearGradient(w, h));
			}
		} else {
			getPaint().setShader(null);
		}
	}
}
