/*
 * Typed getters for the root menu settings. Each getter builds a node path under
 * root/browsing/<mode> with the private browsing helper, fetches it through Settings.getNode and
 * reads it with a Settings reader, falling back to the default given here. Nothing is cached, so
 * every call reads the settings again. Gradients, images and fonts are wrapped in their settings
 * objects, while the elements and other nodes are returned raw for ElementsFactoryManager to build
 * from.
 */
package com.obvizo.v2.core.roots;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Iterator;
import java.util.Locale;

/**
 * Root menu settings, read like Settings (see its class comment): getGBSettingsRootBrowsing<X>(mode)
 * reads gbsettings/root/browsing/<mode>/x, <mode> being the mode name without "BROWSING_MODE_",
 * lowercased: "swipe", "little_swipe", "tabbar", "oldgrid", "slate". The root type itself is
 * Settings.getGbsettingsRootType() (gbsettings/root/type). The first section shown is
 * root/firstsection/sectionid (default: the first section of gbsettings/sections) and
 * root/firstsection/categoryindex. WidthPercentage is a fraction of the screen (0.8) or a
 * percentage (80).
 */
public class BrowsingSettings {

	// ////////////////////////////////////////
	// CLASS
	// ////////////////////////////////////////

	public enum GBBrowsingModeType {
		/**
		 * The name minus BROWSING_MODE_, lowercased, is the settings key of the mode, so renaming
		 * a constant changes the path it reads.
		 */
		BROWSING_MODE_SWIPE, BROWSING_MODE_LITTLE_SWIPE, BROWSING_MODE_TABBAR, BROWSING_MODE_OLDGRID, BROWSING_MODE_SLATE
	}

	// Effect on the menu background image
	public enum BrowsingBgEffectType {
		NONE, OPACITY, BLUR
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static JsonNode browsing(GBBrowsingModeType mode, Object... path) {
		// BROWSING_MODE_LITTLE_SWIPE becomes little_swipe; Locale.US keeps the lowercasing the
		// same whatever the device language, for instance with the Turkish dotless i.
		String key = mode == null ? "" : mode.name().replace("BROWSING_MODE_", "").toLowerCase(Locale.US);
		// Three fixed segments come first, then the caller's path: browsing(SWIPE, "header",
		// "enabled") gives root, browsing, swipe, header, enabled.
		Object[] full = new Object[path.length + 3];
		full[0] = "root";
		full[1] = "browsing";
		full[2] = key;
		System.arraycopy(path, 0, full, 3, path.length);
		return Settings.getNode(full);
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

	// ////////////////////////////////////////
	// ROOT FIRST SECTION
	// ////////////////////////////////////////

	public static String getRootFirstSectionSectionId() {
		// The fallback is the first field name under sections, in the node's own order, or null
		// when there are no sections.
		Iterator<String> ids = Settings.getNode("sections").fieldNames();
		// The iterator is read before readText runs, so the first section is looked up even when
		// sectionid is set.
		return Settings.readText(Settings.getNode("root", "firstsection", "sectionid"), ids.hasNext() ? ids.next() : null);
	}

	public static int getRootFirstSectionCategoryIndex() {
		// Defaults to the first category, index 0.
		return integer(Settings.getNode("root", "firstsection", "categoryindex"), 0);
	}

	// ////////////////////////////////////////
	// ROOT BROWSING
	// ////////////////////////////////////////

	public static JsonNode getGBSettingsRootBrowsingElements(GBBrowsingModeType mode) {
		return browsing(mode, "elements");
	}

	public static JsonNode getGBSettingsRootBrowsingOther(GBBrowsingModeType mode) {
		return browsing(mode, "other");
	}

	public static int getGBSettingsRootBrowsingBackgroundcolor(GBBrowsingModeType mode) {
		// White when the mode sets no background colour.
		return color(browsing(mode, "backgroundcolor"), Color.WHITE);
	}

	public static GBSettingsGradient getGBSettingsRootBrowsingBackgroundcolorgradient(GBBrowsingModeType mode) {
		return new GBSettingsGradient(browsing(mode, "backgroundcolorgradient"));
	}

	public static BrowsingBgEffectType getGBSettingsRootBrowsingBackgroundeffect(GBBrowsingModeType mode) {
		// NONE when absent; readEnum maps the JSON value onto BrowsingBgEffectType.
		return enumValue(browsing(mode, "backgroundeffect"), BrowsingBgEffectType.NONE);
	}

	public static GBSettingsImage getGBSettingsRootBrowsingBackgroundimage(GBBrowsingModeType mode) {
		return new GBSettingsImage(browsing(mode, "backgroundimage"));
	}

	public static int getGBSettingsRootBrowsingBordercolor(GBBrowsingModeType mode) {
		return color(browsing(mode, "bordercolor"), 0xFFDDDDDD);
	}

	public static int getGBSettingsRootBrowsingCloseiconcolor(GBBrowsingModeType mode) {
		return color(browsing(mode, "closeiconcolor"), Color.BLACK);
	}

	public static boolean getGBSettingsRootBrowsingContentopacity(GBBrowsingModeType mode) {
		return bool(browsing(mode, "contentopacity"), false);
	}

	public static boolean getGbsettingsRootBrowsingEnableBacktomenu(GBBrowsingModeType mode) {
		// Reads the nested path enable/backtomenu, false when absent.
		return bool(browsing(mode, "enable", "backtomenu"), false);
	}

	public static String getGBSettingsRootBrowsingHorizontalalign(GBBrowsingModeType mode) {
		// Returned as raw text; nothing here checks it against a fixed set of values.
		return Settings.readText(browsing(mode, "horizontalalign"), "center");
	}

	public static BrowsingSettingsConstants.MenuWidth getGBSettingsRootBrowsingMenuwidth(GBBrowsingModeType mode) {
		// Falls back to MEDIUM; readEnum maps the JSON value onto
		// BrowsingSettingsConstants.MenuWidth.
		return enumValue(browsing(mode, "menuwidth"), BrowsingSettingsConstants.MenuWidth.MEDIUM);
	}

	public static int getGBSettingsRootBrowsingNbicons(GBBrowsingModeType mode) {
		// 9 icons by default, the same fallback OldGridPagerAdapter uses when nbIcons is not
		// positive.
		return integer(browsing(mode, "nbicons"), 9);
	}

	public static boolean getGBSettingsRootBrowsingStartopen(GBBrowsingModeType mode) {
		return bool(browsing(mode, "startopen"), false);
	}

	public static float getGbsettingsRootBrowsingWidthPercentage(GBBrowsingModeType mode) {
		// 0.8 of the screen when absent.
		float width = Settings.readFloat(browsing(mode, "width", "percentage"), 0.8f);
		// Values above 1 are taken as percentages: 80 gives 0.8 and 100 gives 1, while 0.75 and
		// exactly 1 are kept as they are.
		return width > 1f ? width / 100f : width;
	}

	// Body

	public static int getGBSettingsRootBrowsingBodyCellheight(GBBrowsingModeType mode) {
		// 0 when absent.
		return integer(browsing(mode, "body", "cellheight"), 0);
	}

	public static int getGBSettingsRootBrowsingBodySeparatorcolor(GBBrowsingModeType mode) {
		return color(browsing(mode, "body", "separatorcolor"), 0xFFDDDDDD);
	}

	public static String getGBSettingsRootBrowsingBodyVerticalalign(GBBrowsingModeType mode) {
		// Raw text as well, top when absent.
		return Settings.readText(browsing(mode, "body", "verticalalign"), "top");
	}

	// Header and footer

	public static int getGBSettingsRootBrowsingHeaderBackgroundcolor(GBBrowsingModeType mode) {
		// Transparent by default, so header and footer draw no background colour of their own
		// unless set.
		return color(browsing(mode, "header", "backgroundcolor"), Color.TRANSPARENT);
	}

	public static boolean getGBSettingsRootBrowsingHeaderEnabled(GBBrowsingModeType mode) {
		// Header and footer are both off unless enabled in the settings.
		return bool(browsing(mode, "header", "enabled"), false);
	}

	public static boolean getGBSettingsRootBrowsingHeaderFloating(GBBrowsingModeType mode) {
		return bool(browsing(mode, "header", "floating"), false);
	}

	public static int getGBSettingsRootBrowsingFooterBackgroundcolor(GBBrowsingModeType mode) {
		return color(browsing(mode, "footer", "backgroundcolor"), Color.TRANSPARENT);
	}

	public static boolean getGBSettingsRootBrowsingFooterEnabled(GBBrowsingModeType mode) {
		return bool(browsing(mode, "footer", "enabled"), false);
	}

	public static boolean getGBSettingsRootBrowsingFooterFloating(GBBrowsingModeType mode) {
		return bool(browsing(mode, "footer", "floating"), false);
	}

	// Tab bar "other" menu

	public static int getGBSettingsRootBrowsingOtherBackgroundcolor(GBBrowsingModeType mode) {
		// Reads <mode>/other, the same node ElementsFactoryManager copies to build the tab bar's
		// other tab.
		return color(browsing(mode, "other", "backgroundcolor"), Color.WHITE);
	}

	public static GBSettingsImage getGBSettingsRootBrowsingOtherBackgroundimage(GBBrowsingModeType mode) {
		return new GBSettingsImage(browsing(mode, "other", "backgroundimage"));
	}

	public static int getGBSettingsRootBrowsingOtherSeparatorcolor(GBBrowsingModeType mode) {
		return color(browsing(mode, "other", "separatorcolor"), 0xFFDDDDDD);
	}

	public static SettingsConstants.SeparatorType getGBSettingsRootBrowsingOtherSeparatortype(GBBrowsingModeType mode) {
		// PLAIN when absent.
		return enumValue(browsing(mode, "other", "separatortype"), SettingsConstants.SeparatorType.PLAIN);
	}

	// Element values a menu element may override

	public static int getGBSettingsRootBrowsingOverridableIconnormalcolor(GBBrowsingModeType mode) {
		return color(browsing(mode, "overridable", "iconnormalcolor"), Color.BLACK);
	}

	public static int getGBSettingsRootBrowsingOverridableIconselectedcolor(GBBrowsingModeType mode) {
		// Black by default, like the normal icon colour, so a selected icon looks the same unless
		// configured.
		return color(browsing(mode, "overridable", "iconselectedcolor"), Color.BLACK);
	}

	public static int getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(GBBrowsingModeType mode) {
		return color(browsing(mode, "overridable", "selectedbackgroundcolor"), 0xFFEEEEEE);
	}

	public static GBSettingsImage getGBSettingsRootBrowsingOverridableSelectedbackgroundimage(GBBrowsingModeType mode) {
		return new GBSettingsImage(browsing(mode, "overridable", "selectedbackgroundimage"));
	}

	public static GBSettingsFont getGBSettingsRootBrowsingOverridableTitlefont(GBBrowsingModeType mode) {
		// The font object is built from the node whatever it holds, so it is never null here.
		return new GBSettingsFont(browsing(mode, "overridable", "titlefont"));
	}

	// Old grid pager dots

	public static int getGBSettingsRootBrowsingPagerOn(GBBrowsingModeType mode) {
		// Colour of the current page's dot, black by default; pager/off colours the others, light
		// grey by default.
		return color(browsing(mode, "pager", "on"), Color.BLACK);
	}

	public static int getGBSettingsRootBrowsingPagerOff(GBBrowsingModeType mode) {
		return color(browsing(mode, "pager", "off"), Color.LTGRAY);
	}
}
