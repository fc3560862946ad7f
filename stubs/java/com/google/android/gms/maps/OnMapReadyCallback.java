// Stand-in for com.google.android.gms.maps.OnMapReadyCallback of Google Play services Maps
// (play-services-maps 17.0.0), which needs the Google Play services app, a host program that is not here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
