/*
 * A snapshot of one coupon read from a Jackson tree, together with the categories and sort of the
 * request that listed it. Only plain values are kept, not the tree, so the object stays
 * Serializable, and nothing changes after construction. Absent string fields stay null here, while
 * redeemedOn defaults to "".
 */
package com.obvizo.v2.core.data.models.couponing;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A coupon of a couponing section. A coupon is available until the user uses it (redeemedOn is
 * then an ISO date-time) and may be saved by the user meanwhile. The categories and sort order of
 * the list request that brought it travel with it, so its details can be asked the same way.
 */
public class GBCoupon implements Serializable {

	private static final long serialVersionUID = 1L;

	// ////////////////////////////////////////
	// DATA
	// ////////////////////////////////////////

	private int mId;
	private String mTitle;
	private String mSubtitle;
	private String mDescription;
	private String mImageUrl;
	private String mValidUntil;
	private String mCode;
	private int mDistance;
	private boolean mSaved;
	private String mRedeemedOn;

	private ArrayList<String> mListCategories;
	private String mSortRequested;

	/**
	 * Reads {"id": 3, "title": "...", "subtitle": "...", "description": "...", "imageUrl": "...",
	 * "validUntil": "2030-12-31", "code": "...", "distance": -1, "saved": false, "redeemedOn": ""}.
	 * listCategories and sortRequested are those of the request (null when none).
	 */
	public GBCoupon(JsonNode node, List<String> listCategories, String sortRequested) {
		// path gives a missing node for an absent key, and asInt turns that into -1, so no
		// separate presence check is needed.
		mId = node.path("id").asInt(-1);
		mTitle = text(node, "title");
		mSubtitle = text(node, "subtitle");
		mDescription = text(node, "description");
		mImageUrl = text(node, "imageUrl");
		mValidUntil = text(node, "validUntil");
		mCode = text(node, "code");
		// -1 when absent, matching getDistance's "unknown".
		mDistance = node.has("distance") ? node.get("distance").asInt(-1) : -1;
		mSaved = node.path("saved").asBoolean(false);
		// A JSON null counts as absent, so isRedeemed is false in both cases.
		mRedeemedOn = node.hasNonNull("redeemedOn") ? node.get("redeemedOn").asText() : "";
		// Copied, so later changes to the caller's list do not reach the coupon; an ArrayList
		// keeps the field serializable.
		mListCategories = listCategories != null ? new ArrayList<>(listCategories) : null;
		mSortRequested = sortRequested;
	}

	private static String text(JsonNode node, String field) {
		// null for an absent or JSON-null field; any other node gives its asText.
		return node.hasNonNull(field) ? node.get(field).asText() : null;
	}

	// ////////////////////////////////////////
	// GETTERS
	// ////////////////////////////////////////

	public int getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getValidUntil() {
		return mValidUntil;
	}

	public String getCode() {
		return mCode;
	}

	/** Distance to the user in metres, -1 when unknown. */
	public int getDistance() {
		return mDistance;
	}

	public boolean isSaved() {
		return mSaved;
	}

	public String getRedeemedOn() {
		return mRedeemedOn;
	}

	public boolean isRedeemed() {
		// True only once redeemedOn holds text; "" means the coupon is still available.
		return mRedeemedOn != null && !mRedeemedOn.isEmpty();
	}

	public List<String> getListCategories() {
		return mListCategories;
	}

	public String getSortRequested() {
		return mSortRequested;
	}
}
