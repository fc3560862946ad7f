/*
 * Reads a video's platform subtype and id, its length and its embed markup from the kept JSON.
 * getDuration formats the length, and replaceTagsInString adds [EMBEDHTML] and [DURATION] before
 * GBItem's tags. formatSubtitle fills the section's template from Settings through that same path.
 */
package com.obvizo.v2.core.data.models.content;

import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

import java.util.Locale;

/**
 * A video. Extra JSON fields: subtype ("Youtube", "dailymotion" or empty for a plain file),
 * videoId (the id on its platform), length (seconds), embedHtml (player markup for [EMBEDHTML]),
 * thumbnailLarge.
 */
public class GBVideo extends GBItem {

	public GBVideo(JSONObject json) {
		super(json);
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.VIDEO;
	}

	public String getSubtype() {
		return optString("subtype");
	}

	/** The id of the video on its platform (a YouTube id...). */
	public String getUnformattedId() {
		return optString("videoId");
	}

	public String getLargeThumbnail() {
		return thumbnailOr("thumbnailLarge");
	}

	/** Length in seconds, 0 when unknown. */
	public int getLength() {
		return mJson.optInt("length", 0);
	}

	/** The length as "m:ss" (or "h:mm:ss"). */
	public String getDuration() {
		int length = getLength();
		// 3725 seconds gives "1:02:05" and 125 gives "2:05"; Locale.US keeps the digits ASCII.
		if (length >= 3600)
			return String.format(Locale.US, "%d:%02d:%02d", length / 3600, (length % 3600) / 60, length % 60);
		return String.format(Locale.US, "%d:%02d", length / 60, length % 60);
	}

	/** The "infos" line of a list cell: the section's template filled with the video. */
	public String formatSubtitle(String sectionId) {
		// getPostedOnString is passed as the second argument of the Settings lookup.
		return replaceTagsInString(Settings.getGbsettingsSectionsInfoscontenttype(sectionId, getPostedOnString()));
	}

	@Override
	public String replaceTagsInString(String template) {
		if (template == null)
			return "";
		// [DURATION] is empty for an unknown length instead of "0:00".
		return super.replaceTagsInString(template.replace("[EMBEDHTML]", optString("embedHtml")).replace("[DURATION]", getLength() > 0 ? getDuration() : ""));
	}
}
