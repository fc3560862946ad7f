// Stand-in for com.google.android.gms.maps.CameraUpdate of Google Play services Maps (play-services-maps
// 17.0.0), which needs the Google Play services app, a host program that is not here. A camera move made
// by CameraUpdateFactory, applied by GoogleMap.moveCamera with Web Mercator arithmetic (256 dp world at
// zoom 0, as the real map).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	static final float MIN_ZOOM = 2F;
	static final float MAX_ZOOM = 21F;

	private static final int LAT_LNG_ZOOM = 0;
	private static final int LAT_LNG_BOUNDS = 1;
	private static final int SCROLL_BY = 2;

	private final int mKind;
	private final LatLng mTarget;
	private final float mZoom;
	private final LatLngBounds mBounds;
	private final int mPadding;
	private final float mScrollX;
	private final float mScrollY;

	private CameraUpdate(int kind, LatLng target, float zoom, LatLngBounds bounds, int padding, float scrollX, float scrollY) {
		mKind = kind;
		mTarget = target;
		mZoom = zoom;
		mBounds = bounds;
		mPadding = padding;
		mScrollX = scrollX;
		mScrollY = scrollY;
	}

	static CameraUpdate latLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(LAT_LNG_ZOOM, target, zoom, null, 0, 0, 0);
	}

	static CameraUpdate latLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(LAT_LNG_BOUNDS, null, 0, bounds, padding, 0, 0);
	}

	static CameraUpdate scrollBy(float x, float y) {
		return new CameraUpdate(SCROLL_BY, null, 0, null, 0, x, y);
	}

	/**
	 * @param width  map width in px, less the map padding
	 * @param height map height in px, less the map padding
	 */
	CameraPosition apply(CameraPosition current, int width, int height, float density) {
		switch (mKind) {
			case LAT_LNG_ZOOM:
				return new CameraPosition(mTarget, clampZoom(mZoom), current.tilt, current.bearing);
			case LAT_LNG_BOUNDS: {
				double south = mercatorY(mBounds.southwest.latitude);
				double north = mercatorY(mBounds.northeast.latitude);
				double lngSpan = mBounds.northeast.longitude - mBounds.southwest.longitude;
				if (lngSpan < 0) {
					lngSpan += 360D;
				}
				double usableWidth = Math.max(1, width - 2 * mPadding);
				double usableHeight = Math.max(1, height - 2 * mPadding);
				double zoomX = lngSpan <= 0 ? MAX_ZOOM : log2(usableWidth * 360D / (256D * density * lngSpan));
				double zoomY = north - south <= 0 ? MAX_ZOOM : log2(usableHeight * 2D * Math.PI / (256D * density * (north - south)));
				LatLng center = new LatLng(latitudeOf((south + north) / 2D), mBounds.getCenter().longitude);
				// Keeps the current tilt and bearing in this stub, unlike the real
				// newLatLngBounds, which sets both to 0.
				return new CameraPosition(center, clampZoom((float) Math.min(zoomX, zoomY)), current.tilt, current.bearing);
			}
			default: {
				double worldPx = worldSize(current.zoom, density);
				double lng = current.target.longitude + mScrollX / worldPx * 360D;
				double lat = latitudeOf(mercatorY(current.target.latitude) - mScrollY / worldPx * 2D * Math.PI);
				return new CameraPosition(new LatLng(lat, lng), current.zoom, current.tilt, current.bearing);
			}
		}
	}

	static double worldSize(float zoom, float density) {
		return 256D * density * Math.pow(2D, zoom);
	}

	static double mercatorY(double latitude) {
		double lat = Math.max(-85.05112878D, Math.min(85.05112878D, latitude));
		return Math.log(Math.tan(Math.PI / 4D + Math.toRadians(lat) / 2D));
	}

	static double latitudeOf(double mercatorY) {
		return Math.toDegrees(Math.atan(Math.sinh(mercatorY)));
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2D);
	}

	private static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
