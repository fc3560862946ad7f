/*
 * Wraps one server JSON object as a content item: the constructor copies the common fields into
 * members, and rarer fields are read from the kept JSON when asked. The kept JSON is the item's
 * lasting form: setParentSectionId writes back into it, the parcel carries it as a string, and
 * GBItemFactory rebuilds the right subclass from its "type". replaceTagsInString is the shared
 * template filler; subclasses extend it by replacing their own tags and then calling this version.
 * Dates stay strings and are parsed on demand through the shared formatters of CommonConstants.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One content item of a section, as the server sends it (a JSON object, see GBItemFactory).
 * The subclasses read the fields of their own kind. The item keeps its JSON, so it can be cached,
 * saved as a bookmark and passed between screens as a string or a parcel.
 *
 * Common JSON fields: id, type, title, url, date, sectionId, author, subtitle, content,
 * thumbnail (+ thumbnailMedium, thumbnailLarge, thumbnailXLarge, thumbnailOriginal), images
 * [{id, url}], contentTemplate, commentsEnabled, commentsUrl, commentsPostUrl, nbComments,
 * disqusUrl, disqusIdentifier.
 */
public abstract class GBItem implements Parcelable {

	private static final String TAG = GBItem.class.getSimpleName();

	// ////////////////////////////////////////
	// TYPES
	// ////////////////////////////////////////

	public enum GBItemType {
		ARTICLE,
		EVENT,
		SOUND,
		SOUNDCLOUD,
		VIDEO,
		PHOTO,
		MAPS,
		USER,
		TWITTER
	}

	// ////////////////////////////////////////
	// FIELDS
	// ////////////////////////////////////////

	protected JSONObject mJson;

	/**
	 * The constructor sets these strings through optString, so they start non-null; only
	 * mContentTemplate can start null.
	 */
	protected String mId;
	protected String mType;
	protected String mTitle;
	protected String mUrl;
	protected String mDate;
	protected String mParentSectionId;
	protected String mAuthor;
	protected String mSubtitle;
	protected String mContent;
	protected String mThumbnail;
	protected String mContentTemplate;
	protected List<GBItemPhoto> mImages;

	// ////////////////////////////////////////
	// CONSTRUCTOR
	// ////////////////////////////////////////

	protected GBItem(JSONObject json) {
		// A null JSON becomes an empty object, so every field below reads as "" and the image list
		// stays empty instead of failing.
		mJson = json == null ? new JSONObject() : json;
		mId = optString("id");
		mType = optString("type");
		mTitle = optString("title");
		mUrl = optString("url");
		mDate = optString("date");
		mParentSectionId = optString("sectionId");
		mAuthor = optString("author");
		mSubtitle = optString("subtitle");
		mContent = optString("content");
		mThumbnail = optString("thumbnail");
		// Kept null when the key is absent or JSON null, so callers can tell that the item has no
		// template of its own.
		mContentTemplate = mJson.isNull("contentTemplate") ? null : optString("contentTemplate");
		mImages = new ArrayList<>();
		// optJSONArray gives null when "images" is absent or not an array, which leaves the list
		// empty.
		JSONArray images = mJson.optJSONArray("images");
		if (images != null) {
			for (int i = 0; i < images.length(); i++) {
				JSONObject image = images.optJSONObject(i);
				// An entry that is not an object is skipped but still uses up an index, and an
				// image without "id" takes its position as id: ["x", {"url": "u"}] yields one
				// photo with id "1".
				if (image != null)
					mImages.add(new GBItemPhoto(image.optString("id", String.valueOf(i)), image.optString("url", "")));
			}
		}
	}

	/** A JSON string field, "" when absent or null. */
	protected String optString(String key) {
		// The isNull check comes first so that a JSON null, and not only a missing key, gives ""
		// rather than text made from the null value.
		return mJson.isNull(key) ? "" : mJson.optString(key, "");
	}

	// ////////////////////////////////////////
	// KIND
	// ////////////////////////////////////////

	public abstract GBItemType getItemType();

	/** The "type" string sent by the server ("article", "video"... or "facebooknativead"). */
	public String getType() {
		return mType;
	}

	// ////////////////////////////////////////
	// GETTERS
	// ////////////////////////////////////////

	public String getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getDate() {
		return mDate;
	}

	public String getParentSectionId() {
		return mParentSectionId;
	}

	/** Set by DataManager for items whose JSON names no section. */
	public void setParentSectionId(String sectionId) {
		mParentSectionId = sectionId;
		// Also written into the JSON, so the section survives getItemJsonString, the parcel and
		// any rebuild through GBItemFactory.
		try {
			mJson.put("sectionId", sectionId);
		} catch (JSONException e) {
			GBLog.e(TAG, "sectionId not stored", e);
		}
	}

	public String getAuthor() {
		return mAuthor;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public String getContent() {
		return mContent;
	}

	public String getThumbnail() {
		return mThumbnail;
	}

	public String getOriginalThumbnail() {
		return thumbnailOr("thumbnailOriginal");
	}

	public String getMediumThumbnailByDensity() {
		return thumbnailOr("thumbnailMedium");
	}

	public String getLargeThumbnailByDensity() {
		return thumbnailOr("thumbnailLarge");
	}

	public String getXLargeThumbnailByDensity() {
		return thumbnailOr("thumbnailXLarge");
	}

	protected String thumbnailOr(String key) {
		// Shared fallback of the thumbnail size getters: the named size when Utils.isStringValid
		// accepts it, otherwise the base thumbnail.
		String value = optString(key);
		return Utils.isStringValid(value) ? value : mThumbnail;
	}

	public List<GBItemPhoto> getImages() {
		return mImages;
	}

	/** The item's own detail template ("GBArticleContentTemplateTypeBanner"...), null when none. */
	public String getContentTemplate() {
		return mContentTemplate;
	}

	public boolean isCommentsEnabled() {
		return mJson.optBoolean("commentsEnabled", false);
	}

	public String getCommentsUrl() {
		return optString("commentsUrl");
	}

	public String getCommentsPostUrl() {
		return optString("commentsPostUrl");
	}

	public int getNbComments() {
		return mJson.optInt("nbComments", 0);
	}

	public String getDisqusUrl() {
		return thisOr("disqusUrl", mUrl);
	}

	public String getDisqusIdentifier() {
		return thisOr("disqusIdentifier", mId);
	}

	private String thisOr(String key, String defaultValue) {
		// Same rule with any fallback: getDisqusUrl falls back to the item URL and
		// getDisqusIdentifier to the item id.
		String value = optString(key);
		return Utils.isStringValid(value) ? value : defaultValue;
	}

	/** The JSON the item was made from (GBItemFactory.createItem gives the item back). */
	public String getItemJsonString() {
		// Reflects the current JSON, including a section set by setParentSectionId or a type added
		// by createItem(json, defaultType).
		return mJson.toString();
	}

	public JSONObject getJson() {
		return mJson;
	}

	// ////////////////////////////////////////
	// DATES
	// ////////////////////////////////////////

	/**
	 * Parses a date of the server ("yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd");
	 * null when it is none of them.
	 */
	public static Date getDateObject(String date) {
		if (!Utils.isStringValid(date))
			return null;
		// Formats are tried in the order of CommonConstants.FORMATERS and the first one that
		// parses wins, so that order decides how a string is read; a ParseException only moves on
		// to the next format.
		for (CommonConstants.CommonFormater formater : CommonConstants.FORMATERS) {
			try {
				// The formatter objects are shared, and java.text date formats are not safe for
				// concurrent use, so each one is locked while it parses.
				synchronized (formater) {
					return formater.getDateFormat().parse(date.trim());
				}
			} catch (ParseException e) {
				// next format
			}
		}
		// Reached only when every format rejected the string.
		return null;
	}

	public static String getFormattedDate(CommonConstants.CommonFormater formater, String date) {
		Date dateObject = getDateObject(date);
		// Gives "" when the string matches no format or no formatter is given, so the tag
		// disappears instead of showing a wrong value.
		if (dateObject == null || formater == null)
			return "";
		synchronized (formater) {
			return formater.getDateFormat().format(dateObject);
		}
	}

	/** The default "infos" line of a list cell, a template for replaceTagsInString. */
	public String getPostedOnString() {
		return "[DATE]";
	}

	// ////////////////////////////////////////
	// TEMPLATES
	// ////////////////////////////////////////

	/**
	 * Fills a template with the item: [TITLE], [CONTENT], [AUTHOR], [SUBTITLE], [URL], [THUMBNAIL],
	 * [ID] and the date tags of CommonConstants.DateTag ([DATE], [HOUR], [DATETXT1]...).
	 */
	public String replaceTagsInString(String template) {
		if (template == null)
			return "";
		// Null members become "" through safe, and each tag is replaced wherever it appears. The
		// date tags are replaced afterwards, so a date tag that appears inside the title or
		// content is filled too.
		String result = template
				.replace("[TITLE]", safe(mTitle))
				.replace("[CONTENT]", safe(mContent))
				.replace("[AUTHOR]", safe(mAuthor))
				.replace("[SUBTITLE]", safe(mSubtitle))
				.replace("[URL]", safe(mUrl))
				.replace("[THUMBNAIL]", safe(mThumbnail))
				.replace("[ID]", safe(mId));
		// A quick check that skips the date loop when no bracket is left.
		if (result.contains("[")) {
			for (CommonConstants.DateTag tag : CommonConstants.DateTag.values()) {
				// Each DateTag applies its own formatter to the item's start date; tags not
				// present are left alone.
				if (result.contains(tag.tag))
					result = result.replace(tag.tag, getFormattedDate(tag.formater, mDate));
			}
		}
		return result;
	}

	protected static String safe(String value) {
		return value == null ? "" : value;
	}

	// ////////////////////////////////////////
	// EQUALITY
	// ////////////////////////////////////////

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		// Comparing exact classes keeps an article and a video with the same id apart and keeps
		// equals symmetric across subclasses.
		if (other == null || other.getClass() != getClass())
			return false;
		GBItem item = (GBItem) other;
		// Equality rests on the id alone, so two objects built from different JSON for the same id
		// are equal; hashCode hashes the same id to stay consistent.
		return mId != null && mId.equals(item.mId);
	}

	@Override
	public int hashCode() {
		return mId == null ? 0 : mId.hashCode();
	}

	// ////////////////////////////////////////
	// PARCELABLE
	// ////////////////////////////////////////

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the JSON string is written, and createFromParcel rebuilds everything else from it.
		dest.writeString(getItemJsonString());
	}

	/**
	 * Declared in the abstract base, this creator serves every subclass, because they all write
	 * the same form.
	 */
	public static final Parcelable.Creator<GBItem> CREATOR = new Parcelable.Creator<GBItem>() {
		@Override
		public GBItem createFromParcel(Parcel source) {
			try {
				// The factory picks the subclass from the JSON "type", so a known type comes back
				// as the same kind; an unknown type was an article going in and comes back as one.
				return GBItemFactory.createItem(new JSONObject(source.readString()));
			} catch (JSONException e) {
				GBLog.e(TAG, "Item not read from the parcel", e);
				// Text that is not valid JSON yields a null item, which readers of the parcel must
				// allow for.
				return null;
			}
		}

		@Override
		public GBItem[] newArray(int size) {
			return new GBItem[size];
		}
	};
}
