// Stand-in for com.google.android.gms.maps.model.Marker of Google Play services Maps (play-services-maps
// 17.0.0), which needs the Google Play services app, a host program that is not here. A marker is made by
// GoogleMap.addMarker and keeps what it is given; the app uses it as a map key (identity, as the real one).
package com.google.android.gms.maps.model;

public final class Marker {

	private final String mId;
	private LatLng mPosition;
	private String mTitle;
	private String mSnippet;
	private BitmapDescriptor mIcon;
	private float mAnchorU;
	private float mAnchorV;
	private boolean mInfoWindowShown;
	private boolean mRemoved;
	private final InfoWindowHost mHost;

	/** What a marker asks of its map (the map shows one info window at a time). */
	public interface InfoWindowHost {
		void onShowInfoWindow(Marker marker);
		void onRemove(Marker marker);
	}

	/** Made by GoogleMap.addMarker. */
	public Marker(String id, MarkerOptions options, InfoWindowHost host) {
		mId = id;
		mPosition = options.getPosition();
		mTitle = options.getTitle();
		mSnippet = options.getSnippet();
		mIcon = options.getIcon();
		mAnchorU = options.getAnchorU();
		mAnchorV = options.getAnchorV();
		mHost = host;
	}

	public String getId() {
		return mId;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setSnippet(String snippet) {
		mSnippet = snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		mIcon = icon;
	}

	/** Stand-in only: the icon last given (null for the stock marker). */
	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public void setAnchor(float u, float v) {
		mAnchorU = u;
		mAnchorV = v;
	}

	/** Stand-in only. */
	public float getAnchorU() {
		return mAnchorU;
	}

	/** Stand-in only. */
	public float getAnchorV() {
		return mAnchorV;
	}

	/**
	 * Only passes the request to the host, and not after remove; the real call draws the window
	 * and makes isInfoWindowShown true itself.
	 */
	public void showInfoWindow() {
		if (!mRemoved && mHost != null) {
			mHost.onShowInfoWindow(this);
		}
	}

	/**
	 * Only clears the flag and tells no host; the real call closes the window on the map.
	 */
	public void hideInfoWindow() {
		mInfoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return mInfoWindowShown;
	}

	/** Stand-in only: set by the map that shows or hides the window. */
	public void setInfoWindowShown(boolean shown) {
		mInfoWindowShown = shown;
	}

	public void remove() {
		if (!mRemoved) {
			mRemoved = true;
			mInfoWindowShown = false;
			if (mHost != null) {
				mHost.onRemove(this);
			}
		}
	}

	@Override
	public String toString() {
		return "Marker{" + mId + ", " + mPosition + ", title=" + mTitle + "}";
	}
}
