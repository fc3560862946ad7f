/*
 * Holds the result of translating one link: the original string, a fixed type and the optional
 * parts that the translators fill in through package-private chained setters. Only the scheme and
 * the type are final. Section id, category index, item id and url stay null unless the translator
 * branch for that type sets them, so readers must null-check the part their type uses.
 */
package com.obvizo.v2.core.data.links;

/**
 * An internal link once translated: the custom scheme string it was read from, its type and the
 * parts its type needs (section, category, item id, url). Built by the two translators.
 * 
 * The custom scheme grammar (after "<deep_link_custom_scheme>://" or "obvizo://"):
 * section/{sectionId}[/{categoryIndex}], item/{sectionId}/{itemId} (also article/, video/, ...),
 * itemurl/{sectionId}/{slug}, home, browser/{url}, externalbrowser/{url}, store, call/{number},
 * mailto/{address}, sms/{number}, smsto/{number}, share, login, logout, chat/messages[/{sectionId}],
 * chat/new[/{sectionId}], push/history/{sectionId}, push/settings/{sectionId},
 * coupons/saved/{sectionId}, coupons/history/{sectionId}, loyalty/gifts/{sectionId},
 * loyalty/clubcard/{sectionId}; and the fragment form #!section={sectionId}[&item={itemId}].
 */
public class GBLinkScheme
{
	// ////////////////////////////////////////
	// TYPES
	// ////////////////////////////////////////

	public enum GBLinkType
	{
		/**
		 * Marks a link in a recognized scheme whose content was not understood; links outside a
		 * translator's scheme give null instead.
		 */
		UNKNOWN,
		SECTION,
		ITEM_BY_ID,
		ITEM_BY_URL,
		HOME,
		INTERN_BROWSER,
		EXTERN_BROWSER,
		STORE,
		ACTION_CALL,
		ACTION_MAILTO,
		ACTION_SMS,
		ACTION_SMSTO,
		ACTION_SHARE,
		ACTION_LOGIN,
		ACTION_LOGOUT,
		SCREEN_CHAT_MESSAGE,
		SCREEN_CHAT_NEW_MESSAGE,
		SCREEN_PUSH_HISTORY,
		SCREEN_PUSH_SETTINGS,
		SCREEN_SAVED_COUPONS,
		SCREEN_COUPON_HISTORY,
		SCREEN_MYGIFTS,
		SCREEN_CLUBCARD
	}

	// ////////////////////////////////////////
	// MEMBERS
	// ////////////////////////////////////////

	private final String mScheme;
	private final GBLinkType mType;
	/**
	 * Besides section and item links, this is also set for share, intern browser, chat, push,
	 * coupon and loyalty links.
	 */
	private String mSectionId;
	private String mCategoryIndex;
	private String mItemId;
	private String mUrl;

	GBLinkScheme(String scheme, GBLinkType type)
	{
		mScheme = scheme;
		// A null type becomes UNKNOWN, so getType never returns null.
		mType = (type == null) ? GBLinkType.UNKNOWN : type;
	}

	// ////////////////////////////////////////
	// GETTERS / SETTERS
	// ////////////////////////////////////////

	public String getScheme()
	{
		return mScheme;
	}

	public GBLinkType getType()
	{
		return mType;
	}

	public String getSectionId()
	{
		return mSectionId;
	}

	/**
	 * The setters return this so that a translator can build and return a scheme in one
	 * expression.
	 */
	GBLinkScheme setSectionId(String sectionId)
	{
		mSectionId = sectionId;
		return this;
	}

	/**
	 * The category index as written in the link, null when the link names none.
	 */
	public String getCategoryIndexString()
	{
		return mCategoryIndex;
	}

	GBLinkScheme setCategoryIndex(String categoryIndex)
	{
		mCategoryIndex = categoryIndex;
		return this;
	}

	public String getItemId()
	{
		return mItemId;
	}

	GBLinkScheme setItemId(String itemId)
	{
		mItemId = itemId;
		return this;
	}

	/**
	 * The page url for browser links, the item slug for ITEM_BY_URL, the number or address for
	 * actions.
	 */
	public String getUrl()
	{
		return mUrl;
	}

	GBLinkScheme setUrl(String url)
	{
		mUrl = url;
		return this;
	}
}
