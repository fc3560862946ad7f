/*
 * Fills the bar and every tab with the normal background colour inherited from SortingTab, and
 * switches a tab to the selected background colour whenever styleTab is called with selected true.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Sorting tabs as blocks side by side: the selected tab takes the selected background colour.
 */
public class SortingTabBlock extends SortingTab {

	public SortingTabBlock(Context context) {
		super(context);
	}

	public SortingTabBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setupBar() {
		setBackgroundColor(mNormalBackgroundColor);
	}

	@Override
	protected void styleTab(GBTextView tab, int position, boolean selected) {
		// A deselected tab gets the normal colour back here, so each call rewrites the whole tab
		// background.
		tab.setBackgroundColor(selected ? mSelectedBackgroundColor : mNormalBackgroundColor);
	}
}
