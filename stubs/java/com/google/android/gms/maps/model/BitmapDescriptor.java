// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Play services Maps
// (play-services-maps 17.0.0), which needs the Google Play services app, a host program that is not here.
// It keeps the picture it was made from (or the hue of a default marker).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	private final Bitmap mBitmap;
	private final float mHue;

	BitmapDescriptor(Bitmap bitmap, float hue) {
		mBitmap = bitmap;
		mHue = hue;
	}

	/** Stand-in only: the bitmap given to BitmapDescriptorFactory.fromBitmap, null for a default marker. */
	public Bitmap getBitmap() {
		return mBitmap;
	}

	/** Stand-in only: the hue of a default marker (-1 for a bitmap). */
	public float getHue() {
		return mHue;
	}
}
