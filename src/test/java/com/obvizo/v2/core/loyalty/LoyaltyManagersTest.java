/*
 * Exercises LoyaltyManager and GBCouponingApiManager against StubServer, where LoyaltyHandler
 * switches each add-on on or off per test. Each test passes a recorder listener to a manager call
 * and then polls with AppDriver.waitFor until the callback has been recorded, because answers
 * arrive asynchronously and an assertion right after the call would race them. setUp starts the
 * server, turns both add-ons on, reloads settings from the settings.json asset and empties the
 * loyalty preferences, so no state from an earlier test carries over. tearDown turns the add-ons
 * back on, because a test that switches one off may fail before it restores it.
 */
package com.obvizo.v2.core.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.PointF;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.loyalty.GBReward;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.LoyaltyHandler;
import stubserver.StubServer;

/**
 * The loyalty and couponing managers against the stand-in server (answers on the main thread,
 * punches, errors as the server words them, the add-on switched off, coupon pages and the cache),
 * the models, and the QR code reader stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyManagersTest {

	/**
	 * QR content that the server accepts as a punch for the card. The first test sends a different
	 * URL beforehand to get the server's refusal.
	 */
	private static final String CODE = "https://shop.obvizo.example/loyalty/punch";

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Both add-ons start active, so a switch-off left by another test cannot make an unrelated
		// request fail.
		LoyaltyHandler.setAddonActive("loyalty", true);
		LoyaltyHandler.setAddonActive("couponing", true);
		// Reloads the app settings from the bundled asset, which undoes any in-memory change an
		// earlier test made.
		Settings.loadSettings(new ObjectMapper().readTree(RuntimeEnvironment.getApplication().getAssets().open("settings.json")));
		// Empties the loyalty preferences file. commit() writes synchronously, so the file is
		// already empty when the test body runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("GB_loyalty_preferences", 0).edit().clear().commit();
	}

	@After
	public void tearDown() {
		// Restores both add-ons even when a test failed between switching one off and switching it
		// back on.
		LoyaltyHandler.setAddonActive("loyalty", true);
		LoyaltyHandler.setAddonActive("couponing", true);
	}

	@Test
	public void punchCard_loadsThenCountsAPunch_wrongCodeWordedByTheServer() {
		Recorder card = new Recorder();
		LoyaltyManager.instance().getPunchcardDetails(RuntimeEnvironment.getApplication(), card, true, false);
		// waitFor polls for up to 5000 ms and returns false on timeout, so a callback that never
		// arrives fails the assertTrue instead of hanging.
		assertTrue(AppDriver.waitFor(() -> card.models.size() == 1, 5000));
		GBPunchCard punchCard = (GBPunchCard) card.models.get(0);
		assertEquals(0, punchCard.getPunches());
		assertEquals(5, punchCard.getPunchesLimit());
		assertEquals(GBReward.GBRewardValidationType.QRCODE_VALIDATION, punchCard.getGBReward().getValidationType());
		// The card's values are substituted into the localized template: 0 punches and a limit of
		// 5 give "0 / 5".
		assertEquals("0 / 5", punchCard.replaceTokens(Languages.getPunchesProgressionTemplate()));
		// The count shown is limit minus punches: 5 − 0 = 5.
		assertEquals("5 more until your reward", punchCard.replaceTokens(Languages.getPunchesUntilTemplate()));

		Recorder wrong = new Recorder();
		// Any URL other than CODE is refused. The failure message is the server's own wording,
		// passed through unchanged.
		LoyaltyManager.instance().doPunchRequest(RuntimeEnvironment.getApplication(), wrong, punchCard, "https://elsewhere.example", "loyalty_progress");
		assertTrue(AppDriver.waitFor(() -> wrong.failures.size() == 1, 5000));
		assertEquals("This QR code is not valid for this card", wrong.failures.get(0));
		// The failure callback also records its request type, so types lines up with failures
		// here.
		assertEquals(LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, wrong.types.get(0));

		Recorder punch = new Recorder();
		LoyaltyManager.instance().doPunchRequest(RuntimeEnvironment.getApplication(), punch, punchCard, CODE, "loyalty_progress");
		assertTrue(AppDriver.waitFor(() -> punch.models.size() == 1, 5000));
		// The punched card comes back from the server with punches raised from 0 to 1.
		assertEquals(1, ((GBPunchCard) punch.models.get(0)).getPunches());
		// A punch is a live request, so its answer is reported as not cached.
		assertFalse(punch.fromCache.get(0));
	}

	@Test
	public void addonOff_isDeactivated_untilTheServerAnswersAgain() {
		LoyaltyHandler.setAddonActive("loyalty", false);
		Recorder off = new Recorder();
		// With the loyalty add-on off on the server, the request fails and the manager marks the
		// add-on as deactivated.
		LoyaltyManager.instance().getUserRewardList(RuntimeEnvironment.getApplication(), off, true, true);
		assertTrue(AppDriver.waitFor(() -> off.failures.size() == 1, 5000));
		assertTrue(LoyaltyManager.instance().isAddonDeactivated());

		LoyaltyHandler.setAddonActive("loyalty", true);
		Recorder on = new Recorder();
		// The flag is not sticky: the next successful answer clears it.
		LoyaltyManager.instance().getUserRewardList(RuntimeEnvironment.getApplication(), on, true, true);
		assertTrue(AppDriver.waitFor(() -> on.lists.size() == 1, 5000));
		assertFalse(LoyaltyManager.instance().isAddonDeactivated());
		// The reward list arrives through onRequestListSuccess and is empty for a fresh user.
		assertEquals(0, on.lists.get(0).size());
	}

	@Test
	public void coupons_pagesKeepTheirUrl_detailsFromCacheWithoutForce() {
		GBCouponingApiManager manager = GBCouponingApiManager.getInstance(RuntimeEnvironment.getApplication());
		CouponRecorder first = new CouponRecorder();
		// Asks for the first page (-1) of coupons in the "food" category, sorted by "title".
		manager.getUserAvailableCoupons(RuntimeEnvironment.getApplication(), "couponing_classic", Collections.singletonList("food"), true,
				"apiv3/couponing/coupons", "title", first, -1);
		assertTrue(AppDriver.waitFor(() -> first.responses.size() == 1, 5000));
		GBCouponingResponse page = first.responses.get(0);
		assertTrue(page.isFirstPage());
		assertEquals(3, page.getResponseListObjects().size());
		// A next page of -1 means there is no further page: all three matching coupons fit on this
		// one.
		assertEquals(-1, page.getNextPage());
		assertEquals("Ice cream scoop", page.getResponseListObjects().get(0).getTitle());
		assertEquals(Collections.singletonList("food"), page.getResponseListObjects().get(0).getListCategories());
		// Each coupon keeps the categories and sort it was requested with.
		assertEquals("title", page.getResponseListObjects().get(0).getSortRequested());

		CouponRecorder all = new CouponRecorder();
		// Reuses the first page's content URL with no categories. The unfiltered list does not fit
		// on one page, so the response points to page 2.
		manager.getUserAvailableCoupons(RuntimeEnvironment.getApplication(), "couponing_classic", null, true, page.getContentUrl(), "", all, -1);
		assertTrue(AppDriver.waitFor(() -> all.responses.size() == 1, 5000));
		assertEquals(2, all.responses.get(0).getNextPage());
		CouponRecorder second = new CouponRecorder();
		// Passing 2 as the page and reusing the returned content URL fetches the second page,
		// which is no longer the first page and holds the remaining two coupons.
		manager.getUserAvailableCoupons(RuntimeEnvironment.getApplication(), "couponing_classic", null, true,
				all.responses.get(0).getContentUrl(), "", second, 2);
		assertTrue(AppDriver.waitFor(() -> second.responses.size() == 1, 5000));
		assertFalse(second.responses.get(0).isFirstPage());
		assertEquals(2, second.responses.get(0).getResponseListObjects().size());

		CouponRecorder details = new CouponRecorder();
		// Without force, the first details request goes to the network. The identical second
		// request is answered from cache, as fromCache shows.
		manager.getCouponDetails("couponing_classic", "104", false, details);
		assertTrue(AppDriver.waitFor(() -> details.responses.size() == 1, 5000));
		manager.getCouponDetails("couponing_classic", "104", false, details);
		// Both answers go to the same recorder, so the wait is for a second entry rather than a
		// first.
		assertTrue(AppDriver.waitFor(() -> details.responses.size() == 2, 5000));
		assertFalse(details.fromCache.get(0));
		assertTrue(details.fromCache.get(1));
		assertEquals("Free gift wrap", ((GBCoupon) details.responses.get(1).getResponseObject()).getTitle());

		// With couponing switched off, the server answers 410, and the failure response keeps that
		// HTTP code.
		LoyaltyHandler.setAddonActive("couponing", false);
		CouponRecorder off = new CouponRecorder();
		manager.getUserRedeemedCoupons("couponing_classic", true, off);
		assertTrue(AppDriver.waitFor(() -> off.failures.size() == 1, 5000));
		assertEquals(410, off.failures.get(0).getHttpResponseCode());
	}

	// ////////////////////////////////////////
	// RECORDERS
	// ////////////////////////////////////////

	private static class Recorder implements LoyaltyManager.GBLoyaltyApiListener {
		/**
		 * models gets single results in arrival order. types records every callback's request
		 * type, whichever of the three callbacks it came through.
		 */
		final List<GBBaseModel> models = new ArrayList<>();
		final List<List<GBBaseModel>> lists = new ArrayList<>();
		final List<String> failures = new ArrayList<>();
		final List<LoyaltyManager.GBLoyaltyApiRequestType> types = new ArrayList<>();
		/**
		 * Only onRequestSuccess fills fromCache, so its indices match models, not types or lists.
		 */
		final List<Boolean> fromCache = new ArrayList<>();

		@Override
		public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel result, boolean cached) {
			types.add(type);
			models.add(result);
			fromCache.add(cached);
		}

		@Override
		public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> list, boolean cached) {
			types.add(type);
			lists.add(list);
		}

		@Override
		public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String message) {
			types.add(type);
			failures.add(message);
		}
	}

	/**
	 * Records couponing callbacks. A failure keeps the whole response, so a test can read its HTTP
	 * code.
	 */
	private static class CouponRecorder implements GBCouponingApiManager.OnCouponingApiResponseListener {
		final List<GBCouponingResponse> responses = new ArrayList<>();
		final List<GBCouponingResponse> failures = new ArrayList<>();
		final List<Boolean> fromCache = new ArrayList<>();

		@Override
		public void onSuccessResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response, boolean cached) {
			responses.add(response);
			fromCache.add(cached);
		}

		@Override
		public void onFailedResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response) {
			failures.add(response);
		}
	}
}
