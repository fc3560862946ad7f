/*
 * Client for the loyalty server API. Each public call builds form parameters that always include
 * the install's user key, then queues a GET or POST on a single background thread. That thread
 * parses the JSON answer, updates the cached punch card and gift list, and posts the listener
 * callback to the main looper. Cached data can be handed out right away, flagged as from cache,
 * before or instead of a server request. An HTTP 410 answer raises mAddonDeactivated, and any
 * later successful answer lowers it.
 */
package com.obvizo.v2.core.loyalty.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the loyalty API: the user's punch card, punches, gifts and their redeeming. Requests run
 * one after the other on a background thread; listeners are called on the main thread. The user is
 * the app install (an id kept in the preferences). An HTTP 410 answer means the loyalty add-on is
 * deactivated on the server.
 */
public class LoyaltyManager {

	private static final String TAG = LoyaltyManager.class.getSimpleName();

	private static final String PREFERENCES = "GB_loyalty_preferences";
	private static final String PREF_USER_KEY = "userKey";

	// ////////////////////////////////////////
	// TYPES
	// ////////////////////////////////////////

	public enum GBLoyaltyApiRequestType {
		GET_PUNCHCARD_DETAILS,
		DO_PUNCHCARD_PUNCH,
		GET_USERREWARD_LIST,
		GET_GIFT_DETAILS,
		DO_REDEEM_GIFT,
		GET_CLUBCARD
	}

	public interface GBLoyaltyApiListener {
		/**
		 * isDataFromCache is true when the model comes from an earlier answer kept in memory
		 * rather than from the current request.
		 */
		void onRequestSuccess(GBLoyaltyApiRequestType requestType, GBBaseModel result, boolean isDataFromCache);

		void onRequestListSuccess(GBLoyaltyApiRequestType requestType, List<GBBaseModel> listResults, boolean isDataFromCache);

		void onRequestFailed(GBLoyaltyApiRequestType requestType, String errorMessage);
	}

	/** The club card: the member's number and name, as printed on the card. */
	public static class GBClubCard extends GBBaseModel {

		private static final long serialVersionUID = 1L;

		private String mNumber;
		private String mMemberName;
		private String mSince;

		public GBClubCard(JsonNode node) {
			mNumber = readString(node, "number", "");
			mMemberName = readString(node, "memberName", "");
			mSince = readString(node, "since", "");
		}

		public String getNumber() {
			return mNumber;
		}

		public String getMemberName() {
			return mMemberName;
		}

		public String getSince() {
			return mSince;
		}
	}

	// ////////////////////////////////////////
	// SINGLETON
	// ////////////////////////////////////////

	private static LoyaltyManager sInstance;

	/**
	 * Synchronized so that two threads asking at the same time get one instance and so share its
	 * caches and queue.
	 */
	public static synchronized LoyaltyManager instance() {
		if (sInstance == null) {
			sInstance = new LoyaltyManager();
		}
		return sInstance;
	}

	/**
	 * A single thread runs requests one at a time in the order they were queued, so the answer to
	 * an earlier punch is handled before that of a later list request.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final ObjectMapper mMapper = new ObjectMapper();

	/**
	 * Volatile because it is written on the request thread and read by callers on other threads.
	 */
	private volatile boolean mAddonDeactivated = false;
	/**
	 * Written by punch card and punch answers, and read as a snapshot by getPunchcardDetails.
	 */
	private GBPunchCard mCachedPunchCard;
	/**
	 * This is the full gift list, before any onlyToRedeem filtering. It is null when nothing has
	 * been loaded or after a redeem or a new gift, which forces the next list call to ask the
	 * server.
	 */
	private List<GBGiftDetail> mCachedGifts;

	private LoyaltyManager() {
	}

	// ////////////////////////////////////////
	// STATE
	// ////////////////////////////////////////

	/** True once the server answered 410: the loyalty add-on is off. */
	public boolean isAddonDeactivated() {
		return mAddonDeactivated;
	}

	// ////////////////////////////////////////
	// PUNCH CARD
	// ////////////////////////////////////////

	public void getPunchcardDetails(Context context, GBLoyaltyApiListener listener, boolean forceRefresh) {
		// The short form uses the cache; its gift-list counterpart does not.
		getPunchcardDetails(context, listener, forceRefresh, true);
	}

	/**
	 * With useCache, a card already loaded is given first (fromCache true); the server is asked
	 * when forceRefresh is set or nothing is loaded yet.
	 */
	public void getPunchcardDetails(Context context, final GBLoyaltyApiListener listener, boolean forceRefresh, boolean useCache) {
		final GBPunchCard cached = mCachedPunchCard;
		// With a card cached, forceRefresh set gives two callbacks, first the cached card and then
		// the server's, while forceRefresh unset gives only the cached one.
		if (useCache && cached != null) {
			postSuccess(listener, GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, cached, true);
			if (!forceRefresh) {
				return;
			}
		}
		Map<String, String> params = userParams(context);
		request(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, false, "/apiv3/loyalty/punchcard", params, listener);
	}

	/** A punch by QR code (qrcodeValue is the scanned text) or by social sharing (qrcodeValue null). */
	public void doPunchRequest(Context context, GBLoyaltyApiListener listener, GBPunchCard punchCard, String qrcodeValue, String sectionId) {
		Map<String, String> params = punchParams(context, punchCard, sectionId);
		// The qrcode parameter is left out for a social sharing punch, and that is how the server
		// tells the two kinds apart.
		if (qrcodeValue != null) {
			params.put("qrcode", qrcodeValue);
		}
		request(GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, true, "/apiv3/loyalty/punch", params, listener);
	}

	/** A punch by manual check-in; it answers as DO_PUNCHCARD_PUNCH like every punch. */
	public void doPunchManualCheckIn(Context context, GBLoyaltyApiListener listener, GBPunchCard punchCard, String sectionId) {
		Map<String, String> params = punchParams(context, punchCard, sectionId);
		params.put("checkin", "manual");
		request(GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, true, "/apiv3/loyalty/punch", params, listener);
	}

	private Map<String, String> punchParams(Context context, GBPunchCard punchCard, String sectionId) {
		Map<String, String> params = userParams(context);
		// With a null card or section, the matching parameter is omitted rather than sent empty.
		if (punchCard != null) {
			params.put("cardId", String.valueOf(punchCard.getId()));
		}
		if (sectionId != null) {
			params.put("sectionId", sectionId);
		}
		return params;
	}

	// ////////////////////////////////////////
	// GIFTS
	// ////////////////////////////////////////

	public void getUserRewardList(Context context, GBLoyaltyApiListener listener, boolean forceRefresh, boolean onlyToRedeem) {
		getUserRewardList(context, listener, forceRefresh, onlyToRedeem, false);
	}

	/**
	 * The user's gifts; onlyToRedeem leaves out the redeemed ones. With useCache, the gifts already
	 * loaded are given first (fromCache true); the server is asked when forceRefresh is set or
	 * nothing is loaded yet.
	 */
	public void getUserRewardList(Context context, GBLoyaltyApiListener listener, boolean forceRefresh, boolean onlyToRedeem, boolean useCache) {
		List<GBGiftDetail> cached = mCachedGifts;
		if (useCache && cached != null) {
			// The filter is applied to the cached full list on each call, so callers with and
			// without onlyToRedeem share one cache.
			postListSuccess(listener, GBLoyaltyApiRequestType.GET_USERREWARD_LIST, filterGifts(cached, onlyToRedeem), true);
			if (!forceRefresh) {
				return;
			}
		}
		Map<String, String> params = userParams(context);
		request(GBLoyaltyApiRequestType.GET_USERREWARD_LIST, false, "/apiv3/loyalty/gifts", params, listener, onlyToRedeem);
	}

	public void getGiftDetails(Context context, GBLoyaltyApiListener listener, String giftId) {
		Map<String, String> params = userParams(context);
		params.put("giftId", giftId);
		request(GBLoyaltyApiRequestType.GET_GIFT_DETAILS, false, "/apiv3/loyalty/gift", params, listener);
	}

	/** Redeems a gift; the server answers the gift with its redeemedOn set, or an error if already redeemed. */
	public void doRedeemGift(Context context, GBLoyaltyApiListener listener, String giftId, String sectionId) {
		Map<String, String> params = userParams(context);
		params.put("giftId", giftId);
		if (sectionId != null) {
			params.put("sectionId", sectionId);
		}
		request(GBLoyaltyApiRequestType.DO_REDEEM_GIFT, true, "/apiv3/loyalty/redeem", params, listener);
	}

	// ////////////////////////////////////////
	// CLUB CARD
	// ////////////////////////////////////////

	/** The club card; a logged-in user's display name is sent to be printed on a new card. */
	public void getClubCard(Context context, GBLoyaltyApiListener listener) {
		Map<String, String> params = userParams(context);
		// The name is sent only when the app user is valid and has a display name.
		if (GBAppApiUser.instance().isValid() && GBAppApiUser.instance().getDisplayName() != null) {
			params.put("name", GBAppApiUser.instance().getDisplayName());
		}
		request(GBLoyaltyApiRequestType.GET_CLUBCARD, false, "/apiv3/loyalty/clubcard", params, listener);
	}

	// ////////////////////////////////////////
	// REQUESTS
	// ////////////////////////////////////////

	private void request(GBLoyaltyApiRequestType type, boolean post, String path, Map<String, String> params, GBLoyaltyApiListener listener) {
		request(type, post, path, params, listener, false);
	}

	/** onlyToRedeem only matters to the gift list: the whole list is asked and kept, the redeemed gifts left out when asked. */
	private void request(final GBLoyaltyApiRequestType type, final boolean post, final String path, final Map<String, String> params,
			final GBLoyaltyApiListener listener, final boolean onlyToRedeem) {
		// The URL is built on the calling thread; the network call runs on the executor.
		final String url = baseUrl() + path;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				HttpResult result = null;
				JsonNode body = null;
				try {
					// The network call, a null answer and a failing JSON parse all end in
					// handleResult. A null result gets the generic message, and a result with no
					// parsed body goes through the error branch.
					result = post ? GBNetworkManager.instance().post(url, params) : GBNetworkManager.instance().get(url, params);
					InputStream stream = result != null ? result.getDownloadStream() : null;
					if (stream != null) {
						body = mMapper.readTree(stream);
						stream.close();
					}
				} catch (Exception e) {
					GBLog.e(TAG, "Loyalty request failed: " + url, e);
				}
				handleResult(type, onlyToRedeem, result, body, listener);
			}
		});
	}

	/** Runs on the background thread: parses the answer, keeps the caches and calls back on the main thread. */
	private void handleResult(GBLoyaltyApiRequestType type, boolean onlyToRedeem, HttpResult result, JsonNode body,
			GBLoyaltyApiListener listener) {
		if (result == null) {
			postFailure(listener, type, Languages.getSomethingWrongHappened());
			return;
		}
		// 410 is checked before the 2xx test and sets the deactivated flag. The failure message is
		// the server's "error" text, or null when there is none.
		if (result.getResponseCode() == HttpURLConnection.HTTP_GONE) {
			mAddonDeactivated = true;
			postFailure(listener, type, body != null && body.hasNonNull("error") ? body.get("error").asText() : null);
			return;
		}
		if (!result.is2XX() || body == null) {
			// The server's "error" text is preferred, with the generic localized message as
			// fallback.
			String message = body != null && body.hasNonNull("error") ? body.get("error").asText() : Languages.getSomethingWrongHappened();
			postFailure(listener, type, message);
			return;
		}
		// Any successful answer clears the deactivated flag, so the add-on is treated as active
		// again.
		mAddonDeactivated = false;
		switch (type) {
			case GET_PUNCHCARD_DETAILS:
			case DO_PUNCHCARD_PUNCH:
				GBPunchCard card = new GBPunchCard(body);
				// An answer without a reward keeps the reward of the card cached before, so a
				// punch answer does not lose it.
				if (card.getGBReward() == null && mCachedPunchCard != null) {
					card.setGBReward(mCachedPunchCard.getGBReward());
				}
				mCachedPunchCard = card;
				if (card.getGBGiftDetail() != null) {
					// A new gift: the gift list kept is no longer complete.
					mCachedGifts = null;
				}
				postSuccess(listener, type, card, false);
				break;
			case GET_USERREWARD_LIST:
				List<GBGiftDetail> gifts = new ArrayList<>();
				// A missing "gifts" array gives an empty list, because path yields a node that
				// iterates over nothing.
				for (JsonNode node : body.path("gifts")) {
					gifts.add(new GBGiftDetail(node));
				}
				mCachedGifts = gifts;
				postListSuccess(listener, type, filterGifts(gifts, onlyToRedeem), false);
				break;
			case GET_GIFT_DETAILS:
				postSuccess(listener, type, new GBGiftDetail(body), false);
				break;
			case DO_REDEEM_GIFT:
				// After a redeem the cached list holds stale redeemed flags, so it is dropped.
				mCachedGifts = null;
				postSuccess(listener, type, new GBGiftDetail(body), false);
				break;
			case GET_CLUBCARD:
				postSuccess(listener, type, new GBClubCard(body), false);
				break;
		}
	}

	private static List<GBBaseModel> filterGifts(List<GBGiftDetail> gifts, boolean onlyToRedeem) {
		List<GBBaseModel> list = new ArrayList<>();
		for (GBGiftDetail gift : gifts) {
			// Without onlyToRedeem every gift passes. With it, only gifts where isRedeemed is
			// false pass.
			if (!onlyToRedeem || !gift.isRedeemed()) {
				list.add(gift);
			}
		}
		return list;
	}

	private void postSuccess(final GBLoyaltyApiListener listener, final GBLoyaltyApiRequestType type, final GBBaseModel model, final boolean fromCache) {
		// A null listener means the caller wants no answer; the caches are still updated.
		if (listener == null) {
			return;
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestSuccess(type, model, fromCache);
			}
		});
	}

	private void postListSuccess(final GBLoyaltyApiListener listener, final GBLoyaltyApiRequestType type, final List<GBBaseModel> list, final boolean fromCache) {
		if (listener == null) {
			return;
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestListSuccess(type, list, fromCache);
			}
		});
	}

	private void postFailure(final GBLoyaltyApiListener listener, final GBLoyaltyApiRequestType type, final String message) {
		if (listener == null) {
			return;
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestFailed(type, message);
			}
		});
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static String baseUrl() {
		String base = Settings.getBaseUrl();
		// Removes every trailing slash, since each path starts with one. A base ending in two
		// slashes loses both.
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base;
	}

	/** The parameters every request carries: the user key of this install. */
	private static Map<String, String> userParams(Context context) {
		Map<String, String> params = new HashMap<>();
		params.put("user", getUserKey(context));
		return params;
	}

	/** The key the loyalty and couponing servers know this install's user by; made once and kept. */
	public static String getUserKey(Context context) {
		// A null context falls back to the application context, so the key can be read without
		// one.
		Context appContext = context != null ? context.getApplicationContext() : GBApplication.getAppContext();
		SharedPreferences preferences = appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String userKey = preferences.getString(PREF_USER_KEY, null);
		if (userKey == null) {
			userKey = UUID.randomUUID().toString();
			// The key is made once, stored with apply, and returned at once. Later calls read the
			// same value from the preferences.
			preferences.edit().putString(PREF_USER_KEY, userKey).apply();
		}
		return userKey;
	}
}
