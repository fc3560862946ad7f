/*
 * Makes an ImageView square by measuring it normally and then forcing the height to the measured
 * width, unless square sizing is switched off.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView as high as it is wide.
 */
public class SquareImageView extends ImageView {

	private boolean mSquareSizeEnabled = true;

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * false lets the layout size apply instead of the square.
	 */
	public void setSquareSizeEnabled(boolean enabled) {
		mSquareSizeEnabled = enabled;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mSquareSizeEnabled) {
			// Example: a normal measure of 240 x 180 becomes 240 x 240; unlike SquareFrameLayout
			// the parent's height spec is overridden after measuring rather than replaced before.
			setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
		}
	}
}
