/*
 * Adds nothing to the base login; BrowsingIndicatorsManager matches this class to choose the swipe
 * login indicator.
 */
package com.obvizo.v2.core.roots.elements.swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;

/**
 * Login element of the swipe menu.
 */
public class SwipeBrowsingElementLogin extends GBBaseBrowsingElementLogin {

	public SwipeBrowsingElementLogin(JsonNode node) {
		super(node);
	}
}
