/*
 * Parses a custom scheme link into a GBLinkScheme by stripping the scheme prefix, then either
 * reading the query parameters of a "#!" fragment or switching on the first path segment. The
 * remaining segments, cleaned by splitSegments, fill the scheme's parts. Some kinds fall back to
 * the context bundle's section id, or to the chat section from Settings, when the link names none.
 * The result is null for an empty link or one in neither scheme, and UNKNOWN for a recognized
 * scheme whose content no branch accepts.
 */
package com.obvizo.v2.core.data.links;

import android.net.Uri;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

/**
 * Reads a custom scheme link ("<deep_link_custom_scheme>://..." or "obvizo://...") into a
 * {@link GBLinkScheme}. The grammar is described on GBLinkScheme. Anything it does not know gives
 * an UNKNOWN scheme, which the links manager reports as unhandled.
 */
public class GBSchemeFromCustomTranslator
{
	private static final String OBVIZO_SCHEME = "obvizo://";

	// ////////////////////////////////////////
	// TRANSLATION
	// ////////////////////////////////////////

	public GBLinkScheme translateIntoScheme(String link, GBLinkContextBundle contextBundle)
	{
		if (!Utils.isStringValid(link))
		{
			return null;
		}

		String path;
		if (link.toLowerCase().startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME.toLowerCase()))
		{
			path = link.substring(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME.length());
		} else if (link.startsWith(OBVIZO_SCHEME))
		{
			path = link.substring(OBVIZO_SCHEME.length());
		} else
		{
			return null;
		}

		String contextSectionId = (contextBundle != null) ? contextBundle.getSectionId() : null;

		// The fragment form "#!section={sectionId}[&item={itemId}]" (as notifications write it)
		if (path.startsWith("#!"))
		{
			// The fragment is appended as a query to a placeholder http url so that Uri can split
			// and decode its parameters. For example, "#!section=5&item=9" yields section "5" and
			// item "9", giving ITEM_BY_ID.
			Uri parameters = Uri.parse("http://link/?" + path.substring(2));
			String sectionId = parameters.getQueryParameter("section");
			String itemId = parameters.getQueryParameter("item");
			if (Utils.isStringValid(sectionId) && Utils.isStringValid(itemId))
			{
				return new GBLinkScheme(link, GBLinkScheme.GBLinkType.ITEM_BY_ID).setSectionId(sectionId).setItemId(itemId);
			} else if (Utils.isStringValid(sectionId))
			{
				return new GBLinkScheme(link, GBLinkScheme.GBLinkType.SECTION).setSectionId(sectionId);
			}
			// A fragment with an item but no section, or with neither, is UNKNOWN.
			return new GBLinkScheme(link, GBLinkScheme.GBLinkType.UNKNOWN);
		}

		// The first segment names the link kind; browser links keep the rest untouched
		int slash = path.indexOf('/');
		// Only the kind is lower-cased; the rest keeps its case. For example, "section/12/2?x=1"
		// gives kind "section", rest "12/2?x=1" and parts ["12", "2"].
		String kind = (slash < 0 ? path : path.substring(0, slash)).toLowerCase();
		String rest = (slash < 0) ? "" : path.substring(slash + 1);
		String[] parts = splitSegments(rest);

		switch (kind)
		{
			case "section":
				if (parts.length >= 1)
				{
					// Segments after the category are ignored, and a missing category leaves the
					// index null.
					return new GBLinkScheme(link, GBLinkScheme.GBLinkType.SECTION).setSectionId(parts[0]).setCategoryIndex(parts.length >= 2 ? parts[1] : null);
				}
				break;

			case "item":
			case "article":
			case "video":
			case "event":
			case "photo":
			case "sound":
			case "maps":
			case "user":
			case "coupon":
				// All these kind words need a section and an item id and give ITEM_BY_ID; the kind
				// word itself is not kept.
				if (parts.length >= 2)
				{
					return new GBLinkScheme(link, GBLinkScheme.GBLinkType.ITEM_BY_ID).setSectionId(parts[0]).setItemId(parts[1]);
				}
				break;

			case "itemurl":
				if (parts.length >= 2)
				{
					// The slug is cut from rest rather than taken from parts, so it keeps inner
					// slashes and any query. For example, rest "7/a/b?p=1" gives slug "a/b?p=1".
					return new GBLinkScheme(link, GBLinkScheme.GBLinkType.ITEM_BY_URL).setSectionId(parts[0]).setUrl(rest.substring(rest.indexOf('/') + 1));
				}
				break;

			case "home":
				return new GBLinkScheme(link, GBLinkScheme.GBLinkType.HOME);

			case "browser":
				if (Utils.isStringValid(rest))
				{
					// Only the intern browser link takes the context bundle's section id.
					return new GBLinkScheme(link, GBLinkScheme.GBLinkType.INTERN_BROWSER).setUrl(decodeUrl(rest)).setSectionId(contextSectionId);
				}
				break;

			case "externalbrowser":
				if (Utils.isStringValid(rest))
				{
					return new GBLinkScheme(link, GBLinkScheme.GBLinkType.EXTERN_BROWSER).setUrl(decodeUrl(rest));
				}
				break;

			case "store":
				return new GBLinkScheme(link, GBLinkScheme.GBLinkType.STORE);

			case "call":
				// Action links keep rest raw, with no decoding and with any query, and an empty
				// rest is accepted.
				return new GBLinkScheme(link, GBLinkScheme.GBLinkType.ACTION_CALL).setUrl(rest);

			case "mailto":
				return new GBLinkScheme(link, GBLinkScheme.GBLinkType.ACTION_MAILTO).setUrl(rest);

			case "sms":
				return new GBLinkScheme(link, GBLinkScheme.GBLinkType.ACTION_SMS).setUrl(rest);

			case "smsto":
				return new GBLinkScheme(link, GBLinkScheme.GBLinkType.ACTION_SMSTO).setUrl(rest);

			case "share":
				return new GBLinkScheme(link, GBLinkScheme.GBLinkType.ACTION_SHARE).setSectionId(contextSectionId);

			case "login":
				return new GBLinkScheme(link, GBLinkScheme.GBLinkType.ACTION_LOGIN);

			case "logout":
				return new GBLinkScheme(link, GBLinkScheme.GBLinkType.ACTION_LOGOUT);

			case "chat":
				if (parts.length >= 1)
				{
					// Without a second segment, the chat section comes from Settings, whereas push
					// links below fall back to the context section.
					String chatSectionId = parts.length >= 2 ? parts[1] : Settings.getChatSectionId();
					if ("messages".equalsIgnoreCase(parts[0]))
					{
						return new GBLinkScheme(link, GBLinkScheme.GBLinkType.SCREEN_CHAT_MESSAGE).setSectionId(chatSectionId);
					} else if ("new".equalsIgnoreCase(parts[0]))
					{
						return new GBLinkScheme(link, GBLinkScheme.GBLinkType.SCREEN_CHAT_NEW_MESSAGE).setSectionId(chatSectionId);
					}
				}
				break;

			case "push":
				if (parts.length >= 1)
				{
					String pushSectionId = parts.length >= 2 ? parts[1] : contextSectionId;
					if ("history".equalsIgnoreCase(parts[0]))
					{
						return new GBLinkScheme(link, GBLinkScheme.GBLinkType.SCREEN_PUSH_HISTORY).setSectionId(pushSectionId);
					} else if ("settings".equalsIgnoreCase(parts[0]))
					{
						return new GBLinkScheme(link, GBLinkScheme.GBLinkType.SCREEN_PUSH_SETTINGS).setSectionId(pushSectionId);
					}
				}
				break;

			case "coupons":
				// Coupon and loyalty screens need an explicit section segment, with no fallback.
				if (parts.length >= 2)
				{
					if ("saved".equalsIgnoreCase(parts[0]))
					{
						return new GBLinkScheme(link, GBLinkScheme.GBLinkType.SCREEN_SAVED_COUPONS).setSectionId(parts[1]);
					} else if ("history".equalsIgnoreCase(parts[0]))
					{
						return new GBLinkScheme(link, GBLinkScheme.GBLinkType.SCREEN_COUPON_HISTORY).setSectionId(parts[1]);
					}
				}
				break;

			case "loyalty":
				if (parts.length >= 2)
				{
					if ("gifts".equalsIgnoreCase(parts[0]))
					{
						return new GBLinkScheme(link, GBLinkScheme.GBLinkType.SCREEN_MYGIFTS).setSectionId(parts[1]);
					} else if ("clubcard".equalsIgnoreCase(parts[0]))
					{
						return new GBLinkScheme(link, GBLinkScheme.GBLinkType.SCREEN_CLUBCARD).setSectionId(parts[1]);
					}
				}
				break;

			default:
				break;
		}

		// Reached by unknown kind words, and by known ones whose segments did not fit their
		// branch.
		return new GBLinkScheme(link, GBLinkScheme.GBLinkType.UNKNOWN);
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	/**
	 * Non-empty path segments, with any query string or fragment left out.
	 */
	private static String[] splitSegments(String rest)
	{
		// The query is cut before the fragment. Empty pieces from doubled, leading or trailing
		// slashes are dropped, so "a//b/" gives ["a", "b"] and "" gives an empty array.
		String clean = rest;
		int cut = clean.indexOf('?');
		if (cut >= 0)
		{
			clean = clean.substring(0, cut);
		}
		cut = clean.indexOf('#');
		if (cut >= 0)
		{
			clean = clean.substring(0, cut);
		}
		java.util.List<String> segments = new java.util.ArrayList<>();
		for (String segment : clean.split("/"))
		{
			if (segment.length() > 0)
			{
				segments.add(segment);
			}
		}
		return segments.toArray(new String[segments.size()]);
	}

	/**
	 * Browser links may carry their url encoded ("http%3A%2F%2F...") or plain.
	 */
	private static String decodeUrl(String url)
	{
		if (url.startsWith("http://") || url.startsWith("https://"))
		{
			return url;
		}
		return Uri.decode(url);
	}
}
