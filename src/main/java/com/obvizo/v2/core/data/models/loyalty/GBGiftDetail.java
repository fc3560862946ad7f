/*
 * Holds one gift as plain values read through GBBaseModel's helpers, so absent fields take
 * defaults instead of failing. Every string defaults to "" except imageUrl, which stays null when
 * absent. The redeemed state follows from redeemedOn.
 */
package com.obvizo.v2.core.data.models.loyalty;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A gift won with a full punch card. redeemedOn is "" until the gift is redeemed, then an ISO
 * date-time, so the history sorts it as a string.
 */
public class GBGiftDetail extends GBBaseModel {

	private static final long serialVersionUID = 1L;

	// ////////////////////////////////////////
	// DATA
	// ////////////////////////////////////////

	private int mId;
	private String mTitle;
	private String mText;
	private String mImageUrl;
	private String mCreatedOn;
	private String mRedeemedOn;

	/**
	 * Reads {"id": 7, "title": "...", "text": "...", "imageUrl": "...", "createdOn": "...",
	 * "redeemedOn": ""}.
	 */
	public GBGiftDetail(JsonNode node) {
		// -1 marks a missing id.
		mId = readInt(node, "id", -1);
		mTitle = readString(node, "title", "");
		mText = readString(node, "text", "");
		// null rather than "", so callers can tell that there is no image.
		mImageUrl = readString(node, "imageUrl", null);
		mCreatedOn = readString(node, "createdOn", "");
		// The "" default keeps isRedeemed false whether redeemedOn is missing or null.
		mRedeemedOn = readString(node, "redeemedOn", "");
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

	public String getText() {
		return mText;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getCreatedOn() {
		return mCreatedOn;
	}

	public String getRedeemedOn() {
		return mRedeemedOn;
	}

	public boolean isRedeemed() {
		return mRedeemedOn != null && !mRedeemedOn.isEmpty();
	}
}
