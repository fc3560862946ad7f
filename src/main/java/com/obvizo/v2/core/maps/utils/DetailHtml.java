/*
 * Builds the detail page of an event or place by replacing the bracketed placeholders of a raw
 * template with the section's fonts, colours, paddings, direction, header and content. Callers put
 * a header together from title, info and button, and their links from geoUri, then pass that
 * header with the item's content to build. The helpers HTML-escape texts and link targets so those
 * values stay text in the markup. geoUri URI-encodes the address it puts in a link.
 */
package com.obvizo.v2.core.maps.utils;

import android.text.TextUtils;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * The page of an event or place detail: raw/places_detail_html filled with the section's detail fonts
 * and colours, a header (title and information lines) and the item's content.
 */
public class DetailHtml {

	private DetailHtml() {
	}

	/**
	 * @param header        HTML of the header block (see title, info, button)
	 * @param content       the item's HTML content
	 * @param paddingTopPx  space left above the page for the navbar or a banner, in px
	 * @param density       screen density, to turn px into CSS px
	 */
	public static String build(String sectionId, String header, String content, int paddingTopPx, int paddingBottomPx, float density) {
		boolean isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		String page = DataManager.instance().getStringFromResources(R.raw.places_detail_html);

		String titleType = Settings.getGbsettingsSectionDetailTitlefontFonttype(sectionId);
		String subtitleType = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(sectionId);
		String textType = Settings.getGbsettingsSectionDetailTextfontFonttype(sectionId);
		// One @font-face rule per detail font (title, subtitle, text), each pointing to the font
		// file's absolute URL, one rule per line.
		String fontFaces = Utils.fontFaceCss(titleType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(sectionId))) + "\n"
				+ Utils.fontFaceCss(subtitleType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(sectionId))) + "\n"
				+ Utils.fontFaceCss(textType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(sectionId))) + "\n";
		// Right-to-left sections align all three fonts to the right.
		String align = isRtl ? "right" : "left";

		page = page.replace("[VIEWPORT]", "width=device-width, user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1");
		page = page.replace("[FONT-FACE]", fontFaces);
		page = page.replace("[TITLEFONT]", Utils.fontCss(titleType, Settings.getGbsettingsSectionDetailTitlefontSize(sectionId), Settings.getGbsettingsSectionDetailTitlefontColor(sectionId), align));
		page = page.replace("[SUBTITLEFONT]", Utils.fontCss(subtitleType, Settings.getGbsettingsSectionDetailSubtitlefontSize(sectionId), Settings.getGbsettingsSectionDetailSubtitlefontColor(sectionId), align));
		page = page.replace("[TEXTFONT]", Utils.fontCss(textType, Settings.getGbsettingsSectionDetailTextfontSize(sectionId), Settings.getGbsettingsSectionDetailTextfontColor(sectionId), align));
		page = page.replace("[LINKCOLOR]", UiUtils.colorForCss(Settings.getGbsettingsSectionDetailLinkcolor(sectionId)));
		page = page.replace("[BACKGROUNDCOLOR]", UiUtils.colorForCss(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(sectionId),
				Settings.getGbsettingsSectionDetailListbackgroundopacity(sectionId))));
		// Paddings arrive in device px and become CSS px by dividing by the density and
		// truncating. For example, 168 px at density 3 gives 56px. A bottom of 150 px at density 3
		// gives 50 + 12 = 62px, because the two ints are added before "px" is appended.
		page = page.replace("[PADDINGTOP]", (int) (paddingTopPx / density) + "px");
		page = page.replace("[PADDINGBOTTOM]", (int) (paddingBottomPx / density) + 12 + "px");
		page = page.replace("[PADDINGLEFT]", "12px");
		page = page.replace("[PADDINGRIGHT]", "12px");
		if (isRtl) {
			// Only the template's exact main div opening gets dir="rtl".
			page = page.replace("<div class=\"main\">", "<div class=\"main\" dir=\"rtl\">");
		}
		// The header and content are inserted after the style placeholders, so bracketed text
		// inside them is not replaced by those earlier steps.
		page = page.replace("[HEADER]", header);
		// Null content becomes an empty string before Utils.encapsulateIframes runs on it.
		return page.replace("[CONTENT]", Utils.encapsulateIframes(content != null ? content : ""));
	}

	public static String title(String text) {
		// Empty text gives no title block at all, not an empty div.
		return Utils.isStringValid(text) ? "<div class=\"title\">" + TextUtils.htmlEncode(text) + "</div>" : "";
	}

	/**
	 * An information line, a link when href is given.
	 */
	public static String info(String text, String href) {
		if (!Utils.isStringValid(text)) {
			return "";
		}
		String value = TextUtils.htmlEncode(text);
		return "<div class=\"info\">" + (href != null ? "<a href=\"" + TextUtils.htmlEncode(href) + "\">" + value + "</a>" : value) + "</div>";
	}

	public static String button(String text, String href) {
		// Unlike info, this always returns a link, even when the text is empty.
		return "<a class=\"button\" href=\"" + TextUtils.htmlEncode(href) + "\">" + TextUtils.htmlEncode(text) + "</a>";
	}

	/**
	 * A "geo:" link to the place, by its coordinates (0,0 meaning none) or else its address.
	 */
	public static String geoUri(float latitude, float longitude, String address) {
		// A missing address becomes an empty label, so the code below never encodes null.
		String label = Utils.isStringValid(address) ? address : "";
		if (latitude != 0 || longitude != 0) {
			// For example, 48.85, 2.35 with the address "1 Main St" gives
			// geo:48.85,2.35?q=48.85,2.35(1%20Main%20St). Without an address, the part in
			// parentheses is left out.
			return "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + (label.length() > 0 ? "(" + uriEncode(label) + ")" : "");
		}
		// Without coordinates the query is the address alone, for example geo:0,0?q=1%20Main%20St.
		// With neither coordinates nor address it is geo:0,0?q=.
		return "geo:0,0?q=" + uriEncode(label);
	}

	private static String uriEncode(String text) {
		return android.net.Uri.encode(text);
	}
}
