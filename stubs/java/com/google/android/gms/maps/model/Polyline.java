// Stand-in for com.google.android.gms.maps.model.Polyline of Google Play services Maps (play-services-maps
// 17.0.0), which needs the Google Play services app, a host program that is not here. Made by
// GoogleMap.addPolyline; it keeps the options it was drawn with.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final PolylineOptions mOptions;

	/** Made by GoogleMap.addPolyline. */
	public Polyline(PolylineOptions options) {
		// Shares options, so later edits show here, unlike the real one.
		mOptions = options;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(mOptions.getPoints());
	}

	public int getColor() {
		return mOptions.getColor();
	}

	public float getWidth() {
		return mOptions.getWidth();
	}
}
