// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of Google Play services Maps
// (play-services-maps 17.0.0), which needs the Google Play services app, a host program that is not here.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0.0F;

	private BitmapDescriptorFactory() {
	}

	/**
	 * Works before any map exists; the real factory throws until Maps initializes.
	 */
	public static BitmapDescriptor fromBitmap(Bitmap image) {
		if (image == null) {
			throw new NullPointerException("null bitmap");
		}
		return new BitmapDescriptor(image, -1F);
	}

	public static BitmapDescriptor defaultMarker() {
		return new BitmapDescriptor(null, HUE_RED);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(null, hue);
	}
}
