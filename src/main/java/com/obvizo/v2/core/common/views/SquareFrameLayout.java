/*
 * Makes a FrameLayout square by measuring it with the width spec in both directions, unless square
 * sizing is switched off.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout as high as it is wide.
 */
public class SquareFrameLayout extends FrameLayout {

	private boolean mSquareSizeEnabled = true;

	public SquareFrameLayout(Context context) {
		super(context);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
		// The width decides both sides
		super.onMeasure(widthMeasureSpec, mSquareSizeEnabled ? widthMeasureSpec : heightMeasureSpec);
	}
}
