/*
 * A SoundCloud item: GBItem's common fields plus the stream URL, which is read from the kept JSON
 * when asked.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * A SoundCloud track. Extra JSON field: streamUrl (the audio).
 */
public class GBSoundCloud extends GBItem {

	public GBSoundCloud(JSONObject json) {
		super(json);
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.SOUNDCLOUD;
	}

	public String getStreamUrl() {
		return optString("streamUrl");
	}
}
