/*
 * Reads a place's location, pin and phone from the kept JSON when asked. getDistance measures from
 * the location held by GBGeolocManager, and getDistanceString formats that through Utils.
 * replaceTagsInString adds [ADDRESS] and [DISTANCE] before GBItem's common tags. The two static
 * helpers are package-private so that GBEvent and GBUser share the same colour parsing and
 * distance measure.
 */
package com.obvizo.v2.core.data.models.content;

import android.graphics.Color;
import android.location.Location;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;

import org.json.JSONObject;

/**
 * A place. Extra JSON fields: address, latitude, longitude, pinIconUrl, pinIconColor ("#rrggbb"), phone.
 * The distance is measured from the last known location of the device.
 */
public class GBMaps extends GBItem {

	public GBMaps(JSONObject json) {
		super(json);
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.MAPS;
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
		return parseColor(optString("pinIconColor"));
	}

	/** The place's phone number (JSON "phone"), empty when it has none. */
	public String getPhone() {
		return optString("phone");
	}

	/** Metres from the last known location, -1 when the location is unknown. */
	public int getDistance() {
		return distanceFromDevice(getLatitude(), getLongitude());
	}

	/** "1.2 km" from the device, empty when the location is unknown. */
	public String getDistanceString() {
		int distance = getDistance();
		return distance < 0 ? "" : Utils.getDistanceString(distance);
	}

	@Override
	public String replaceTagsInString(String template) {
		// The place's own tags are replaced first; a null template becomes "", which the base
		// leaves as "".
		return super.replaceTagsInString(template == null ? "" : template.replace("[ADDRESS]", getAddress()).replace("[DISTANCE]", getDistanceString()));
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	static int distanceFromDevice(double latitude, double longitude) {
		// Gives -1 when no location is known yet; otherwise the straight-line distance in metres
		// from Location.distanceBetween, rounded to the nearest metre, so 1234.6 gives 1235.
		Location last = GBGeolocManager.getInstance().getLastLocation();
		if (last == null)
			return -1;
		float[] results = new float[1];
		Location.distanceBetween(last.getLatitude(), last.getLongitude(), latitude, longitude, results);
		return Math.round(results[0]);
	}

	/** A "#rrggbb" colour, 0 when absent or invalid. */
	static int parseColor(String color) {
		if (!Utils.isStringValid(color))
			return 0;
		try {
			// Trimmed so that surrounding spaces do not make Color.parseColor reject the value;
			// that method throws for a form it does not know, which is caught below.
			return Color.parseColor(color.trim());
		} catch (IllegalArgumentException e) {
			// 0 is a fully transparent colour.
			return 0;
		}
	}
}
