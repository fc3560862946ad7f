/*
 * Reads per-widget and per-section values from the app's settings tree through Settings. Every
 * getter builds a path under widgets/<widgetId> with the widget helper, then converts the node
 * with a small typed helper, each supplying its own default for a missing or unreadable value.
 * WidgetsHomeFragment and its loaders call these by widget id; the header and info-template
 * getters feed the header and item cells directly.
 */
package com.obvizo.v2.core.widgets;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget settings, read like Settings (see its class comment): getGbsettingsWidgets<X>(widgetId)
 * reads gbsettings/widgets/<widgetId>/x (each CamelCase word one key, "ImageUrl" is "imageurl").
 * Effectimage is an effect code (0 none, 1 gradient, 2 opacity) or an EffectImage name;
 * ContentAlignGravity reads content/align ("left", "center", "right") as a Gravity.
 */
public class WidgetsSettings {

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static JsonNode widget(String widgetId, Object... path) {
		// A null id ignores the path and reads a fixed node under "widgets" instead of a widget's
		// node.
		if (widgetId == null) {
			return Settings.getNode("widgets", "");
		}
		// Example: widget("w1", "header", "title") builds the path widgets, w1, header, title.
		Object[] full = new Object[path.length + 2];
		full[0] = "widgets";
		full[1] = widgetId;
		System.arraycopy(path, 0, full, 2, path.length);
		return Settings.getNode(full);
	}

	private static String text(JsonNode node, String defaultValue) {
		return Settings.readText(node, defaultValue);
	}

	private static boolean bool(JsonNode node, boolean defaultValue) {
		return Settings.readBoolean(node, defaultValue);
	}

	private static float decimal(JsonNode node, float defaultValue) {
		return Settings.readFloat(node, defaultValue);
	}

	private static int color(JsonNode node, int defaultValue) {
		return Settings.readColor(node, defaultValue);
	}

	private static <E extends Enum<E>> E enumValue(JsonNode node, E defaultValue) {
		return Settings.readEnum(node, defaultValue);
	}

	private static int effect(JsonNode node) {
		// A number is taken as the effect code itself. Any other node is read as an EffectImage
		// name, falling back to NONE when it names none, and is turned into its int code.
		return node.isNumber() ? node.asInt() : enumValue(node, SettingsConstants.EffectImage.NONE).getIntImageEffect();
	}

	private static GBSettingsFont font(JsonNode node) {
		// Fonts and gradients are built from the node as it is; unlike the other helpers, no
		// default value is passed.
		return new GBSettingsFont(node);
	}

	private static GBSettingsGradient gradient(JsonNode node) {
		return new GBSettingsGradient(node);
	}

	// ////////////////////////////////////////
	// WIDGETS
	// ////////////////////////////////////////

	public static int getGbsettingsWidgetsActionButtonBackgroundColor(String widgetId) {
		// Uses nested keys, action/button/background/color, while the gradient getter below reads
		// one flat key.
		return color(widget(widgetId, "action", "button", "background", "color"), Color.WHITE);
	}

	public static GBSettingsGradient getGbsettingsWidgetsActionbuttonbackgroundcolorgradient(String widgetId) {
		return gradient(widget(widgetId, "actionbuttonbackgroundcolorgradient"));
	}

	public static float getGbsettingsWidgetsActionButtonBackgroundOpacity(String widgetId) {
		return decimal(widget(widgetId, "action", "button", "background", "opacity"), 1f);
	}

	public static int getGbsettingsWidgetsActionButtonColor(String widgetId) {
		return color(widget(widgetId, "action", "button", "color"), Color.BLACK);
	}

	public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnesubtitlefont(String widgetId) {
		return font(widget(widgetId, "bannerminimal", "unesubtitlefont"));
	}

	public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnetextfont(String widgetId) {
		return font(widget(widgetId, "bannerminimal", "unetextfont"));
	}

	public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnetitlefont(String widgetId) {
		return font(widget(widgetId, "bannerminimal", "unetitlefont"));
	}

	public static int getGbsettingsWidgetsBordercolor(String widgetId) {
		return color(widget(widgetId, "bordercolor"), 0xFFDDDDDD);
	}

	public static SettingsConstants.BulletDisplayType getGbsettingsWidgetsBulletdisplay(String widgetId) {
		return enumValue(widget(widgetId, "bulletdisplay"), SettingsConstants.BulletDisplayType.DATE);
	}

	public static String getGbsettingsWidgetsCellBackgroundImageUrl(String widgetId) {
		return text(widget(widgetId, "cell", "background", "imageurl"), "");
	}

	public static int getGbsettingsWidgetsContentAlignGravity(String widgetId, int defaultGravity) {
		// The text is read with a null default and handed, along with defaultGravity, to the
		// Settings converter, which turns the align word into a Gravity.
		return Settings.convertHorizontalSettingsAlignToGravity(Settings.readText(widget(widgetId, "content", "align"), null), defaultGravity);
	}

	public static int getGbsettingsWidgetsDateBackgroundColor(String widgetId) {
		return color(widget(widgetId, "date", "background", "color"), Color.WHITE);
	}

	public static int getGbsettingsWidgetsDateColor(String widgetId) {
		return color(widget(widgetId, "date", "color"), Color.BLACK);
	}

	public static boolean getGbsettingsWidgetsDistancedisabled(String widgetId) {
		return bool(widget(widgetId, "distancedisabled"), false);
	}

	public static GBSettingsFont getGbsettingsWidgetsDistancefont(String widgetId) {
		return font(widget(widgetId, "distancefont"));
	}

	/**
	 * Goes through effect, so both numeric and named settings give one int.
	 */
	public static int getGbsettingsWidgetsEffectimage(String widgetId) {
		return effect(widget(widgetId, "effectimage"));
	}

	public static float getGbsettingsWidgetsEffectimageopacity(String widgetId) {
		return decimal(widget(widgetId, "effectimageopacity"), 1f);
	}

	public static boolean getGbsettingsWidgetsEnableauthoravatar(String widgetId) {
		return bool(widget(widgetId, "enableauthoravatar"), false);
	}

	public static WidgetsSettingsConstants.HorizontalAlign getGbsettingsWidgetsHeaderAlign(String widgetId) {
		// Missing or unknown values give LEFT, which HeaderIndicator maps to left gravity.
		return enumValue(widget(widgetId, "header", "align"), WidgetsSettingsConstants.HorizontalAlign.LEFT);
	}

	public static int getGbsettingsWidgetsHeaderBackgroundcolor(String widgetId) {
		// HeaderIndicator sets this as the header cell's background, in place of the widget's own.
		return color(widget(widgetId, "header", "backgroundcolor"), Color.WHITE);
	}

	public static boolean getGbsettingsWidgetsHeaderEnabled(String widgetId) {
		// Headers are off unless set; onWidgetLoaderRefreshed adds a header row only when this is
		// true.
		return bool(widget(widgetId, "header", "enabled"), false);
	}

	public static GBSettingsFont getGbsettingsWidgetsHeaderFont(String widgetId) {
		// Replaces the widget's title font in the header's parameters.
		return font(widget(widgetId, "header", "font"));
	}

	public static int getGbsettingsWidgetsHeaderSeparatorcolor(String widgetId) {
		// Becomes the header's divider colour in HeaderIndicator.getUIParameters.
		return color(widget(widgetId, "header", "separatorcolor"), 0xFFDDDDDD);
	}

	public static String getGbsettingsWidgetsHeaderTitle(String widgetId) {
		// Text of the header row, set on each refresh of that cell.
		return text(widget(widgetId, "header", "title"), "");
	}

	public static int getGbsettingsWidgetsIconColor(String widgetId) {
		return color(widget(widgetId, "icon", "color"), Color.BLACK);
	}

	public static String getGbsettingsWidgetsInfoContentType(String widgetId) {
		// A template whose tags ItemIndicator fills from each item; when it is not valid per
		// Utils.isStringValid, the item's subtitle is shown instead.
		return text(widget(widgetId, "info", "content", "type"), "");
	}

	public static int getGbsettingsWidgetsOverlayColor(String widgetId) {
		return color(widget(widgetId, "overlay", "color"), 0x80000000);
	}

	public static String getGbsettingsWidgetsSectionid(String widgetId) {
		return text(widget(widgetId, "sectionid"), "");
	}

	public static int getGbsettingsWidgetsSeparatorcolor(String widgetId) {
		return color(widget(widgetId, "separatorcolor"), 0xFFDDDDDD);
	}

	public static boolean getGbsettingsWidgetsShowinfos(String widgetId) {
		return bool(widget(widgetId, "showinfos"), true);
	}

	public static boolean getGbsettingsWidgetsShowtext(String widgetId) {
		return bool(widget(widgetId, "showtext"), true);
	}

	public static boolean getGbsettingsWidgetsSpacingenabled(String widgetId) {
		return bool(widget(widgetId, "spacingenabled"), false);
	}

	public static GBSettingsFont getGbsettingsWidgetsTitlefont(String widgetId) {
		return font(widget(widgetId, "titlefont"));
	}

	public static int getGbsettingsWidgetsUneDateBackgroundColor(String widgetId) {
		return color(widget(widgetId, "une", "date", "background", "color"), Color.WHITE);
	}

	public static int getGbsettingsWidgetsUneDateColor(String widgetId) {
		return color(widget(widgetId, "une", "date", "color"), Color.BLACK);
	}

	public static GBSettingsFont getGbsettingsWidgetsUnesubtitlefont(String widgetId) {
		return font(widget(widgetId, "unesubtitlefont"));
	}

	public static GBSettingsFont getGbsettingsWidgetsUnetextfont(String widgetId) {
		return font(widget(widgetId, "unetextfont"));
	}

	public static GBSettingsFont getGbsettingsWidgetsUnetitlefont(String widgetId) {
		return font(widget(widgetId, "unetitlefont"));
	}

	// ////////////////////////////////////////
	// WIDGETS OF A SECTION (host, loaders and common cell values)
	// ////////////////////////////////////////

	/**
	 * The widget ids of a widgets section, in order: gbsettings/sections/<sectionId>/widgets.
	 */
	public static String[] getGbsettingsSectionsWidgets(String sectionId) {
		// The array's order is the order of the loaders and so of the widgets on screen.
		return Settings.readTexts(Settings.getSectionNode(sectionId, "widgets"));
	}

	/**
	 * Content type of the widget ("article", "event", "map", "photos", "podcast", "user", "video",
	 * "navigation").
	 */
	public static String getGbsettingsWidgetsType(String widgetId) {
		return text(widget(widgetId, "type"), "");
	}

	/**
	 * Template of the widget ("bannerclassic", "listcard", "highlightunegrid"...).
	 */
	public static String getGbsettingsWidgetsTemplate(String widgetId) {
		return text(widget(widgetId, "template"), "");
	}

	public static int getGbsettingsWidgetsNbitems(String widgetId) {
		// Negative values are clamped to zero, so -3 gives 0, and a missing value gives 5.
		return Math.max(0, Settings.readInt(widget(widgetId, "nbitems"), 5));
	}

	/**
	 * The links of a navigation widget (widgets/<widgetId>/links, GBLinkNavigation objects).
	 */
	public static List<GBLinkNavigation> getGbsettingsWidgetsLinks(String widgetId) {
		List<GBLinkNavigation> links = new ArrayList<GBLinkNavigation>();
		// One GBLinkNavigation per child node of links, kept in the node's order.
		for (JsonNode node : widget(widgetId, "links")) {
			links.add(new GBLinkNavigation(node));
		}
		return links;
	}

	public static GBSettingsFont getGbsettingsWidgetsSubtitlefont(String widgetId) {
		return font(widget(widgetId, "subtitlefont"));
	}

	public static GBSettingsFont getGbsettingsWidgetsTextfont(String widgetId) {
		return font(widget(widgetId, "textfont"));
	}

	public static boolean getGbsettingsWidgetsShowthumb(String widgetId) {
		// Defaults to true when the key is missing.
		return bool(widget(widgetId, "showthumb"), true);
	}

	public static int getGbsettingsWidgetsBackgroundcolor(String widgetId) {
		// Defaults to white when the key is missing.
		return color(widget(widgetId, "backgroundcolor"), Color.WHITE);
	}
}
