/*
 * Holds one couponing answer in fields set once by the constructor and read back through getters.
 * List answers fill the coupon list, the content URL and the next page, and detail answers fill
 * the response object. Failures carry the HTTP code and the error text.
 */
package com.obvizo.v2.core.couponing.data;

import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import java.util.List;

/**
 * The answer of a couponing request: the HTTP code, and for a list its coupons with the paging
 * data (contentUrl to ask the next page with, nextPage -1 when there is none), or for a detail
 * the coupon (getResponseObject).
 */
public class GBCouponingResponse {

	// ////////////////////////////////////////
	// DATA
	// ////////////////////////////////////////

	private final int mHttpResponseCode;
	private final boolean mFirstPage;
	private final List<GBCoupon> mResponseListObjects;
	private final String mContentUrl;
	private final int mNextPage;
	/**
	 * Typed as Object, so readers check its type before casting, as the details activity does with
	 * instanceof GBCoupon.
	 */
	private final Object mResponseObject;
	private final String mErrorMessage;

	public GBCouponingResponse(int httpResponseCode, boolean firstPage, List<GBCoupon> responseListObjects, String contentUrl, int nextPage,
			Object responseObject, String errorMessage) {
		mHttpResponseCode = httpResponseCode;
		mFirstPage = firstPage;
		// The list is stored as given, not copied, so later changes to it by its owner show
		// through getResponseListObjects.
		mResponseListObjects = responseListObjects;
		mContentUrl = contentUrl;
		mNextPage = nextPage;
		mResponseObject = responseObject;
		mErrorMessage = errorMessage;
	}

	// ////////////////////////////////////////
	// GETTERS
	// ////////////////////////////////////////

	/** The HTTP status, -1 when the server could not be reached. */
	public int getHttpResponseCode() {
		return mHttpResponseCode;
	}

	public boolean isFirstPage() {
		return mFirstPage;
	}

	public List<GBCoupon> getResponseListObjects() {
		return mResponseListObjects;
	}

	public String getContentUrl() {
		return mContentUrl;
	}

	public int getNextPage() {
		return mNextPage;
	}

	public Object getResponseObject() {
		return mResponseObject;
	}

	/** The server's error text, null when none. */
	public String getErrorMessage() {
		return mErrorMessage;
	}
}
