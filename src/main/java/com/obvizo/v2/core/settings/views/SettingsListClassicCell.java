/*
 * The caller first picks one of the two init methods, which adds the text and, for the check box
 * variant, the box. setOnPressPushButtonListener uses the box, so initUIForSimpleCheckBoxes must
 * run before it. The push state is written as "deviceToken" to the stats preferences file: the
 * device udid when on, an empty string when off.
 */
package com.obvizo.v2.core.settings.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.stats.StatsManager;

/**
 * A line of the app settings screen: a button (a text to tap) or a text with a check box. The push
 * check box switches the notifications itself: on, the device token is kept in the preferences
 * ("deviceToken"), off, it is removed.
 */
public class SettingsListClassicCell extends LinearLayout {

	/**
	 * Used only to open the preferences file when the push state changes.
	 */
	private final Activity mActivity;
	private TextView mText;
	private CheckBox mServiceCheckBox;

	public SettingsListClassicCell(Context context, Activity activity) {
		super(context);
		mActivity = activity;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.settings_list_classic_buttons_height));
		int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
		setPadding(padding, 0, padding, 0);
		// Clickable from the start, so taps on the row are taken by the row.
		setClickable(true);
	}

	public void initUIWithoutCheckBox(String text, int textColor, Typeface font, int textSize, int backgroundColor, Boolean isRtl) {
		initText(text, textColor, font, textSize, backgroundColor, isRtl);
	}

	public void initUIForSimpleCheckBoxes(String text, int textColor, Typeface font, int textSize, int backgroundColor, Boolean isRtl) {
		initText(text, textColor, font, textSize, backgroundColor, isRtl);
		// Not focusable, so the box does not take focus away from the row around it.
		mServiceCheckBox = new CheckBox(getContext());
		mServiceCheckBox.setFocusable(false);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// In right-to-left order the box goes first (on the left) and the text follows. Otherwise
		// the box is appended after the text.
		if (isRtl != null && isRtl) {
			addView(mServiceCheckBox, 0, params);
		} else {
			addView(mServiceCheckBox, params);
		}
	}

	/**
	 * null for cells built with initUIWithoutCheckBox.
	 */
	public CheckBox getServiceCheckBox() {
		return mServiceCheckBox;
	}

	/**
	 * Makes this cell the push switch: a tap on the line or the box turns the notifications on or off.
	 */
	public void setOnPressPushButtonListener() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the row toggles the box itself before saving. A tap on the box is
				// toggled by the CheckBox before the listener below runs, so that listener only
				// saves.
				mServiceCheckBox.setChecked(!mServiceCheckBox.isChecked());
				savePushState(mServiceCheckBox.isChecked());
			}
		});
		mServiceCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				savePushState(mServiceCheckBox.isChecked());
			}
		});
	}

	private void savePushState(boolean enabled) {
		SharedPreferences preferences = mActivity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// enabled stores the device udid and disabled stores "". apply writes in the background
		// without reporting a result.
		preferences.edit().putString("deviceToken", enabled ? StatsManager.getInstance().getDeviceUdid() : "").apply();
	}

	private void initText(String text, int textColor, Typeface font, int textSize, int backgroundColor, Boolean isRtl) {
		setBackgroundColor(backgroundColor);
		mText = new TextView(getContext());
		mText.setText(text);
		mText.setTextColor(textColor);
		mText.setTypeface(font);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		mText.setGravity((isRtl != null && isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		// Width 0 with weight 1 gives the text all the width the check box leaves.
		addView(mText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}
}
