/*
 * Runs the coupon screens and the ad managers in Robolectric against StubServer. setUp starts
 * StubServer and marks the couponing add-on active through LoyaltyHandler. It then loads
 * settings.json with ads on for article_classic and off for couponing_visual, and empties the
 * GB_loyalty_preferences store. tearDown reactivates the add-on, because couponsOff_goneFishing
 * switches it off. Coupon tests host a CouponingListPagerFragment in a bare FragmentActivity via
 * showCoupons and find the visible list page with currentList; they force layouts so the
 * RecyclerView has rows to click. Ad tests record every listener callback in a RecordingListener
 * and count them.
 */
package com.obvizo.v2.core.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListBaseFragment;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListPagerFragment;
import com.obvizo.v2.core.couponing.list.views.CouponingListVisualItemView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.FacebookNativeAdsManager;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.LoyaltyHandler;
import stubserver.StubServer;

/**
 * The coupons jobs (browse pages, open one, save it, use it once, the saved ones and the history,
 * the add-on switched off) and the ads (banner from the app's own campaign or none, no native ad,
 * no interstitial).
 */
@RunWith(RobolectricTestRunner.class)
public class CouponingAdsJobsTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		LoyaltyHandler.setAddonActive("couponing", true);
		ObjectNode settings = (ObjectNode) new ObjectMapper().readTree(RuntimeEnvironment.getApplication().getAssets().open("settings.json"));
		// A section without ads, for the banner test
		((ObjectNode) settings.path("gbsettings").path("sections").path("article_classic")).putObject("ads").put("disabled", false);
		((ObjectNode) settings.path("gbsettings").path("sections").path("couponing_visual")).putObject("ads").put("disabled", true);
		Settings.loadSettings(settings);
		// The loyalty tests empty the same store to start as a fresh user; here it also keeps
		// coupons saved or used by an earlier test from carrying over.
		RuntimeEnvironment.getApplication().getSharedPreferences("GB_loyalty_preferences", 0).edit().clear().commit();
	}

	@After
	public void tearDown() {
		// Restored even when a test fails midway, since the add-on flag set on LoyaltyHandler
		// outlives the test.
		LoyaltyHandler.setAddonActive("couponing", true);
	}

	// ////////////////////////////////////////
	// COUPONS
	// ////////////////////////////////////////

	@Test
	public void coupons_pagesLoadMoreRefresh_thenOpenSaveUseOnce_historyAndSaved() {
		FragmentActivity host = showCoupons("couponing_classic", SettingsConstants.TemplateType.COUPONING_LIST_CLASSIC);
		final CouponingListBaseFragment list = currentList(host);
		// The first page holds 3 coupons and load more adds 2, giving 5; refresh drops back to 3,
		// so a refresh replaces the list rather than appending to it.
		assertTrue(AppDriver.waitFor(() -> count(list) == 3, 5000));
		list.onLoadMore();
		assertTrue(AppDriver.waitFor(() -> count(list) == 5, 5000));
		list.onRefresh();
		assertTrue(AppDriver.waitFor(() -> count(list) == 3, 5000));

		// A tap opens the coupon's details
		GBRecyclerView recycler = list.getRecyclerView();
		// A RecyclerView has no child rows until it is measured and laid out, so the host is laid
		// out before getChildAt.
		layout(host);
		// The second row is tapped, and its coupon id travels to the details screen as
		// EXTRA_COUPON_ID.
		View row = recycler.getChildAt(1);
		assertNotNull(row);
		row.performClick();
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CouponingDetailsActivity.class.getName(), details.getComponent().getClassName());
		String couponId = details.getStringExtra(CouponingDetailsActivity.EXTRA_COUPON_ID);
		Activity detail = AppDriver.start(details);
		// The details screen is a pager, so the title is read from the page on screen rather than
		// from any child.
		View page = currentPage(detail);
		String title = ((TextView) page.findViewById(R.id.tvCouponingDetailsTitle)).getText().toString();

		// Save it
		page.findViewById(R.id.btnCouponingDetailsSave).performClick();
		// Saving is asynchronous; the toast marks its end, after which the server lists exactly
		// one saved coupon.
		assertTrue(AppDriver.waitFor(() -> "Coupon saved".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(1, saved().size());
		// The saved screen is a separate activity loading its own list, so finding the title there
		// shows the save reached the API.
		Activity savedScreen = Robolectric.buildActivity(CouponingFavoritesSavedActivity.class,
				new Intent().putExtra("sectionId", "couponing_classic")).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(savedScreen.getWindow().getDecorView(), title) != null, 5000));

		// Use it, after the confirmation: its code shows
		currentPage(detail).findViewById(R.id.btnCouponingDetailsUse).performClick();
		// The latest alert dialog is the confirmation opened by the tap on use.
		AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
		confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// currentPage lays the details screen out again on every poll, so the visibility read is
		// current.
		assertTrue(AppDriver.waitFor(() -> currentPage(detail).findViewById(R.id.tvCouponingDetailsState).isShown(), 5000));
		String state = ((TextView) currentPage(detail).findViewById(R.id.tvCouponingDetailsState)).getText().toString();
		// The state text is passed as the failure message, so a wrong state shows up in the
		// report.
		assertTrue(state, state.startsWith("Used on "));
		assertEquals(View.GONE, currentPage(detail).findViewById(R.id.btnCouponingDetailsUse).getVisibility());

		// The history lists it with the check over the thumbnail; it is no longer saved nor offered
		Activity history = Robolectric.buildActivity(CouponingHistoricalActivity.class, new Intent().putExtra("sectionId", "couponing_classic"))
				.setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(history.getWindow().getDecorView(), title) != null, 5000));
		// The overlay is looked up by id on the whole window, which returns the first row's
		// overlay; that row is the coupon just used.
		ViewGroup overlay = history.getWindow().getDecorView().findViewById(R.id.frameCouponingListClassicThumbnailOverlay);
		assertTrue(overlay.getChildCount() > 0 && overlay.getChildAt(0) instanceof ImageView);
		// Using a saved coupon removes it from the saved list: the count falls from 1 to 0.
		assertEquals(0, saved().size());
		list.onRefresh();
		// The used coupon leaves the list of the page (the other pages keep their own lists)
		assertTrue(AppDriver.waitFor(() -> {
			layout(host);
			return count(list) == 3 && AppDriver.findText(list.getRecyclerView(), title) == null;
		}, 5000));
		list.onLoadMore();
		// Load more now reaches 4 instead of the earlier 5, one coupon fewer in total because the
		// used one is gone.
		assertTrue(AppDriver.waitFor(() -> count(list) == 4, 5000));
		assertTrue(couponId.length() > 0);
	}

	@Test
	public void visualTemplate_cardsWithPictures() {
		FragmentActivity host = showCoupons("couponing_visual", SettingsConstants.TemplateType.COUPONING_LIST_VISUAL);
		final CouponingListBaseFragment list = currentList(host);
		assertTrue(AppDriver.waitFor(() -> count(list) == 3, 5000));
		layout(host);
		// The visual template builds CouponingListVisualItemView rows; the layout above is needed
		// for a first child to exist.
		assertTrue(list.getRecyclerView().getChildAt(0) instanceof CouponingListVisualItemView);
	}

	@Test
	public void couponsOff_goneFishing() {
		// The server side reports couponing inactive from here on; tearDown turns it back on.
		LoyaltyHandler.setAddonActive("couponing", false);
		FragmentActivity host = showCoupons("couponing_classic", SettingsConstants.TemplateType.COUPONING_LIST_CLASSIC);
		// With the add-on off, the gone-fishing cell shows and the swipe layout holding the list
		// is hidden.
		assertTrue(AppDriver.waitFor(() -> host.getWindow().getDecorView().findViewById(R.id.viewGoneFishingCell).getVisibility() == View.VISIBLE,
				5000));
		assertEquals(View.GONE, host.getWindow().getDecorView().findViewById(R.id.swipe_layout).getVisibility());
	}

	@Test
	public void emptyHistory_saysNoCouponRedeemed() {
		// Nothing has been used since setUp emptied the store, so the history shows its empty view
		// with the no-coupon text.
		Activity history = Robolectric.buildActivity(CouponingHistoricalActivity.class, new Intent().putExtra("sectionId", "couponing_classic"))
				.setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(history.getWindow().getDecorView(), Languages.getNoCouponRedeemed()) != null
				&& history.findViewById(R.id.viewCouponingListTemplateEmptyView).isShown(), 5000));
	}

	// ////////////////////////////////////////
	// ADS
	// ////////////////////////////////////////

	@Test
	public void banner_fromTheAppsCampaign_orNoneWhenTheSectionDisablesAds() {
		Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RecordingListener shown = new RecordingListener();
		// article_classic has ads switched on by setUp; the single answer must be an ImageView,
		// the banner itself.
		new AdsBannerManager(activity, shown, true, "article_classic");
		assertTrue(AppDriver.waitFor(() -> shown.answers.size() == 1, 10000));
		assertTrue(shown.answers.get(0) instanceof ImageView);

		RecordingListener none = new RecordingListener();
		// couponing_visual has ads switched off by setUp, so the manager answers with a failure
		// instead of a view.
		new AdsBannerManager(activity, none, true, "couponing_visual");
		assertTrue(AppDriver.waitFor(() -> none.answers.size() == 1, 5000));
		assertEquals("failed", none.answers.get(0));
		// A fixed 300 ms wait with its result ignored; the counts after it show each manager
		// answered exactly once, with no late second callback.
		AppDriver.waitFor(() -> false, 300);
		assertEquals(1, none.answers.size());
		assertEquals(1, shown.answers.size());
	}

	@Test
	public void nativeAdsAndInterstitials_noneWithoutTheirNetworks() {
		Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RecordingListener listener = new RecordingListener();
		// The native ad manager answers through the listener, and in this test its only answer is
		// a failure.
		new FacebookNativeAdsManager(activity, listener);
		assertTrue(AppDriver.waitFor(() -> listener.answers.size() == 1, 3000));
		assertEquals("failed", listener.answers.get(0));
		AdmobInterstitialTempManager.instance().initAd(activity);
		// Even after initAd, the interstitial manager reports that it will not show one.
		assertTrue(!AdmobInterstitialTempManager.instance().willShowInterstitial());
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static FragmentActivity showCoupons(String sectionId, SettingsConstants.TemplateType template) {
		// The fragment is committed at once and the looper idled, so the pager and its first list
		// page exist when the caller looks for them.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment fragment = new CouponingListPagerFragment(sectionId, 0, template);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		AppDriver.idle();
		return host;
	}

	/**
	 * Returns the first child of the pager fragment that is a list page with a created view; pages
	 * without a view are skipped, and an AssertionError is thrown if none exists.
	 */
	private static CouponingListBaseFragment currentList(FragmentActivity host) {
		Fragment pager = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
		for (Fragment child : pager.getChildFragmentManager().getFragments()) {
			if (child instanceof CouponingListBaseFragment && child.getView() != null) {
				return (CouponingListBaseFragment) child;
			}
		}
		throw new AssertionError("no coupon list");
	}

	private static int count(CouponingListBaseFragment list) {
		// The count comes from the adapter, so it does not depend on how many rows are laid out.
		return list.getRecyclerAdapter().getGBItemsCount();
	}

	private static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Measures the window at exactly 1080 by 1920 pixels and lays it out at that size, then
		// idles the looper so work posted during layout runs.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		AppDriver.idle();
	}

	/** The page of the details pager on screen. */
	private static View currentPage(Activity detail) {
		// After layout, the page on screen is the child whose left edge minus the pager's scroll
		// is 0. With the pager scrolled to 1080, the child at left 1080 is chosen; if none
		// matches, the first child is returned.
		ViewPager pager = detail.findViewById(R.id.vpCouponingDetails);
		layout(detail);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() - pager.getScrollX() == 0) {
				return child;
			}
		}
		return pager.getChildAt(0);
	}

	/**
	 * Requests the saved coupons of couponing_classic and waits up to 5 s for either callback; a
	 * failure yields an empty list. The flag is an array so the anonymous listener can set it.
	 */
	private static List<Object> saved() {
		final List<Object> coupons = new ArrayList<>();
		final boolean[] done = new boolean[1];
		GBCouponingApiManager.getInstance(RuntimeEnvironment.getApplication()).getUserSavedCoupons("couponing_classic",
				new GBCouponingApiManager.OnCouponingApiResponseListener() {
					@Override
					public void onSuccessResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response, boolean fromCache) {
						coupons.addAll(response.getResponseListObjects());
						done[0] = true;
					}

					@Override
					public void onFailedResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response) {
						done[0] = true;
					}
				});
		assertTrue(AppDriver.waitFor(() -> done[0], 5000));
		return coupons;
	}

	/**
	 * Records each callback in order of arrival (the ad view, the native ad, or the string
	 * "failed"), so tests check both what came and how often.
	 */
	private static class RecordingListener implements AdsManagerListener {
		final List<Object> answers = new ArrayList<>();

		@Override
		public void onAdExists(View adView) {
			answers.add(adView);
		}

		@Override
		public void onAdExists(GBNativeAd nativeAd) {
			answers.add(nativeAd);
		}

		@Override
		public void onAdFailed() {
			answers.add("failed");
		}
	}
}
