/*
 * Root menu views share one setup and selection flow. A caller first invokes initMenuUI with the
 * click listener, so the subclass builds its layout before any indicator arrives. Each indicator
 * is then recorded by element id in mMapBrowsingIndicators. Later, selectElementIndicator and
 * refreshUIElements walk that map in insertion order.
 */
package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.indicators.BrowsingIndicatorsManager;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base view of a root menu. initMenuUI builds the UI of the mode (initUI), then the indicators of
 * the mode's elements, and hands them to onAddingIndicators split by location (header, body,
 * footer) plus the whole list in element order.
 */
public abstract class AbsRootMenuView extends FrameLayout {

	/**
	 * Indicators of this menu by element id (selection, refresh).
	 */
	protected Map<String, GBBaseBrowsingElementIndicator> mMapBrowsingIndicators = new LinkedHashMap<>();

	/**
	 * Stored by initMenuUI before initUI runs, so a subclass's initUI can already read it; every
	 * indicator of the menu gets this same instance.
	 */
	protected GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener;

	public AbsRootMenuView(Context context) {
		super(context);
	}

	public AbsRootMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsRootMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	// ////////////////////////////////////////
	// ABSTRACT
	// ////////////////////////////////////////

	protected abstract void initUI();

	public abstract void onShowMenu();

	public abstract void onHiddingMenu();

	protected abstract void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators, List<GBBaseBrowsingElementIndicator> bodyIndicators, List<GBBaseBrowsingElementIndicator> footerIndicators, List<GBBaseBrowsingElementIndicator> elementIndicators);

	protected abstract void onRefreshUIElements();

	protected abstract BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType();

	// ////////////////////////////////////////
	// MENU
	// ////////////////////////////////////////

	public void initMenuUI(GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener listener) {
		onElementIndicatorClickListener = listener;

		// Must run before the indicators are sorted, because onAddingIndicators places them into
		// views that the subclass's initUI creates.
		initUI();

		List<GBBaseBrowsingElementIndicator> headerIndicators = new ArrayList<>();
		List<GBBaseBrowsingElementIndicator> bodyIndicators = new ArrayList<>();
		List<GBBaseBrowsingElementIndicator> footerIndicators = new ArrayList<>();
		List<GBBaseBrowsingElementIndicator> elementIndicators = BrowsingIndicatorsManager.getListIndicators(getGBBrowsingModeType());

		for (GBBaseBrowsingElementIndicator indicator : elementIndicators) {
			// A LinkedHashMap keeps the first position on a repeated key, so two indicators with
			// one element id leave only the later one in the map, at the earlier one's place; both
			// still reach the location lists.
			mMapBrowsingIndicators.put(indicator.getObjectData().getElementId(), indicator);
			indicator.setOnElementIndicatorClickListener(onElementIndicatorClickListener);

			// Any location other than HEADER or FOOTER goes to the body.
			switch (indicator.getObjectData().getBrowsingElementLocation()) {
			case HEADER:
				headerIndicators.add(indicator);
				break;
			case FOOTER:
				footerIndicators.add(indicator);
				break;
			default:
				bodyIndicators.add(indicator);
				break;
			}
		}
		// Only the last item of each non-empty group is flagged: header [A, B], empty body and
		// footer [C] flag B and C.
		markLastInGroup(headerIndicators);
		markLastInGroup(bodyIndicators);
		markLastInGroup(footerIndicators);

		// elementIndicators is the manager's list as returned, all locations mixed in their
		// original order.
		onAddingIndicators(headerIndicators, bodyIndicators, footerIndicators, elementIndicators);
	}

	/**
	 * Refreshes the static views of the indicators, then the lists of the mode.
	 */
	public void refreshUIElements() {
		for (GBBaseBrowsingElementIndicator indicator : mMapBrowsingIndicators.values()) {
			indicator.refreshStaticView();
		}
		onRefreshUIElements();
	}

	/**
	 * Marks the indicator of the given element as the selected one (all others unselected).
	 */
	public void selectElementIndicator(String elementId) {
		for (Map.Entry<String, GBBaseBrowsingElementIndicator> entry : mMapBrowsingIndicators.entrySet()) {
			// Exact match on the key: selecting "b" among "a", "b", "c" marks only b, while an id
			// not in the map, or null, leaves every indicator unselected.
			entry.getValue().setSelectedItem(entry.getKey().equals(elementId));
		}
		refreshUIElements();
	}

	private void markLastInGroup(List<GBBaseBrowsingElementIndicator> indicators) {
		if (!indicators.isEmpty()) {
			indicators.get(indicators.size() - 1).setTheLastInTheGroup(true);
		}
	}
}
