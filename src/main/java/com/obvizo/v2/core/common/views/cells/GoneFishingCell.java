/*
 * Builds a centred vertical column of the app icon above a notice text. initView creates both
 * children once, from any constructor. initUI must then be called to set the vertical padding, the
 * section's title font and the notice string.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.data.Settings;

/**
 * Shown instead of a list when its service (e.g. the loyalty or couponing add-on) is closed:
 * the app icon and a notice, in the section's title font.
 */
public class GoneFishingCell extends LinearLayout {

	private ImageView mIconView;
	private GBTextView mTextView;

	public GoneFishingCell(Context context) {
		super(context);
		initView(context);
	}

	public GoneFishingCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GoneFishingCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);

		// The icon is a fixed 72dp square, scaled to fit inside it without cropping.
		int iconSize = UiUtils.convertDpToPixel(72, context);
		mIconView = new ImageView(context);
		mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mIconView.setImageResource(R.drawable.icon);
		addView(mIconView, new LayoutParams(iconSize, iconSize));

		mTextView = new GBTextView(context);
		mTextView.setGravity(Gravity.CENTER);
		// The text has 16dp of padding on every side, on a row as wide as the cell.
		int padding = UiUtils.convertDpToPixel(16, context);
		mTextView.setPadding(padding, padding, padding, padding);
		addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * @param paddingTop space above the notice, in pixels
	 * @param paddingBottom space below it, in pixels
	 */
	public void initUI(Context context, int paddingTop, int paddingBottom, String sectionId) {
		// Only the top and bottom padding change; left and right keep whatever the cell already
		// had.
		setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
		mTextView.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(sectionId));
		mTextView.setText(context.getString(R.string.gone_fishing_cell_text));
	}
}
