/*
 * Base of the loaders that turn a widget's settings and data into a list of GBWidgetItem cells.
 * The expected order is construct, set mParentSectionWidgetId (as the factory does), selfInit,
 * then load. Subclasses fill mWidgetItems and call notifyDataRefreshed so the listener can redraw.
 * The class also gives subclasses helpers for starting screens and for grid and navbar placement.
 */
package com.obvizo.v2.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the cells (GBWidgetItem) of one widget of a widgets section, from the settings of the
 * widget (gbsettings/widgets/<widgetId>), and tells its listener each time they are rebuilt.
 * Made by WidgetLoaderFactory, which sets the section the widget is shown in, then selfInit.
 */
public abstract class WidgetLoader {

	protected Context mContext;
	protected String mWidgetId;
	/**
	 * The section showing the widget (the widgets section).
	 */
	protected String mParentSectionWidgetId;
	protected List<GBWidgetItem> mWidgetItems = new ArrayList<GBWidgetItem>();
	protected int mNbItems;
	/**
	 * The header row of the widget gets only vertical margins (banners).
	 */
	protected boolean mHeaderOnlyVerticalMargins;
	/**
	 * The loader fetches its own data (the users list) instead of the section's item feed.
	 */
	protected boolean mStandalone;

	private WidgetLoaderListener mListener;

	/**
	 * Leaves context, widget id and listener null, so notifyDataRefreshed then does nothing.
	 */
	public WidgetLoader() {
	}

	public WidgetLoader(Context context, String widgetId, WidgetLoaderListener listener) {
		mContext = context;
		mWidgetId = widgetId;
		mListener = listener;
	}

	// ////////////////////////////////////////
	// LIFE
	// ////////////////////////////////////////

	/**
	 * Reads the widget's settings; called once after construction.
	 */
	public void selfInit() {
		mNbItems = WidgetsSettings.getGbsettingsWidgetsNbitems(mWidgetId);
		// Only when nothing set it beforehand: a parent section given by the factory wins over the
		// widget's own section setting.
		if (mParentSectionWidgetId == null) {
			mParentSectionWidgetId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
		}
	}

	/**
	 * Gets the widget's data and builds its items; the listener hears of it.
	 */
	public abstract void load();

	public List<GBWidgetItem> getWidgetItems() {
		return mWidgetItems;
	}

	public String getWidgetId() {
		return mWidgetId;
	}

	// ////////////////////////////////////////
	// FOR THE LOADERS
	// ////////////////////////////////////////

	/**
	 * Whether the header row of the widget draws a top border.
	 */
	protected abstract boolean applyTopBorderToHeader();

	protected void notifyDataRefreshed() {
		if (mListener != null) {
			mListener.onWidgetLoaderRefreshed(this);
		}
	}

	protected void startActivityWithAnim(Intent intent, int enterAnim, int exitAnim) {
		mContext.startActivity(intent);
		// The transition override needs an Activity; other contexts start the screen without these
		// animations.
		if (mContext instanceof Activity) {
			((Activity) mContext).overridePendingTransition(enterAnim, exitAnim);
		}
	}

	/**
	 * The cell at this position of the widget starts at the top of the screen, under a transparent
	 * navbar: the first cell of the first widget of its section, when that widget has no header.
	 */
	protected boolean isUnderNavbarEnabled(int position) {
		String[] widgets = WidgetsSettings.getGbsettingsSectionsWidgets(mParentSectionWidgetId);
		// Example: section widgets {"w1", "w2"}, this loader is w1 at position 0 with no header
		// and a transparent navbar, which gives true; any other position, or w2, gives false. The
		// length check stops an empty list from failing on widgets[0].
		return position == 0 && widgets.length > 0 && widgets[0].equals(mWidgetId)
				&& !WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)
				&& NavbarUtils.isNavbarTransparent(mParentSectionWidgetId);
	}

	/**
	 * Whether the position is in the last row of a grid of count items in columns.
	 */
	protected boolean isItemPositionInLastRaw(int position, int count, int columns) {
		// The row is position / columns. With 7 items in 3 columns the last row is 6 / 3 = 2, so
		// position 6 is in it and position 5 (row 1) is not. columns must be above 0.
		return position / columns == (count - 1) / columns;
	}

	// ////////////////////////////////////////
	// LISTENER
	// ////////////////////////////////////////

	public interface WidgetLoaderListener {
		void onWidgetLoaderRefreshed(WidgetLoader loader);
	}
}
