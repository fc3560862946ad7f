/*
 * Turns a server JSON object into the GBItem subclass named by its "type", matched without regard
 * to case. The overload first fills in a missing type from the section's kind. Items are parcelled
 * and cached as their JSON, so this is also how they are rebuilt.
 */
package com.obvizo.v2.core.data.models.content;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Makes the item of the right kind from a JSON object of the server, by its "type" field:
 * article, video, photo, sound, soundcloud, event, maps (or place), user, twitter.
 * Items of an unknown type (ads...) become articles, so lists keep them.
 */
public class GBItemFactory {

	private static final String TAG = GBItemFactory.class.getSimpleName();

	public static GBItem createItem(JSONObject json) {
		if (json == null)
			return null;
		// Lower-casing with Locale.US makes "Video" and "VIDEO" match and keeps locale rules from
		// changing letters; a missing type gives "" and so takes the default branch.
		String type = json.optString("type", "").toLowerCase(Locale.US);
		switch (type) {
			case "video":
				return new GBVideo(json);
			case "photo":
				return new GBPhoto(json);
			case "sound":
			case "podcast":
				return new GBSound(json);
			case "soundcloud":
				return new GBSoundCloud(json);
			case "event":
				return new GBEvent(json);
			case "maps":
			case "place":
				return new GBMaps(json);
			case "user":
				return new GBUser(json);
			case "twitter":
				return new GBTwitter(json);
			case "article":
				return new GBArticle(json);
			default:
				GBLog.v(TAG, "Item type '" + type + "' read as an article");
				return new GBArticle(json);
		}
	}

	/**
	 * The item from its JSON, with the kind a section of that type holds when the JSON has no type.
	 */
	public static GBItem createItem(JSONObject json, String defaultType) {
		// Writes the type into the caller's JSON object itself, so the item's kept JSON carries it
		// and later rebuilds from that JSON give the same kind; a JSON that already has "type" is
		// left unchanged.
		if (json != null && !json.has("type") && defaultType != null) {
			try {
				json.put("type", defaultType);
			} catch (Exception e) {
				GBLog.e(TAG, "type not set", e);
			}
		}
		return createItem(json);
	}
}
