/*
 * Builds each couponing request as a URL plus parameters that always carry the user key, then runs
 * it through request. request first looks in an in-memory cache keyed by type, URL and sorted
 * parameters. A miss runs on a single background thread, parse turns the JSON body into a
 * GBCouponingResponse, and postResult hands that response to the listener on the main thread.
 * Successful GET answers are stored in the cache, and any successful POST (save or redeem) empties
 * it, so later reads go back to the network.
 */
package com.obvizo.v2.core.couponing.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the couponing API: the coupons available to the user (paged), the ones the user saved
 * or used, a coupon's details, saving and using a coupon. Requests run on a background thread;
 * listeners are called on the main thread. The user is the same install key as for the loyalty
 * API. Without forceRefresh an answer already received for the same request is given again.
 */
public class GBCouponingApiManager {

	private static final String TAG = GBCouponingApiManager.class.getSimpleName();

	private static final String PATH_COUPONS = "/apiv3/couponing/coupons";

	// ////////////////////////////////////////
	// TYPES
	// ////////////////////////////////////////

	public enum RequestType {
		GET_USER_AVAILABLE_COUPONS,
		GET_USER_REDEEMED_COUPONS,
		GET_USER_SAVED_COUPONS,
		GET_COUPON_DETAILS,
		DO_SAVE_COUPON,
		DO_REDEEM_COUPON
	}

	public interface OnCouponingApiResponseListener {
		/**
		 * isFromCache is true when the answer came from the cache without a network call.
		 */
		void onSuccessResponse(RequestType requestType, GBCouponingResponse response, boolean isFromCache);

		/**
		 * The response carries code -1 when no HTTP answer was received, and it carries the
		 * server's error text when the body held one.
		 */
		void onFailedResponse(RequestType requestType, GBCouponingResponse response);
	}

	// ////////////////////////////////////////
	// SINGLETON
	// ////////////////////////////////////////

	private static GBCouponingApiManager sInstance;

	/** The context is not kept: the user key is read from the application's preferences at each request. */
	public static synchronized GBCouponingApiManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GBCouponingApiManager();
		}
		return sInstance;
	}

	/**
	 * The single thread runs queued requests one at a time, in submission order. The cache is read
	 * when a method is called, not when its queued request runs.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final ObjectMapper mMapper = new ObjectMapper();
	/**
	 * The map is read on the caller's thread and written on the executor thread, so every access
	 * locks on the map itself. It only grows until a successful POST clears it.
	 */
	private final Map<String, GBCouponingResponse> mCache = new HashMap<>();

	private GBCouponingApiManager() {
	}

	// ////////////////////////////////////////
	// LISTS
	// ////////////////////////////////////////

	/**
	 * A page of the coupons the user can still use. contentUrl is the list URL of the section
	 * (absolute, or relative to the app base URL; the default list when empty); page -1 asks the
	 * first page. listCategories null means every category.
	 */
	public void getUserAvailableCoupons(Context context, String sectionId, List<String> listCategories, boolean forceRefresh,
			String contentUrl, String order, OnCouponingApiResponseListener listener, int page) {
		// For example, contentUrl coupons/list becomes the base URL plus /coupons/list, while an
		// absolute http or https URL is used as it is.
		String url = Utils.isStringValid(contentUrl) ? absoluteUrl(contentUrl) : baseUrl() + PATH_COUPONS;
		Map<String, String> params = userParams(sectionId);
		// Null and empty names are skipped, so a list of only empty names sends no categories
		// parameter, the same as null.
		String categories = listCategories != null ? join(listCategories) : "";
		if (!categories.isEmpty()) {
			params.put("categories", categories);
		}
		if (Utils.isStringValid(order)) {
			params.put("order", order);
		}
		// Pages below 1 are sent as 1: page -1 or 0 gives page=1, and page 3 gives page=3. The
		// page is part of the cache key, so each page is cached separately.
		params.put("page", String.valueOf(page < 1 ? 1 : page));
		// listCategories and order are not sent again here but passed on to parse, which gives
		// them to every GBCoupon it builds.
		request(RequestType.GET_USER_AVAILABLE_COUPONS, false, url, params, forceRefresh, listCategories, order, listener);
	}

	/** The coupons the user has used, latest first. */
	public void getUserRedeemedCoupons(String sectionId, boolean forceRefresh, OnCouponingApiResponseListener listener) {
		request(RequestType.GET_USER_REDEEMED_COUPONS, false, baseUrl() + "/apiv3/couponing/redeemed", userParams(sectionId), forceRefresh,
				null, null, listener);
	}

	/** The coupons the user has saved and not used yet. */
	public void getUserSavedCoupons(String sectionId, OnCouponingApiResponseListener listener) {
		// forceRefresh is always true, so this list is never served from the cache, though its
		// answer is still stored.
		request(RequestType.GET_USER_SAVED_COUPONS, false, baseUrl() + "/apiv3/couponing/saved", userParams(sectionId), true, null, null,
				listener);
	}

	// ////////////////////////////////////////
	// ONE COUPON
	// ////////////////////////////////////////

	public void getCouponDetails(String sectionId, String itemId, boolean forceRefresh, OnCouponingApiResponseListener listener) {
		Map<String, String> params = userParams(sectionId);
		params.put("id", itemId);
		request(RequestType.GET_COUPON_DETAILS, false, baseUrl() + "/apiv3/couponing/coupon", params, forceRefresh, null, null, listener);
	}

	/** Saves (or, with saved false, forgets) a coupon; answers the coupon. */
	public void saveCoupon(String sectionId, String itemId, boolean saved, OnCouponingApiResponseListener listener) {
		Map<String, String> params = userParams(sectionId);
		params.put("id", itemId);
		params.put("saved", saved ? "1" : "0");
		// A POST with forceRefresh true is never answered from the cache and never stored, and its
		// success clears every stored answer.
		request(RequestType.DO_SAVE_COUPON, true, baseUrl() + "/apiv3/couponing/save", params, true, null, null, listener);
	}

	/** Uses a coupon (once); answers the coupon with its redeemedOn set. */
	public void redeemCoupon(String sectionId, String itemId, OnCouponingApiResponseListener listener) {
		Map<String, String> params = userParams(sectionId);
		params.put("id", itemId);
		request(RequestType.DO_REDEEM_COUPON, true, baseUrl() + "/apiv3/couponing/redeem", params, true, null, null, listener);
	}

	// ////////////////////////////////////////
	// REQUESTS
	// ////////////////////////////////////////

	private void request(final RequestType type, final boolean post, final String url, final Map<String, String> params,
			boolean forceRefresh, final List<String> listCategories, final String order, final OnCouponingApiResponseListener listener) {
		// TreeMap sorts the parameters so the key does not depend on HashMap order, for example
		// GET_COUPON_DETAILS, the URL and {id=42, sectionId=s, user=k}. The user key is part of
		// the key, so another user's answers never match.
		final String cacheKey = type + " " + url + " " + new TreeMap<>(params);
		if (!forceRefresh) {
			final GBCouponingResponse cached;
			synchronized (mCache) {
				cached = mCache.get(cacheKey);
			}
			if (cached != null) {
				// Even a cached answer is delivered through the main-thread handler, so the
				// listener is never called before this method returns.
				postResult(listener, type, cached, true, true);
				return;
			}
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// code stays -1 and body stays null when the call throws or returns no result.
				int code = -1;
				JsonNode body = null;
				try {
					HttpResult result = post ? GBNetworkManager.instance().post(url, params) : GBNetworkManager.instance().get(url, params);
					if (result != null) {
						code = result.getResponseCode();
						InputStream stream = result.getDownloadStream();
						if (stream != null) {
							// A body that fails to parse throws into the catch below, which leaves
							// body null even if code was already set.
							body = mMapper.readTree(stream);
							stream.close();
						}
					}
				} catch (Exception e) {
					GBLog.e(TAG, "Couponing request failed: " + url, e);
				}
				// The body is parsed on failure too, so the listener still gets the code and any
				// error text.
				GBCouponingResponse response = parse(type, code, body, url, listCategories, order);
				// A 2xx code with no readable body still counts as a failure.
				boolean success = code >= 200 && code < 300 && body != null;
				// Only successful GETs are cached, so failures are never kept and are retried on
				// the next call.
				if (success && !post) {
					synchronized (mCache) {
						mCache.put(cacheKey, response);
					}
				}
				if (success && post) {
					// Saving or using a coupon changes the lists: the answers kept are dropped.
					synchronized (mCache) {
						mCache.clear();
					}
				}
				postResult(listener, type, response, success, false);
			}
		});
	}

	private GBCouponingResponse parse(RequestType type, int code, JsonNode body, String url, List<String> listCategories, String order) {
		if (body == null) {
			return new GBCouponingResponse(code, false, null, url, -1, null, null);
		}
		String error = body.hasNonNull("error") ? body.get("error").asText() : null;
		List<GBCoupon> coupons = null;
		// A body without coupons leaves the list null rather than empty.
		if (body.has("coupons")) {
			coupons = new ArrayList<>();
			for (JsonNode node : body.get("coupons")) {
				coupons.add(new GBCoupon(node, listCategories, order));
			}
		}
		Object object = null;
		// A top-level id makes the whole body one coupon, which is stored as the response's
		// object.
		if (body.has("id")) {
			object = new GBCoupon(body, listCategories, order);
		}
		// A missing page counts as 1, which makes firstPage true, while page 2 gives false.
		boolean firstPage = body.path("page").asInt(1) <= 1;
		int nextPage = body.path("nextPage").asInt(-1);
		return new GBCouponingResponse(code, firstPage, coupons, url, nextPage, object, error);
	}

	private void postResult(final OnCouponingApiResponseListener listener, final RequestType type, final GBCouponingResponse response,
			final boolean success, final boolean fromCache) {
		// With no listener the result is dropped, though request has already updated the cache.
		if (listener == null) {
			return;
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					listener.onSuccessResponse(type, response, fromCache);
				} else {
					listener.onFailedResponse(type, response);
				}
			}
		});
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private Map<String, String> userParams(String sectionId) {
		Map<String, String> params = new HashMap<>();
		params.put("user", LoyaltyManager.getUserKey(null));
		// A null sectionId is left out of the parameters rather than sent empty.
		if (sectionId != null) {
			params.put("sectionId", sectionId);
		}
		return params;
	}

	private static String baseUrl() {
		String base = Settings.getBaseUrl();
		// Strips every trailing slash, so a base ending in two slashes loses both, and paths that
		// start with a slash join with exactly one.
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base;
	}

	private static String absoluteUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		// A relative url gets a slash added when it lacks one, so coupons/x and /coupons/x both
		// become the base URL plus /coupons/x.
		return baseUrl() + (url.startsWith("/") ? url : "/" + url);
	}

	private static String join(List<String> values) {
		StringBuilder builder = new StringBuilder();
		for (String value : values) {
			// Commas are added only between kept values, so a, empty, b joins to a,b.
			if (value == null || value.isEmpty()) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append(',');
			}
			builder.append(value);
		}
		return builder.toString();
	}
}
