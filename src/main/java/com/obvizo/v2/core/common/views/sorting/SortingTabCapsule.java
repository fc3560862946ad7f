/*
 * Pads the bar and gives every tab its own GradientDrawable: an outline in the selected colour
 * around each segment, a fill in the selected colour only for the selected tab, and rounded
 * corners only on the outer side of the first and last tab.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Sorting tabs as a segmented capsule: a rounded outline in the selected colour, the selected
 * segment filled with it; the two end segments are rounded.
 */
public class SortingTabCapsule extends SortingTab {

	public SortingTabCapsule(Context context) {
		super(context);
	}

	public SortingTabCapsule(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setupBar() {
		setBackgroundColor(mNormalBackgroundColor);
		int padding = UiUtils.convertDpToPixel(6, getContext());
		// The sides get twice the padding: 6 dp top and bottom, 12 dp left and right.
		setPadding(padding * 2, padding, padding * 2, padding);
	}

	@Override
	protected void styleTab(GBTextView tab, int position, boolean selected) {
		float radius = UiUtils.convertDpToPixel(16, getContext());
		boolean first = position == 0;
		boolean last = position == mTabs.size() - 1;
		GradientDrawable segment = new GradientDrawable();
		segment.setColor(selected ? mSelectedBackgroundColor : mNormalBackgroundColor);
		// Math.max keeps the outline at least one pixel wide when 1 dp converts to 0 on a low
		// density screen.
		segment.setStroke(Math.max(1, UiUtils.convertDpToPixel(1, getContext())), mSelectedBackgroundColor);
		// Radii go in (x, y) pairs for the top-left, top-right, bottom-right and bottom-left
		// corners; with a single tab, position 0 is both first and last, so all four corners are
		// rounded.
		segment.setCornerRadii(new float[]{
				first ? radius : 0, first ? radius : 0,
				last ? radius : 0, last ? radius : 0,
				last ? radius : 0, last ? radius : 0,
				first ? radius : 0, first ? radius : 0});
		tab.setBackground(segment);
	}
}
