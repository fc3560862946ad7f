/*
 * Reads the event fields from the JSON kept by GBItem when they are asked for, not at
 * construction. Tags are filled in two stages: the address and the start and end date tags first,
 * then GBItem's common tags. compareTo orders events by start date and puts undated ones last, and
 * the pin colour uses GBMaps' parser.
 */
package com.obvizo.v2.core.data.models.content;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

import java.util.Date;

/**
 * An event. Extra JSON fields: endDate, allDay, address, latitude, longitude, pinIconUrl,
 * pinIconColor ("#rrggbb"), shopUrl, thumbnailXLarge. Events sort by start date.
 */
public class GBEvent extends GBItem implements Comparable<GBEvent> {

	public GBEvent(JSONObject json) {
		super(json);
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.EVENT;
	}

	/**
	 * Falls back to the start date, so an event with no end date shows its start for every end
	 * tag.
	 */
	public String getEndDate() {
		String end = optString("endDate");
		return Utils.isStringValid(end) ? end : mDate;
	}

	public boolean isAllDay() {
		return mJson.optBoolean("allDay", false);
	}

	public String getAddress() {
		return optString("address");
	}

	/**
	 * Absent coordinates read as 0.
	 */
	public float getLatitude() {
		return (float) mJson.optDouble("latitude", 0);
	}

	public float getLongitude() {
		return (float) mJson.optDouble("longitude", 0);
	}

	public String getPinIconUrl() {
		return optString("pinIconUrl");
	}

	public int getPinIconColor() {
		return GBMaps.parseColor(optString("pinIconColor"));
	}

	public String getShopUrl() {
		return optString("shopUrl");
	}

	/** The hours of the event for the timeline of a list ("10:00 - 12:00"), empty when all day. */
	public String getWhenString() {
		return Utils.getEventFormattedHour(this, null);
	}

	/**
	 * Also fills the start/end date tags of CommonConstants.DateTagFormatter.
	 */
	@Override
	public String replaceTagsInString(String template) {
		String result = template == null ? "" : template.replace("[ADDRESS]", getAddress());
		// The "[DATE_" check skips the loop when a template uses none of these tags.
		if (result.contains("[DATE_")) {
			for (CommonConstants.DateTagFormatter tag : CommonConstants.DateTagFormatter.values()) {
				// End-date tags take getEndDate and all others take the start date;
				// getFormattedDate gives "" for a date it cannot parse.
				if (result.contains(tag.tag))
					result = result.replace(tag.tag, getFormattedDate(tag.formatter, tag.dateType == CommonConstants.DATE_TYPE.END ? getEndDate() : mDate));
			}
		}
		return super.replaceTagsInString(result);
	}

	@Override
	public int compareTo(GBEvent other) {
		Date mine = getDateObject(mDate);
		Date theirs = other == null ? null : other.getDateObject(other.mDate);
		// An event without a parsable date sorts after any dated one, and so does a null other:
		// mine null and theirs set gives 1, mine set and theirs null gives -1, both null gives 0.
		if (mine == null || theirs == null)
			return mine == null ? (theirs == null ? 0 : 1) : -1;
		return mine.compareTo(theirs);
	}
}
