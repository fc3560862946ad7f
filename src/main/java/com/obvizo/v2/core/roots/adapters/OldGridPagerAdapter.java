/*
 * Splits a flat list of indicators into fixed-size grid pages. refreshIndicators copies the list
 * and notifies the pager, and getCount rounds the page count up. Each page is built from scratch
 * as weighted rows of weighted cells, so every cell on a page gets the same size.
 */
package com.obvizo.v2.core.roots.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the old grid menu: each page is a grid of nbIcons cells (2 columns for 4 icons, else
 * 3), filled with the static views of the indicators in order.
 */
public class OldGridPagerAdapter extends PagerAdapter {

	private final int mNbIcons;
	private final int mNbColumns;
	private List<GBBaseBrowsingElementIndicator> mIndicators = new ArrayList<>();

	public OldGridPagerAdapter(int nbIcons) {
		// A zero or negative count falls back to 9, which also keeps getCount from dividing by
		// zero.
		mNbIcons = nbIcons > 0 ? nbIcons : 9;
		// 4 icons give a 2x2 grid; any other count uses 3 columns, e.g. 9 gives 3x3.
		mNbColumns = mNbIcons == 4 ? 2 : 3;
	}

	public void refreshIndicators(List<GBBaseBrowsingElementIndicator> indicators) {
		// Copied, so later changes to the caller's list leave the pages alone until the next
		// refresh.
		mIndicators = new ArrayList<>(indicators);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Ceiling division: 10 indicators at 9 per page give (10 + 8) / 9 = 2 pages; an empty list
		// gives 0.
		return (mIndicators.size() + mNbIcons - 1) / mNbIcons;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout page = new LinearLayout(container.getContext());
		page.setOrientation(LinearLayout.VERTICAL);

		// Rows rounded up: 9 icons in 3 columns give 3 rows, and 5 icons give 2 rows with a sixth,
		// empty cell.
		int nbRows = (mNbIcons + mNbColumns - 1) / mNbColumns;
		// First indicator of this page: page 1 with 9 icons starts at index 9.
		int index = position * mNbIcons;
		for (int row = 0; row < nbRows; row++) {
			LinearLayout rowLayout = new LinearLayout(container.getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			page.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

			// index keeps counting past mNbIcons when rows times columns is larger (5 icons, 6
			// cells), so the upper bound stops a page from taking the next page's first indicator.
			for (int column = 0; column < mNbColumns; column++, index++) {
				// Empty cells fill the grid past this page's icons
				View cell = index < mIndicators.size() && index < (position + 1) * mNbIcons ? mIndicators.get(index).getStaticView(container.getContext()) : new View(container.getContext());
				rowLayout.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
			}
		}

		// Added to the container as well as returned; destroyItem removes this same view.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
