// Stand-in for com.google.android.gms.maps.model.Polygon of Google Play services Maps (play-services-maps
// 17.0.0), which needs the Google Play services app, a host program that is not here. Made by
// GoogleMap.addPolygon; it keeps the options it was drawn with.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

	private final PolygonOptions mOptions;

	/** Made by GoogleMap.addPolygon. */
	public Polygon(PolygonOptions options) {
		// Shares the options object, so later edits appear; the real one doesn't.
		mOptions = options;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(mOptions.getPoints());
	}

	public int getStrokeColor() {
		return mOptions.getStrokeColor();
	}

	public float getStrokeWidth() {
		return mOptions.getStrokeWidth();
	}

	public int getFillColor() {
		return mOptions.getFillColor();
	}
}
