/*
 * Spinner adapter that lets the base ArrayAdapter build each row and then restyles its text.
 * getView styles the closed spinner and getDropDownView the open list, both through styleText.
 * setShowFirstChoiceAsHint switches the hint handling of position 0 and redraws.
 */
package com.obvizo.v2.core.forms.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter of the form dropdowns: the choices in the given colour, size and typeface,
 * aligned right for right-to-left sections. When the first choice is a hint it is shown greyed in
 * the closed spinner and left out of the open list.
 */
public class FormsDrowpdownCustomAdapter extends ArrayAdapter<String> {

	private static final int HINT_COLOR = Color.parseColor("#9e9e9e");

	private final int mTextColor;
	private final int mTextSize;
	private final Typeface mTypeface;
	private final boolean mIsNextStepStyle;
	private final boolean mIsRtl;
	private boolean mShowFirstChoiceAsHint = false;

	public FormsDrowpdownCustomAdapter(Context context, int resource, List<String> objects, int textColor, int textSize,
			Typeface typeface, boolean isNextStepStyle, boolean isRtl) {
		super(context, resource, objects);
		mTextColor = textColor;
		mTextSize = textSize;
		mTypeface = typeface;
		mIsNextStepStyle = isNextStepStyle;
		mIsRtl = isRtl;
	}

	public void setShowFirstChoiceAsHint(boolean showFirstChoiceAsHint) {
		mShowFirstChoiceAsHint = showFirstChoiceAsHint;
		// Redraws so the closed spinner takes on or drops the hint colour.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		styleText(view, position == 0 && mShowFirstChoiceAsHint);
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// convertView is never passed on, so a hidden hint row is never recycled into a real
		// choice.
		View view = super.getDropDownView(position, null, parent);
		if (position == 0 && mShowFirstChoiceAsHint) {
			// The hint is not a choice: it takes no room in the open list
			view.setVisibility(View.GONE);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			return view;
		}
		styleText(view, false);
		return view;
	}

	private void styleText(View view, boolean isHint) {
		// Only TextView rows are styled; any other row layout is returned as built.
		if (!(view instanceof TextView)) {
			return;
		}
		TextView text = (TextView) view;
		text.setTextColor(isHint ? HINT_COLOR : mTextColor);
		// A size of 0 or less keeps the row layout's size; setTextSize reads the value in sp.
		if (mTextSize > 0) {
			text.setTextSize(mTextSize);
		}
		if (mTypeface != null) {
			text.setTypeface(mTypeface);
		}
		text.setGravity(Gravity.CENTER_VERTICAL | (mIsRtl ? Gravity.RIGHT : Gravity.LEFT));
		if (mIsNextStepStyle) {
			// The next-step style drops the top and bottom padding and keeps the sides.
			text.setPadding(text.getPaddingLeft(), 0, text.getPaddingRight(), 0);
		}
	}
}
