// Stand-in for com.google.android.gms.maps.model.PolygonOptions of Google Play services Maps
// (play-services-maps 17.0.0), which needs the Google Play services app, a host program that is not here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {

	private final List<LatLng> mPoints = new ArrayList<LatLng>();
	private float mStrokeWidth = 10.0F;
	private int mStrokeColor = 0xff000000;
	private int mFillColor = 0;

	public PolygonOptions() {
	}

	public PolygonOptions add(LatLng point) {
		mPoints.add(point);
		return this;
	}

	public PolygonOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) {
			mPoints.add(point);
		}
		return this;
	}

	public PolygonOptions strokeWidth(float width) {
		mStrokeWidth = width;
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		mStrokeColor = color;
		return this;
	}

	public PolygonOptions fillColor(int color) {
		mFillColor = color;
		return this;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}

	public float getStrokeWidth() {
		return mStrokeWidth;
	}

	public int getStrokeColor() {
		return mStrokeColor;
	}

	public int getFillColor() {
		return mFillColor;
	}
}
