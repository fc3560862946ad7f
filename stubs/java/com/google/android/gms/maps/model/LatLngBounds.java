// Stand-in for com.google.android.gms.maps.model.LatLngBounds of Google Play services Maps
// (play-services-maps 17.0.0), which needs the Google Play services app, a host program that is not here.
// Like the real class, the constructor refuses a southern latitude above the northern one.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		if (southwest == null || northeast == null) {
			throw new NullPointerException("null southwest or northeast");
		}
		if (northeast.latitude < southwest.latitude) {
			throw new IllegalArgumentException("southern latitude exceeds northern latitude (" + southwest.latitude + " > " + northeast.latitude + ")");
		}
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static Builder builder() {
		return new Builder();
	}

	public LatLng getCenter() {
		double lat = (southwest.latitude + northeast.latitude) / 2.0D;
		double east = northeast.longitude;
		double west = southwest.longitude;
		double lng = west <= east ? (east + west) / 2.0D : (east + 360.0D + west) / 2.0D;
		return new LatLng(lat, lng);
	}

	public boolean contains(LatLng point) {
		boolean inLat = southwest.latitude <= point.latitude && point.latitude <= northeast.latitude;
		boolean inLng = southwest.longitude <= northeast.longitude
				? southwest.longitude <= point.longitude && point.longitude <= northeast.longitude
				: southwest.longitude <= point.longitude || point.longitude <= northeast.longitude;
		return inLat && inLng;
	}

	@Override
	public String toString() {
		return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
	}

	/**
	 * Smallest bounds holding every included point (longitudes taken without crossing the 180th meridian).
	 */
	public static final class Builder {

		private double mSouth = Double.POSITIVE_INFINITY;
		private double mNorth = Double.NEGATIVE_INFINITY;
		private double mWest = Double.NaN;
		private double mEast = Double.NaN;

		/**
		 * The real Builder may span the 180th meridian when that is narrower; here including
		 * longitudes 170 and -170 gives west -170 and east 170, not 170 to -170.
		 */
		public Builder include(LatLng point) {
			mSouth = Math.min(mSouth, point.latitude);
			mNorth = Math.max(mNorth, point.latitude);
			if (Double.isNaN(mWest)) {
				mWest = point.longitude;
				mEast = point.longitude;
			} else {
				mWest = Math.min(mWest, point.longitude);
				mEast = Math.max(mEast, point.longitude);
			}
			return this;
		}

		public LatLngBounds build() {
			if (Double.isNaN(mWest)) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
		}
	}
}
