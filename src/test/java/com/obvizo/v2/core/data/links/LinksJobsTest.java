/*
 * Robolectric tests that follow links through GBLinksManager and check the intent of the activity
 * started next. setUp starts the StubServer, reloads the settings, logs out locally and builds a
 * plain Activity as the page links are followed from, then clears the started activities so that
 * next() only sees what the link opens. follow() wraps a link in a web view context for
 * article_classic. next() waits up to five seconds for a started activity before taking it,
 * because item links fetch the item from the server first. When a test needs an outside app,
 * handlers for mailto, tel or http intents are registered in the shadow package manager.
 */
package com.obvizo.v2.core.data.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.common.activities.DeepLinkActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.NotFoundActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.core.users.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.core.roots.activities.OldGridRootBrowsingActivity;
import com.obvizo.v2.data.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Links followed from an article page (GBLinksManager.processInternalLink with a web view
 * context) and from another app (DeepLinkActivity): each lands on the screen the links manager
 * sends it to, with the items served by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksJobsTest
{
	/**
	 * The activity links are followed from; it is rebuilt in every setUp.
	 */
	private Activity mArticle;

	@Before
	public void setUp() throws Exception
	{
		StubServer.start();
		Settings.loadSettings(new ObjectMapper().readTree(RuntimeEnvironment.getApplication().getAssets().open("settings.json")));
		// Each test starts logged out, whatever an earlier test did.
		GBApiUserManager.instance().doLocalLogout();
		mArticle = Robolectric.buildActivity(Activity.class).setup().get();
		// Building the activity may record started intents; clearing them leaves only the ones the
		// link causes.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private boolean follow(String link)
	{
		// Returns whether the links manager took the link; false means it was left to the caller,
		// as for a plain mailto.
		return GBLinksManager.instance().processInternalLink(link, GBLinkContextBundle.createWebviewContext(mArticle, link, "article_classic"));
	}

	/** The next activity started (waiting for the server when the link asks it an item). */
	private static Intent next()
	{
		// peek leaves the intent in place, so the get below takes the same one; if nothing starts
		// in time, the get returns null.
		AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A device app that handles this intent (a mail app, the dialer). */
	private static void installHandler(Intent intent)
	{
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "org.example.handler";
		info.activityInfo.name = "org.example.handler.Main";
		// Registering a resolve info makes the intent resolvable, so the links manager finds an
		// app to hand it to.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	private static String component(Intent intent)
	{
		// Null for a missing intent or one without a component, so an implicit intent compares as
		// null instead of throwing.
		return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
	}

	// ////////////////////////////////////////
	// JOBS
	// ////////////////////////////////////////

	@Test
	public void linkToAnotherSection_opensItInTheRoot()
	{
		// A url of another section opens the root activity, with that section's id as an extra.
		assertTrue(follow("http://127.0.0.1:8089/videos/"));
		Intent intent = next();
		assertEquals(HomeRootActivity.class.getName(), component(intent));
		assertEquals("video_classic", intent.getStringExtra("sectionId"));

		assertTrue(follow("cantos://section/article_classic/1"));
		intent = next();
		assertEquals("article_classic", intent.getStringExtra("sectionId"));
		// The subsection index is passed on in EXTRA_CATEGORY_SUBSECTION as the same string.
		assertEquals("1", intent.getStringExtra("EXTRA_CATEGORY_SUBSECTION"));
	}

	@Test
	public void linkToAnItemById_opensItsDetail()
	{
		assertTrue(follow("cantos://item/article_classic/a2"));
		Intent intent = next();
		assertEquals(ArticleDetailClassicActivity.class.getName(), component(intent));
		// The extra is present and false: the link came from inside the app, unlike the one from
		// another app checked in the last test.
		assertTrue(intent.hasExtra("isExternalDeepLink"));
		assertFalse(intent.getBooleanExtra("isExternalDeepLink", true));
		// The detail screen receives the list of item ids, and that list includes the linked item.
		assertTrue(intent.getStringArrayListExtra("items_ids").contains("a2"));
	}

	@Test
	public void linkToAnItemByUrl_opensItsDetail()
	{
		assertTrue(follow("http://127.0.0.1:8089/articles/a3"));
		Intent intent = next();
		assertEquals(ArticleDetailClassicActivity.class.getName(), component(intent));
		assertTrue(intent.getStringArrayListExtra("items_ids").contains("a3"));
	}

	@Test
	public void linkToAnUnknownItem_opensTheNotFoundPage()
	{
		assertTrue(follow("cantos://item/article_classic/nope"));
		// An item the server does not have leads to NotFoundActivity.
		assertEquals(NotFoundActivity.class.getName(), component(next()));
	}

	@Test
	public void notFoundPage_recreated_isOnePageWithItsBackButton()
	{
		assertTrue(follow("cantos://item/article_classic/nope"));
		// Builds the not found page from the intent the link started, then recreates it as a
		// configuration change would.
		ActivityController<NotFoundActivity> controller = Robolectric.buildActivity(NotFoundActivity.class, next()).setup();
		controller.recreate();
		AppDriver.idle();

		// Exactly one fragment after recreation, so the page was not added a second time.
		assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
		// The navbar's button is still the back button
		for (CommonNavbarButton button : AppDriver.views(controller.get().getWindow().getDecorView(), CommonNavbarButton.class))
			if (button.isShown())
				button.performClick();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void linksToScreens()
	{
		assertTrue(follow("cantos://login"));
		assertEquals(GBLoginActivity.class.getName(), component(next()));

		assertTrue(follow("cantos://push/history/profile"));
		Intent push = next();
		assertEquals(ProfilePushsListActivity.class.getName(), component(push));
		assertEquals("profile", push.getStringExtra("sectionId"));

		assertTrue(follow("cantos://coupons/saved/couponing_classic"));
		assertEquals(CouponingFavoritesSavedActivity.class.getName(), component(next()));

		assertTrue(follow("cantos://loyalty/gifts/loyalty_progress"));
		assertEquals(LoyaltyGiftListActivity.class.getName(), component(next()));

		assertTrue(follow("cantos://loyalty/clubcard/loyalty_progress"));
		Intent clubcard = next();
		assertEquals(HomeRootActivity.class.getName(), component(clubcard));
		assertEquals("loyalty_progress", clubcard.getStringExtra("sectionId"));
		// The clubcard opens as a tab of the root activity, chosen through EXTRA_TAB_SELECTION.
		assertTrue(clubcard.hasExtra("EXTRA_TAB_SELECTION"));
	}

	@Test
	public void mailCallSmsAndShareActions()
	{
		// In the custom scheme the links manager takes them and opens nothing
		for (String link : new String[]{"cantos://mailto/town@example.org", "cantos://call/0102030405", "cantos://sms/0102030405", "cantos://share"})
		{
			// Each link is reported as taken, yet after idling no activity has been started.
			assertTrue(link, follow(link));
			AppDriver.idle();
			assertNull(link, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}

		// Plain mailto:/tel:/sms: links are not the app's: they go to the apps that handle them
		installHandler(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:town@example.org")));
		installHandler(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0102030405")));
		// processInternalLink does not take a plain mailto: link, so it returns false.
		assertFalse(follow("mailto:town@example.org"));
		// manageContactLink starts the dialer handler, with the tel: link as the intent data.
		GBLinksManager.instance().manageContactLink(mArticle, "tel:0102030405");
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(dial);
		assertEquals("tel:0102030405", dial.getDataString());
		// processLink hands the plain mailto: link to the registered mail handler.
		GBLinksManager.instance().processLink(mArticle, "mailto:town@example.org", "article_classic");
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(mail);
		assertEquals("mailto:town@example.org", mail.getDataString());
	}

	@Test
	public void linkFlaggedToOpenOutside_goesToTheBrowserWithoutTheFlag()
	{
		// The handler is registered for the url without the flag, which is the url the browser
		// must receive.
		installHandler(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.org/p?a=b")));
		assertTrue(follow("http://www.example.org/p?gbOpenExternal=1&a=b"));
		// gbOpenExternal=1 is removed from the query, and a=b is kept.
		assertEquals("http://www.example.org/p?a=b", next().getDataString());
	}

	@Test
	public void customSchemeLinkFromAnotherApp_goesThroughDeepLinkActivity()
	{
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("cantos://item/article_classic/a1"));
		view.addCategory(Intent.CATEGORY_BROWSABLE);
		// The manifest's filter sends a browsable view intent in the custom scheme to
		// DeepLinkActivity.
		ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		assertNotNull(resolved);
		assertEquals(DeepLinkActivity.class.getName(), resolved.activityInfo.name);

		// setup runs the activity through create and resume; it finishes once it has started the
		// next screens.
		Activity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
		assertTrue(deepLink.isFinishing());
		// The root, and the item above it once fetched (the host hands started intents back newest first)
		Intent first = next();
		Intent second = next();
		// The code does not depend on the order of the two intents: the detail is found by its
		// component, and the root is the other one.
		Intent detail = ArticleDetailClassicActivity.class.getName().equals(component(first)) ? first : second;
		Intent root = detail == first ? second : first;
		assertEquals(OldGridRootBrowsingActivity.class.getName(), component(root));
		assertEquals(ArticleDetailClassicActivity.class.getName(), component(detail));
		// Here the flag is true, unlike for links followed inside the app.
		assertTrue(detail.getBooleanExtra("isExternalDeepLink", false));
	}
}
