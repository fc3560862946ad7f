/*
 * Adds nothing to the base logo; BrowsingIndicatorsManager matches this class to choose the swipe
 * logo indicator.
 */
package com.obvizo.v2.core.roots.elements.swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogo;

/**
 * Logo element of the swipe menu.
 */
public class SwipeBrowsingElementLogo extends GBBaseBrowsingElementLogo {

	public SwipeBrowsingElementLogo(JsonNode node) {
		super(node);
	}
}
