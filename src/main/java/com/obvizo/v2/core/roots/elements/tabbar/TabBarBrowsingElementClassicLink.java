/*
 * Wraps a tab bar element whose type is chosen by the caller, so one class serves both links and
 * the "other" tab. It also holds a flag, set once at construction, telling whether the element
 * belongs to the fullscreen menu.
 */
package com.obvizo.v2.core.roots.elements.tabbar;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Entry of the tab bar: a link (tab or "other" menu entry) or the "other" tab itself
 * (GBELEMENT_OTHER), which opens the fullscreen menu.
 */
public class TabBarBrowsingElementClassicLink extends GBBaseBrowsingElementItem implements ITabBarElementValidation {

	private boolean mOnFullscreenMenu;

	public TabBarBrowsingElementClassicLink(ElementItemType elementItemType, JsonNode node, boolean onFullscreenMenu) {
		super(elementItemType, node);
		mOnFullscreenMenu = onFullscreenMenu;
	}

	@Override
	public boolean isOnFullscreenMenu() {
		return mOnFullscreenMenu;
	}
}
