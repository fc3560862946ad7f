/*
 * Builds custom scheme link strings by joining the deep-linking scheme constant, a kind word and
 * slash-separated parts. GBSchemeFromUrlTranslator feeds these strings straight into
 * GBSchemeFromCustomTranslator, so their shape must match the grammar that reader parses.
 */
package com.obvizo.v2.core.data.links;

import com.obvizo.v2.CommonConstants;

/**
 * Writes internal links in the custom scheme grammar read by {@link GBSchemeFromCustomTranslator}.
 */
public class GBLinkGenerator
{
	// ////////////////////////////////////////
	// GENERATORS
	// ////////////////////////////////////////

	public static String generateItemLink(String sectionId, String itemId)
	{
		return CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "item/" + sectionId + "/" + itemId;
	}

	static String generateItemUrlLink(String sectionId, String slug)
	{
		return CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "itemurl/" + sectionId + "/" + slug;
	}

	static String generateSectionLink(String sectionId, String categoryIndex)
	{
		String link = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section/" + sectionId;
		// A null index leaves out the category segment, so the reader sets no category index. For
		// example, ("12", "3") gives the scheme followed by "section/12/3".
		if (categoryIndex != null)
		{
			link += "/" + categoryIndex;
		}
		return link;
	}

	static String generateActionLink(String action)
	{
		return CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + action;
	}
}
