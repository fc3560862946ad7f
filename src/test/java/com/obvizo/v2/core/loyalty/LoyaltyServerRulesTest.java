package com.obvizo.v2.core.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import stubserver.LoyaltyHandler;
import stubserver.StubServer;

/**
 * The rules the stand-in server keeps for loyalty and coupons: punch count and gift threshold,
 * the QR code check, redeem once, coupon states (saved, used once, expired), paging, add-on off.
 * Run by Robolectric like the other tests, so all share the one server of the test sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyServerRulesTest {

	private final ObjectMapper mMapper = new ObjectMapper();
	private String mUser;
	private int mLastCode;

	@Before
	public void setUp() {
		StubServer.start();
		mUser = UUID.randomUUID().toString();
		LoyaltyHandler.setAddonActive("loyalty", true);
		LoyaltyHandler.setAddonActive("couponing", true);
		LoyaltyHandler.setCardValidationType(null);
	}

	@After
	public void tearDown() {
		LoyaltyHandler.setAddonActive("loyalty", true);
		LoyaltyHandler.setAddonActive("couponing", true);
		LoyaltyHandler.setCardValidationType(null);
	}

	@Test
	public void punches_countUpToTheLimit_thenAGiftAndAFreshCard() throws Exception {
		JsonNode card = call("GET", "apiv3/loyalty/punchcard", "");
		assertEquals(0, card.path("punches").asInt());
		int limit = card.path("punchesLimit").asInt();
		String code = card.path("reward").path("qrcodeValidationUrl").asText();
		for (int i = 1; i < limit; i++) {
			card = call("POST", "apiv3/loyalty/punch", "cardId=1&qrcode=" + enc(code));
			assertEquals(i, card.path("punches").asInt());
			assertFalse(card.has("giftDetail"));
		}
		// http or https and the case of the letters do not matter
		card = call("POST", "apiv3/loyalty/punch", "cardId=1&qrcode=" + enc(code.replace("https://", "HTTP://").toUpperCase()));
		assertEquals(0, card.path("punches").asInt());
		assertTrue(card.has("giftDetail"));
		assertEquals("", card.path("giftDetail").path("redeemedOn").asText());
		assertEquals(1, call("GET", "apiv3/loyalty/gifts", "").path("gifts").size());
	}

	@Test
	public void punch_wrongCodeOrWayIsRefused_andNotCounted() throws Exception {
		call("POST", "apiv3/loyalty/punch", "cardId=1&qrcode=" + enc("https://elsewhere.example/x"));
		assertEquals(400, mLastCode);
		call("POST", "apiv3/loyalty/punch", "cardId=1&checkin=manual");
		assertEquals(400, mLastCode);
		call("POST", "apiv3/loyalty/punch", "cardId=9&qrcode=x");
		assertEquals(404, mLastCode);
		assertEquals(0, call("GET", "apiv3/loyalty/punchcard", "").path("punches").asInt());

		LoyaltyHandler.setCardValidationType("MANUAL_CHECK_IN_VALIDATION");
		assertEquals(1, call("POST", "apiv3/loyalty/punch", "cardId=1&checkin=manual").path("punches").asInt());
	}

	@Test
	public void gift_isRedeemedOnce() throws Exception {
		int giftId = winGift();
		JsonNode gift = call("POST", "apiv3/loyalty/redeem", "giftId=" + giftId);
		assertEquals(200, mLastCode);
		assertFalse(gift.path("redeemedOn").asText().isEmpty());
		call("POST", "apiv3/loyalty/redeem", "giftId=" + giftId);
		assertEquals(409, mLastCode);
		assertEquals(0, call("GET", "apiv3/loyalty/gifts", "onlyToRedeem=1").path("gifts").size());
		assertEquals(1, call("GET", "apiv3/loyalty/gifts", "").path("gifts").size());
	}

	@Test
	public void coupons_savedThenUsedOnce_expiredNeverOffered() throws Exception {
		JsonNode page1 = call("GET", "apiv3/couponing/coupons", "sectionId=couponing_classic&page=1");
		assertEquals(3, page1.path("coupons").size());
		assertEquals(2, page1.path("nextPage").asInt());
		JsonNode page2 = call("GET", "apiv3/couponing/coupons", "sectionId=couponing_classic&page=2");
		assertEquals(2, page2.path("coupons").size());
		assertEquals(-1, page2.path("nextPage").asInt());
		assertFalse(page1.toString().contains("OLD2019") || page2.toString().contains("Summer sale"));
		assertEquals(3, call("GET", "apiv3/couponing/coupons", "sectionId=couponing_classic&categories=food").path("coupons").size());

		assertTrue(call("POST", "apiv3/couponing/save", "id=103&saved=1").path("saved").asBoolean());
		assertEquals(1, call("GET", "apiv3/couponing/saved", "sectionId=couponing_classic").path("coupons").size());
		JsonNode used = call("POST", "apiv3/couponing/redeem", "id=103");
		assertEquals("SHOES10", used.path("code").asText());
		call("POST", "apiv3/couponing/redeem", "id=103");
		assertEquals(409, mLastCode);
		call("POST", "apiv3/couponing/save", "id=103&saved=0");
		assertEquals(409, mLastCode);
		assertEquals(0, call("GET", "apiv3/couponing/saved", "sectionId=couponing_classic").path("coupons").size());
		assertEquals(1, call("GET", "apiv3/couponing/redeemed", "sectionId=couponing_classic").path("coupons").size());
		assertEquals(4, call("GET", "apiv3/couponing/coupons", "sectionId=couponing_classic&page=1").path("coupons").size()
				+ call("GET", "apiv3/couponing/coupons", "sectionId=couponing_classic&page=2").path("coupons").size());
		call("POST", "apiv3/couponing/redeem", "id=106");
		assertEquals(400, mLastCode);
	}

	@Test
	public void addonsOff_answer410() throws Exception {
		LoyaltyHandler.setAddonActive("loyalty", false);
		call("GET", "apiv3/loyalty/punchcard", "");
		assertEquals(410, mLastCode);
		LoyaltyHandler.setAddonActive("couponing", false);
		call("GET", "apiv3/couponing/coupons", "sectionId=couponing_classic");
		assertEquals(410, mLastCode);
	}

	@Test
	public void adSettings_oneLineOfCampaigns_evenWithTheAppsDoubleSlash() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.BASE_URL + "/apiv3/getAdSettings?platform=android").openConnection();
		String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(200, connection.getResponseCode());
		assertFalse(body.trim().contains("\n"));
		assertTrue(mMapper.readTree(body).path("campains").path("app").path("banner").size() > 0);
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private int winGift() throws Exception {
		JsonNode card = call("GET", "apiv3/loyalty/punchcard", "");
		String code = card.path("reward").path("qrcodeValidationUrl").asText();
		for (int i = 0; i < card.path("punchesLimit").asInt(); i++) {
			card = call("POST", "apiv3/loyalty/punch", "cardId=1&qrcode=" + enc(code));
		}
		return card.path("giftDetail").path("id").asInt();
	}

	private JsonNode call(String method, String path, String params) throws Exception {
		String query = "user=" + enc(mUser) + (params.isEmpty() ? "" : "&" + params);
		HttpURLConnection connection;
		if ("GET".equals(method)) {
			connection = (HttpURLConnection) new URL(StubServer.BASE_URL + path + "?" + query).openConnection();
		} else {
			connection = (HttpURLConnection) new URL(StubServer.BASE_URL + path).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(query.getBytes(StandardCharsets.UTF_8));
			}
		}
		mLastCode = connection.getResponseCode();
		InputStream in = mLastCode < 400 ? connection.getInputStream() : connection.getErrorStream();
		return mMapper.readTree(in.readAllBytes());
	}

	private static String enc(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}
}
