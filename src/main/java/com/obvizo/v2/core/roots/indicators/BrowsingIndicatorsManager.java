/*
 * Turns the elements of a browsing mode into indicators, the binders of their views.
 * getListIndicators walks the elements from ElementsFactoryManager in their order and asks
 * createIndicator for each one; a null answer drops that element. getFooterListIndicators builds
 * the same full list and keeps only the footer elements. Every call creates new indicator objects,
 * so selection, click listener or clickable state set on earlier indicators is not carried over.
 */
package com.obvizo.v2.core.roots.indicators;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.ElementsFactoryManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogo;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogo;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementTitleBreak;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.common.CommonBrowsingECopyrightIndicator;
import com.obvizo.v2.core.roots.indicators.common.CommonBrowsingESeparatorIndicator;
import com.obvizo.v2.core.roots.indicators.little_swipe.LittleSwipeBrowsingEClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.little_swipe.LittleSwipeBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.little_swipe.LittleSwipeBrowsingELogoIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingEClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingELogoIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingEShortcutsIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingEClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingECopyrightIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingELogoIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingEShortcutsIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingEClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingELogoIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingETitleBreakIndicator;
import com.obvizo.v2.core.roots.indicators.tabbar.TabBarBrowsingEClassicLinkIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds new indicators for the elements of a browsing mode. Elements a mode has no view for are
 * left out.
 */
public class BrowsingIndicatorsManager {

	/**
	 * Indicators of every element of the mode, in menu order.
	 */
	public static List<GBBaseBrowsingElementIndicator> getListIndicators(BrowsingSettings.GBBrowsingModeType modeType) {
		List<GBBaseBrowsingElementIndicator> indicators = new ArrayList<>();
		for (GBBaseBrowsingElementItem element : ElementsFactoryManager.getInstance().getElements(modeType)) {
			GBBaseBrowsingElementIndicator indicator = createIndicator(modeType, element);
			if (indicator != null) {
				indicators.add(indicator);
			}
		}
		return indicators;
	}

	/**
	 * Indicators of the footer elements of the mode, in menu order.
	 */
	public static List<GBBaseBrowsingElementIndicator> getFooterListIndicators(BrowsingSettings.GBBrowsingModeType modeType) {
		List<GBBaseBrowsingElementIndicator> indicators = new ArrayList<>();
		// Indicators are built for every element and the non-footer ones are discarded, so each
		// call pays for the full list.
		for (GBBaseBrowsingElementIndicator indicator : getListIndicators(modeType)) {
			// Filters on the element's location, so a footer element the mode has no view for has
			// already been dropped.
			if (indicator.getObjectData().getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER) {
				indicators.add(indicator);
			}
		}
		return indicators;
	}

	/**
	 * Returns null when the mode has no indicator for the element. The checks run in order and the
	 * first match wins, so a more general test placed earlier would hide a more specific one below
	 * it.
	 */
	private static GBBaseBrowsingElementIndicator createIndicator(BrowsingSettings.GBBrowsingModeType modeType, GBBaseBrowsingElementItem element) {
		// Common to every mode with a menu list
		if (modeType != BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR) {
			// A separator gets the common indicator in the swipe, little swipe, oldgrid and slate
			// modes alike.
			if (element instanceof GBBaseBrowsingElementSeparator) {
				return new CommonBrowsingESeparatorIndicator((GBBaseBrowsingElementSeparator) element, modeType);
			} else if (element.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_COPYRIGHT
					&& modeType != BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE) {
				return new CommonBrowsingECopyrightIndicator(element, modeType);
			}
		}

		switch (modeType) {
		case BROWSING_MODE_SWIPE:
			// Login, logo and title break need the swipe subclasses. Plain links are matched by
			// item type, so any element built with GBELEMENT_LINK is accepted, while a shortcut
			// link, typed GBELEMENT_SHORTCUTS, is dropped.
			if (element instanceof SwipeBrowsingElementLogin) {
				return new SwipeBrowsingELoginIndicator((SwipeBrowsingElementLogin) element);
			} else if (element instanceof SwipeBrowsingElementLogo) {
				return new SwipeBrowsingELogoIndicator((SwipeBrowsingElementLogo) element);
			} else if (element instanceof SwipeBrowsingElementTitleBreak) {
				return new SwipeBrowsingETitleBreakIndicator((SwipeBrowsingElementTitleBreak) element);
			} else if (element.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LINK) {
				return new SwipeBrowsingEClassicLinkIndicator(element);
			}
			break;
		case BROWSING_MODE_LITTLE_SWIPE:
			// Only a LittleSwipeBrowsingElementLogin is accepted as a login here, so a base or
			// swipe login returns null. Any GBBaseBrowsingElementLogo is accepted, and links must
			// be LittleSwipeBrowsingElementClassicLink instances; their item type is not checked.
			if (element instanceof LittleSwipeBrowsingElementLogin) {
				return new LittleSwipeBrowsingELoginIndicator((LittleSwipeBrowsingElementLogin) element);
			} else if (element instanceof GBBaseBrowsingElementLogo) {
				return new LittleSwipeBrowsingELogoIndicator((GBBaseBrowsingElementLogo) element);
			} else if (element instanceof LittleSwipeBrowsingElementClassicLink) {
				return new LittleSwipeBrowsingEClassicLinkIndicator((LittleSwipeBrowsingElementClassicLink) element);
			}
			break;
		case BROWSING_MODE_OLDGRID:
			// Oldgrid and slate accept any login, logo or shortcuts row by its base class, and
			// accept links by their item type.
			if (element instanceof GBBaseBrowsingElementLogin) {
				return new OldGridBrowsingELoginIndicator((GBBaseBrowsingElementLogin) element);
			} else if (element instanceof GBBaseBrowsingElementLogo) {
				return new OldGridBrowsingELogoIndicator((GBBaseBrowsingElementLogo) element);
			} else if (element instanceof GBBaseBrowsingElementShortcuts) {
				return new OldGridBrowsingEShortcutsIndicator((GBBaseBrowsingElementShortcuts) element);
			} else if (element.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LINK) {
				return new OldGridBrowsingEClassicLinkIndicator(element);
			}
			break;
		case BROWSING_MODE_SLATE:
			if (element instanceof GBBaseBrowsingElementLogin) {
				return new SlateBrowsingELoginIndicator((GBBaseBrowsingElementLogin) element);
			} else if (element instanceof GBBaseBrowsingElementLogo) {
				return new SlateBrowsingELogoIndicator((GBBaseBrowsingElementLogo) element);
			} else if (element instanceof GBBaseBrowsingElementShortcuts) {
				return new SlateBrowsingEShortcutsIndicator((GBBaseBrowsingElementShortcuts) element);
			} else if (element.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_COPYRIGHT) {
				return new SlateBrowsingECopyrightIndicator(element);
			} else if (element.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LINK) {
				return new SlateBrowsingEClassicLinkIndicator(element);
			}
			break;
		case BROWSING_MODE_TABBAR:
			// Matched by class only, so link entries and the GBELEMENT_OTHER tab get the same
			// indicator whatever their item type.
			if (element instanceof TabBarBrowsingElementClassicLink) {
				return new TabBarBrowsingEClassicLinkIndicator((TabBarBrowsingElementClassicLink) element);
			}
			break;
		default:
			break;
		}
		return null;
	}
}
