/*
 * Maps web urls and site-relative paths onto sections and items, then writes a custom link with
 * GBLinkGenerator and parses it with GBSchemeFromCustomTranslator. A url is first reduced to a
 * relative path by cutting off the base url that GBLinksManager recognizes. Failing that, the
 * links manager may still match the url to a section, and its last segment becomes an item slug.
 * Relative paths are checked in order: login or logout first, then a section by rewritten url,
 * then an item slug. Null means the link is not one of the app's pages.
 */
package com.obvizo.v2.core.data.links;

import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an http(s) link of the app, or a path relative to the app's site, into a
 * {@link GBLinkScheme}. A path's first segment is a section's rewritten url ("/news/" for the
 * section whose Rewritedurl is "/news/"); a second segment is the slug of one of its items. The
 * result is written in the custom grammar and read back by {@link GBSchemeFromCustomTranslator},
 * so both translators give the same schemes.
 */
public class GBSchemeFromUrlTranslator
{
	// ////////////////////////////////////////
	// TRANSLATION
	// ////////////////////////////////////////

	public GBLinkScheme translateIntoScheme(String link, GBLinkContextBundle contextBundle)
	{
		if (!Utils.isStringValid(link))
		{
			return null;
		}

		String relativeUrl = null;
		if (link.startsWith("/"))
		{
			relativeUrl = link;
		} else
		{
			String baseUrl = GBLinksManager.getBaseUrlCorrespondingToUrl(link);
			if (Utils.isStringValid(baseUrl))
			{
				relativeUrl = "/" + link.substring(baseUrl.length());
			} else
			{
				// A page under a section's own base url is one of its items, named by its slug
				String cachedSectionId = (contextBundle != null) ? contextBundle.getSectionId() : null;
				String sectionId = GBLinksManager.instance().getSectionIdCorresponding(link, cachedSectionId);
				// Cutting after "://" makes the host the first segment, so more than one segment
				// means a path below the host, and the last segment is taken as the slug.
				List<String> segments = getSegments(link.substring(link.indexOf("://") + 3));
				if (sectionId != null && segments.size() > 1)
				{
					return translateCustom(GBLinkGenerator.generateItemUrlLink(sectionId, segments.get(segments.size() - 1)), contextBundle);
				}
				return null;
			}
		}

		// This check comes before the section lookup, so /login and /logout become action links
		// even if a section's rewritten url would match them.
		if (isProtectedActionWithRelativePath(relativeUrl))
		{
			// Example: "/Logout/" yields the action "logout", which the custom translator reads as
			// ACTION_LOGOUT.
			return translateCustom(GBLinkGenerator.generateActionLink(getSegments(relativeUrl).get(0).toLowerCase()), contextBundle);
		}

		String sectionId = retrieveV4SectionIdFromRelativeUrl(relativeUrl);
		if (!Utils.isStringValid(sectionId))
		{
			return null;
		}

		// Any path deeper than the section gives its last segment as the slug, so "/news/a/post"
		// opens item "post" in the section matched by "news".
		String slug = getMainSlugUrl(relativeUrl);
		if (Utils.isStringValid(slug))
		{
			return translateCustom(GBLinkGenerator.generateItemUrlLink(sectionId, slug), contextBundle);
		}
		return translateCustom(GBLinkGenerator.generateSectionLink(sectionId, null), contextBundle);
	}

	// ////////////////////////////////////////
	// RELATIVE PATHS
	// ////////////////////////////////////////

	/**
	 * The section whose rewritten url is the path's first segment, or null.
	 */
	public static String retrieveV4SectionIdFromRelativeUrl(String relativeUrl)
	{
		List<String> segments = getSegments(relativeUrl);
		if (segments.isEmpty())
		{
			return null;
		}
		String first = segments.get(0);
		GBLinksManager linksManager = GBLinksManager.instance();
		// Every slash spelling of the first segment is tried in this order, and the first match
		// wins. For "news" the order is "/news/", "/news", "news/", "news".
		String[] candidates = { "/" + first + "/", "/" + first, first + "/", first };
		for (String candidate : candidates)
		{
			String sectionId = linksManager.getSectionIdCorrespondingToRewritedUrl(candidate);
			if (Utils.isStringValid(sectionId))
			{
				return sectionId;
			}
		}
		return null;
	}

	/**
	 * The item slug of a path ("/news/my-post/" gives "my-post"): its last segment when there are
	 * at least two, else null.
	 */
	public static String getMainSlugUrl(String relativeUrl)
	{
		List<String> segments = getSegments(relativeUrl);
		if (segments.size() < 2)
		{
			return null;
		}
		return segments.get(segments.size() - 1);
	}

	/**
	 * "/login" and "/logout" (with or without the final slash) are the app's own account actions.
	 */
	public static boolean isProtectedActionWithRelativePath(String relativeUrl)
	{
		List<String> segments = getSegments(relativeUrl);
		// Exactly one segment is required, so "/login/extra" is not an action.
		if (segments.size() != 1)
		{
			return false;
		}
		String action = segments.get(0).toLowerCase();
		return "login".equals(action) || "logout".equals(action);
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static GBLinkScheme translateCustom(String customLink, GBLinkContextBundle contextBundle)
	{
		return new GBSchemeFromCustomTranslator().translateIntoScheme(customLink, contextBundle);
	}

	/**
	 * Same cleanup as splitSegments in the custom translator, but this one accepts null and
	 * returns a list; a null or empty url gives an empty list.
	 */
	private static List<String> getSegments(String url)
	{
		List<String> segments = new ArrayList<>();
		if (url == null)
		{
			return segments;
		}
		String clean = url;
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
		for (String segment : clean.split("/"))
		{
			if (segment.length() > 0)
			{
				segments.add(segment);
			}
		}
		return segments;
	}
}
