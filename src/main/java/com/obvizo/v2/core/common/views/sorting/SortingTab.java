/*
 * Builds a horizontal bar of equal-width text tabs from a list of names, after reading the
 * section's fonts and colours from the settings. Selection state lives in mSelectedPosition and in
 * the mTabs list. The listener gets indices into mTabs, not child indices. setSelection recolours
 * every tab and hands each one to styleTab. Subclasses supply the bar's look in setupBar, which
 * runs after the old children are removed and before the tabs are added.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar of sorting tabs of a section: one tab per sorting target, a tap selects it and tells the
 * SortingChangeListener. The look of the selected tab is up to the template subclasses.
 */
public abstract class SortingTab extends LinearLayout {

	protected final List<GBTextView> mTabs = new ArrayList<>();
	protected GBSettingsFont mTitleFont;
	protected int mTitleSelectedColor;
	protected int mSelectedBackgroundColor;
	protected int mNormalBackgroundColor;
	protected int mSelectedPosition = -1;
	private RootActivity.SortingChangeListener mListener;

	public SortingTab(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public SortingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * One tab per enabled sorting target of the section, titled from the settings.
	 */
	public void initUI(Context context, String sectionId, RootActivity.SortingChangeListener listener) {
		List<String> names = new ArrayList<>();
		// Tabs follow the order of the enabled targets, so a reported position is an index into
		// that list.
		for (String target : Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId)) {
			names.add(Settings.getGbsettingsSectionsSortingTabsTitle(sectionId, target));
		}
		initUIWithTabsName(context, sectionId, listener, names);
	}

	public void initUIWithTabsName(Context context, String sectionId, RootActivity.SortingChangeListener listener, List<String> tabsNames) {
		mListener = listener;
		mTitleFont = Settings.getGbsettingsSectionsSortingTitlefont(sectionId);
		mTitleSelectedColor = Settings.getGbsettingsSectionsSortingTitleselectedcolor(sectionId);
		mSelectedBackgroundColor = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(sectionId);
		mNormalBackgroundColor = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(sectionId);

		// Calling again rebuilds the bar: old tabs and any views from an earlier setupBar are
		// removed, and nothing stays selected.
		removeAllViews();
		mTabs.clear();
		mSelectedPosition = -1;
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.sorting_tab_height));
		setGravity(Gravity.CENTER_VERTICAL);
		setupBar();

		for (int i = 0; i < tabsNames.size(); i++) {
			final int position = i;
			GBTextView tab = new GBTextView(context);
			tab.setText(tabsNames.get(i));
			tab.setGBSettingsFont(mTitleFont);
			tab.setGravity(Gravity.CENTER);
			tab.setMaxLines(1);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the tab already selected does nothing; otherwise the selection
					// changes before the listener hears of it.
					if (position != mSelectedPosition) {
						setSelection(position);
						if (mListener != null) {
							mListener.notifyChangeSorting(position);
						}
					}
				}
			});
			// Zero width with weight 1 shares the bar's width equally among the tabs.
			addView(tab, new LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.sorting_tab_height), 1f));
			mTabs.add(tab);
		}
		// With an empty list this position is out of range, so no tab is selected and
		// mSelectedPosition stays -1.
		setSelection(0);
	}

	/**
	 * Shows this tab as selected; the listener is not called.
	 */
	public void setSelection(int position) {
		// Out-of-range positions, including -1, are ignored and keep the current selection.
		if (position < 0 || position >= mTabs.size()) {
			return;
		}
		mSelectedPosition = position;
		for (int i = 0; i < mTabs.size(); i++) {
			GBTextView tab = mTabs.get(i);
			boolean selected = i == position;
			// Unselected tabs use the font's colour; without a font every tab gets the selected
			// colour, and only styleTab can tell them apart.
			tab.setTextColor(selected ? mTitleSelectedColor : (mTitleFont != null ? mTitleFont.getColor() : mTitleSelectedColor));
			styleTab(tab, i, selected);
		}
		invalidate();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Templates
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * Bar background and paddings, before the tabs are added.
	 */
	protected abstract void setupBar();

	/**
	 * Look of one tab, selected or not.
	 */
	protected abstract void styleTab(GBTextView tab, int position, boolean selected);
}
