/*
 * Settings model for one link tile, read from a Jackson node through the Settings helpers or built
 * in code with setters. The type string is resolved leniently by fromString. When the type is
 * absent or unrecognized but a section id exists, the constructor infers SECTION or CATEGORY from
 * whether a category index is present. GBLinkNavigationController consumes these objects and
 * ignores one whose type stays null.
 */
package com.obvizo.v2.core.data.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

import java.util.Locale;

/**
 * A link of the settings (menu, navbar and widget elements): where it leads and how its tile looks.
 * JSON: {"type": "section"|"category"|"home"|"url"|"screen_chatmessages"|"action_logout",
 * "sectionid", "categoryindex", "url", "title", "description", "cellbackgroundimage": {image},
 * "icon": {icon}, "buttonenabled", "buttontitle"}.
 */
public class GBLinkNavigation {

	// ////////////////////////////////////////
	// TYPES
	// ////////////////////////////////////////

	public enum GBLinkNavigationType {
		GBLINK_TYPE_SECTION,
		GBLINK_TYPE_CATEGORY,
		GBLINK_TYPE_SCREEN_CHATMESSAGES,
		GBLINK_TYPE_HOME,
		GBLINK_TYPE_URL,
		GBLINK_TYPE_ACTION_LOGOUT;

		/** "category", "CATEGORY" or "GBLINK_TYPE_CATEGORY"; null when unknown. */
		public static GBLinkNavigationType fromString(String value) {
			if (value == null)
				return null;
			// Example: " category " is trimmed and upper-cased to "CATEGORY", gets the prefix and
			// matches GBLINK_TYPE_CATEGORY. Locale.US keeps the upper-casing the same whatever the
			// device language.
			String name = value.trim().toUpperCase(Locale.US);
			if (!name.startsWith("GBLINK_TYPE_"))
				name = "GBLINK_TYPE_" + name;
			for (GBLinkNavigationType type : values()) {
				if (type.name().equals(name))
					return type;
			}
			// These accept the short forms "chatmessages" and "logout", which lack the SCREEN_ or
			// ACTION_ part.
			if (name.equals("GBLINK_TYPE_CHATMESSAGES"))
				return GBLINK_TYPE_SCREEN_CHATMESSAGES;
			if (name.equals("GBLINK_TYPE_LOGOUT"))
				return GBLINK_TYPE_ACTION_LOGOUT;
			return null;
		}
	}

	// ////////////////////////////////////////
	// FIELDS
	// ////////////////////////////////////////

	private GBLinkNavigationType mType;
	private String mSectionid;
	private String mCategoryIndex;
	private String mUrl;
	private String mTitle;
	private String mDescription;
	private GBSettingsImage mCellBackgroundImage;
	private GBSettingsIcon mIcon;
	private boolean mButtonEnabled;
	private String mButtonTitle;

	// ////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////

	public GBLinkNavigation() {
	}

	public GBLinkNavigation(JsonNode node) {
		// A missing or null node leaves every field at its default, so the type stays null.
		if (node == null || node.isMissingNode() || node.isNull())
			return;
		mType = GBLinkNavigationType.fromString(Settings.readText(node.path("type"), null));
		mSectionid = Settings.readText(node.path("sectionid"), null);
		mCategoryIndex = Settings.readText(node.path("categoryindex"), null);
		mUrl = Settings.readText(node.path("url"), null);
		mTitle = Settings.readText(node.path("title"), null);
		mDescription = Settings.readText(node.path("description"), null);
		// path() returns a missing node rather than null, so the image and the icon are created
		// only when the key exists. An explicit JSON null still creates them.
		if (!node.path("cellbackgroundimage").isMissingNode())
			mCellBackgroundImage = new GBSettingsImage(node.path("cellbackgroundimage"));
		if (!node.path("icon").isMissingNode())
			mIcon = new GBSettingsIcon(node.path("icon"));
		mButtonEnabled = Settings.readBoolean(node.path("buttonenabled"), false);
		mButtonTitle = Settings.readText(node.path("buttontitle"), null);
		// This must run after every field is read, since it depends on the section id and category
		// index. For example, {"sectionid":"4","categoryindex":"1"} with no type becomes CATEGORY.
		if (mType == null && mSectionid != null)
			mType = mCategoryIndex != null ? GBLinkNavigationType.GBLINK_TYPE_CATEGORY : GBLinkNavigationType.GBLINK_TYPE_SECTION;
	}

	/** A link to a web address (or an app link), null without url. */
	public static GBLinkNavigation createUrlLinkNavigation(String url) {
		// A blank url gives null, and the stored url is trimmed.
		if (url == null || url.trim().length() == 0)
			return null;
		GBLinkNavigation linkNavigation = new GBLinkNavigation();
		linkNavigation.setType(GBLinkNavigationType.GBLINK_TYPE_URL);
		linkNavigation.setUrl(url.trim());
		return linkNavigation;
	}

	// ////////////////////////////////////////
	// ACCESSORS
	// ////////////////////////////////////////

	public GBLinkNavigationType getType() {
		return mType;
	}

	public void setType(GBLinkNavigationType type) {
		mType = type;
	}

	public String getSectionid() {
		return mSectionid;
	}

	public void setSectionid(String sectionid) {
		mSectionid = sectionid;
	}

	/** The subsection index as text (callers parse it). */
	public String getCategoryIndex() {
		return mCategoryIndex;
	}

	public void setCategoryIndex(String categoryIndex) {
		mCategoryIndex = categoryIndex;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public GBSettingsImage getCellBackgroundImage() {
		return mCellBackgroundImage;
	}

	public GBSettingsIcon getIcon() {
		return mIcon;
	}

	public boolean isButtonEnabled() {
		return mButtonEnabled;
	}

	public String getButtonTitle() {
		return mButtonTitle;
	}
}
