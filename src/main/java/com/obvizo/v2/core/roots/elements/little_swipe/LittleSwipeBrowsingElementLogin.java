/*
 * Adds nothing to the base login; BrowsingIndicatorsManager matches this class to choose the
 * little swipe login indicator.
 */
package com.obvizo.v2.core.roots.elements.little_swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;

/**
 * Login element of the little swipe menu.
 */
public class LittleSwipeBrowsingElementLogin extends GBBaseBrowsingElementLogin {

	public LittleSwipeBrowsingElementLogin(JsonNode node) {
		super(node);
	}
}
