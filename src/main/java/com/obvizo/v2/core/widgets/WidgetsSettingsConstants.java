/*
 * Holds the allowed horizontal alignment values for widget settings.
 */
package com.obvizo.v2.core.widgets;

/**
 * Enumerations of the widget settings values (lowercase names in the JSON).
 */
public class WidgetsSettingsConstants {

	public enum HorizontalAlign {
		LEFT, CENTER, RIGHT
	}
}
