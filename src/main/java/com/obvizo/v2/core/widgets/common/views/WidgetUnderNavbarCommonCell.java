/*
 * Adds two layout modes, chosen per item, to the common cell. applyNavbarMode stores the mode and
 * calls the subclass hook, and the hooks call setupUnderNavbar to size a view. initUI must run
 * first, because it records the section id whose collapsed navbar height gets added.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

/**
 * A widget cell that may start at the top of the screen, under a transparent navbar: it then
 * grows by the collapsed navbar height of its section.
 */
public abstract class WidgetUnderNavbarCommonCell extends WidgetCommonCell {

	protected String mSectionId;
	private boolean mUnderNavbar;

	public WidgetUnderNavbarCommonCell(Context context) {
		super(context);
	}

	public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);
		mSectionId = params.mSectionId;
	}

	public abstract void initUnderNavbarMode();

	public abstract void initStandardMode();

	/**
	 * Sets the mode of the cell for its item, then lays it out for that mode.
	 */
	public void applyNavbarMode(boolean underNavbar) {
		// Stored before the hook runs, because setupUnderNavbar, called from the hook, reads it.
		mUnderNavbar = underNavbar;
		if (underNavbar) {
			initUnderNavbarMode();
		} else {
			initStandardMode();
		}
	}

	/**
	 * Sets the height of the target: heightPx, plus its vertical padding when includeViewPadding,
	 * plus the collapsed navbar height when the cell is under the navbar.
	 */
	protected void setupUnderNavbar(View target, int heightPx, boolean includeViewPadding) {
		// With heightPx 200, 8 px of padding at top and bottom and a 56 px navbar, the height is
		// 272 px; in standard mode without padding it stays 200.
		int height = heightPx;
		if (includeViewPadding) {
			height += target.getPaddingTop() + target.getPaddingBottom();
		}
		if (mUnderNavbar) {
			height += NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		}
		// The target must already have layout params; only their height changes, and setting them
		// back applies it.
		ViewGroup.LayoutParams params = target.getLayoutParams();
		params.height = height;
		target.setLayoutParams(params);
	}
}
