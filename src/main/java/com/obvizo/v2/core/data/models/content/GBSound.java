/*
 * Reads a podcast episode's audio, download and purchase links and its length from the kept JSON
 * when asked; all other fields come from GBItem.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * A podcast episode. Extra JSON fields: streamUrl (the audio), downloadUrl, purchaseUrl,
 * length (seconds), soundId (the unformatted id used in links).
 */
public class GBSound extends GBItem {

	public GBSound(JSONObject json) {
		super(json);
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.SOUND;
	}

	public String getStreamUrl() {
		return optString("streamUrl");
	}

	public String getDownloadUrl() {
		return optString("downloadUrl");
	}

	public String getPurchaseUrl() {
		return optString("purchaseUrl");
	}

	public int getLength() {
		// 0 when the length is absent or not a number.
		return mJson.optInt("length", 0);
	}

	public String getUnformattedId() {
		String id = optString("soundId");
		// An empty "soundId", whether absent or null, falls back to the item id.
		return id.length() > 0 ? id : mId;
	}
}
