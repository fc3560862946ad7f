/*
 * Robolectric tests that feed link strings to GBSchemeFromCustomTranslator and
 * GBSchemeFromUrlTranslator and check the GBLinkScheme each returns: its type, section id, item
 * id, url and subsection index. Before every test the settings are reloaded from the asset
 * settings.json, because url paths are resolved to sections through them. Both helpers build a
 * section context for article_classic, the section a link counts as followed from, which is used
 * when a link names no section itself.
 */
package com.obvizo.v2.core.data.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.data.links.GBLinkScheme.GBLinkType;
import com.obvizo.v2.data.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The link forms the two translators accept: the custom scheme grammar (cantos:// and obvizo://)
 * and the app's http(s) or relative URLs (a section's rewritten url, an item slug under it,
 * /login and /logout), as GBLinksManager reads them before routing.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkRulesTest
{
	/**
	 * Urls under this base are translated into app links; the same path on another host gives
	 * null, as the last test checks.
	 */
	private static final String BASE = "http://127.0.0.1:8089";

	@Before
	public void setUp() throws Exception
	{
		Settings.loadSettings(new ObjectMapper().readTree(RuntimeEnvironment.getApplication().getAssets().open("settings.json")));
	}

	/**
	 * Reads the link with the custom scheme grammar, with article_classic as the section the link
	 * comes from.
	 */
	private static GBLinkScheme custom(String link)
	{
		return new GBSchemeFromCustomTranslator().translateIntoScheme(link, GBLinkContextBundle.createSectionContext(null, link, "article_classic"));
	}

	/**
	 * Reads http(s) and relative links as urls of the app's site, in the same context.
	 */
	private static GBLinkScheme url(String link)
	{
		return new GBSchemeFromUrlTranslator().translateIntoScheme(link, GBLinkContextBundle.createSectionContext(null, link, "article_classic"));
	}

	// ////////////////////////////////////////
	// CUSTOM SCHEME
	// ////////////////////////////////////////

	@Test
	public void customScheme_sectionsAndItems()
	{
		// Pins the scheme constant, since every custom link below starts with it.
		assertEquals("cantos://", CommonConstants.DEEP_LINKING_CUSTOM_SCHEME);

		GBLinkScheme section = custom("cantos://section/video_classic");
		assertEquals(GBLinkType.SECTION, section.getType());
		assertEquals("video_classic", section.getSectionId());
		// With no subsection segment the index is null, not a default.
		assertNull(section.getCategoryIndexString());
		// A trailing segment becomes the subsection index, kept as a string.
		assertEquals("1", custom("cantos://section/article_classic/1").getCategoryIndexString());

		GBLinkScheme item = custom("cantos://item/article_classic/a2");
		assertEquals(GBLinkType.ITEM_BY_ID, item.getType());
		assertEquals("article_classic", item.getSectionId());
		assertEquals("a2", item.getItemId());
		// The item, article and video hosts all give ITEM_BY_ID, and the second scheme prefix is
		// read the same way as the first.
		assertEquals(GBLinkType.ITEM_BY_ID, custom("cantos://article/article_classic/a2").getType());
		assertEquals(GBLinkType.ITEM_BY_ID, custom("obvizo://video/video_classic/vc1").getType());
		// The generator writes the item form, so generated links come back through this same
		// translator.
		assertEquals("cantos://item/article_classic/a2", GBLinkGenerator.generateItemLink("article_classic", "a2"));

		GBLinkScheme byUrl = custom("cantos://itemurl/article_classic/a1");
		assertEquals(GBLinkType.ITEM_BY_URL, byUrl.getType());
		// For itemurl the last segment is kept as the url, not as an item id.
		assertEquals("a1", byUrl.getUrl());

		// Fragment form: the parameters follow #!; with an item it is an item link, and with only
		// a section it is a section link.
		GBLinkScheme fragment = custom("cantos://#!section=article_classic&item=a3");
		assertEquals(GBLinkType.ITEM_BY_ID, fragment.getType());
		assertEquals("a3", fragment.getItemId());
		assertEquals(GBLinkType.SECTION, custom("cantos://#!section=photo_grid").getType());
	}

	@Test
	public void customScheme_screensActionsAndBrowsers()
	{
		assertEquals(GBLinkType.HOME, custom("cantos://home").getType());
		assertEquals(GBLinkType.ACTION_LOGIN, custom("cantos://login").getType());
		assertEquals(GBLinkType.ACTION_LOGOUT, custom("cantos://logout").getType());

		// For push links the section is the last path segment.
		GBLinkScheme push = custom("cantos://push/history/profile");
		assertEquals(GBLinkType.SCREEN_PUSH_HISTORY, push.getType());
		assertEquals("profile", push.getSectionId());
		assertEquals(GBLinkType.SCREEN_PUSH_SETTINGS, custom("cantos://push/settings/profile").getType());
		// Without a section, the section the link was followed from
		assertEquals("article_classic", custom("cantos://push/history").getSectionId());

		assertEquals(GBLinkType.SCREEN_SAVED_COUPONS, custom("cantos://coupons/saved/couponing_classic").getType());
		assertEquals(GBLinkType.SCREEN_COUPON_HISTORY, custom("cantos://coupons/history/couponing_classic").getType());
		assertEquals(GBLinkType.SCREEN_MYGIFTS, custom("cantos://loyalty/gifts/loyalty_progress").getType());
		GBLinkScheme clubcard = custom("cantos://loyalty/clubcard/loyalty_progress");
		assertEquals(GBLinkType.SCREEN_CLUBCARD, clubcard.getType());
		assertEquals("loyalty_progress", clubcard.getSectionId());

		GBLinkScheme mail = custom("cantos://mailto/town@example.org");
		assertEquals(GBLinkType.ACTION_MAILTO, mail.getType());
		// Everything after mailto/ is kept whole as the url.
		assertEquals("town@example.org", mail.getUrl());
		assertEquals(GBLinkType.ACTION_CALL, custom("cantos://call/0102030405").getType());
		assertEquals(GBLinkType.ACTION_SMS, custom("cantos://sms/0102030405").getType());
		assertEquals(GBLinkType.ACTION_SMSTO, custom("cantos://smsto/0102030405").getType());
		assertEquals(GBLinkType.ACTION_SHARE, custom("cantos://share").getType());
		assertEquals(GBLinkType.STORE, custom("cantos://store").getType());
		assertEquals(GBLinkType.SCREEN_CHAT_MESSAGE, custom("cantos://chat/messages/chat").getType());

		// The browser target is percent-encoded and comes back decoded; the externalbrowser form
		// below takes it unencoded, slashes included, as the rest of the path.
		GBLinkScheme browser = custom("cantos://browser/http%3A%2F%2Fexample.org%2Fpage");
		assertEquals(GBLinkType.INTERN_BROWSER, browser.getType());
		assertEquals("http://example.org/page", browser.getUrl());
		assertEquals("http://example.org/x", custom("cantos://externalbrowser/http://example.org/x").getUrl());

		// An unknown host and an item link with no item id both give UNKNOWN, while a link outside
		// the custom scheme gives null.
		assertEquals(GBLinkType.UNKNOWN, custom("cantos://nothing/here").getType());
		assertEquals(GBLinkType.UNKNOWN, custom("cantos://item/article_classic").getType());
		assertNull(custom("http://example.org/"));
	}

	// ////////////////////////////////////////
	// URLS
	// ////////////////////////////////////////

	@Test
	public void urls_sectionItemAndActions()
	{
		// A section's rewritten url path maps to its section id, and the result carries the link
		// in custom scheme form.
		GBLinkScheme section = url(BASE + "/videos/");
		assertEquals(GBLinkType.SECTION, section.getType());
		assertEquals("video_classic", section.getSectionId());
		assertTrue(section.getScheme().startsWith("cantos://"));

		// A slug under a section's path is an item by url, with the slug kept as the url.
		GBLinkScheme item = url(BASE + "/articles/a1");
		assertEquals(GBLinkType.ITEM_BY_URL, item.getType());
		assertEquals("article_classic", item.getSectionId());
		assertEquals("a1", item.getUrl());
		// https and a trailing slash give the same result.
		assertEquals(GBLinkType.ITEM_BY_URL, url("https://127.0.0.1:8089/articles/a1/").getType());

		// Relative paths are read as paths on the app's site.
		GBLinkScheme relative = url("/photos/p2");
		assertEquals(GBLinkType.ITEM_BY_URL, relative.getType());
		assertEquals("photo_grid", relative.getSectionId());
		assertEquals(GBLinkType.SECTION, url("/stories").getType());

		assertEquals(GBLinkType.ACTION_LOGIN, url("/login").getType());
		assertEquals(GBLinkType.ACTION_LOGOUT, url(BASE + "/logout/").getType());
		// Static helpers the translator uses: /login with a trailing slash still counts as a
		// protected action, a relative url gives its section, and the main slug drops the query
		// string, so /articles/a1?x=1 gives a1.
		assertTrue(GBSchemeFromUrlTranslator.isProtectedActionWithRelativePath("/login/"));
		assertEquals("article_classic", GBSchemeFromUrlTranslator.retrieveV4SectionIdFromRelativeUrl("/articles/a1"));
		assertEquals("a1", GBSchemeFromUrlTranslator.getMainSlugUrl("/articles/a1?x=1"));

		// Not a section of the app, not the app's site
		assertNull(url(BASE + "/media/harbour.mp4"));
		assertNull(url("http://example.org/articles/a1"));
	}
}
