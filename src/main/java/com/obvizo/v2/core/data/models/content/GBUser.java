/*
 * Reads a member's name, photo, location and profile fields from the kept JSON. The name falls
 * back to the title and the photo to the thumbnail. Its distance uses GBMaps' measure from the
 * device, and replaceTagsInString fills its own tags before GBItem's.
 */
package com.obvizo.v2.core.data.models.content;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * A member of a user list. Extra JSON fields: displayName, urlPhoto, latitude, longitude,
 * fields {fieldId: value} (the profile fields). Templates take [DISPLAYNAME], [DISTANCE] and
 * [FIELD_<fieldId>] besides the common tags.
 */
public class GBUser extends GBItem {

	public GBUser(JSONObject json) {
		super(json);
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.USER;
	}

	public String getDisplayName() {
		String name = optString("displayName");
		return Utils.isStringValid(name) ? name : mTitle;
	}

	public String getUrlPhoto() {
		String photo = optString("urlPhoto");
		return Utils.isStringValid(photo) ? photo : mThumbnail;
	}

	public double getLatitude() {
		return mJson.optDouble("latitude", 0);
	}

	public double getLongitude() {
		return mJson.optDouble("longitude", 0);
	}

	public boolean hasLocation() {
		// Both keys must be present; otherwise getDistanceString gives "" instead of a distance to
		// the coordinates 0, 0.
		return mJson.has("latitude") && mJson.has("longitude");
	}

	/** The user's profile fields, {fieldId: value}; never null. */
	public JSONObject getFields() {
		JSONObject fields = mJson.optJSONObject("fields");
		return fields == null ? new JSONObject() : fields;
	}

	public String getFieldValue(String fieldId) {
		JSONObject fields = getFields();
		// Same null rule as GBItem.optString: an absent or JSON-null field gives "".
		return fields.isNull(fieldId) ? "" : fields.optString(fieldId, "");
	}

	/** "1.2 km" from the device, empty without both locations. */
	public String getDistanceString() {
		if (!hasLocation())
			return "";
		int distance = GBMaps.distanceFromDevice(getLatitude(), getLongitude());
		return distance < 0 ? "" : Utils.getDistanceString(distance);
	}

	@Override
	public String replaceTagsInString(String template) {
		if (template == null)
			return "";
		String result = template.replace("[DISPLAYNAME]", getDisplayName()).replace("[DISTANCE]", getDistanceString());
		JSONObject fields = getFields();
		// One replace per profile field, so fields {"city": "Lyon"} turn "[FIELD_city]" into
		// "Lyon"; a [FIELD_...] tag with no matching field stays in the text.
		for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
			String key = keys.next();
			result = result.replace("[FIELD_" + key + "]", getFieldValue(key));
		}
		return super.replaceTagsInString(result);
	}
}
