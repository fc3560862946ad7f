/*
 * A vertical layout whose first child is the title added by initContainer, so cells added
 * afterwards are stacked below it. Each call adds another title, so it is meant to run once,
 * before the cells are added.
 */
package com.obvizo.v2.core.settings.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;

/**
 * A group of the app settings screen: its title, then the cells added to it, on the group colour.
 */
public class SettingsListClassicCellContainer extends LinearLayout {

	public SettingsListClassicCellContainer(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void initContainer(int backgroundColor, String title, int titleColor, int titleSize, Typeface titleFont, boolean isRtl) {
		setBackgroundColor(backgroundColor);
		int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
		TextView titleView = new TextView(getContext());
		titleView.setText(title);
		titleView.setTextColor(titleColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
		titleView.setTypeface(titleFont, Typeface.BOLD);
		titleView.setGravity((isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		// The bottom padding is half the others; with a common_padding of 16 px, the title gets 8
		// px below it.
		titleView.setPadding(padding, padding, padding, padding / 2);
		addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
