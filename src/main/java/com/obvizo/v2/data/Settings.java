/*
 * Serves the app's settings from one parsed JSON tree held in the static sRoot. loadSettings has
 * to run first; until then, and after a null load, every lookup meets a MissingNode and each
 * getter returns its default. A getter builds its path with node or sec, and walk follows it, with
 * Integer parts indexing lists through items. A reader then unwraps a {"value": ...} object,
 * converts the scalar and falls back to the default on anything it cannot parse. Nothing is
 * cached: each call walks the tree again, so a later loadSettings shows in the very next call.
 */
package com.obvizo.v2.data;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The app settings: one JSON document {"gbsettings": {...}} (assets/settings.json), stored by
 * loadSettings and read by static getters; each getter's one-line body gives its path and default.
 *
 * Paths:
 * - getGbsettings<A><B><C>() reads gbsettings/a/b/c: each CamelCase word of the name, lowercased,
 *   is one key. Two spellings are one key: "ImageUrl" is "imageurl", "Fontfont" is "font".
 * - getGbsettingsSections<X>(sectionId, ...) and getGbsettingsSection<X>(sectionId, ...) both read
 *   gbsettings/sections/<sectionId>/x... (so "SectionDetailTitlefontSize" is
 *   sections/<sectionId>/detail/titlefont/size).
 * - A list key (subsections, fields, points, images, services, button, profile/fields) holds a
 *   JSON array, or an object with its own keys and the array under "items" (for example
 *   "subsections": {"enabled": true, "items": [...]}). An int parameter after the section id
 *   picks item <index> of the list named just before it (SectionsSubsectionsTitle(sid, 2) reads
 *   sections/<sid>/subsections[2]/title); a ...Count getter gives the size of the list.
 *   A String parameter after the section id is a key inside the word before it
 *   (SectionsTemplatetokenX(sid, template) reads sections/<sid>/templatetoken/<template>/x,
 *   ...Sectionparams<X>(sid, template, target) reads .../sectionparams/<target>/x,
 *   SectionsSortingTabsTitle(sid, target) reads sorting/tabs/<target>/title).
 * - A boolean parameter of a margin getter asks for pixels (true) instead of the dp value stored;
 *   a last parameter named default... is returned when the key is absent.
 * A key that is both a value and a parent (notfound/text and notfound/text/font, navbar/baseline
 * and navbar/baseline/font, sections/<sid>/service and service/name) holds an object whose
 * "value" is the value: "text": {"value": "Not found", "font": {...}}; text readers read "value"
 * of any object.
 * Values: colours are "#RRGGBB" or "#AARRGGBB" strings (numbers are taken as ARGB ints); fonts are
 * objects {"url", "size", "color", "selectedcolor"}; gradients {"enabled", "colors": [...],
 * "orientation": "vertical"|"horizontal"}; images {"imageurl", "iscolored"}; icons {"image": {...}};
 * enums are lowercase strings of the constant name ("oldgrid" or "browsing_mode_oldgrid" both give
 * BROWSING_MODE_OLDGRID), parsed leniently; booleans accept true/false, 1/0 and "true"/"false".
 * Every getter returns its default (in code below) when the key is absent, so a sparse file runs.
 * Generic access for new code: getNode(path...) and getSectionNode(sectionId, path...) return the
 * node (MissingNode when absent), read with readText/readBoolean/readInt/readFloat/readColor/
 * readEnum/readTexts.
 */
public class Settings {

	// ////////////////////////////////////////
	// DOCUMENT
	// ////////////////////////////////////////

	// The gbsettings node of the loaded document
	private static JsonNode sRoot = MissingNode.getInstance();

	/**
	 * Stores the settings document. Accepts the whole document {"gbsettings": {...}} or the
	 * gbsettings node itself; null clears it.
	 */
	public static void loadSettings(JsonNode root) {
		// null, a MissingNode and a JSON null all reset the root to MissingNode, so the getters go
		// back to their defaults instead of failing on the next lookup.
		if (root == null || root.isMissingNode() || root.isNull()) {
			sRoot = MissingNode.getInstance();
		} else {
			// Only a top-level gbsettings key is unwrapped; any other document is taken as the
			// gbsettings node itself. So both {"gbsettings": {"lang": "fr"}} and {"lang": "fr"}
			// make getLang return fr.
			sRoot = root.has("gbsettings") ? root.path("gbsettings") : root;
		}
	}

	/**
	 * Node under gbsettings: String parts are keys, Integer parts index a list (see the class
	 * comment). MissingNode when absent.
	 */
	public static JsonNode getNode(Object... path) {
		// Example: getNode("sections", "home", "fields", 0) follows sections, then home, then item
		// 0 of its fields list, whether fields is an array or an object holding items.
		return walk(sRoot, path);
	}

	/**
	 * Node under gbsettings/sections/<sectionId>. MissingNode when absent or sectionId is null.
	 */
	public static JsonNode getSectionNode(String sectionId, Object... path) {
		// The null check comes before any lookup, so a null id yields MissingNode and every
		// section getter returns its default.
		if (sectionId == null) {
			return MissingNode.getInstance();
		}
		// path never returns null, so an unknown section id also leads to MissingNode and the
		// defaults, just like a missing sections key.
		return walk(sRoot.path("sections").path(sectionId), path);
	}

	// ////////////////////////////////////////
	// READERS
	// ////////////////////////////////////////

	public static String readText(JsonNode node, String defaultValue) {
		// Unwrapping first lets a key that is also a parent, such as {"value": "Hi", "font":
		// {...}}, read as Hi.
		node = unwrap(node);
		// Only a scalar gives text. A MissingNode, an object without value, an array or a JSON
		// null gives the default, while a number gives its text, so 12 reads as 12 and true as
		// true.
		return node != null && node.isValueNode() && !node.isNull() ? node.asText() : defaultValue;
	}

	public static boolean readBoolean(JsonNode node, boolean defaultValue) {
		node = unwrap(node);
		// Same scalar rule as readText: missing keys, arrays, objects lacking value and JSON null
		// all return the default.
		if (node == null || !node.isValueNode() || node.isNull()) {
			return defaultValue;
		}
		// Native booleans and numbers go straight to asBoolean. For an integer node that means any
		// non-zero value is true, so 2 reads true and 0 reads false.
		if (node.isBoolean() || node.isNumber()) {
			return node.asBoolean();
		}
		// Text is trimmed and lowercased with a fixed locale, so " TRUE " and Yes both read true
		// whatever the device language.
		String value = node.asText().trim().toLowerCase(Locale.US);
		if (value.equals("true") || value.equals("1") || value.equals("yes")) {
			return true;
		}
		if (value.equals("false") || value.equals("0") || value.equals("no")) {
			return false;
		}
		// Any other text, such as 2 or on, returns the default, unlike the JSON number 2, which
		// reads true.
		return defaultValue;
	}

	public static int readInt(JsonNode node, int defaultValue) {
		node = unwrap(node);
		// A JSON number is truncated by asInt, so 3.7 gives 3, while the text "3.7" takes the
		// parse below and rounds to 4.
		if (node != null && node.isNumber()) {
			return node.asInt();
		}
		String value = readText(node, null);
		try {
			// Text is trimmed, parsed as a double and rounded, so " 12 " gives 12 and "2.5" gives
			// 3. Unparsable text, a JSON boolean or an absent key gives the default. Math.round
			// returns a long, so a value past the int range wraps in the cast.
			return value != null ? (int) Math.round(Double.parseDouble(value.trim())) : defaultValue;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static float readFloat(JsonNode node, float defaultValue) {
		node = unwrap(node);
		// A JSON number goes through its double value and is narrowed to float, so 0.25 stays
		// 0.25.
		if (node != null && node.isNumber()) {
			return (float) node.asDouble();
		}
		String value = readText(node, null);
		try {
			// Text is trimmed and parsed as a float, so " 0.5" gives 0.5. Unparsable text, a JSON
			// boolean or a missing key gives the default.
			return value != null ? Float.parseFloat(value.trim()) : defaultValue;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * "#RRGGBB" / "#AARRGGBB" (the # is optional), or a number taken as an ARGB int.
	 */
	public static int readColor(JsonNode node, int defaultValue) {
		node = unwrap(node);
		// A number is read as a long before the cast because an opaque ARGB value does not fit in
		// an int. For example, 4278190080 is 0xFF000000, and the cast keeps its 32 bits, giving
		// Color.BLACK.
		if (node != null && node.isNumber()) {
			return (int) node.asLong();
		}
		String value = readText(node, null);
		// An absent value, a null, or text that Utils.isStringValid rejects returns the default
		// before any parsing.
		if (!Utils.isStringValid(value)) {
			return defaultValue;
		}
		value = value.trim();
		// The # is added when missing, so "FF0000" reads like "#FF0000". A colour name such as red
		// becomes #red and fails to parse.
		if (!value.startsWith("#")) {
			value = "#" + value;
		}
		try {
			// Color.parseColor throws IllegalArgumentException for text it cannot read, and the
			// catch turns that into the default.
			return Color.parseColor(value);
		} catch (IllegalArgumentException e) {
			return defaultValue;
		}
	}

	/**
	 * Lenient enum: the constant name in any case, with '-' or ' ' for '_', or its last words
	 * ("oldgrid" for BROWSING_MODE_OLDGRID; the shortest such constant wins), or an ordinal.
	 */
	public static <E extends Enum<E>> E readEnum(JsonNode node, E defaultValue) {
		// The constants come from the default's enum class, so the default has to be non-null and
		// also decides which enum is parsed.
		E[] values = defaultValue.getDeclaringClass().getEnumConstants();
		// An ordinal counts only as a bare integer node, checked before any unwrapping. An
		// out-of-range ordinal such as -1 or values.length gives the default.
		if (node != null && node.isIntegralNumber()) {
			int ordinal = node.asInt();
			return ordinal >= 0 && ordinal < values.length ? values[ordinal] : defaultValue;
		}
		// Text is taken after unwrapping; a missing node, a JSON null or text that
		// Utils.isStringValid rejects gives the default.
		String value = readText(node, null);
		if (!Utils.isStringValid(value)) {
			return defaultValue;
		}
		// After uppercasing, each run of characters other than letters and digits becomes one
		// underscore. So "browsing-mode oldgrid" and "Browsing Mode  Oldgrid" both turn into
		// BROWSING_MODE_OLDGRID.
		String name = value.trim().toUpperCase(Locale.US).replaceAll("[^A-Z0-9]+", "_");
		E best = null;
		for (E e : values) {
			if (e.name().equals(name)) {
				return e;
			}
			// A suffix must start at a word boundary: with constants A_GRID and A_OLDGRID, grid
			// matches only A_GRID. Of several suffix matches the shortest name is kept, and an
			// exact name returns at once.
			if (e.name().endsWith("_" + name) && (best == null || e.name().length() < best.name().length())) {
				best = e;
			}
		}
		// When nothing matches, the default comes back, so a misspelt value never throws.
		return best != null ? best : defaultValue;
	}

	/**
	 * A JSON array of strings, or one comma separated string. Never null.
	 */
	public static String[] readTexts(JsonNode node) {
		// A JSON array gives one entry per element, with no element skipped, so the result length
		// equals the array size.
		if (node != null && node.isArray()) {
			String[] values = new String[node.size()];
			for (int i = 0; i < node.size(); i++) {
				// Elements are read with asText, so numbers keep their text form, 3 giving "3".
				values[i] = node.get(i).asText();
			}
			return values;
		}
		String value = readText(node, null);
		// Commas split the text, and the spaces around them are removed: "a, b ,c" gives a, b and
		// c. split drops trailing empty parts, so "a,b," gives two entries, and absent or rejected
		// text gives an empty array.
		return Utils.isStringValid(value) ? value.split("\\s*,\\s*") : new String[0];
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	// An object holding both a value and children keeps the value under "value"
	private static JsonNode unwrap(JsonNode node) {
		// Any object is unwrapped, with or without other keys. One that lacks value becomes
		// MissingNode, so the readers return their defaults for it.
		return node != null && node.isObject() ? node.path("value") : node;
	}

	private static JsonNode walk(JsonNode node, Object... path) {
		for (Object key : path) {
			// Once a step misses, the rest of the path is skipped and MissingNode is returned,
			// never null.
			if (node == null || node.isMissingNode()) {
				return MissingNode.getInstance();
			}
			// Integer parts go through item, so they also reach arrays stored under items. Any
			// other part, even a Long, becomes a field name through String.valueOf.
			if (key instanceof Integer) {
				node = item(node, (Integer) key);
			} else {
				node = node.path(String.valueOf(key));
			}
		}
		return node == null ? MissingNode.getInstance() : node;
	}

	/**
	 * node and sec only forward to getNode and getSectionNode, so the getters below stay one line
	 * each and share walk's rules for missing keys.
	 */
	private static JsonNode node(Object... path) {
		return getNode(path);
	}

	private static JsonNode sec(String sectionId, Object... path) {
		return getSectionNode(sectionId, path);
	}

	// A list is an array, or an object holding the array under "items"
	private static JsonNode items(JsonNode list) {
		// A MissingNode or a scalar is not an array, so its path("items") is MissingNode and the
		// list counts as empty.
		return list.isArray() ? list : list.path("items");
	}

	private static JsonNode item(JsonNode list, int index) {
		// path(index) past the end or below zero gives MissingNode, so an index out of range reads
		// as absent rather than throwing.
		return items(list).path(index);
	}

	private static int count(JsonNode list) {
		// Example: [{}, {}] and {"items": [{}, {}]} both count 2. A missing list, or an items
		// value that is not an array, counts 0.
		return items(list).isArray() ? items(list).size() : 0;
	}

	/**
	 * The private aliases below map one to one onto the public readers, so changing a reader
	 * changes every getter that uses its alias.
	 */
	private static String text(JsonNode node, String defaultValue) {
		return readText(node, defaultValue);
	}

	private static boolean bool(JsonNode node, boolean defaultValue) {
		return readBoolean(node, defaultValue);
	}

	private static int integer(JsonNode node, int defaultValue) {
		return readInt(node, defaultValue);
	}

	private static float decimal(JsonNode node, float defaultValue) {
		return readFloat(node, defaultValue);
	}

	private static int color(JsonNode node, int defaultValue) {
		return readColor(node, defaultValue);
	}

	private static <E extends Enum<E>> E enumValue(JsonNode node, E defaultValue) {
		return readEnum(node, defaultValue);
	}

	private static String[] texts(JsonNode node) {
		return readTexts(node);
	}

	/**
	 * A font object is built even from a MissingNode, so font getters never return null; how
	 * absent fields are filled is left to GBSettingsFont.
	 */
	private static GBSettingsFont font(JsonNode node) {
		return new GBSettingsFont(node);
	}

	/**
	 * As with font, the gradient node is handed over as it is, missing or not, and a new
	 * GBSettingsGradient is made on each call.
	 */
	private static GBSettingsGradient gradient(JsonNode node) {
		return new GBSettingsGradient(node);
	}

	// Margins are stored in dp
	private static int margin(JsonNode node, boolean inPixels) {
		// A missing or unreadable margin counts as 0 dp.
		int dp = readInt(node, 0);
		// The scale is the system display density, not a context's. At density 2.625, a margin of
		// 10 dp gives Math.round(26.25), which is 26 px, and 0 stays 0.
		return inPixels ? Math.round(dp * Resources.getSystem().getDisplayMetrics().density) : dp;
	}

	// An effect code for UiUtils.generateEffectImageOverlay: a number, or an EffectImage name
	private static int effect(JsonNode node) {
		// The raw node is tested for a number before unwrapping. Anything else, an absent key
		// included, goes through readEnum with EffectImage.NONE as fallback and becomes that
		// constant's getIntImageEffect code.
		return node.isNumber() ? node.asInt() : readEnum(node, SettingsConstants.EffectImage.NONE).getIntImageEffect();
	}

	private static List<Integer> integers(JsonNode node) {
		List<Integer> values = new ArrayList<>();
		// Each element goes through asInt: numbers are truncated, numeric text is parsed, and
		// other text and objects give 0. A missing list gives an empty list.
		for (JsonNode value : items(node)) {
			values.add(value.asInt());
		}
		return values;
	}

	// Indexes of the list items whose "enabled" is not false
	private static List<Integer> enabledIndexes(JsonNode list) {
		List<Integer> indexes = new ArrayList<>();
		for (int i = 0; i < count(list); i++) {
			// enabled defaults to true, so an item without it is kept: [{"enabled": false}, {},
			// {"enabled": "0"}] gives [1].
			if (readBoolean(item(list, i).path("enabled"), true)) {
				indexes.add(i);
			}
		}
		return indexes;
	}

	private static int gravity(String align, int defaultGravity) {
		// Matching ignores case, and a null align matches nothing. Left and right add vertical
		// centering, center centres on both axes, and anything else returns defaultGravity.
		if ("left".equalsIgnoreCase(align)) {
			return Gravity.LEFT | Gravity.CENTER_VERTICAL;
		} else if ("center".equalsIgnoreCase(align)) {
			return Gravity.CENTER;
		} else if ("right".equalsIgnoreCase(align)) {
			return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		}
		return defaultGravity;
	}

	// Id of the first section (document order) of the given type, null when none
	private static String firstSectionOfType(SettingsConstants.ModuleType type) {
		// With no sections key the iterator is empty and the result is null.
		Iterator<String> ids = sRoot.path("sections").fieldNames();
		while (ids.hasNext()) {
			String id = ids.next();
			// Each step parses one section's type with readEnum, so the cost grows with the number
			// of sections. A section whose type parses to UNKNOWN only matches a lookup for
			// UNKNOWN.
			if (getGbsettingsSectionsType(id) == type) {
				return id;
			}
		}
		return null;
	}

	// ////////////////////////////////////////
	// CLASSES
	// ////////////////////////////////////////

	/**
	 * A content source object {"url": ...}: the request the list loads first.
	 */
	public static class ContentSource {

		/**
		 * The node is kept as given, possibly a MissingNode, and read again on each
		 * getRequestString call.
		 */
		private final JsonNode mNode;

		public ContentSource(JsonNode node) {
			mNode = node;
		}

		public String getRequestString() {
			// A bare string or number is itself the request. An object gives its url, which may
			// itself be a {"value": ...} object. Anything else gives null, not an empty string.
			return readText(mNode.isValueNode() ? mNode : mNode.path("url"), null);
		}
	}

	// ////////////////////////////////////////
	// OTHER ACCESSORS
	// ////////////////////////////////////////

	public static int convertHorizontalSettingsAlignToGravity(String align, int defaultGravity) {
		// Example: "Center" gives Gravity.CENTER, "RIGHT" gives RIGHT with vertical centering, and
		// "top" or null gives defaultGravity.
		return gravity(align, defaultGravity);
	}

	public static String getBaseUrl() {
		// Comes from GBApplication, not from the settings document, so loadSettings does not
		// change it.
		return GBApplication.getAppBaseUrl();
	}

	public static String getChatSectionId() {
		// An explicit chatsectionid wins, else the first CHAT section, else null. The section scan
		// runs on every call, even when the key is set, because Java evaluates the default before
		// text is called.
		return text(node("chatsectionid"), firstSectionOfType(SettingsConstants.ModuleType.CHAT));
	}

	public static String getLang() {
		// Falls back to "us"; a lang holding an object without value, or an array, also gives
		// "us".
		return text(node("lang"), "us");
	}

	public static String getLoyaltyCardPunchSectionId() {
		// Same order as the chat id: the loyaltycardpunchsectionid key, then the first LOYALTY
		// section, else null.
		return text(node("loyaltycardpunchsectionid"), firstSectionOfType(SettingsConstants.ModuleType.LOYALTY));
	}

	public static String getMobileUrl() {
		// Unlike the other getters, the key is matched with its capital U and is not unwrapped, so
		// an object under mobileUrl gives null.
		return getString(sRoot, "mobileUrl", null);
	}

	public static String getProfileSectionId() {
		// The profilesectionid key, then the first PROFILE section, else null, with the same eager
		// scan as the chat id.
		return text(node("profilesectionid"), firstSectionOfType(SettingsConstants.ModuleType.PROFILE));
	}

	public static String getString(JsonNode node, String key, String defaultValue) {
		// Reads one direct child. A scalar gives its text; a missing key, an object, an array, a
		// JSON null or a null node gives the default.
		return node != null && node.path(key).isValueNode() && !node.path(key).isNull() ? node.path(key).asText() : defaultValue;
	}

	public static String getWhiteLabelCDN() {
		// Same exact-case, no-unwrap rule as mobileUrl: whiteLabelCDN must match letter for
		// letter.
		return getString(sRoot, "whiteLabelCDN", null);
	}

	public static boolean isModulePresent(SettingsConstants.ModuleType type) {
		// True as soon as one section's type parses to the given constant; the scan stops at that
		// first match.
		return firstSectionOfType(type) != null;
	}

	public static boolean getGbsettingsuseOriginalImageIfPossible() {
		// The lowercase use in the method name does not matter: the key read is
		// useoriginalimageifpossible, and the result is false when it is absent.
		return bool(node("useoriginalimageifpossible"), false);
	}

	// ////////////////////////////////////////
	// GENERAL
	// ////////////////////////////////////////

	public static int getGbsettingsAdsBannerStretch() {
		// stretch may be a number or numeric text. The text "1.6" rounds to 2, while the number
		// 1.6 truncates to 1.
		return integer(node("ads", "banner", "stretch"), 0);
	}

	public static String getGbsettingsArticlehtmltemplate() {
		return text(node("articlehtmltemplate"), "");
	}

	public static SettingsConstants.ButtonStyle getGbsettingsButtonstyle() {
		// Any spelling readEnum accepts works, from the full constant name to its last words; an
		// unknown name gives SQUARE_NORMAL.
		return enumValue(node("buttonstyle"), SettingsConstants.ButtonStyle.SQUARE_NORMAL);
	}

	public static boolean getGbsettingsCompilationSharingAuthdisabled() {
		// Two nested objects, compilation then sharing, hold authdisabled; a gap anywhere along
		// the path gives false.
		return bool(node("compilation", "sharing", "authdisabled"), false);
	}

	public static boolean getGbsettingsGeofenceDisabled() {
		// Defaults to true, the reverse of most flags here: only false, 0 or no in the file makes
		// it return false.
		return bool(node("geofence", "disabled"), true);
	}

	public static boolean getGbsettingsIsrestricted() {
		// This is the global flag. A section's own isrestricted is read by
		// getGbsettingsSectionsIsrestrictedWithPath, and neither falls back to the other.
		return bool(node("isrestricted"), false);
	}

	public static boolean getGbsettingsIsrtl() {
		// This is the global flag. getGbsettingsSectionsIsrtl reads a separate per-section key
		// with no fallback to this one.
		return bool(node("isrtl"), false);
	}

	public static boolean getGbsettingsKeeppushhistory() {
		return bool(node("keeppushhistory"), false);
	}

	public static int getGbsettingsLoadmoreTextcolor() {
		// A colour such as "#80FFFFFF" keeps its alpha byte; an absent or unreadable value gives
		// Color.BLACK.
		return color(node("loadmore", "textcolor"), Color.BLACK);
	}

	public static String getGbsettingsNocontentimageImageurl() {
		// Returns an empty string, not null, when no image is set or the value is not a scalar.
		return text(node("nocontentimage", "imageurl"), "");
	}

	public static boolean getGbsettingsRatingpopupEnabled() {
		return bool(node("ratingpopup", "enabled"), false);
	}

	public static int getGbsettingsRatingpopupLaunchingrate() {
		// Default 10 when absent or not numeric; text such as "5" is accepted and rounded like any
		// int here.
		return integer(node("ratingpopup", "launchingrate"), 10);
	}

	public static BrowsingSettings.GBBrowsingModeType getGbsettingsRootType() {
		// An ordinal number also works, picking the constant by declaration position; unmatched
		// text gives BROWSING_MODE_OLDGRID.
		return enumValue(node("root", "type"), BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
	}

	public static boolean getGbsettingsSharedownloadandroidonly() {
		return bool(node("sharedownloadandroidonly"), false);
	}

	// ////////////////////////////////////////
	// DATELOCALISATION
	// ////////////////////////////////////////

	public static String getGbsettingsDatelocalisationFormathour() {
		// Date patterns are plain text with a fixed default per slot. An empty string in the file
		// is returned as it is, not replaced by the default.
		return text(node("datelocalisation", "formathour"), "HH:mm");
	}

	public static String getGbsettingsDatelocalisationFormattxt1() {
		return text(node("datelocalisation", "formattxt1"), "dd/MM/yyyy");
	}

	public static String getGbsettingsDatelocalisationFormattxt2() {
		return text(node("datelocalisation", "formattxt2"), "dd MMM yyyy");
	}

	public static String getGbsettingsDatelocalisationFormattxt3() {
		return text(node("datelocalisation", "formattxt3"), "dd MMMM yyyy");
	}

	public static String getGbsettingsDatelocalisationFormattxt4() {
		return text(node("datelocalisation", "formattxt4"), "EEEE dd MMMM yyyy");
	}

	public static String getGbsettingsDatelocalisationFormattxt5() {
		return text(node("datelocalisation", "formattxt5"), "EEE dd MMM");
	}

	public static String getGbsettingsDatelocalisationFormattxt6() {
		return text(node("datelocalisation", "formattxt6"), "MMMM yyyy");
	}

	public static String getGbsettingsDatelocalisationFormattxt7() {
		return text(node("datelocalisation", "formattxt7"), "dd/MM");
	}

	public static String getGbsettingsDatelocalisationFormattxt8() {
		return text(node("datelocalisation", "formattxt8"), "EEEE");
	}

	public static String getGbsettingsDatelocalisationFormattxt9() {
		return text(node("datelocalisation", "formattxt9"), "dd MMM yyyy HH:mm");
	}

	public static String getGbsettingsDatelocalisationLocale() {
		// The default is the empty string, not null, unlike the section id getters above.
		return text(node("datelocalisation", "locale"), "");
	}

	// ////////////////////////////////////////
	// LOGIN
	// ////////////////////////////////////////

	public static boolean getGbsettingsLoginAutofilllogin() {
		// Login flags accept true/false, 1/0 or yes/no, as JSON values or as text; anything else
		// gives false.
		return bool(node("login", "autofilllogin"), false);
	}

	public static int getGbsettingsLoginBackgroundcolor() {
		// Login colours default independently: white for backgrounds and buttons, black for fonts.
		return color(node("login", "backgroundcolor"), Color.WHITE);
	}

	public static GBSettingsGradient getGbsettingsLoginBackgroundcolorgradient() {
		// A gradient object comes back even when backgroundcolorgradient is absent, so this never
		// returns null.
		return gradient(node("login", "backgroundcolorgradient"));
	}

	public static String getGbsettingsLoginBaseline() {
		return text(node("login", "baseline"), "");
	}

	public static int getGbsettingsLoginBaselinefontColor() {
		return color(node("login", "baselinefont", "color"), Color.BLACK);
	}

	public static int getGbsettingsLoginBaselinefontSize() {
		// This font size is an int with default 14. The text font size further down is a float, so
		// only there is 14.5 kept.
		return integer(node("login", "baselinefont", "size"), 14);
	}

	public static String getGbsettingsLoginBaselinefontUrl() {
		return text(node("login", "baselinefont", "url"), "");
	}

	public static String getGbsettingsLoginEffectbackgroundimageImageurl() {
		return text(node("login", "effectbackgroundimage", "imageurl"), "");
	}

	public static boolean getGbsettingsLoginFacebookenabled() {
		return bool(node("login", "facebookenabled"), false);
	}

	public static int getGbsettingsLoginFieldtextfontSize() {
		return integer(node("login", "fieldtextfont", "size"), 14);
	}

	public static String getGbsettingsLoginFieldtextfontUrl() {
		return text(node("login", "fieldtextfont", "url"), "");
	}

	public static int getGbsettingsLoginLoginbuttonbackgroundcolor() {
		return color(node("login", "loginbuttonbackgroundcolor"), Color.WHITE);
	}

	public static GBSettingsGradient getGbsettingsLoginLoginbuttonbackgroundcolorgradient() {
		return gradient(node("login", "loginbuttonbackgroundcolorgradient"));
	}

	public static float getGbsettingsLoginLoginbuttonbackgroundopacity() {
		// Opacity is a float with default 1. No range check is made here, so 1.5 comes back as
		// 1.5.
		return decimal(node("login", "loginbuttonbackgroundopacity"), 1f);
	}

	public static String getGbsettingsLoginLoginbuttontext() {
		return text(node("login", "loginbuttontext"), "");
	}

	public static GBSettingsFont getGbsettingsLoginLoginButtontextfont() {
		// The path repeats login, as login/login/buttontextfont, one key per word of
		// LoginLoginButtontextfont.
		return font(node("login", "login", "buttontextfont"));
	}

	public static String getGbsettingsLoginLogoImageurl() {
		return text(node("login", "logo", "imageurl"), "");
	}

	public static GBSettingsGradient getGbsettingsLoginSiginbuttonbackgroundcolorgradient() {
		// The key is siginbuttonbackgroundcolorgradient, spelled like the method, while the colour
		// below reads signinbuttonbackgroundcolor. The file must use each spelling as it stands.
		return gradient(node("login", "siginbuttonbackgroundcolorgradient"));
	}

	public static int getGbsettingsLoginSigninbuttonbackgroundcolor() {
		return color(node("login", "signinbuttonbackgroundcolor"), Color.WHITE);
	}

	public static float getGbsettingsLoginSigninbuttonbackgroundopacity() {
		return decimal(node("login", "signinbuttonbackgroundopacity"), 1f);
	}

	public static String getGbsettingsLoginSigninbuttontext() {
		return text(node("login", "signinbuttontext"), "");
	}

	public static GBSettingsFont getGbsettingsLoginSigninButtontextfont() {
		// Reads login/signin/buttontextfont, a signin object beside the login and skip ones.
		return font(node("login", "signin", "buttontextfont"));
	}

	public static boolean getGbsettingsLoginSignupenabled() {
		return bool(node("login", "signupenabled"), false);
	}

	public static int getGbsettingsLoginSkipbuttonbackgroundcolor() {
		return color(node("login", "skipbuttonbackgroundcolor"), Color.WHITE);
	}

	public static GBSettingsFont getGbsettingsLoginSkipButtontextfont() {
		return font(node("login", "skip", "buttontextfont"));
	}

	public static String getGbsettingsLoginTerms() {
		return text(node("login", "terms"), "");
	}

	public static int getGbsettingsLoginTextfontColor() {
		return color(node("login", "textfont", "color"), Color.BLACK);
	}

	public static String getGbsettingsLoginTextfontFonttype() {
		return text(node("login", "textfont", "fonttype"), "");
	}

	public static float getGbsettingsLoginTextfontSize() {
		// A float: 14.5 stays 14.5, and a missing or unreadable size gives 14.
		return decimal(node("login", "textfont", "size"), 14f);
	}

	public static String getGbsettingsLoginTextfontUrl() {
		return text(node("login", "textfont", "url"), "");
	}

	public static String getGbsettingsLoginTitle() {
		return text(node("login", "title"), "");
	}

	public static GBSettingsFont getGbsettingsLoginTitlefont() {
		// Returns the whole titlefont object as a GBSettingsFont; the getters below read single
		// fields of the same object, each with its own default.
		return font(node("login", "titlefont"));
	}

	public static int getGbsettingsLoginTitlefontColor() {
		return color(node("login", "titlefont", "color"), Color.BLACK);
	}

	public static GBSettingsGradient getGbsettingsLoginTitlefontColorgradient() {
		// colorgradient sits inside titlefont, beside color, size and url.
		return gradient(node("login", "titlefont", "colorgradient"));
	}

	public static int getGbsettingsLoginTitlefontSize() {
		// Title size defaults to 16, while the baseline and field sizes default to 14.
		return integer(node("login", "titlefont", "size"), 16);
	}

	public static String getGbsettingsLoginTitlefontUrl() {
		return text(node("login", "titlefont", "url"), "");
	}

	public static boolean getGbsettingsLoginTwitterenabled() {
		return bool(node("login", "twitterenabled"), false);
	}

	public static String getGbsettingsLoginUnauthorizedsubtitle() {
		return text(node("login", "unauthorizedsubtitle"), "");
	}

	public static String getGbsettingsLoginUnauthorizedtitle() {
		return text(node("login", "unauthorizedtitle"), "");
	}

	// ////////////////////////////////////////
	// MARGIN
	// ////////////////////////////////////////

	public static int getGbsettingsMarginBottom(boolean inPixels) {
		// With inPixels false the stored dp value is returned. With true it is scaled and rounded,
		// so 8 dp at density 3 gives 24 px.
		return margin(node("margin", "bottom"), inPixels);
	}

	public static int getGbsettingsMarginLeft(boolean inPixels) {
		return margin(node("margin", "left"), inPixels);
	}

	public static int getGbsettingsMarginRight(boolean inPixels) {
		return margin(node("margin", "right"), inPixels);
	}

	public static int getGbsettingsMarginTop(boolean inPixels) {
		return margin(node("margin", "top"), inPixels);
	}

	// ////////////////////////////////////////
	// NOTFOUND
	// ////////////////////////////////////////

	public static int getGbsettingsNotfoundBackgroundcolor() {
		return color(node("notfound", "backgroundcolor"), Color.WHITE);
	}

	public static String getGbsettingsNotfoundBaseline() {
		return text(node("notfound", "baseline"), "");
	}

	public static String getGbsettingsNotfoundImage404Imageurl() {
		return text(node("notfound", "image404", "imageurl"), "");
	}

	public static boolean getGbsettingsNotfoundShowimage404() {
		// showimage404 accepts true/false, 1/0 and yes/no, as JSON or text; other text gives
		// false.
		return bool(node("notfound", "showimage404"), false);
	}

	public static String getGbsettingsNotfoundText() {
		return text(node("notfound", "text"), "");
	}

	public static GBSettingsFont getGbsettingsNotfoundTextFont() {
		return font(node("notfound", "text", "font"));
	}

	public static String getGbsettingsNotfoundTitle() {
		return text(node("notfound", "title"), "");
	}

	public static int getGbsettingsNotfoundTitlecolor() {
		// titlecolor is a flat key beside title, not a font object.
		return color(node("notfound", "titlecolor"), Color.BLACK);
	}

	// ////////////////////////////////////////
	// SECTION
	// ////////////////////////////////////////

	public static String getGbsettingsSectionBaseUrl(String sectionId) {
		// A null or unknown sectionId gives the default here, as in every section getter. BaseUrl
		// is the two keys base and url.
		return text(sec(sectionId, "base", "url"), "");
	}

	public static boolean getGbsettingsSectionCenterTitleAndInfos(String sectionId) {
		// Four keys deep: center, title, and, infos, one per word of the name.
		return bool(sec(sectionId, "center", "title", "and", "infos"), false);
	}

	public static GBSettingsFont getGbsettingsSectionCommentsAuthorfont(String sectionId) {
		// Section fonts are built from the node whether it is present or not; the comments object
		// holds authorfont and textfont.
		return font(sec(sectionId, "comments", "authorfont"));
	}

	public static int getGbsettingsSectionCommentsListbackgroundcolor(String sectionId) {
		return color(sec(sectionId, "comments", "listbackgroundcolor"), Color.WHITE);
	}

	public static int getGbsettingsSectionCommentsPostbarbackgroundcolor(String sectionId) {
		return color(sec(sectionId, "comments", "postbarbackgroundcolor"), Color.WHITE);
	}

	public static int getGbsettingsSectionCommentsPostbariconcolor(String sectionId) {
		return color(sec(sectionId, "comments", "postbariconcolor"), Color.BLACK);
	}

	public static GBSettingsFont getGbsettingsSectionCommentsTextfont(String sectionId) {
		return font(sec(sectionId, "comments", "textfont"));
	}

	public static int getGbsettingsSectionDetailBordercolor(String sectionId) {
		// The border colour default is a fixed ARGB int, used whenever detail/bordercolor is
		// absent or unreadable; the section-level bordercolor has the same default.
		return color(sec(sectionId, "detail", "bordercolor"), 0xFFDDDDDD);
	}

	public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailContenttemplate(String sectionId) {
		// Unknown text falls back to CLASSIC rather than failing; the event template below has the
		// same default.
		return enumValue(sec(sectionId, "detail", "contenttemplate"), SettingsConstants.ContentTemplateType.CLASSIC);
	}

	public static boolean getGbsettingsSectionDetailCoverbordersenabled(String sectionId) {
		return bool(sec(sectionId, "detail", "coverbordersenabled"), false);
	}

	public static String getGbsettingsSectionDetailCustomcss(String sectionId) {
		return text(sec(sectionId, "detail", "customcss"), "");
	}

	public static int getGbsettingsSectionDetailDatefontColor(String sectionId) {
		return color(sec(sectionId, "detail", "datefont", "color"), Color.BLACK);
	}

	public static int getGbsettingsSectionDetailDatefontSize(String sectionId) {
		// Date font size is an int with default 14; "13.5" given as text rounds to 14.
		return integer(sec(sectionId, "detail", "datefont", "size"), 14);
	}

	public static String getGbsettingsSectionDetailDatefontUrl(String sectionId) {
		return text(sec(sectionId, "detail", "datefont", "url"), "");
	}

	public static GBSettingsFont getGbsettingsSectionDetailDescfont(String sectionId) {
		return font(sec(sectionId, "detail", "descfont"));
	}

	public static boolean getGbsettingsSectionDetailDisableDiaporama(String sectionId) {
		// Three levels, detail/disable/diaporama, not a single disablediaporama key.
		return bool(sec(sectionId, "detail", "disable", "diaporama"), false);
	}

	public static int getGbsettingsSectionDetailEqualizerColor(String sectionId) {
		return color(sec(sectionId, "detail", "equalizer", "color"), Color.BLACK);
	}

	public static boolean getGbsettingsSectionDetailEqualizerEnabled(String sectionId) {
		// detail/equalizer holds enabled, color and opacity; the section-level equalizer getters
		// read separate keys.
		return bool(sec(sectionId, "detail", "equalizer", "enabled"), false);
	}

	public static float getGbsettingsSectionDetailEqualizerOpacity(String sectionId) {
		return decimal(sec(sectionId, "detail", "equalizer", "opacity"), 1f);
	}

	public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailEventcontenttemplate(String sectionId) {
		return enumValue(sec(sectionId, "detail", "eventcontenttemplate"), SettingsConstants.ContentTemplateType.CLASSIC);
	}

	public static boolean getGbsettingsSectionDetailHidephotos(String sectionId) {
		return bool(sec(sectionId, "detail", "hidephotos"), false);
	}

	public static String getGbsettingsSectionDetailHtmltemplate(String sectionId) {
		return text(sec(sectionId, "detail", "htmltemplate"), "");
	}

	public static String getGbsettingsSectionDetailHtmltemplatebannerinfos(String sectionId, String contentTemplate, String articleTemplate) {
		// When htmltemplatebannerinfos is absent, articleTemplate is used if Utils.isStringValid
		// accepts it, else contentTemplate. The choice is made before the lookup, on every call.
		return text(sec(sectionId, "detail", "htmltemplatebannerinfos"), Utils.isStringValid(articleTemplate) ? articleTemplate : contentTemplate);
	}

	public static String getGbsettingsSectionDetailInfoscontenttype(String sectionId) {
		// A flat key, infoscontenttype, under detail; empty when absent.
		return text(sec(sectionId, "detail", "infoscontenttype"), "");
	}

	public static int getGbsettingsSectionDetailLinkcolor(String sectionId) {
		// The link colour default is a fixed ARGB int, the same as the section-level linkcolor
		// default.
		return color(sec(sectionId, "detail", "linkcolor"), 0xFF0066CC);
	}

	public static int getGbsettingsSectionDetailListbackgroundcolor(String sectionId) {
		return color(sec(sectionId, "detail", "listbackgroundcolor"), Color.WHITE);
	}

	public static float getGbsettingsSectionDetailListbackgroundopacity(String sectionId) {
		return decimal(sec(sectionId, "detail", "listbackgroundopacity"), 1f);
	}

	public static int getGbsettingsSectionDetailMiniplayerbackgroundcolor(String sectionId) {
		return color(sec(sectionId, "detail", "miniplayerbackgroundcolor"), Color.WHITE);
	}

	public static int getGbsettingsSectionDetailPlayertintcolor(String sectionId) {
		return color(sec(sectionId, "detail", "playertintcolor"), Color.BLACK);
	}

	public static boolean getGbsettingsSectionDetailShowdescription(String sectionId) {
		// These three show flags default to true, so only an explicit false, 0 or no turns them
		// off.
		return bool(sec(sectionId, "detail", "showdescription"), true);
	}

	public static boolean getGbsettingsSectionDetailShownavbartitle(String sectionId) {
		return bool(sec(sectionId, "detail", "shownavbartitle"), true);
	}

	public static boolean getGbsettingsSectionDetailShowtitle(String sectionId) {
		return bool(sec(sectionId, "detail", "showtitle"), true);
	}

	public static String getGbsettingsSectionDetailSubtitlefontAlign(String sectionId) {
		// Align values are free text with default left; convertHorizontalSettingsAlignToGravity
		// turns left, center or right into a Gravity value.
		return text(sec(sectionId, "detail", "subtitlefont", "align"), "left");
	}

	public static int getGbsettingsSectionDetailSubtitlefontColor(String sectionId) {
		return color(sec(sectionId, "detail", "subtitlefont", "color"), Color.BLACK);
	}

	public static String getGbsettingsSectionDetailSubtitlefontFonttype(String sectionId) {
		return text(sec(sectionId, "detail", "subtitlefont", "fonttype"), "");
	}

	public static int getGbsettingsSectionDetailSubtitlefontSize(String sectionId) {
		return integer(sec(sectionId, "detail", "subtitlefont", "size"), 14);
	}

	public static String getGbsettingsSectionDetailSubtitlefontUrl(String sectionId) {
		return text(sec(sectionId, "detail", "subtitlefont", "url"), "");
	}

	public static SettingsConstants.TemplateType getGbsettingsSectionDetailTemplate(String sectionId) {
		// Absent or unmatched detail templates give UNKNOWN.
		return enumValue(sec(sectionId, "detail", "template"), SettingsConstants.TemplateType.UNKNOWN);
	}

	public static int getGbsettingsSectionDetailTextBackgroundColor(String sectionId) {
		// The path is detail/text/background/color, four keys, one per word.
		return color(sec(sectionId, "detail", "text", "background", "color"), Color.WHITE);
	}

	public static float getGbsettingsSectionDetailTextBackgroundOpacity(String sectionId) {
		return decimal(sec(sectionId, "detail", "text", "background", "opacity"), 1f);
	}

	public static String getGbsettingsSectionDetailTextfontAlign(String sectionId) {
		return text(sec(sectionId, "detail", "textfont", "align"), "left");
	}

	public static int getGbsettingsSectionDetailTextfontColor(String sectionId) {
		return color(sec(sectionId, "detail", "textfont", "color"), Color.BLACK);
	}

	public static String getGbsettingsSectionDetailTextfontFonttype(String sectionId) {
		return text(sec(sectionId, "detail", "textfont", "fonttype"), "");
	}

	public static int getGbsettingsSectionDetailTextfontSize(String sectionId) {
		return integer(sec(sectionId, "detail", "textfont", "size"), 14);
	}

	public static String getGbsettingsSectionDetailTextfontUrl(String sectionId) {
		return text(sec(sectionId, "detail", "textfont", "url"), "");
	}

	public static String getGbsettingsSectionDetailTitlefontAlign(String sectionId) {
		return text(sec(sectionId, "detail", "titlefont", "align"), "left");
	}

	public static int getGbsettingsSectionDetailTitlefontColor(String sectionId) {
		return color(sec(sectionId, "detail", "titlefont", "color"), Color.BLACK);
	}

	public static String getGbsettingsSectionDetailTitlefontFonttype(String sectionId) {
		return text(sec(sectionId, "detail", "titlefont", "fonttype"), "");
	}

	public static int getGbsettingsSectionDetailTitlefontSize(String sectionId) {
		// Title size defaults to 16, while subtitle and text default to 14.
		return integer(sec(sectionId, "detail", "titlefont", "size"), 16);
	}

	public static String getGbsettingsSectionDetailTitlefontUrl(String sectionId) {
		return text(sec(sectionId, "detail", "titlefont", "url"), "");
	}

	public static int getGbsettingsSectionDetailToolbarBackgroundcolor(String sectionId) {
		return color(sec(sectionId, "detail", "toolbar", "backgroundcolor"), Color.WHITE);
	}

	public static String getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(String sectionId) {
		return text(sec(sectionId, "detail", "toolbar", "backgroundimage", "imageurl"), "");
	}

	public static String getGbsettingsSectionDetailToolbarButtonIconImageImageurl(String sectionId, int index) {
		// index picks an entry of the toolbar button list, which may be an array or {"items":
		// [...]}. An index past the end reads as absent and gives an empty string.
		return text(sec(sectionId, "detail", "toolbar", "button", index, "icon", "image", "imageurl"), "");
	}

	public static String getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(String sectionId, int index) {
		// iconminus and iconplus sit beside icon in the same button entry, each with its own image
		// object.
		return text(sec(sectionId, "detail", "toolbar", "button", index, "iconminus", "image", "imageurl"), "");
	}

	public static String getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(String sectionId, int index) {
		return text(sec(sectionId, "detail", "toolbar", "button", index, "iconplus", "image", "imageurl"), "");
	}

	public static List<Integer> getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(String sectionId) {
		// Example: button [{"type": "share"}, {"enabled": false}, {"type": "font"}] gives [0, 2].
		// These are the indexes to pass to the indexed button getters.
		return enabledIndexes(sec(sectionId, "detail", "toolbar", "button"));
	}

	public static SettingsConstants.ToolbarButtonType getGbsettingsSectionDetailToolbarButtonType(String sectionId, int index) {
		// The button type goes through readEnum, so an unknown type gives UNKNOWN.
		return enumValue(sec(sectionId, "detail", "toolbar", "button", index, "type"), SettingsConstants.ToolbarButtonType.UNKNOWN);
	}

	public static float getGbsettingsSectionDetailToolbarOpacity(String sectionId) {
		// Toolbar opacity is a float with default 1.
		return decimal(sec(sectionId, "detail", "toolbar", "opacity"), 1f);
	}

	public static int getGbsettingsSectionDetailToolbarPagerBackgroundcolor(String sectionId) {
		return color(sec(sectionId, "detail", "toolbar", "pager", "backgroundcolor"), Color.WHITE);
	}

	public static int getGbsettingsSectionDetailToolbarPagerOffcolor(String sectionId) {
		// The pager off colour defaults to Color.LTGRAY and the on colour to Color.BLACK, as in
		// the other pager getters.
		return color(sec(sectionId, "detail", "toolbar", "pager", "offcolor"), Color.LTGRAY);
	}

	public static int getGbsettingsSectionDetailToolbarPagerOncolor(String sectionId) {
		return color(sec(sectionId, "detail", "toolbar", "pager", "oncolor"), Color.BLACK);
	}

	public static String getGbsettingsSectionGeojsonurl(String sectionId) {
		return text(sec(sectionId, "geojsonurl"), "");
	}

	public static String getGbsettingsSectionNavigationLink(String sectionId) {
		return text(sec(sectionId, "navigation", "link"), "");
	}

	public static String getGbsettingsSectionRewritedurl(String sectionId) {
		return text(sec(sectionId, "rewritedurl"), "");
	}

	// ////////////////////////////////////////
	// SECTIONS
	// ////////////////////////////////////////

	public static JsonNode getGbsettingsSections() {
		// The raw sections node, MissingNode when absent; iterating it then yields nothing.
		return node("sections");
	}

	public static int getGbsettingsSectionsActionButtonbackgroundcolor(String sectionId) {
		return color(sec(sectionId, "action", "buttonbackgroundcolor"), Color.WHITE);
	}

	public static GBSettingsGradient getGbsettingsSectionsActionButtonbackgroundcolorgradient(String sectionId) {
		return gradient(sec(sectionId, "action", "buttonbackgroundcolorgradient"));
	}

	public static int getGbsettingsSectionsActionButtoncolor(String sectionId) {
		return color(sec(sectionId, "action", "buttoncolor"), Color.BLACK);
	}

	public static int getGbsettingsSectionsActionscreensConfirmationBackgroundcolor(String sectionId) {
		// actionscreens holds confirmation, qrcode and result objects, each with its own colours
		// and fonts.
		return color(sec(sectionId, "actionscreens", "confirmation", "backgroundcolor"), Color.WHITE);
	}

	public static int getGbsettingsSectionsActionscreensConfirmationButtonbackgroundcolor(String sectionId) {
		return color(sec(sectionId, "actionscreens", "confirmation", "buttonbackgroundcolor"), Color.WHITE);
	}

	public static GBSettingsGradient getGbsettingsSectionsActionscreensConfirmationButtonbackgroundcolorgradient(String sectionId) {
		return gradient(sec(sectionId, "actionscreens", "confirmation", "buttonbackgroundcolorgradient"));
	}

	public static int getGbsettingsSectionsActionscreensConfirmationButtoncolor(String sectionId) {
		return color(sec(sectionId, "actionscreens", "confirmation", "buttoncolor"), Color.BLACK);
	}

	public static String getGbsettingsSectionsActionscreensConfirmationText(String sectionId) {
		return text(sec(sectionId, "actionscreens", "confirmation", "text"), "");
	}

	public static GBSettingsFont getGbsettingsSectionsActionscreensConfirmationTextfont(String sectionId) {
		return font(sec(sectionId, "actionscreens", "confirmation", "textfont"));
	}

	public static int getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(String sectionId) {
		return color(sec(sectionId, "actionscreens", "qrcode", "buttonbackgroundcolor"), Color.WHITE);
	}

	public static GBSettingsGradient getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolorgradient(String sectionId) {
		return gradient(sec(sectionId, "actionscreens", "qrcode", "buttonbackgroundcolorgradient"));
	}

	public static int getGbsettingsSectionsActionscreensQrcodeButtoncolor(String sectionId) {
		return color(sec(sectionId, "actionscreens", "qrcode", "buttoncolor"), Color.BLACK);
	}

	public static int getGbsettingsSectionsActionscreensResultBackgroundcolor(String sectionId) {
		return color(sec(sectionId, "actionscreens", "result", "backgroundcolor"), Color.WHITE);
	}

	public static int getGbsettingsSectionsActionscreensResultIconcolor(String sectionId) {
		return color(sec(sectionId, "actionscreens", "result", "iconcolor"), Color.BLACK);
	}

	public static GBSettingsFont getGbsettingsSectionsActionscreensResultTextfont(String sectionId) {
		return font(sec(sectionId, "actionscreens", "result", "textfont"));
	}

	public static boolean getGbsettingsSectionsAdsDisabled(String sectionId) {
		// Default false; ads/disabled is a nested key, not a flat adsdisabled.
		return bool(sec(sectionId, "ads", "disabled"), false);
	}

	public static boolean getGbsettingsSectionsAllowavatar(String sectionId) {
		return bool(sec(sectionId, "allowavatar"), false);
	}

	public static String getGbsettingsSectionsArticleContent(String sectionId) {
		return text(sec(sectionId, "article", "content"), "");
	}

	public static int getGbsettingsSectionsArticleImagesCount(String sectionId) {
		// Counts article/images as an array or as an object with items. The indexed image getters
		// read the same list, so indexes 0 to count - 1 hold entries.
		return count(sec(sectionId, "article", "images"));
	}

	public static String getGbsettingsSectionsArticleImagesId(String sectionId, int index) {
		return text(sec(sectionId, "article", "images", index, "id"), "");
	}

	public static String getGbsettingsSectionsArticleImagesImageurl(String sectionId, int index) {
		return text(sec(sectionId, "article", "images", index, "imageurl"), "");
	}

	public static String getGbsettingsSectionsArticleTitle(String sectionId) {
		return text(sec(sectionId, "article", "title"), "");
	}

	public static GBSettingsFont getGbsettingsSectionsAuthorfont(String sectionId) {
		return font(sec(sectionId, "authorfont"));
	}

	public static int getGbsettingsSectionsBackgroundcolor(String sectionId) {
		// White default; backgroundcolorgradient and backgroundimage are separate keys beside it.
		return color(sec(sectionId, "backgroundcolor"), Color.WHITE);
	}

	public static GBSettingsGradient getGbsettingsSectionsBackgroundcolorgradient(String sectionId) {
		return gradient(sec(sectionId, "backgroundcolorgradient"));
	}

	public static String getGbsettingsSectionsBackgroundimageImageurl(String sectionId) {
		return text(sec(sectionId, "backgroundimage", "imageurl"), "");
	}

	public static int getGbsettingsSectionsBordercolor(String sectionId) {
		return color(sec(sectionId, "bordercolor"), 0xFFDDDDDD);
	}

	public static SettingsConstants.BulletDisplayType getGbsettingsSectionsBulletDisplay(String sectionId) {
		// Unknown bullet display names fall back to DATE.
		return enumValue(sec(sectionId, "bullet", "display"), SettingsConstants.BulletDisplayType.DATE);
	}

	public static int getGbsettingsSectionsCategoriesCircleBordercolor(String sectionId) {
		// categories holds circle, dropdown and iconcircle objects, each read independently.
		return color(sec(sectionId, "categories", "circle", "bordercolor"), 0xFFDDDDDD);
	}

	public static int getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(String sectionId) {
		return color(sec(sectionId, "categories", "circle", "normalbackgroundcolor"), Color.WHITE);
	}

	public static String getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(String sectionId) {
		return text(sec(sectionId, "categories", "circle", "normalbackgroundimage", "imageurl"), "");
	}

	public static int getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(String sectionId) {
		return color(sec(sectionId, "categories", "circle", "selectedbackgroundcolor"), Color.WHITE);
	}

	public static String getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(String sectionId) {
		return text(sec(sectionId, "categories", "circle", "selectedbackgroundimage", "imageurl"), "");
	}

	public static int getGbsettingsSectionsCategoriesCircleTitlefontColor(String sectionId) {
		return color(sec(sectionId, "categories", "circle", "titlefont", "color"), Color.BLACK);
	}

	public static int getGbsettingsSectionsCategoriesCircleTitlefontSize(String sectionId) {
		// Category font sizes default to 16 and accept numeric text.
		return integer(sec(sectionId, "categories", "circle", "titlefont", "size"), 16);
	}

	public static String getGbsettingsSectionsCategoriesCircleTitlefontUrl(String sectionId) {
		return text(sec(sectionId, "categories", "circle", "titlefont", "url"), "");
	}

	public static int getGbsettingsSectionsCategoriesCircleTitleselectedcolor(String sectionId) {
		return color(sec(sectionId, "categories", "circle", "titleselectedcolor"), Color.BLACK);
	}

	public static int getGbsettingsSectionsCategoriesDropdownBackgroundcolor(String sectionId) {
		return color(sec(sectionId, "categories", "dropdown", "backgroundcolor"), Color.WHITE);
	}

	public static float getGbsettingsSectionsCategoriesDropdownOpacity(String sectionId) {
		// Dropdown opacity is a float with default 1.
		return decimal(sec(sectionId, "categories", "dropdown", "opacity"), 1f);
	}

	public static int getGbsettingsSectionsCategoriesDropdownTitlefontColor(String sectionId) {
		return color(sec(sectionId, "categories", "dropdown", "titlefont", "color"), Color.BLACK);
	}

	public static int getGbsettingsSectionsCategoriesDropdownTitlefontSize(String sectionId) {
		return integer(sec(sectionId, "categories", "dropdown", "titlefont", "size"), 16);
	}

	public static String getGbsettingsSectionsCategoriesDropdownTitlefontUrl(String sectionId) {
		return text(sec(sectionId, "categories", "dropdown", "titlefont", "url"), "");
	}

	public static int getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(String sectionId) {
		return color(sec(sectionId, "categories", "dropdown", "titleselectedcolor"), Color.BLACK);
	}

	public static int getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(String sectionId) {
		return color(sec(sectionId, "categories", "iconcircle", "backgroundcolor"), Color.WHITE);
	}

	public static int getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(String sectionId) {
		return color(sec(sectionId, "categories", "iconcircle", "normaliconcolor"), Color.BLACK);
	}

	public static int getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(String sectionId) {
		return color(sec(sectionId, "categories", "iconcircle", "selectediconcolor"), Color.BLACK);
	}

	public static String getGbsettingsSectionsCategoriesIconcircleTitle(String sectionId) {
		return text(sec(sectionId, "categories", "iconcircle", "title"), "");
	}

	public static int getGbsettingsSectionsCategoriesIconcircleTitlefontColor(String sectionId) {
		return color(sec(sectionId, "categories", "iconcircle", "titlefont", "color"), Color.BLACK);
	}

	public static int getGbsettingsSectionsCategoriesIconcircleTitlefontSize(String sectionId) {
		return integer(sec(sectionId, "categories", "iconcircle", "titlefont", "size"), 16);
	}

	public static String getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(String sectionId) {
		return text(sec(sectionId, "categories", "iconcircle", "titlefont", "url"), "");
	}

	public static SettingsConstants.CategoryNavbarTitle getGbsettingsSectionsCategoriesNavbartitle(String sectionId) {
		// Unmatched text falls back to LOGO_CATEGORIES.
		return enumValue(sec(sectionId, "categories", "navbartitle"), SettingsConstants.CategoryNavbarTitle.LOGO_CATEGORIES);
	}

	public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId) {
		// Unmatched text gives NONE.
		return enumValue(sec(sectionId, "categories", "template"), SettingsConstants.CategoryTemplate.NONE);
	}

	public static int getGbsettingsSectionsCesuresummary(String sectionId) {
		// An int: a JSON number is truncated, numeric text is rounded, and an absent key gives 0.
		return integer(sec(sectionId, "cesuresummary"), 0);
	}

	public static boolean getGbsettingsSectionsClubcardenabled(String sectionId) {
		return bool(sec(sectionId, "clubcardenabled"), false);
	}

	public static String getGbsettingsSectionsConnectionerrorplaceholderImageurl(String sectionId) {
		return text(sec(sectionId, "connectionerrorplaceholder", "imageurl"), "");
	}

	public static String getGbsettingsSectionsContactEmail(String sectionId) {
		return text(sec(sectionId, "contact", "email"), "");
	}

	public static ContentSource getGbsettingsSectionsContentsourceObject(String sectionId) {
		// Wraps sections/<sid>/contentsource/object even when it is missing; getRequestString
		// resolves the request text later and then returns null.
		return new ContentSource(sec(sectionId, "contentsource", "object"));
	}

	public static String getGbsettingsSectionsControllerurl(String sectionId) {
		return text(sec(sectionId, "controllerurl"), "");
	}

	public static String getGbsettingsSectionsCustomcss(String sectionId) {
		return text(sec(sectionId, "customcss"), "");
	}

	public static int getGbsettingsSectionsDateBackgroundColor(String sectionId) {
		return color(sec(sectionId, "date", "background", "color"), Color.WHITE);
	}

	public static int getGbsettingsSectionsDateColor(String sectionId) {
		return color(sec(sectionId, "date", "color"), Color.BLACK);
	}

	public static int getGbsettingsSectionsDefaultfillcolor(String sectionId) {
		return color(sec(sectionId, "defaultfillcolor"), Color.BLACK);
	}

	public static float getGbsettingsSectionsDefaultfillopacity(String sectionId) {
		return decimal(sec(sectionId, "defaultfillopacity"), 1f);
	}

	public static float getGbsettingsSectionsDefaultmapareaLat(String sectionId) {
		// Latitude and longitude both fall back to -180, and the zoom below to 0.
		return decimal(sec(sectionId, "defaultmaparea", "lat"), -180f);
	}

	public static float getGbsettingsSectionsDefaultmapareaLon(String sectionId) {
		return decimal(sec(sectionId, "defaultmaparea", "lon"), -180f);
	}

	public static int getGbsettingsSectionsDefaultmapareaZoom(String sectionId) {
		return integer(sec(sectionId, "defaultmaparea", "zoom"), 0);
	}

	public static int getGbsettingsSectionsDefaultmarkercolor(String sectionId) {
		return color(sec(sectionId, "defaultmarkercolor"), Color.BLACK);
	}

	public static int getGbsettingsSectionsDefaultpiniconcolor(String sectionId) {
		return color(sec(sectionId, "defaultpiniconcolor"), Color.BLACK);
	}

	public static String getGbsettingsSectionsDefaultpiniconImageurl(String sectionId) {
		return text(sec(sectionId, "defaultpinicon", "imageurl"), "");
	}

	public static int getGbsettingsSectionsDefaultstrokecolor(String sectionId) {
		return color(sec(sectionId, "defaultstrokecolor"), Color.BLACK);
	}

	public static float getGbsettingsSectionsDefaultstrokeopacity(String sectionId) {
		return decimal(sec(sectionId, "defaultstrokeopacity"), 1f);
	}

	public static int getGbsettingsSectionsDefaultstrokewidth(String sectionId) {
		// Stroke width is an int with default 0.
		return integer(sec(sectionId, "defaultstrokewidth"), 0);
	}

	public static String getGbsettingsSectionsDefaultthumbImageUrl(String sectionId) {
		return text(sec(sectionId, "defaultthumb", "imageurl"), "");
	}

	public static int getGbsettingsSectionsDetailEffectimage(String sectionId) {
		// detail/effectimage may be a number or an EffectImage name. The result is the effect
		// code, and NONE's code when the key is absent.
		return effect(sec(sectionId, "detail", "effectimage"));
	}

	public static int getGbsettingsSectionsDetailRecipientBackgroundcolor(String sectionId) {
		return color(sec(sectionId, "detail", "recipient", "backgroundcolor"), Color.WHITE);
	}

	public static float getGbsettingsSectionsDetailRecipientBackgroundopacity(String sectionId) {
		return decimal(sec(sectionId, "detail", "recipient", "backgroundopacity"), 1f);
	}

	public static int getGbsettingsSectionsDetailRecipientInfosfontcolor(String sectionId) {
		return color(sec(sectionId, "detail", "recipient", "infosfontcolor"), Color.BLACK);
	}

	public static int getGbsettingsSectionsDetailRecipientTextFontColor(String sectionId) {
		return color(sec(sectionId, "detail", "recipient", "text", "font", "color"), Color.BLACK);
	}

	public static String getGbsettingsSectionsDetailRecipientTextFontfontUrl(String sectionId) {
		return text(sec(sectionId, "detail", "recipient", "text", "font", "url"), "");
	}

	public static int getGbsettingsSectionsDetailRecipientTextFontSize(String sectionId) {
		return integer(sec(sectionId, "detail", "recipient", "text", "font", "size"), 14);
	}

	public static int getGbsettingsSectionsDetailSenderBackgroundcolor(String sectionId) {
		return color(sec(sectionId, "detail", "sender", "backgroundcolor"), Color.WHITE);
	}

	public static float getGbsettingsSectionsDetailSenderBackgroundopacity(String sectionId) {
		return decimal(sec(sectionId, "detail", "sender", "backgroundopacity"), 1f);
	}

	public static int getGbsettingsSectionsDetailSenderInfosfontcolor(String sectionId) {
		return color(sec(sectionId, "detail", "sender", "infosfontcolor"), Color.BLACK);
	}

	public static int getGbsettingsSectionsDetailSenderTextFontColor(String sectionId) {
		return color(sec(sectionId, "detail", "sender", "text", "font", "color"), Color.BLACK);
	}

	public static String getGbsettingsSectionsDetailSenderTextFontfontUrl(String sectionId) {
		return text(sec(sectionId, "detail", "sender", "text", "font", "url"), "");
	}

	public static int getGbsettingsSectionsDetailSenderTextFontSize(String sectionId) {
		return integer(sec(sectionId, "detail", "sender", "text", "font", "size"), 14);
	}

	public static String getGbsettingsSectionsDetailTitleandinfosalign(String sectionId) {
		// Free text with default left.
		return text(sec(sectionId, "detail", "titleandinfosalign"), "left");
	}

	public static boolean getGbsettingsSectionsDisablecacheredirects(String sectionId) {
		// This flag and the disable, displaylist and disqus flags after it default to false, so
		// only true, 1 or yes switches them on.
		return bool(sec(sectionId, "disablecacheredirects"), false);
	}

	public static boolean getGbsettingsSectionsDisablecustombrowser(String sectionId) {
		return bool(sec(sectionId, "disablecustombrowser"), false);
	}

	public static boolean getGbsettingsSectionsDisablenotificationplayer(String sectionId) {
		return bool(sec(sectionId, "disablenotificationplayer"), false);
	}

	public static boolean getGbsettingsSectionsDisableunsubscribe(String sectionId) {
		return bool(sec(sectionId, "disableunsubscribe"), false);
	}

	public static boolean getGbsettingsSectionsDisablewebviewzoom(String sectionId) {
		return bool(sec(sectionId, "disablewebviewzoom"), false);
	}

	public static boolean getGbsettingsSectionsDisplaylist(String sectionId) {
		return bool(sec(sectionId, "displaylist"), false);
	}

	public static boolean getGbsettingsSectionsDisplaylistfirst(String sectionId) {
		return bool(sec(sectionId, "displaylistfirst"), false);
	}

	public static boolean getGbsettingsSectionsDisqusenabled(String sectionId) {
		return bool(sec(sectionId, "disqusenabled"), false);
	}

	public static String getGbsettingsSectionsDisqusshortname(String sectionId) {
		return text(sec(sectionId, "disqusshortname"), "");
	}

	public static boolean getGbsettingsSectionsDownloaddisabled(String sectionId) {
		return bool(sec(sectionId, "downloaddisabled"), false);
	}

	public static SettingsConstants.EffectImage getGbsettingsSectionsEffectImage(String sectionId) {
		// Parses effect/image as an EffectImage constant, while getGbsettingsSectionsEffectimage
		// below reads the flat effectimage key and returns the int code.
		return enumValue(sec(sectionId, "effect", "image"), SettingsConstants.EffectImage.NONE);
	}

	public static int getGbsettingsSectionsEffectimage(String sectionId) {
		return effect(sec(sectionId, "effectimage"));
	}

	public static boolean getGbsettingsSectionsEmailregex(String sectionId) {
		return bool(sec(sectionId, "emailregex"), false);
	}

	public static boolean getGbsettingsSectionsEnableexoplayervideo(String sectionId) {
		return bool(sec(sectionId, "enableexoplayervideo"), false);
	}

	public static int getGbsettingsSectionsEqualizerColor(String sectionId) {
		// Two independent key sets exist: equalizer/color, enabled and opacity, and the flat
		// equalizercolor, equalizerenabled and equalizeropacity. Neither falls back to the other.
		return color(sec(sectionId, "equalizer", "color"), Color.BLACK);
	}

	public static int getGbsettingsSectionsEqualizercolor(String sectionId) {
		return color(sec(sectionId, "equalizercolor"), Color.BLACK);
	}

	public static boolean getGbsettingsSectionsEqualizerEnabled(String sectionId) {
		return bool(sec(sectionId, "equalizer", "enabled"), false);
	}

	public static boolean getGbsettingsSectionsEqualizerenabled(String sectionId) {
		return bool(sec(sectionId, "equalizerenabled"), false);
	}

	public static float getGbsettingsSectionsEqualizerOpacity(String sectionId) {
		return decimal(sec(sectionId, "equalizer", "opacity"), 1f);
	}

	public static float getGbsettingsSectionsEqualizeropacity(String sectionId) {
		return decimal(sec(sectionId, "equalizeropacity"), 1f);
	}

	public static SettingsConstants.ExpandableMode getGbsettingsSectionsExpandablemode(String sectionId) {
		// Unmatched text gives OPENING_ONE_CLOSE_OTHERS.
		return enumValue(sec(sectionId, "expandablemode"), SettingsConstants.ExpandableMode.OPENING_ONE_CLOSE_OTHERS);
	}

	public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, int index) {
		// The choices of field index come as a JSON array or as one comma-separated string; a
		// missing field or list gives an empty array.
		return texts(item(sec(sectionId, "fields"), index).path("choices"));
	}

	public static int getGbsettingsSectionsFieldsCount(String sectionId) {
		// Count of the fields list; the indexed field getters below read entries 0 to count - 1.
		return count(sec(sectionId, "fields"));
	}

	public static String getGbsettingsSectionsFieldsId(String sectionId, int index) {
		return text(sec(sectionId, "fields", index, "id"), "");
	}

	public static String getGbsettingsSectionsFieldsName(String sectionId, int index) {
		return text(sec(sectionId, "fields", index, "name"), "");
	}

	public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, int index) {
		// required accepts the usual boolean forms and defaults to false.
		return bool(sec(sectionId, "fields", index, "required"), false);
	}

	public static SettingsConstants.ProfileFieldState getGbsettingsSectionsFieldsState(String sectionId, int index) {
		// state defaults to PUBLIC when absent or unmatched.
		return enumValue(sec(sectionId, "fields", index, "state"), SettingsConstants.ProfileFieldState.PUBLIC);
	}

	public static boolean getGbsettingsSectionsHasCategories(String sectionId) {
		// True only when subsections are enabled and there are at least two of them; one
		// subsection gives false even when enabled is true.
		return getGbsettingsSectionsSubsectionsEnabled(sectionId) && getGbsettingsSectionsSubsectionsCount(sectionId) > 1;
	}

	public static boolean getGbsettingsSectionsHidecontacturl(String sectionId) {
		return bool(sec(sectionId, "hidecontacturl"), false);
	}

	public static GBSettingsFont getGbsettingsSectionsHistoricalInfosFont(String sectionId) {
		return font(sec(sectionId, "historical", "infos", "font"));
	}

	public static int getGbsettingsSectionsHistoricalListbackgroundColor(String sectionId) {
		return color(sec(sectionId, "historical", "listbackground", "color"), Color.WHITE);
	}

	public static float getGbsettingsSectionsHistoricalListbackgroundOpacity(String sectionId) {
		return decimal(sec(sectionId, "historical", "listbackground", "opacity"), 1f);
	}

	public static boolean getGbsettingsSectionsHistoricalShowInfos(String sectionId) {
		// The path is historical/show/infos, default true, as with show/thumb below.
		return bool(sec(sectionId, "historical", "show", "infos"), true);
	}

	public static boolean getGbsettingsSectionsHistoricalShowThumb(String sectionId) {
		return bool(sec(sectionId, "historical", "show", "thumb"), true);
	}

	public static GBSettingsFont getGbsettingsSectionsHistoricalSubtitleFont(String sectionId) {
		return font(sec(sectionId, "historical", "subtitle", "font"));
	}

	public static SettingsConstants.ThumbFormat getGbsettingsSectionsHistoricalThumbFormat(String sectionId) {
		// Thumb format defaults to SQUARE and position to LEFT.
		return enumValue(sec(sectionId, "historical", "thumb", "format"), SettingsConstants.ThumbFormat.SQUARE);
	}

	public static SettingsConstants.ThumbPosition getGbsettingsSectionsHistoricalThumbPosition(String sectionId) {
		return enumValue(sec(sectionId, "historical", "thumb", "position"), SettingsConstants.ThumbPosition.LEFT);
	}

	public static GBSettingsFont getGbsettingsSectionsHistoricalTitleFont(String sectionId) {
		return font(sec(sectionId, "historical", "title", "font"));
	}

	public static boolean getGbsettingsSectionsHistoryenabled(String sectionId) {
		return bool(sec(sectionId, "historyenabled"), false);
	}

	public static String getGbsettingsSectionsIconImageImageUrl(String sectionId) {
		return text(sec(sectionId, "icon", "image", "imageurl"), "");
	}

	public static boolean getGbsettingsSectionsIconImageIscolored(String sectionId) {
		return bool(sec(sectionId, "icon", "image", "iscolored"), false);
	}

	public static boolean getGbsettingsSectionsImageundernavbar(String sectionId) {
		return bool(sec(sectionId, "imageundernavbar"), false);
	}

	public static String getGbsettingsSectionsInfosContentType(String sectionId) {
		return text(sec(sectionId, "infos", "content", "type"), "");
	}

	public static String getGbsettingsSectionsInfoscontenttype(String sectionId, String defaultValue) {
		// Reads the flat key infoscontenttype with a caller default, while
		// getGbsettingsSectionsInfosContentType above reads the nested infos/content/type.
		return text(sec(sectionId, "infoscontenttype"), defaultValue);
	}

	public static GBSettingsFont getGbsettingsSectionsInfosfont(String sectionId) {
		return font(sec(sectionId, "infosfont"));
	}

	public static int getGbsettingsSectionsInfosfontSize(String sectionId) {
		// Reads only the size field of infosfont, default 14, while getGbsettingsSectionsInfosfont
		// above wraps the whole object.
		return integer(sec(sectionId, "infosfont", "size"), 14);
	}

	public static boolean getGbsettingsSectionsIsrestrictedWithPath(String sectionId) {
		return bool(sec(sectionId, "isrestricted"), false);
	}

	public static boolean getGbsettingsSectionsIsrtl(String sectionId) {
		return bool(sec(sectionId, "isrtl"), false);
	}

	public static String getGbsettingsSectionsKmlUrl(String sectionId) {
		return text(sec(sectionId, "kml", "url"), "");
	}

	public static int getGbsettingsSectionsLinkcolor(String sectionId) {
		return color(sec(sectionId, "linkcolor"), 0xFF0066CC);
	}

	public static int getGbsettingsSectionsListbackgroundcolor(String sectionId) {
		return color(sec(sectionId, "listbackgroundcolor"), Color.WHITE);
	}

	public static int getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(String sectionId, int defaultColor) {
		// Same key as getGbsettingsSectionsListbackgroundcolor, with the caller's default in place
		// of white.
		return color(sec(sectionId, "listbackgroundcolor"), defaultColor);
	}

	public static float getGbsettingsSectionsListbackgroundopacity(String sectionId) {
		return decimal(sec(sectionId, "listbackgroundopacity"), 1f);
	}

	public static String getGbsettingsSectionsLivedefaultthumbImageUrl(String sectionId) {
		return text(sec(sectionId, "livedefaultthumb", "imageurl"), "");
	}

	public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId) {
		return bool(sec(sectionId, "livenobufferwhenstopped"), false);
	}

	public static String getGbsettingsSectionsLiveoffBackgroundimageImageurl(String sectionId) {
		return text(sec(sectionId, "liveoff", "backgroundimage", "imageurl"), "");
	}

	public static String getGbsettingsSectionsLiveoffdescription(String sectionId) {
		return text(sec(sectionId, "liveoffdescription"), "");
	}

	public static String getGbsettingsSectionsLivetitle(String sectionId) {
		return text(sec(sectionId, "livetitle"), "");
	}

	public static String getGbsettingsSectionsLoadingplaceholderImageurl(String sectionId) {
		return text(sec(sectionId, "loadingplaceholder", "imageurl"), "");
	}

	public static int getGbsettingsSectionsMapbuttonbackgroundcolor(String sectionId) {
		return color(sec(sectionId, "mapbuttonbackgroundcolor"), Color.WHITE);
	}

	public static GBSettingsGradient getGbsettingsSectionsMapbuttonbackgroundcolorgradient(String sectionId) {
		return gradient(sec(sectionId, "mapbuttonbackgroundcolorgradient"));
	}

	public static int getGbsettingsSectionsMapbuttoniconcolor(String sectionId) {
		return color(sec(sectionId, "mapbuttoniconcolor"), Color.BLACK);
	}

	public static boolean getGbsettingsSectionsMapenabled(String sectionId) {
		return bool(sec(sectionId, "mapenabled"), false);
	}

	public static boolean getGbsettingsSectionsMapenabled(String sectionId, boolean defaultValue) {
		// Overload with a caller default; the one above is this with false.
		return bool(sec(sectionId, "mapenabled"), defaultValue);
	}

	public static int getGbsettingsSectionsMarginBottom(String sectionId, boolean inPixels) {
		// Section margins follow the same dp rule as the global ones. Neither falls back to the
		// other, so an absent section margin is 0.
		return margin(sec(sectionId, "margin", "bottom"), inPixels);
	}

	public static int getGbsettingsSectionsMarginLeft(String sectionId, boolean inPixels) {
		return margin(sec(sectionId, "margin", "left"), inPixels);
	}

	public static int getGbsettingsSectionsMarginRight(String sectionId, boolean inPixels) {
		return margin(sec(sectionId, "margin", "right"), inPixels);
	}

	public static int getGbsettingsSectionsMarginTop(String sectionId, boolean inPixels) {
		return margin(sec(sectionId, "margin", "top"), inPixels);
	}

	public static int getGbsettingsSectionsNbitems(String sectionId) {
		// 0 when absent or not numeric.
		return integer(sec(sectionId, "nbitems"), 0);
	}

	public static boolean getGbsettingsSectionsOpenexternal(String sectionId) {
		return bool(sec(sectionId, "openexternal"), false);
	}

	public static boolean getGbsettingsSectionsOpenlinkoncustombrowser(String sectionId) {
		return bool(sec(sectionId, "openlinkoncustombrowser"), false);
	}

	public static int getGbsettingsSectionsOverlaycolor(String sectionId) {
		return color(sec(sectionId, "overlaycolor"), 0x80000000);
	}

	public static int getGbsettingsSectionsPagercolor(String sectionId) {
		return color(sec(sectionId, "pagercolor"), Color.BLACK);
	}

	public static int getGbsettingsSectionsPageroffcolor(String sectionId) {
		return color(sec(sectionId, "pageroffcolor"), Color.LTGRAY);
	}

	public static float getGbsettingsSectionsPageropacity(String sectionId) {
		return decimal(sec(sectionId, "pageropacity"), 1f);
	}

	public static int getGbsettingsSectionsPlayertintcolor(String sectionId) {
		return color(sec(sectionId, "playertintcolor"), Color.BLACK);
	}

	public static String getGbsettingsSectionsPointsAddress(String sectionId, int index) {
		return text(sec(sectionId, "points", index, "address"), "");
	}

	public static int getGbsettingsSectionsPointsCount(String sectionId) {
		// The points count and the indexed point getters share the list rule; latitude and
		// longitude are floats defaulting to 0.
		return count(sec(sectionId, "points"));
	}

	public static float getGbsettingsSectionsPointsLatitude(String sectionId, int index) {
		return decimal(sec(sectionId, "points", index, "latitude"), 0f);
	}

	public static String getGbsettingsSectionsPointsLocation(String sectionId, int index) {
		return text(sec(sectionId, "points", index, "location"), "");
	}

	public static float getGbsettingsSectionsPointsLongitude(String sectionId, int index) {
		return decimal(sec(sectionId, "points", index, "longitude"), 0f);
	}

	public static String getGbsettingsSectionsPostbuttontitle(String sectionId) {
		return text(sec(sectionId, "postbuttontitle"), "");
	}

	public static String getGbsettingsSectionsPrettytitle(String sectionId) {
		return text(sec(sectionId, "prettytitle"), "");
	}

	public static SettingsConstants.ProfileFieldType getGbsettingsSectionsProfileFieldsFieldtype(String sectionId, int index) {
		return enumValue(sec(sectionId, "profile", "fields", index, "fieldtype"), SettingsConstants.ProfileFieldType.UNKNOWN);
	}

	public static String getGbsettingsSectionsProfileFieldsFieldtypeString(String sectionId, int index) {
		// Reads the same fieldtype as raw text, empty when absent, beside the enum getter above
		// that maps unmatched values to UNKNOWN.
		return text(item(sec(sectionId, "profile", "fields"), index).path("fieldtype"), "");
	}

	public static int getGbsettingsSectionsProgressbarBackgroundcolor(String sectionId) {
		return color(sec(sectionId, "progressbar", "backgroundcolor"), Color.WHITE);
	}

	public static int getGbsettingsSectionsProgressbarColor(String sectionId) {
		return color(sec(sectionId, "progressbar", "color"), Color.BLACK);
	}

	public static GBSettingsIcon getGbsettingsSectionsProgressbarIcon(String sectionId) {
		// Builds a new GBSettingsIcon around progressbar/icon on each call, missing or not; the
		// image getter below does the same with GBSettingsImage.
		return new GBSettingsIcon(sec(sectionId, "progressbar", "icon"));
	}

	public static int getGbsettingsSectionsProgressbarIconcolor(String sectionId) {
		return color(sec(sectionId, "progressbar", "iconcolor"), Color.BLACK);
	}

	public static GBSettingsImage getGbsettingsSectionsProgressbarImage(String sectionId) {
		return new GBSettingsImage(sec(sectionId, "progressbar", "image"));
	}

	public static GBSettingsFont getGbsettingsSectionsProgressbarInfosfont(String sectionId) {
		return font(sec(sectionId, "progressbar", "infosfont"));
	}

	public static SettingsConstants.LoyaltyProgressTemplate getGbsettingsSectionsProgressbarTemplate(String sectionId) {
		// Unmatched template names give ICON.
		return enumValue(sec(sectionId, "progressbar", "template"), SettingsConstants.LoyaltyProgressTemplate.ICON);
	}

	public static boolean getGbsettingsSectionsPunchenabled(String sectionId) {
		return bool(sec(sectionId, "punchenabled"), false);
	}

	public static boolean getGbsettingsSectionsReplacecontacturlbyappname(String sectionId) {
		return bool(sec(sectionId, "replacecontacturlbyappname"), false);
	}

	public static int getGbsettingsSectionsRewardsDetailPagerBackgroundColor(String sectionId) {
		// The path is rewards/detail/pager/background/color, five keys under the section.
		return color(sec(sectionId, "rewards", "detail", "pager", "background", "color"), Color.WHITE);
	}

	public static int getGbsettingsSectionsRewardsDetailPagerOffcolor(String sectionId) {
		return color(sec(sectionId, "rewards", "detail", "pager", "offcolor"), Color.LTGRAY);
	}

	public static int getGbsettingsSectionsRewardsDetailPagerOncolor(String sectionId) {
		return color(sec(sectionId, "rewards", "detail", "pager", "oncolor"), Color.BLACK);
	}

	public static int getGbsettingsSectionsRewardsHistoryIconcolor(String sectionId) {
		return color(sec(sectionId, "rewards", "history", "iconcolor"), Color.BLACK);
	}

	public static int getGbsettingsSectionsRewardsHistoryListbackgroundcolor(String sectionId) {
		return color(sec(sectionId, "rewards", "history", "listbackgroundcolor"), Color.WHITE);
	}

	public static float getGbsettingsSectionsRewardsHistoryListbackgroundopacity(String sectionId) {
		return decimal(sec(sectionId, "rewards", "history", "listbackgroundopacity"), 1f);
	}

	public static int getGbsettingsSectionsRewardsHistorySeparatorcolor(String sectionId) {
		return color(sec(sectionId, "rewards", "history", "separatorcolor"), 0xFFDDDDDD);
	}

	public static SettingsConstants.SeparatorType getGbsettingsSectionsRewardsHistorySeparatortype(String sectionId) {
		// Separator types default to PLAIN here and in the other rewards and section separator
		// getters.
		return enumValue(sec(sectionId, "rewards", "history", "separatortype"), SettingsConstants.SeparatorType.PLAIN);
	}

	public static GBSettingsFont getGbsettingsSectionsRewardsHistorySubtitlefont(String sectionId) {
		return font(sec(sectionId, "rewards", "history", "subtitlefont"));
	}

	public static GBSettingsFont getGbsettingsSectionsRewardsHistoryTitlefont(String sectionId) {
		return font(sec(sectionId, "rewards", "history", "titlefont"));
	}

	public static int getGbsettingsSectionsRewardsIconcolor(String sectionId) {
		return color(sec(sectionId, "rewards", "iconcolor"), Color.BLACK);
	}

	public static int getGbsettingsSectionsRewardsListbackgroundcolor(String sectionId) {
		return color(sec(sectionId, "rewards", "listbackgroundcolor"), Color.WHITE);
	}

	public static float getGbsettingsSectionsRewardsListbackgroundopacity(String sectionId) {
		return decimal(sec(sectionId, "rewards", "listbackgroundopacity"), 1f);
	}

	public static int getGbsettingsSectionsRewardsPagerBackgroundColor(String sectionId) {
		return color(sec(sectionId, "rewards", "pager", "background", "color"), Color.WHITE);
	}

	public static int getGbsettingsSectionsRewardsPagerOffcolor(String sectionId) {
		return color(sec(sectionId, "rewards", "pager", "offcolor"), Color.LTGRAY);
	}

	public static int getGbsettingsSectionsRewardsPagerOncolor(String sectionId) {
		return color(sec(sectionId, "rewards", "pager", "oncolor"), Color.BLACK);
	}

	public static int getGbsettingsSectionsRewardsSeparatorcolor(String sectionId) {
		return color(sec(sectionId, "rewards", "separatorcolor"), 0xFFDDDDDD);
	}

	public static SettingsConstants.SeparatorType getGbsettingsSectionsRewardsSeparatortype(String sectionId) {
		return enumValue(sec(sectionId, "rewards", "separatortype"), SettingsConstants.SeparatorType.PLAIN);
	}

	public static GBSettingsFont getGbsettingsSectionsRewardsSubtitlefont(String sectionId) {
		return font(sec(sectionId, "rewards", "subtitlefont"));
	}

	public static SettingsConstants.LoyaltyRewardsTemplate getGbsettingsSectionsRewardsTemplate(String sectionId) {
		// Unmatched template names give LIST.
		return enumValue(sec(sectionId, "rewards", "template"), SettingsConstants.LoyaltyRewardsTemplate.LIST);
	}

	public static GBSettingsFont getGbsettingsSectionsRewardsTitlefont(String sectionId) {
		return font(sec(sectionId, "rewards", "titlefont"));
	}

	public static boolean getGbsettingsSectionsSaveimageenabled(String sectionId) {
		return bool(sec(sectionId, "saveimageenabled"), false);
	}

	public static boolean getGbsettingsSectionsScalespagetofit(String sectionId) {
		return bool(sec(sectionId, "scalespagetofit"), false);
	}

	public static int getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(String sectionId) {
		return color(sec(sectionId, "search", "advancedsearch", "backgroundcolor"), Color.WHITE);
	}

	public static float getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(String sectionId) {
		return decimal(sec(sectionId, "search", "advancedsearch", "backgroundopacity"), 1f);
	}

	public static String[] getGbsettingsSectionsSearchAdvancedsearchFilters(String sectionId) {
		// advancedsearch/filters comes as a JSON array or as comma-separated text; empty when
		// absent.
		return texts(sec(sectionId, "search", "advancedsearch", "filters"));
	}

	public static int getGbsettingsSectionsSearchEmptyscreenIconcolor(String sectionId) {
		return color(sec(sectionId, "search", "emptyscreen", "iconcolor"), Color.BLACK);
	}

	public static int getGbsettingsSectionsSearchEmptyscreenTextcolor(String sectionId) {
		return color(sec(sectionId, "search", "emptyscreen", "textcolor"), Color.BLACK);
	}

	public static boolean getGbsettingsSectionsSearchenabled(String sectionId) {
		return bool(sec(sectionId, "searchenabled"), false);
	}

	public static int getGbsettingsSectionsSearchSearchbarTintcolor(String sectionId) {
		return color(sec(sectionId, "search", "searchbar", "tintcolor"), Color.BLACK);
	}

	public static String getGbsettingsSectionsSearchurl(String sectionId) {
		return text(sec(sectionId, "searchurl"), "");
	}

	public static int getGbsettingsSectionsSeparatorcolor(String sectionId) {
		// The separator colour default is the same fixed ARGB int as bordercolor.
		return color(sec(sectionId, "separatorcolor"), 0xFFDDDDDD);
	}

	public static SettingsConstants.SeparatorType getGbsettingsSectionsSeparatortype(String sectionId) {
		return enumValue(sec(sectionId, "separatortype"), SettingsConstants.SeparatorType.PLAIN);
	}

	public static SettingsConstants.Service getGbsettingsSectionsService(String sectionId) {
		// When service also holds name it is an object, and readEnum reaches its value through
		// readText's unwrapping. So {"value": "x", "name": "y"} parses x, and unmatched text gives
		// UNKNOWN.
		return enumValue(sec(sectionId, "service"), SettingsConstants.Service.UNKNOWN);
	}

	public static String getGbsettingsSectionsServiceName(String sectionId) {
		return text(sec(sectionId, "service", "name"), "");
	}

	public static String getGbsettingsSectionsServicesAuthorplaceholder(String sectionId, int index) {
		// Same as sec(sectionId, "services", index, "authorplaceholder"), since item walks the
		// list the same way.
		return text(item(sec(sectionId, "services"), index).path("authorplaceholder"), "");
	}

	public static int getGbsettingsSectionsServicesCount(String sectionId) {
		// Count of services; the indexed service getters read 0 to count - 1.
		return count(sec(sectionId, "services"));
	}

	public static String getGbsettingsSectionsServicesType(String sectionId, int index) {
		return text(sec(sectionId, "services", index, "type"), "");
	}

	public static String getGbsettingsSectionsServicesYourtextplaceholder(String sectionId, int index) {
		return text(item(sec(sectionId, "services"), index).path("yourtextplaceholder"), "");
	}

	public static boolean getGbsettingsSectionsShowauthor(String sectionId) {
		// Defaults to true, like showinfos, showshare and showthumb below.
		return bool(sec(sectionId, "showauthor"), true);
	}

	public static int getGbsettingsSectionsShowcontact(String sectionId) {
		// An int flag with default 1. A JSON false is not a number and its text does not parse, so
		// it also gives 1; only a number such as 0 changes the result. showcredits and
		// showrecommend below read the same way.
		return integer(sec(sectionId, "showcontact"), 1);
	}

	public static int getGbsettingsSectionsShowcredits(String sectionId) {
		return integer(sec(sectionId, "showcredits"), 1);
	}

	public static boolean getGbsettingsSectionsShowDistance(String sectionId) {
		return bool(sec(sectionId, "show", "distance"), true);
	}

	public static boolean getGbsettingsSectionsShowinfos(String sectionId) {
		return bool(sec(sectionId, "showinfos"), true);
	}

	public static int getGbsettingsSectionsShowrecommend(String sectionId) {
		return integer(sec(sectionId, "showrecommend"), 1);
	}

	public static boolean getGbsettingsSectionsShowshare(String sectionId) {
		return bool(sec(sectionId, "showshare"), true);
	}

	public static boolean getGbsettingsSectionsShowthumb(String sectionId) {
		return bool(sec(sectionId, "showthumb"), true);
	}

	public static int getGbsettingsSectionsSortingDefaulttabindex(String sectionId) {
		// The default tab index is 0; numeric text such as "1" is accepted.
		return integer(sec(sectionId, "sorting", "defaulttabindex"), 0);
	}

	public static int getGbsettingsSectionsSortingNormalbackgroundcolor(String sectionId) {
		return color(sec(sectionId, "sorting", "normalbackgroundcolor"), Color.WHITE);
	}

	public static int getGbsettingsSectionsSortingSelectedbackgroundcolor(String sectionId) {
		return color(sec(sectionId, "sorting", "selectedbackgroundcolor"), Color.WHITE);
	}

	public static String getGbsettingsSectionsSortingTabsTitle(String sectionId, String key) {
		// key names a field under sorting/tabs; a null key is looked up as the text null.
		return text(sec(sectionId, "sorting", "tabs", key, "title"), "");
	}

	public static List<String> getGbsettingsSectionsSortingTargetsEnabled(String sectionId) {
		// Arrays.asList gives a fixed-size list: entries can be read or replaced, but adding or
		// removing throws UnsupportedOperationException.
		return Arrays.asList(texts(sec(sectionId, "sorting", "targets", "enabled")));
	}

	public static SettingsConstants.TabTemplate getGbsettingsSectionsSortingTemplate(String sectionId) {
		// Unmatched text gives BLOCK.
		return enumValue(sec(sectionId, "sorting", "template"), SettingsConstants.TabTemplate.BLOCK);
	}

	public static GBSettingsFont getGbsettingsSectionsSortingTitlefont(String sectionId) {
		return font(sec(sectionId, "sorting", "titlefont"));
	}

	public static int getGbsettingsSectionsSortingTitleselectedcolor(String sectionId) {
		return color(sec(sectionId, "sorting", "titleselectedcolor"), Color.BLACK);
	}

	public static SettingsConstants.StartExpandableMode getGbsettingsSectionsStartexpandablemode(String sectionId) {
		// Unmatched text gives NONE_OPENED.
		return enumValue(sec(sectionId, "startexpandablemode"), SettingsConstants.StartExpandableMode.NONE_OPENED);
	}

	public static String getGbsettingsSectionsStreamurlandroid(String sectionId) {
		return text(sec(sectionId, "streamurlandroid"), "");
	}

	public static int getGbsettingsSectionsSubmiticonNormalcolor(String sectionId) {
		return color(sec(sectionId, "submiticon", "normalcolor"), Color.BLACK);
	}

	public static String getGbsettingsSectionsSubmiticonNormaltextureImageurl(String sectionId) {
		return text(sec(sectionId, "submiticon", "normaltexture", "imageurl"), "");
	}

	public static ContentSource getGbsettingsSectionsSubsectionsContentsourceObject(String sectionId, int index) {
		// Wraps the contentsource/object of subsection index even when it is missing;
		// getRequestString then gives null.
		return new ContentSource(item(sec(sectionId, "subsections"), index).path("contentsource").path("object"));
	}

	public static int getGbsettingsSectionsSubsectionsCount(String sectionId) {
		// Works on a plain subsections array or on an object with items.
		return count(sec(sectionId, "subsections"));
	}

	public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionId) {
		// An explicit enabled wins. With a plain array, or an object without enabled, the list
		// counts as enabled exactly when it has at least one item.
		return bool(sec(sectionId, "subsections", "enabled"), getGbsettingsSectionsSubsectionsCount(sectionId) > 0);
	}

	public static String getGbsettingsSectionsSubsectionsIconImageurl(String sectionId, int index) {
		return text(sec(sectionId, "subsections", index, "icon", "imageurl"), "");
	}

	public static String getGbsettingsSectionsSubsectionsIds(String sectionId, int index) {
		// ids is read as one text value and is not split.
		return text(sec(sectionId, "subsections", index, "ids"), "");
	}

	public static String getGbsettingsSectionsSubsectionsNormaliconpersoImageurl(String sectionId, int index) {
		return text(sec(sectionId, "subsections", index, "normaliconperso", "imageurl"), "");
	}

	public static String getGbsettingsSectionsSubsectionsOrder(String sectionId, int index) {
		return text(sec(sectionId, "subsections", index, "order"), "");
	}

	public static String getGbsettingsSectionsSubsectionsSelectediconpersoImageurl(String sectionId, int index) {
		return text(sec(sectionId, "subsections", index, "selectediconperso", "imageurl"), "");
	}

	public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int index) {
		return text(sec(sectionId, "subsections", index, "title"), "");
	}

	public static GBSettingsFont getGbsettingsSectionsSubtitlefont(String sectionId) {
		return font(sec(sectionId, "subtitlefont"));
	}

	public static int getGbsettingsSectionsSubtitlefontColor(String sectionId) {
		return color(sec(sectionId, "subtitlefont", "color"), Color.BLACK);
	}

	public static String getGbsettingsSectionsSubtitlefontFonttype(String sectionId) {
		return text(sec(sectionId, "subtitlefont", "fonttype"), "");
	}

	public static int getGbsettingsSectionsSubtitlefontSize(String sectionId) {
		return integer(sec(sectionId, "subtitlefont", "size"), 14);
	}

	public static String getGbsettingsSectionsSubtitlefontUrl(String sectionId) {
		return text(sec(sectionId, "subtitlefont", "url"), "");
	}

	public static String[] getGbsettingsSectionsTargets(String sectionId) {
		// Returns an empty array, never null, when targets is absent.
		return texts(sec(sectionId, "targets"));
	}

	public static SettingsConstants.TemplateType getGbsettingsSectionsTemplate(String sectionId) {
		// Unmatched or absent text gives UNKNOWN.
		return enumValue(sec(sectionId, "template"), SettingsConstants.TemplateType.UNKNOWN);
	}

	public static String getGbsettingsSectionsTemplateString(String sectionId) {
		// Returns the raw text of the key the enum getter above parses; empty when absent.
		return text(sec(sectionId, "template"), "");
	}

	public static int getGbsettingsSectionsTemplatetokenBackgroundcolor(String sectionId, String key) {
		// key picks a template object under templatetoken; an unknown key gives the defaults.
		return color(sec(sectionId, "templatetoken", key, "backgroundcolor"), Color.WHITE);
	}

	public static String getGbsettingsSectionsTemplatetokenEffectbackgroundimageImageurl(String sectionId, String key) {
		return text(sec(sectionId, "templatetoken", key, "effectbackgroundimage", "imageurl"), "");
	}

	public static SettingsConstants.EffectImage getGbsettingsSectionsTemplatetokenEffectImage(String sectionId, String key) {
		return enumValue(sec(sectionId, "templatetoken", key, "effect", "image"), SettingsConstants.EffectImage.NONE);
	}

	public static int getGbsettingsSectionsTemplatetokenListbackgroundcolor(String sectionId, String key) {
		return color(sec(sectionId, "templatetoken", key, "listbackgroundcolor"), Color.WHITE);
	}

	public static float getGbsettingsSectionsTemplatetokenListbackgroundopacity(String sectionId, String key) {
		return decimal(sec(sectionId, "templatetoken", key, "listbackgroundopacity"), 1f);
	}

	public static int getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(String sectionId, String key, String target) {
		return color(sec(sectionId, "templatetoken", key, "sectionparams", target, "cellbackgroundcolor"), Color.WHITE);
	}

	public static String getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(String sectionId, String key, String target) {
		return text(sec(sectionId, "templatetoken", key, "sectionparams", target, "cellbackgroundimage", "imageurl"), "");
	}

	public static float getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(String sectionId, String key, String target) {
		return decimal(sec(sectionId, "templatetoken", key, "sectionparams", target, "cellbackgroundopacity"), 1f);
	}

	public static int getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(String sectionId, String key, String target) {
		return color(sec(sectionId, "templatetoken", key, "sectionparams", target, "iconcolor"), Color.BLACK);
	}

	public static String getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(String sectionId, String key, String target) {
		return text(sec(sectionId, "templatetoken", key, "sectionparams", target, "icontexture", "imageurl"), "");
	}

	public static int getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(String sectionId, String key, String target) {
		return color(sec(sectionId, "templatetoken", key, "sectionparams", target, "titlecolor"), Color.BLACK);
	}

	public static boolean getGbsettingsSectionsTemplatetokenShowicon(String sectionId, String template, boolean defaultValue) {
		// The caller's default applies when showicon is absent or not a form readBoolean accepts.
		return bool(sec(sectionId, "templatetoken", template, "showicon"), defaultValue);
	}

	public static boolean getGbsettingsSectionsTemplatetokenShowtitle(String sectionId, String key) {
		// showtitle defaults to true.
		return bool(sec(sectionId, "templatetoken", key, "showtitle"), true);
	}

	public static int getGbsettingsSectionsTemplatetokenTitlefontSize(String sectionId, String key) {
		return integer(sec(sectionId, "templatetoken", key, "titlefont", "size"), 16);
	}

	public static String getGbsettingsSectionsTemplatetokenTitlefontUrl(String sectionId, String key) {
		return text(sec(sectionId, "templatetoken", key, "titlefont", "url"), "");
	}

	public static SettingsConstants.HorizontalAlign getGbsettingsSectionsTemplatetokenTitlehorizontalalign(String sectionId, String key) {
		// Horizontal alignment defaults to LEFT and vertical alignment, below, to CENTER, both
		// through readEnum.
		return enumValue(sec(sectionId, "templatetoken", key, "titlehorizontalalign"), SettingsConstants.HorizontalAlign.LEFT);
	}

	public static SettingsConstants.VerticalAlign getGbsettingsSectionsTemplatetokenTitleverticalalign(String sectionId, String key) {
		return enumValue(sec(sectionId, "templatetoken", key, "titleverticalalign"), SettingsConstants.VerticalAlign.CENTER);
	}

	public static int getGbsettingsSectionsTextfontColor(String sectionId) {
		return color(sec(sectionId, "textfont", "color"), Color.BLACK);
	}

	public static String getGbsettingsSectionsTextfontFonttype(String sectionId) {
		return text(sec(sectionId, "textfont", "fonttype"), "");
	}

	public static int getGbsettingsSectionsTextfontSize(String sectionId) {
		return integer(sec(sectionId, "textfont", "size"), 14);
	}

	public static String getGbsettingsSectionsTextfontUrl(String sectionId) {
		return text(sec(sectionId, "textfont", "url"), "");
	}

	public static String getGbsettingsSectionsTitle(String sectionId) {
		return text(sec(sectionId, "title"), "");
	}

	public static String getGbsettingsSectionsTitlealign(String sectionId) {
		// Text with default left; convertHorizontalSettingsAlignToGravity turns it into a Gravity
		// value.
		return text(sec(sectionId, "titlealign"), "left");
	}

	public static GBSettingsFont getGbsettingsSectionsTitlefont(String sectionId) {
		return font(sec(sectionId, "titlefont"));
	}

	public static int getGbsettingsSectionsTitlefontColor(String sectionId) {
		return color(sec(sectionId, "titlefont", "color"), Color.BLACK);
	}

	public static String getGbsettingsSectionsTitlefontFonttype(String sectionId) {
		return text(sec(sectionId, "titlefont", "fonttype"), "");
	}

	public static int getGbsettingsSectionsTitlefontSize(String sectionId) {
		return integer(sec(sectionId, "titlefont", "size"), 16);
	}

	public static String getGbsettingsSectionsTitlefontUrl(String sectionId) {
		return text(sec(sectionId, "titlefont", "url"), "");
	}

	public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
		// Also used by firstSectionOfType, isModulePresent and the section id getters. A section
		// with an absent or unknown type is therefore never found by any type lookup other than
		// one for UNKNOWN.
		return enumValue(sec(sectionId, "type"), SettingsConstants.ModuleType.UNKNOWN);
	}

	public static int getGbsettingsSectionsUnebackgroundcolor(String sectionId) {
		return color(sec(sectionId, "unebackgroundcolor"), Color.WHITE);
	}

	public static GBSettingsFont getGbsettingsSectionsUnefont(String sectionId) {
		return font(sec(sectionId, "unefont"));
	}

	public static float getGbsettingsSectionsUneopacity(String sectionId) {
		// The une keys are flat, as unefont and uneopacity show, except une/subtitlefont, which is
		// nested.
		return decimal(sec(sectionId, "uneopacity"), 1f);
	}

	public static GBSettingsFont getGbsettingsSectionsUneSubtitlefont(String sectionId) {
		return font(sec(sectionId, "une", "subtitlefont"));
	}

	public static String getGbsettingsSectionsUrl(String sectionId) {
		return text(sec(sectionId, "url"), "");
	}

	public static boolean getGbsettingsSectionsUsebackbuttonmenu(String sectionId) {
		return bool(sec(sectionId, "usebackbuttonmenu"), false);
	}

	public static int getGbsettingsSectionsValidationbuttonBackgroundcolor(String sectionId) {
		return color(sec(sectionId, "validationbutton", "backgroundcolor"), Color.WHITE);
	}

	public static GBSettingsGradient getGbsettingsSectionsValidationbuttonBackgroundcolorgradient(String sectionId) {
		return gradient(sec(sectionId, "validationbutton", "backgroundcolorgradient"));
	}

	public static int getGbsettingsSectionsValidationbuttonColor(String sectionId) {
		return color(sec(sectionId, "validationbutton", "color"), Color.BLACK);
	}

	public static SettingsConstants.VideoItem getGbsettingsSectionsVideoitem(String sectionId) {
		// Unmatched video item names give NONE.
		return enumValue(sec(sectionId, "videoitem"), SettingsConstants.VideoItem.NONE);
	}

}
