/*
 * Holds the MenuWidth values that BrowsingSettings reads, MEDIUM being its default.
 */
package com.obvizo.v2.core.roots;

/**
 * Enumerations of the root menu settings values (lowercase names in the JSON).
 */
public class BrowsingSettingsConstants {

	// Width of the little swipe menu
	public enum MenuWidth {
		SMALL, MEDIUM, LARGE
	}
}
