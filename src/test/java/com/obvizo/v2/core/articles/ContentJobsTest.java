/*
 * Exercises article flows end to end under Robolectric against StubServer. Each test opens a
 * section or screen through AppDriver and taps visible texts or toolbar buttons. It then checks
 * the intents started, the HTML loaded into WebViews, the stats hits, the preferences and the
 * toasts. setUp gives every test the same start: server running, settings read fresh from the
 * bundled settings.json, no bookmarks, no signed-in member, a browser and a YouTube player
 * installed, and an empty queue of started intents. The helpers call clearStarted just before a
 * tap, so nextStarted returns the intent that tap produced.
 */
package com.obvizo.v2.core.articles;

import static com.obvizo.v2.AppDriver.clearStarted;
import static com.obvizo.v2.AppDriver.nextStarted;
import static com.obvizo.v2.AppDriver.openSection;
import static com.obvizo.v2.AppDriver.page;
import static com.obvizo.v2.AppDriver.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentPostActivity;
import com.obvizo.v2.core.common.activities.OpenPhotoGalleryActivity;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.MediaSessionBridge;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Arrays;

import stubserver.StubServer;

/**
 * Article sections in each list template, the four article detail screens (read, swipe,
 * font size, share, links, the in-page gallery), bookmarks from the toolbar to the bookmark list and back, and the
 * comments of an article (list, post, Disqus).
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest
{
	@Before
	public void setUp() throws Exception
	{
		StubServer.start();
		loadSettings(null);
		// Bookmarks left by an earlier test would otherwise show up in the bookmark list and in
		// the favorite state of the toolbar.
		clearBookmarks();
		// A guest: a member signed in by an earlier test stays in memory
		GBApiUserManager.instance().doLocalLogout();
		// Apps of the device: a browser and the YouTube app
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// The browser's VIEW filter for http and https lets outside links resolve to an activity;
		// the link test expects its intent to be ACTION_VIEW with the link as data.
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
		packages.addActivityIfNotPresent(browser);
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addDataScheme("http");
		view.addDataScheme("https");
		packages.addIntentFilterForActivity(browser, view);
		// The player activity and its START action let the YouTube branch find the app; the link
		// test checks for this package and the video_id extra.
		ComponentName youtube = new ComponentName("com.google.android.youtube", "com.google.android.youtube.api.StandalonePlayerActivity");
		packages.addActivityIfNotPresent(youtube);
		IntentFilter player = new IntentFilter("com.google.android.youtube.api.StandalonePlayerActivity.START");
		player.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForActivity(youtube, player);
		// Intents queued while the device was being set up must not be picked up later by
		// nextStarted.
		clearStarted();
		// BookmarkDetailActivity connects a media browser to MusicService
		MediaSessionBridge.install();
	}

	@After
	public void tearDown()
	{
		// Bookmarks live in DataManager and on the device, so they are cleared on the way out as
		// well as on the way in.
		clearBookmarks();
		MediaSessionBridge.reset();
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	/** The settings file, with the given section made a Disqus one when not null. */
	private static void loadSettings(String disqusSection) throws Exception
	{
		// The tree is parsed again on every call, so setUp's call without a section undoes the
		// Disqus change that one test makes.
		JsonNode root = new ObjectMapper().readTree(RuntimeEnvironment.getApplication().getAssets().open("settings.json"));
		// Only the named section is changed. path returns a missing node for an absent key, so a
		// section id that is not in settings.json makes the ObjectNode cast throw.
		if (disqusSection != null)
		{
			((ObjectNode) root.path("gbsettings").path("sections").path(disqusSection)).put("disqusenabled", true).put("disqusshortname", "cantos");
		}
		Settings.loadSettings(root);
	}

	private static void clearBookmarks()
	{
		// Loops over a copy of the keys, so deleteFavorite changing the favorites map cannot break
		// the loop.
		for (GBItem item : new ArrayList<>(DataManager.instance().getFavorites().keySet()))
		{
			DataManager.instance().deleteFavorite(item);
		}
	}

	/** Opens the section, taps the cell showing the title and returns the intent it started. */
	private static Intent tapInList(String sectionId, String title)
	{
		FragmentActivity list = openSection(sectionId);
		// The list fills in from the server some time later, so the title is awaited for up to 5 s
		// and named in the failure message.
		assertTrue(title, AppDriver.waitFor(() -> AppDriver.findText(list.getWindow().getDecorView(), title) != null, 5000));
		// Clearing here drops any intents from opening the section, so nextStarted returns the one
		// the tap started.
		clearStarted();
		assertTrue(AppDriver.tapText(list, title));
		Intent detail = nextStarted();
		assertNotNull(detail);
		return detail;
	}

	private static CommonToolbarItem toolbarItem(Activity activity, CommonToolbarItem.ItemType type)
	{
		// Returns the first item of the type in the view tree, and fails with the type named
		// rather than returning null.
		for (CommonToolbarItem item : views(activity.getWindow().getDecorView(), CommonToolbarItem.class))
		{
			if (item.getType() == type)
			{
				return item;
			}
		}
		throw new AssertionError("no toolbar button " + type);
	}

	private static void tap(Activity activity, CommonToolbarItem.ItemType type)
	{
		// The click goes to the item's inner image button, and idle then runs the work that click
		// posted.
		toolbarItem(activity, type).mImageButton.performClick();
		AppDriver.idle();
	}

	/** The classic article screen on "The harbour market", as the article section opens it. */
	private static Activity openHarbourMarket()
	{
		// page checks that the article is shown and returns its WebView, as the tests below rely
		// on.
		Activity detail = AppDriver.start(tapInList("article_classic", "The harbour market"));
		page(detail, "The harbour market");
		return detail;
	}

	// ////////////////////////////////////////
	// JOBS
	// ////////////////////////////////////////

	@Test
	public void articleSections_eachListTemplateOpensTheDetailScreenOfTheSection()
	{
		// section, article tapped, its id, the detail screen the section's template names
		Object[][] cases = {
				{ "article_classic", "A walk on the cliffs", "a2", ArticleDetailClassicActivity.class },
				{ "article_slideshow", "Lost and found", "s6", ArticleDetailToolbarUpActivity.class },
				{ "article_horizontal", "Portrait: the last rope maker", "h0", ArticleDetailToolbarSwipeActivity.class },
				{ "article_android", "Report: the new bus lines", "r1", ArticleDetailToolbarAndroidActivity.class } };
		for (Object[] c : cases)
		{
			// Each case also checks the section id and that selectedItem indexes the tapped
			// article in items_ids. For example, "A walk on the cliffs" must sit at the index
			// selectedItem points to, with id "a2"; the -1 default fails when the extra is
			// missing.
			Intent detail = tapInList((String) c[0], (String) c[1]);
			assertEquals(((Class<?>) c[3]).getName(), detail.getComponent().getClassName());
			assertEquals(c[0], detail.getStringExtra("sectionIndex"));
			assertEquals(c[2], detail.getStringArrayListExtra("items_ids").get(detail.getIntExtra("selectedItem", -1)));
		}
	}

	@Test
	public void readingAnArticle_inEachDetailScreen_thenSwipingToTheNext()
	{
		String[][] cases = {
				{ "article_classic", "The harbour market", "A walk on the cliffs" },
				{ "article_slideshow", "Spring festival", "Boat race" },
				{ "article_horizontal", "Portrait: the last rope maker", "Portrait: the baker of the port" },
				{ "article_android", "Report: the water quality", "Report: the new bus lines" } };
		for (String[] c : cases)
		{
			Activity detail = AppDriver.start(tapInList(c[0], c[1]));
			String html = shadowOf(page(detail, c[1])).getLastLoadDataWithBaseURL().data;
			// Any placeholder left in the loaded HTML means the detail screen's template was not
			// filled in.
			assertFalse(c[0], html.contains("[TITLE]") || html.contains("[CONTENT]") || html.contains("[FONTSIZE]"));

			ViewPager pager = detail.findViewById(R.id.viewpager);
			// Moving one page forward must show the next article of the section, c[2], on page 1.
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			AppDriver.idle();
			assertEquals(1, pager.getCurrentItem());
			page(detail, c[2]);
			if (c[0].equals("article_horizontal"))
			{
				// The horizontal list asked for the page shown, to scroll back to it (-555 is the first)
				assertEquals(1, shadowOf(detail).getResultCode());
				pager.setCurrentItem(0);
				AppDriver.idle();
				assertEquals(-555, shadowOf(detail).getResultCode());
			}
		}
	}

	@Test
	public void openingALaterArticle_countsOnePageView()
	{
		String[][] cases = {
				{ "article_slideshow", "Spring festival", "Lost and found" },
				{ "article_horizontal", "Portrait: the last rope maker", "Portrait: the baker of the port" },
				{ "article_android", "Report: the water quality", "Report: the new bus lines" } };
		for (String[] c : cases)
		{
			FragmentActivity list = openSection(c[0]);
			assertTrue(c[1], AppDriver.waitFor(() -> AppDriver.findText(list.getWindow().getDecorView(), c[1]) != null, 5000));
			// Only strips that can scroll sideways are moved to position 1, so the later article
			// is on screen to tap; vertical lists are left alone.
			for (RecyclerView strip : views(list.getWindow().getDecorView(), RecyclerView.class))
				if (strip.canScrollHorizontally(1))
					strip.scrollToPosition(1);
			AppDriver.frames(list);
			clearStarted();
			assertTrue(c[2], AppDriver.tapText(list, c[2]));
			Intent tap = nextStarted();
			// The marker event is logged after the tap and before the detail screen starts. The
			// hits after its last occurrence therefore belong to the detail screen alone. For
			// example, [..., "event: test/open/article_slideshow", "page: ArticleDetail"] counts
			// 1; a second hit for the article shown first would make it 2.
			StatsManager.getInstance().trackEvent("test", "open", c[0]);
			Activity detail = AppDriver.start(tap);
			page(detail, c[2]);
			List<String> hits = StatsManager.getInstance().getHits();
			hits = hits.subList(hits.lastIndexOf("event: test/open/" + c[0]), hits.size());
			assertEquals(c[0], 1, Collections.frequency(hits, "page: ArticleDetail"));
		}
	}

	@Test
	public void fontSize_stepsByThreeBetween12And25_andIsKeptForTheNextArticle()
	{
		Activity detail = openHarbourMarket();
		WebView webView = page(detail, "The harbour market");
		// The classic toolbar's items share its width with the A-/A+ pair
		assertEquals(toolbarItem(detail, CommonToolbarItem.ItemType.FONT_MINUS).getWidth() * 2, toolbarItem(detail, CommonToolbarItem.ItemType.SHARE).getWidth(), 2);

		// The first A+ loads size 18. The next three step by 3 and stop at the cap: 21, 24, then
		// 25.
		tap(detail, CommonToolbarItem.ItemType.FONT_PLUS);
		assertEquals("javascript:setFontSize(18);", shadowOf(webView).getLastLoadedUrl());
		for (int i = 0; i < 3; i++)
		{
			tap(detail, CommonToolbarItem.ItemType.FONT_PLUS);
		}
		assertEquals("javascript:setFontSize(25);", shadowOf(webView).getLastLoadedUrl());
		assertFalse(toolbarItem(detail, CommonToolbarItem.ItemType.FONT_PLUS).isEnabled());

		// Five A- taps go 25, 22, 19, 16, 13, then 12 at the floor, which turns A- off and A+ back
		// on.
		for (int i = 0; i < 5; i++)
		{
			tap(detail, CommonToolbarItem.ItemType.FONT_MINUS);
		}
		assertEquals("javascript:setFontSize(12);", shadowOf(webView).getLastLoadedUrl());
		assertFalse(toolbarItem(detail, CommonToolbarItem.ItemType.FONT_MINUS).isEnabled());
		assertTrue(toolbarItem(detail, CommonToolbarItem.ItemType.FONT_PLUS).isEnabled());
		// The chosen size is stored in the GB_TEXT_FONT_SIZE preferences under textSize; the next
		// article's page reads it from there.
		assertEquals(12, RuntimeEnvironment.getApplication().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1));

		// The next article opened starts at the chosen size
		Activity next = AppDriver.start(tapInList("article_android", "Report: the water quality"));
		assertTrue(shadowOf(page(next, "Report: the water quality")).getLastLoadDataWithBaseURL().data.contains("font-size:12px"));
	}

	@Test
	public void share_opensTheChooserWithTitleAndLink()
	{
		Activity detail = openHarbourMarket();
		clearStarted();

		tap(detail, CommonToolbarItem.ItemType.SHARE);

		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the title, a space-colon-space, then the article's link on the
		// server.
		assertEquals("The harbour market : http://127.0.0.1:8089/articles/a1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void linksInTheText_youtubeInternalAndOutside()
	{
		Activity detail = openHarbourMarket();
		WebView webView = page(detail, "The harbour market");
		clearStarted();

		// YouTube link: the YouTube app's player on the video id
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.youtube.com/watch?v=M7lc1UVf-VE&goodbarberyoutube=M7lc1UVf-VE");
		Intent youtube = nextStarted();
		assertEquals("com.google.android.youtube", youtube.getPackage());
		assertEquals("M7lc1UVf-VE", youtube.getStringExtra("video_id"));

		// Link to another article of the app: its detail screen
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:8089/articles/a2");
		// Unlike the other two links, this one does not start an activity at once, so it is
		// awaited for up to 5 s.
		assertTrue(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
		Intent internal = nextStarted();
		assertTrue(internal.getComponent().getClassName().contains("ArticleDetail"));
		assertEquals(Arrays.asList("a2"), internal.getStringArrayListExtra("items_ids"));

		// Outside link: the browser
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.org/market");
		// The browser registered in setUp is what lets this intent resolve.
		Intent outside = nextStarted();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("https://www.example.org/market", outside.getDataString());
	}

	@Test
	public void imageInTheText_opensTheGalleryOnIt_thenCloses()
	{
		Activity detail = openHarbourMarket();
		WebView webView = page(detail, "The harbour market");
		clearStarted();

		// The page's script hands the tapped image to the bridge
		((OpenPhotoJavascriptInterface) shadowOf(webView).getJavascriptInterface("GalleryPicture")).showDetailGalleryImage("a1_img1", false, 200, 600, 0, 0);
		// idle lets the work the bridge posted start the gallery.
		AppDriver.idle();
		Intent intent = nextStarted();
		assertEquals(OpenPhotoGalleryActivity.class.getName(), intent.getComponent().getClassName());
		Activity gallery = AppDriver.start(intent);
		ViewPager pager = gallery.findViewById(R.id.article_image_detail_gallery_activity_pager);
		// The article has two images, and the gallery opens on the tapped one, "a1_img1", at index
		// 1.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		// The close button finishes the gallery.
		gallery.findViewById(R.id.article_image_detail_gallery_activity_button).performClick();
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void bookmark_fromToolbar_keptAcrossRestart_openedAndRemovedFromTheList()
	{
		Activity detail = openHarbourMarket();
		tap(detail, CommonToolbarItem.ItemType.FAVORITE);
		assertTrue(toolbarItem(detail, CommonToolbarItem.ItemType.FAVORITE).isSelected());

		// The app restarts: a new DataManager reads the bookmarks from the device
		ReflectionHelpers.setStaticField(DataManager.class, "sInstance", null);

		// The bookmark list is built by the new DataManager, so finding the article here proves it
		// was read back from the device.
		FragmentActivity bookmarks = openSection("bookmarks");
		assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(bookmarks).contains("The harbour market"), 5000));
		clearStarted();
		assertTrue(AppDriver.tapText(bookmarks, "The harbour market"));
		Intent opened = nextStarted();
		assertEquals(BookmarkDetailActivity.class.getName(), opened.getComponent().getClassName());
		Activity bookmark = AppDriver.start(opened);
		page(bookmark, "The harbour market");

		tap(bookmark, CommonToolbarItem.ItemType.FAVORITE);
		assertFalse(toolbarItem(bookmark, CommonToolbarItem.ItemType.FAVORITE).isSelected());
		// Un-favoriting from the bookmark screen removes the item from DataManager itself, not
		// only from the toolbar's state.
		assertTrue(DataManager.instance().getFavorites().isEmpty());
		FragmentActivity again = openSection("bookmarks");
		// An absence cannot be waited for, so a fixed 500 ms pause lets the list load before
		// checking that the article is gone.
		AppDriver.waitFor(() -> false, 500);
		assertFalse(AppDriver.visibleTexts(again).contains("The harbour market"));
	}

	@Test
	public void comments_listedThenPostedAsGuest_showInTheList()
	{
		Activity detail = openHarbourMarket();
		clearStarted();
		tap(detail, CommonToolbarItem.ItemType.COMMENT);
		Intent listIntent = nextStarted();
		assertEquals(CommentListActivity.class.getName(), listIntent.getComponent().getClassName());
		Activity list = AppDriver.start(listIntent);
		assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(list).contains("Lovely place, we went last Sunday."), 5000));
		// Dated as the lists date their items
		assertTrue(AppDriver.visibleTexts(list).toString(), AppDriver.visibleTexts(list).contains("Thursday 02 May 2024"));

		assertTrue(AppDriver.tapText(list, "Post a comment"));
		Intent postIntent = nextStarted();
		assertEquals(CommentPostActivity.class.getName(), postIntent.getComponent().getClassName());
		Activity post = AppDriver.start(postIntent);
		fillComment(post, "Nina", "nina@example.org", "See you at the market!");
		assertTrue(AppDriver.tapText(post, "Send"));
		// On success the post screen finishes itself, and the toast below confirms the server
		// accepted the comment.
		assertTrue(AppDriver.waitFor(post::isFinishing, 5000));
		assertEquals("Your comment has been posted", ShadowToast.getTextOfLatestToast());

		// Robolectric does not deliver results between activities, so the post screen's result is
		// handed to the list as the list's activity-result handler would get it, and the list
		// reloads with the new comment.
		shadowOf(list).receiveResult(postIntent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
		assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(list).contains("See you at the market!"), 5000));
	}

	@Test
	public void disqusEnabled_commentButtonOpensTheDisqusThread() throws Exception
	{
		// Settings are changed before the article opens, so the detail screen sees the section as
		// a Disqus one; the next setUp restores them.
		loadSettings("article_classic");
		Activity detail = openHarbourMarket();
		clearStarted();

		tap(detail, CommonToolbarItem.ItemType.COMMENT);

		Intent intent = nextStarted();
		assertEquals(DisqusCommentsActivity.class.getName(), intent.getComponent().getClassName());
		Activity disqus = AppDriver.start(intent);
		// The Disqus screen is expected to hold one WebView; the first one found is the thread.
		WebView thread = views(disqus.getWindow().getDecorView(), WebView.class).get(0);
		String html = shadowOf(thread).getLastLoadDataWithBaseURL().data;
		// The embed script is built from the short name set in loadSettings, and the page refers
		// to the article's own link.
		assertTrue(html.contains("'cantos' + '.disqus.com/embed.js'"));
		assertTrue(html.contains("http://127.0.0.1:8089/articles/a1"));
	}

	// ////////////////////////////////////////
	// RULES
	// ////////////////////////////////////////

	private static void fillComment(Activity post, String name, String email, String text)
	{
		((EditText) post.findViewById(R.id.comment_author_username)).setText(name);
		((EditText) post.findViewById(R.id.comment_author_email)).setText(email);
		((EditText) post.findViewById(R.id.comments_post_body)).setText(text);
		// idle runs whatever the text changes posted, so the send button's state is up to date
		// when the caller checks it.
		AppDriver.idle();
	}

	private static Activity startPost(String postUrl)
	{
		// Opens the post screen directly, without the list. The URL's [name], [email] and
		// [content] placeholders are for the form values.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentPostActivity.class)
				.putExtra("sectionId", "article_classic").putExtra("postCommentUrl", postUrl)
				.putExtra("itemId", "a2").putExtra("itemTitle", "A walk on the cliffs");
		return AppDriver.start(intent);
	}

	@Test
	public void commentPost_sendIsOffUntilNameEmailAndText_guestRemembered_failureStays()
	{
		// This URL's "nowhere" path is one the server refuses, which is the failure checked below.
		Activity post = startPost("http://127.0.0.1:8089/comments/a2/nowhere?name=[name]&email=[email]&content=[content]");
		View send = post.findViewById(R.id.comment_post_button);
		assertFalse(send.isEnabled());
		// An e-mail address with no dot in its domain keeps send off, and so does an empty name or
		// an empty text.
		fillComment(post, "Nina", "nina@example", "Nice walk");
		assertFalse(send.isEnabled());
		fillComment(post, "", "nina@example.org", "Nice walk");
		assertFalse(send.isEnabled());
		fillComment(post, "Nina", "nina@example.org", "");
		assertFalse(send.isEnabled());
		fillComment(post, "Nina", "nina@example.org", "Nice walk");
		assertTrue(send.isEnabled());

		// The server does not take it: the user is told and the form stays
		send.performClick();
		assertTrue(AppDriver.waitFor(() -> "Your comment could not be posted".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// After the failure the screen stays open and send stays on, so the user can try again
		// without retyping.
		assertFalse(post.isFinishing());
		assertTrue(send.isEnabled());

		// The guest's name and e-mail are offered again next time
		Activity next = startPost("http://127.0.0.1:8089/comments/a2/post?name=[name]&email=[email]&content=[content]");
		assertEquals("Nina", ((EditText) next.findViewById(R.id.comment_author_username)).getText().toString());
		assertEquals("nina@example.org", ((EditText) next.findViewById(R.id.comment_author_email)).getText().toString());
	}
}
