// Stand-in for com.google.android.gms.maps.CameraUpdateFactory of Google Play services Maps
// (play-services-maps 17.0.0), which needs the Google Play services app, a host program that is not here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return CameraUpdate.latLngZoom(latLng, zoom);
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return CameraUpdate.latLngBounds(bounds, padding);
	}

	public static CameraUpdate scrollBy(float xPixel, float yPixel) {
		return CameraUpdate.scrollBy(xPixel, yPixel);
	}
}
