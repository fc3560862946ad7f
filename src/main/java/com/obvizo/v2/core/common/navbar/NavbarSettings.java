/*
 * Static getters that read navbar styling from the settings tree, each pairing a path with a
 * fallback value. All reads pass through the private helpers, which forward to Settings' node
 * lookups and typed readers. A missing or unreadable value therefore yields the getter's default.
 * Several section getters fall back to a global navbar value or to the section title, so a section
 * overrides only what it defines.
 */
package com.obvizo.v2.core.common.navbar;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Navbar settings, read like Settings (see its class comment): getGbsettingsNavbar<X>() reads
 * gbsettings/navbar/x, getGbsettingsSections<X>(sectionId) and getGbsettingsSection<X>(sectionId)
 * read gbsettings/sections/<sectionId>/x. A section navbar's background colour and title font
 * colour default to the global navbar ones. The template is 0 classic, 1 medium, 2 big, 3 huge;
 * the "WithRules" getter gives 0 for any other value. Navbar elements: sections/<sid>/navbar/
 * elements/order is the list of element names, sections/<sid>/navbar/elements/<name> the
 * definition of each.
 */
public class NavbarSettings {

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static JsonNode node(Object... path) {
		// Resolves a path of keys from the global settings root through Settings.getNode.
		return Settings.getNode(path);
	}

	/**
	 * The same lookup, rooted at one section's settings.
	 */
	private static JsonNode sec(String sectionId, Object... path) {
		return Settings.getSectionNode(sectionId, path);
	}

	private static String text(JsonNode node, String defaultValue) {
		return Settings.readText(node, defaultValue);
	}

	private static boolean bool(JsonNode node, boolean defaultValue) {
		return Settings.readBoolean(node, defaultValue);
	}

	private static int integer(JsonNode node, int defaultValue) {
		return Settings.readInt(node, defaultValue);
	}

	private static int color(JsonNode node, int defaultValue) {
		return Settings.readColor(node, defaultValue);
	}

	private static <E extends Enum<E>> E enumValue(JsonNode node, E defaultValue) {
		return Settings.readEnum(node, defaultValue);
	}

	private static String[] texts(JsonNode node) {
		return Settings.readTexts(node);
	}

	private static GBSettingsFont font(JsonNode node) {
		return new GBSettingsFont(node);
	}

	/**
	 * The extra argument is the colour the font falls back to when its node defines none; only the
	 * section title font uses it.
	 */
	private static GBSettingsFont font(JsonNode node, int defaultColor) {
		return new GBSettingsFont(node, defaultColor);
	}

	private static GBSettingsGradient gradient(JsonNode node) {
		return new GBSettingsGradient(node);
	}

	// Templates 0 to 3; anything else is the classic one
	private static int template(JsonNode node) {
		// Example: a stored 2 stays 2, while 5 or -1 becomes 0, the classic template. A missing
		// node also gives 0 through the integer default.
		int template = integer(node, 0);
		return template >= 0 && template <= 3 ? template : 0;
	}

	// ////////////////////////////////////////
	// GENERAL
	// ////////////////////////////////////////

	public static JsonNode getGbsettingsSectionNavbarElements(String sectionId, String elementName) {
		// Returns the raw definition node of one element by name. GBElementGenerator treats a
		// missing or null result as undefined and then reads the global navbar entry of the same
		// name.
		return sec(sectionId, "navbar", "elements", elementName);
	}

	// ////////////////////////////////////////
	// NAVBAR
	// ////////////////////////////////////////

	public static int getGbsettingsNavbarBackgroundcolor() {
		// White when unset. Section navbars inherit it through
		// getGbsettingsSectionsNavbarBackgroundcolor.
		return color(node("navbar", "backgroundcolor"), Color.WHITE);
	}

	public static int getGbsettingsNavbarPulltorefresh() {
		return color(node("navbar", "pulltorefresh"), Color.GRAY);
	}

	public static int getGbsettingsNavbarTitlefontColor() {
		// Black when unset. Every section's title font uses it as its default colour.
		return color(node("navbar", "titlefont", "color"), Color.BLACK);
	}

	// ////////////////////////////////////////
	// SECTIONS
	// ////////////////////////////////////////

	public static int getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(String sectionId) {
		return color(sec(sectionId, "navbar", "actionbutton", "backgroundcolor"), Color.WHITE);
	}

	public static String getGbsettingsSectionsNavbarActionbuttonTitle(String sectionId) {
		return text(sec(sectionId, "navbar", "actionbutton", "title"), "");
	}

	public static GBSettingsFont getGbsettingsSectionsNavbarActionbuttonTitlefont(String sectionId) {
		// Built without a default colour, unlike the section title font.
		return font(sec(sectionId, "navbar", "actionbutton", "titlefont"));
	}

	public static String getGbsettingsSectionsNavbarActionbuttonUrl(String sectionId) {
		return text(sec(sectionId, "navbar", "actionbutton", "url"), "");
	}

	public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
		// The default is read again on every call, so a section without its own colour always
		// follows the current global one.
		return color(sec(sectionId, "navbar", "backgroundcolor"), getGbsettingsNavbarBackgroundcolor());
	}

	public static GBSettingsGradient getGbsettingsSectionsNavbarBackgroundcolorgradient(String sectionId) {
		// Always returns a gradient object; callers check isEnabled, as NavbarClassic does for the
		// title gradient.
		return gradient(sec(sectionId, "navbar", "backgroundcolorgradient"));
	}

	public static String getGbsettingsSectionsNavbarBaseline(String sectionId) {
		return text(sec(sectionId, "navbar", "baseline"), "");
	}

	public static GBSettingsFont getGbsettingsSectionsNavbarBaselineFont(String sectionId) {
		return font(sec(sectionId, "navbar", "baseline", "font"));
	}

	public static int getGbsettingsSectionsNavbarBorderColor(String sectionId) {
		return color(sec(sectionId, "navbar", "border", "color"), 0xFFDDDDDD);
	}

	public static int getGbsettingsSectionsNavbarBorderheight(String sectionId) {
		// 0 by default, which gives NavbarClassic's bottom border a height of zero.
		return integer(sec(sectionId, "navbar", "borderheight"), 0);
	}

	public static int getGbsettingsSectionsNavbarButtoniconcolor(String sectionId) {
		// Black when unset. GBNavbarElement uses it as the default icon colour of navbar buttons.
		return color(sec(sectionId, "navbar", "buttoniconcolor"), Color.BLACK);
	}

	public static int getGbsettingsSectionsNavbarEffect(String sectionId) {
		// 0 when unset. NavbarClassic reports itself translucent for effect 2.
		return integer(sec(sectionId, "navbar", "effect"), 0);
	}

	public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(String sectionId) {
		// Empty when unset. NavbarClassic then still builds its background from the section
		// colour.
		return text(sec(sectionId, "navbar", "effectbackgroundimage", "imageurl"), "");
	}

	public static String[] getGbsettingsSectionsNavbarElementsOrder(String sectionId) {
		// Element names in display order. Each name can be passed to
		// getGbsettingsSectionNavbarElements for its definition.
		return texts(sec(sectionId, "navbar", "elements", "order"));
	}

	public static SettingsConstants.HorizontalAlign getGbsettingsSectionsNavbarHorizontalalign(String sectionId) {
		// LEFT by default, which makes NavbarClassic left-align its title and title image.
		return enumValue(sec(sectionId, "navbar", "horizontalalign"), SettingsConstants.HorizontalAlign.LEFT);
	}

	public static GBSettingsFont getGbsettingsSectionsNavbarMediumtitlefont(String sectionId) {
		return font(sec(sectionId, "navbar", "mediumtitlefont"));
	}

	public static boolean getGbsettingsSectionsNavbarShowTitle(String sectionId) {
		// True by default. When false, NavbarClassic shows the title image instead, if its url is
		// valid.
		return bool(sec(sectionId, "navbar", "show", "title"), true);
	}

	public static int getGbsettingsSectionsNavbarTemplateWithRules(String sectionId) {
		return template(sec(sectionId, "navbar", "template"));
	}

	public static String getGbsettingsSectionsNavbarTitle(String sectionId) {
		// Without a title of its own, the navbar names the section
		return text(sec(sectionId, "navbar", "title"), Settings.getGbsettingsSectionsTitle(sectionId));
	}

	public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId) {
		// The section's own font is read with the global title colour as its fallback, the same
		// rule as the background colour above.
		return font(sec(sectionId, "navbar", "titlefont"), getGbsettingsNavbarTitlefontColor());
	}

	public static GBSettingsGradient getGbsettingsSectionsNavbarTitlefontColorgradient(String sectionId) {
		return gradient(sec(sectionId, "navbar", "titlefont", "colorgradient"));
	}

	public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String sectionId) {
		return text(sec(sectionId, "navbar", "titleimage", "imageurl"), "");
	}

	public static int getGbsettingsSectionsStatusbarcolor(String sectionId) {
		// Read at the section root rather than under navbar, and black when unset.
		return color(sec(sectionId, "statusbarcolor"), Color.BLACK);
	}

}
