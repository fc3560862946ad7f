/*
 * Unselected tabs get a flat normal colour; the selected tab gets a two-layer drawable, the normal
 * colour underneath and the selected title colour on top, with the top layer pushed down so only a
 * 3 dp strip stays at the bottom.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Material sorting tabs: the selected tab is underlined in the selected title colour.
 */
public class SortingTabMaterial extends SortingTab {

	public SortingTabMaterial(Context context) {
		super(context);
	}

	public SortingTabMaterial(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setupBar() {
		setBackgroundColor(mNormalBackgroundColor);
	}

	@Override
	protected void styleTab(GBTextView tab, int position, boolean selected) {
		// The early return swaps any layered background back to a flat colour, so the tab that
		// loses the selection loses its line.
		if (!selected) {
			tab.setBackgroundColor(mNormalBackgroundColor);
			return;
		}
		int indicatorHeight = UiUtils.convertDpToPixel(3, getContext());
		LayerDrawable background = new LayerDrawable(new Drawable[]{new ColorDrawable(mNormalBackgroundColor), new ColorDrawable(mTitleSelectedColor)});
		// The tabs are sorting_tab_height high: the line fills their last pixels
		int tabHeight = getResources().getDimensionPixelSize(R.dimen.sorting_tab_height);
		// Example: at density 3 the line is 9 px; with a 144 px tab height the top layer is inset
		// by 135 px and fills the last 9 px. Math.max keeps the inset from going negative when the
		// dimension is smaller than the line.
		background.setLayerInset(1, 0, Math.max(0, tabHeight - indicatorHeight), 0, 0);
		tab.setBackground(background);
	}
}
