/*
 * Picks URLs for three photo sizes from the kept JSON. Each missing size falls back along
 * original, veryLarge and photo, then to the thumbnail. Every size is wrapped as a GBItemPhoto
 * with the item's id.
 */
package com.obvizo.v2.core.data.models.content;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

/**
 * A photo of a gallery. Extra JSON fields: photo (the list size), veryLarge, original (URLs).
 * Each missing size falls back to the next smaller one, then to the thumbnail.
 */
public class GBPhoto extends GBItem {

	public GBPhoto(JSONObject json) {
		super(json);
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.PHOTO;
	}

	public String getUrlPhoto() {
		String photo = optString("photo");
		return Utils.isStringValid(photo) ? photo : mThumbnail;
	}

	public GBItemPhoto getPhotoImage() {
		return new GBItemPhoto(mId, getUrlPhoto());
	}

	public GBItemPhoto getVerylargeImage() {
		String url = optString("veryLarge");
		return new GBItemPhoto(mId, Utils.isStringValid(url) ? url : getUrlPhoto());
	}

	public GBItemPhoto getOriginalImage() {
		String url = optString("original");
		// Chains through getVerylargeImage, so when only a thumbnail is set, all three sizes
		// return the thumbnail URL.
		return new GBItemPhoto(mId, Utils.isStringValid(url) ? url : getVerylargeImage().getUrl());
	}
}
