/*
 * Reads one element's definition once, in the constructor, into fixed values for drawing. The
 * constructor decides the type first, then the link: an explicit link, else the profile section,
 * else an empty link. It then reads the icon, colours, font and title, taking the title from the
 * link when the definition has none. A null definition is treated as missing, so every field falls
 * back to its default.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

/**
 * One action of a section's navbar, shown as a navbar icon or as a cell of the "other actions"
 * sheet. Its definition (sections/<sid>/navbar/elements/<name>):
 * {"type": "link"|"profile", "title", "titlefont": {font}, "icon": {image} (or {"image": {image}}),
 * "iconcolor", "backgroundcolor", "link": {link navigation}}. A profile element shows the user's
 * picture once logged in and leads to the profile section unless it has a link of its own.
 */
public class GBNavbarElement
{
	// ////////////////////////////////////////
	// TYPES
	// ////////////////////////////////////////

	public enum GBNavbarElementType
	{
		NAVBAR_ELEMENT_LINK,
		NAVBAR_ELEMENT_PROFILE
	}

	/**
	 * Where the element is shown; the default icon colour depends on it.
	 */
	public enum ElementType
	{
		NAVBAR,
		ACTION_SHEET
	}

	// ////////////////////////////////////////
	// MEMBERS
	// ////////////////////////////////////////

	private GBNavbarElementType mType;
	private GBLinkNavigation mLinkNavigation;
	private GBSettingsImage mIcon;
	/**
	 * Taken from iconcolor, else from a default that depends on ElementType.
	 */
	private int mIconColor;
	private String mTitle;
	private GBSettingsFont mTitleFont;
	private int mBackgroundColor;

	// ////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////

	public GBNavbarElement(JsonNode definition, String sectionId, ElementType elementType)
	{
		// A MissingNode makes every path call below return missing nodes instead of throwing on
		// null.
		JsonNode node = (definition == null) ? MissingNode.getInstance() : definition;

		// Only the text profile, in any case, makes a profile element. A missing or different type
		// gives a link element.
		mType = "profile".equalsIgnoreCase(Settings.readText(node.path("type"), null)) ? GBNavbarElementType.NAVBAR_ELEMENT_PROFILE : GBNavbarElementType.NAVBAR_ELEMENT_LINK;

		JsonNode linkNode = node.path("link");
		// A null link counts as absent, the same as a missing one.
		if (!linkNode.isMissingNode() && !linkNode.isNull())
		{
			mLinkNavigation = new GBLinkNavigation(linkNode);
		} else if (mType == GBNavbarElementType.NAVBAR_ELEMENT_PROFILE && Utils.isStringValid(Settings.getProfileSectionId()))
		{
			// Example: a profile element without link and with profile section id p gets a section
			// link to p. If no valid profile section id is set, it falls through to the empty link
			// below.
			mLinkNavigation = new GBLinkNavigation();
			mLinkNavigation.setType(GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION);
			mLinkNavigation.setSectionid(Settings.getProfileSectionId());
		} else
		{
			// An element without link leads nowhere
			mLinkNavigation = new GBLinkNavigation();
		}

		JsonNode iconNode = node.path("icon");
		// Accepts both shapes: icon holding an image object, or icon being the image itself. has
		// is false on a missing node, so an absent icon skips this.
		if (iconNode.has("image"))
		{
			iconNode = iconNode.path("image");
		}
		if (!iconNode.isMissingNode() && !iconNode.isNull())
		{
			mIcon = new GBSettingsImage(iconNode);
		}

		// Sheet cells use dark grey, while navbar icons follow the section's button icon colour,
		// which is black when unset.
		int defaultIconColor = (elementType == ElementType.ACTION_SHEET) ? Color.DKGRAY : NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId);
		mIconColor = Settings.readColor(node.path("iconcolor"), defaultIconColor);
		mBackgroundColor = Settings.readColor(node.path("backgroundcolor"), 0);
		// The title font's colour falls back to black when the font node sets none.
		mTitleFont = new GBSettingsFont(node.path("titlefont"), Color.BLACK);

		mTitle = Settings.readText(node.path("title"), null);
		// A missing title is taken from the link, so an element can be labelled by what it leads
		// to.
		if (mTitle == null && mLinkNavigation != null)
		{
			mTitle = mLinkNavigation.getTitle();
		}
	}

	// ////////////////////////////////////////
	// GETTERS
	// ////////////////////////////////////////

	public GBNavbarElementType getType()
	{
		return mType;
	}

	/**
	 * Never null; a link without type leads nowhere.
	 */
	public GBLinkNavigation getLinkNavigation()
	{
		return mLinkNavigation;
	}

	/**
	 * Null when the element has no icon.
	 */
	public GBSettingsImage getIcon()
	{
		return mIcon;
	}

	public int getIconColor()
	{
		return mIconColor;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public GBSettingsFont getTitleFont()
	{
		return mTitleFont;
	}

	/**
	 * 0 when not set (cells then use white).
	 */
	public int getBackgroundColor()
	{
		return mBackgroundColor;
	}
}
