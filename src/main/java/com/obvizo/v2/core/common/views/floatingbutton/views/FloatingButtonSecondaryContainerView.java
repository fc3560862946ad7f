/*
 * Lays out one menu row horizontally and right aligned: a single-line label on a rounded chip,
 * then a FloatingButtonView. initView builds both children once. initUI, called on each bind,
 * shows or hides the label and styles the button at the given diameter.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * One entry of a floating button menu: an optional label and a small floating button, aligned
 * on the right.
 */
public class FloatingButtonSecondaryContainerView extends LinearLayout {

	private TextView mTitleView;
	private FloatingButtonView mButtonView;

	public FloatingButtonSecondaryContainerView(Context context) {
		super(context);
		initView(context);
	}

	public FloatingButtonSecondaryContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		int padding = UiUtils.convertDpToPixel(8, context);
		// There is no right padding, so the button's right edge is the row's right edge; the
		// container's margin arithmetic relies on that to centre the buttons.
		setPadding(padding, padding / 2, 0, padding / 2);

		mTitleView = new TextView(context);
		mTitleView.setMaxLines(1);
		mTitleView.setPadding(padding, padding / 2, padding, padding / 2);
		GradientDrawable chip = new GradientDrawable();
		chip.setColor(0xCC212121);
		chip.setCornerRadius(UiUtils.convertDpToPixel(4, context));
		mTitleView.setBackground(chip);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A 16dp gap separates the label from the button.
		titleParams.rightMargin = padding * 2;
		addView(mTitleView, titleParams);

		mButtonView = new FloatingButtonView(context);
		addView(mButtonView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * @param buttonSize diameter of the small button, in pixels
	 */
	public void initUI(FloatingButtonSecondaryUIParameters params, int buttonSize) {
		// The label is hidden with GONE rather than INVISIBLE, so a row without a title takes only
		// the button's width. The else branch also clears a label left from an earlier bind of the
		// same view.
		if (Utils.isStringValid(params.mTitle)) {
			mTitleView.setText(params.mTitle);
			mTitleView.setTextColor(params.mTitleColor);
			mTitleView.setVisibility(View.VISIBLE);
		} else {
			mTitleView.setVisibility(View.GONE);
		}
		mButtonView.initUI(params.mFloatingButtonUIParams, buttonSize);
	}

	/**
	 * Label and button of one menu entry.
	 */
	public static class FloatingButtonSecondaryUIParameters {

		public String mTitle;
		public int mTitleColor;
		public FloatingButtonView.FloatingButtonUIParameters mFloatingButtonUIParams;

		public FloatingButtonSecondaryUIParameters(FloatingButtonView.FloatingButtonUIParameters floatingButtonUIParams) {
			this(null, -1, floatingButtonUIParams);
		}

		/**
		 * @param titleColor colour of the label text (-1 is white)
		 */
		public FloatingButtonSecondaryUIParameters(String title, int titleColor, FloatingButtonView.FloatingButtonUIParameters floatingButtonUIParams) {
			mTitle = title;
			mTitleColor = titleColor;
			mFloatingButtonUIParams = floatingButtonUIParams;
		}
	}
}
