/*
 * Drives sections opened on their own HomeRootActivity screen and checks what each one shows and
 * where its taps lead. Every test opens a section through PlacesTestSupport.openSection. It then
 * acts on a list row, grid cell, pager page or WebView link, pops the activity the app started
 * from the shadow application's queue, and checks that intent's component, data or extras. Each
 * check consumes exactly one started intent, so the order of clicks and checks must match the
 * order in which the app starts activities. The private helpers build rows off-screen and search
 * them by view tag, so clicks reach the listeners the adapters attach in getView.
 */
package com.obvizo.v2.core.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.data.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The hub sections in each template (entries shown, a tap
 * opens the section, a click-to entry dials), the HTML home, the web section and the about page.
 */
@RunWith(RobolectricTestRunner.class)
public class HubsAboutWebJobsTest {

	@Before
	public void setUp() throws Exception {
		// true grants fine location before each test; the shared setup also registers an activity
		// for view, dial, mail and calendar intents and empties the started-activity queue.
		PlacesTestSupport.setUp(true);
	}

	@Test
	public void hubList_showsEveryTarget_rowOpensItsSection_clicktoDials() {
		FragmentActivity activity = PlacesTestSupport.openSection("node_classic");
		ListView list = activity.findViewById(R.id.list);
		String[] targets = Settings.getGbsettingsSectionsTargets("node_classic");
		// One adapter row per configured target, so adding a target in the settings changes both
		// counts together.
		assertEquals(targets.length, list.getAdapter().getCount());
		assertTrue(AppDriver.visibleTexts(activity).contains("Events"));

		clickRow(list, 0);
		assertSectionOpened("event_list");
		// The last target is the click-to entry, so its click starts a dial intent instead of a
		// section screen.
		clickRow(list, targets.length - 1);
		Intent dial = PlacesTestSupport.nextStarted();
		assertEquals("tel:+33491000000", dial.getDataString());
	}

	@Test
	public void hubGrids_cellsOpenTheirSection() {
		FragmentActivity grid = PlacesTestSupport.openSection("node_grid");
		ListView gridList = grid.findViewById(R.id.list);
		assertEquals(3, gridList.getAdapter().getCount());
		// A grid row holds several cells, so a cell is found by its tag, which carries the section
		// id it opens, not by row position.
		View places = cellTagged(gridList, "places_classic");
		places.performClick();
		assertSectionOpened("places_classic");

		FragmentActivity uneGrid = PlacesTestSupport.openSection("node_unegrid");
		ListView uneList = uneGrid.findViewById(R.id.items_list);
		assertEquals(3, uneList.getAdapter().getCount());
		cellTagged(uneList, "event_map").performClick();
		assertSectionOpened("event_map");
		// A click-to cell in the same grid dials instead of opening a section.
		cellTagged(uneList, "places_call").performClick();
		assertEquals("tel:+33491000000", PlacesTestSupport.nextStarted().getDataString());
	}

	@Test
	public void hubSlideshowAndVisuals_openTheSectionShown() {
		FragmentActivity slideshow = PlacesTestSupport.openSection("node_slideshow");
		ViewPager pager = slideshow.findViewById(R.id.view_pager_items);
		assertEquals(3, pager.getAdapter().getCount());
		// false jumps straight to page 1 without the scroll animation; idling then lets the pager
		// lay out its pages.
		pager.setCurrentItem(1, false);
		AppDriver.idle();
		View page = null;
		// The pager's children also include neighbouring pages it keeps, so the shown page is
		// picked by its tag rather than by child index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if ("places_classic".equals(pager.getChildAt(i).getTag())) {
				page = pager.getChildAt(i);
			}
		}
		assertNotNull(page);
		page.performClick();
		assertSectionOpened("places_classic");

		FragmentActivity visuals = PlacesTestSupport.openSection("node_visuels");
		ListView list = visuals.findViewById(R.id.items_list);
		assertEquals(4, list.getAdapter().getCount());
		clickRow(list, 1);
		assertSectionOpened("places_grid");
	}

	@Test
	public void htmlHome_loadsPage_linksOpenSectionsAndBrowser() {
		FragmentActivity activity = PlacesTestSupport.openSection("node_scratch");
		WebView webView = activity.findViewById(R.id.from_scratch_webview);
		// The HTML home is loaded as data with a base URL, so the shadow records the data and base
		// URL instead of a loaded URL; relative links in the page resolve under that base.
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView).getLastLoadDataWithBaseURL();
		assertTrue(loaded.data.contains("Discover the town"));
		assertEquals("http://127.0.0.1:8089/plugins/node_scratch/", loaded.baseUrl);

		// Links are fed straight to the WebViewClient, as a tap in the page would be; a
		// gotosection link of the app's own scheme opens that section, and other web links go to
		// the in-app browser.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "obvizo://gotosection?id=places_classic");
		assertSectionOpened("places_classic");
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.example.org/region");
		assertEquals(CustomBrowserActivity.class.getName(), PlacesTestSupport.nextStarted().getComponent().getClassName());

		// An SMS body is decoded once: an encoded percent sign stays a percent sign
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "sms:0491000000?body=Save%2050%25");
		// An sms link first asks for confirmation in a dialog; only its positive button starts the
		// messaging intent, and idling lets that run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		// %20 becomes a space and %25 a percent sign; decoding the result a second time would meet
		// a lone percent sign with no hex digits after it.
		assertEquals("Save 50%", PlacesTestSupport.nextStarted().getStringExtra("sms_body"));
	}

	@Test
	public void webSection_loadsItsUrl_linksAsTheCodeDecides() {
		FragmentActivity activity = PlacesTestSupport.openSection("web");
		WebView webView = activity.findViewById(R.id.custom_webview);
		// Unlike the HTML home, the web section loads its page by URL.
		assertEquals("http://127.0.0.1:8089/pages/web/index.html", shadowOf(webView).getLastLoadedUrl());

		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.example.org/visit");
		Intent browser = PlacesTestSupport.nextStarted();
		assertEquals(CustomBrowserActivity.class.getName(), browser.getComponent().getClassName());
		// The in-app browser receives the link in its url extra.
		assertEquals("http://www.example.org/visit", browser.getStringExtra("url"));

		// tel links leave the app as an intent carrying the same tel data.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:0491000000");
		assertEquals("tel:0491000000", PlacesTestSupport.nextStarted().getDataString());
	}

	@Test
	public void about_headerImageTitleAndText() {
		FragmentActivity activity = PlacesTestSupport.openSection("about");
		WebView webView = activity.findViewById(R.id.article_webview);
		// The article HTML is set some time after the screen opens, so the test polls; the
		// assertion fails if nothing was loaded within three seconds.
		assertTrue(AppDriver.waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null, 3000));
		String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Founded by Greek sailors"));
		// The first image is shown in the header view, so only later images, from about_img1 on,
		// stay in the text.
		assertFalse("the header image is not repeated in the text", html.contains("id=\"about_img0\""));
		assertTrue(html.contains("id=\"about_img1\""));
		// The link colour placeholder must have been replaced before the HTML was loaded.
		assertFalse(html.contains("[LINKCOLOR]"));
		ImageView header = activity.findViewById(R.id.image_header);
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals("Marseille, a port town", ((TextView) activity.findViewById(R.id.title)).getText().toString());

		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:contact@example.org");
		Intent mail = PlacesTestSupport.nextStarted();
		// Only checks that some activity was started for the mailto link, not which action it
		// used.
		assertNotNull(mail);
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static void clickRow(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row that is never attached;
		// performItemClick then calls the list's item-click listener, passing the position again
		// as the row id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	private static View cellTagged(ViewGroup list, String tag) {
		// Each row is built fresh and searched depth-first, and the first match in adapter order
		// wins. The argument must really be a ListView despite its ViewGroup type, or the cast
		// throws.
		for (int i = 0; i < ((ListView) list).getAdapter().getCount(); i++) {
			View found = findTag(((ListView) list).getAdapter().getView(i, null, list), tag);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no cell " + tag);
	}

	private static View findTag(View view, String tag) {
		// The string's equals is called on the tag, so a view with a null tag never matches.
		if (tag.equals(view.getTag())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findTag(((ViewGroup) view).getChildAt(i), tag);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void assertSectionOpened(String sectionId) {
		// Pops one intent; null means nothing was started since the last pop.
		Intent intent = PlacesTestSupport.nextStarted();
		assertNotNull("no screen opened for " + sectionId, intent);
		assertEquals(HomeRootActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(sectionId, intent.getStringExtra("sectionId"));
	}
}
