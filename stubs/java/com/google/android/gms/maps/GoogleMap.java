// Stand-in for com.google.android.gms.maps.GoogleMap of Google Play services Maps (play-services-maps
// 17.0.0): the real map is drawn by the Google Play services app, a host program that is not here. This
// one keeps what the app gives it (markers, shapes, padding, info-window adapter and listeners, camera),
// moves the camera with Web Mercator arithmetic, and draws markers and shapes as plain dots and lines in
// its SupportMapFragment's view. As the real map, it tells the camera listener of a camera change
// later, from the main looper (the app's listeners move the camera again from inside the callback).
// Members marked "stand-in only" let tests see what was drawn and tap an info window.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final View mView;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();
	private final List<Polygon> mPolygons = new ArrayList<Polygon>();
	private final int[] mPadding = new int[4];
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM, 0, 0);
	private boolean mMyLocationEnabled;
	private int mNextMarkerId;
	private Marker mInfoWindowMarker;
	private View mInfoWindowView;

	private InfoWindowAdapter mInfoWindowAdapter;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;
	private OnCameraChangeListener mOnCameraChangeListener;

	private final Marker.InfoWindowHost mMarkerHost = new Marker.InfoWindowHost() {
		@Override
		public void onShowInfoWindow(Marker marker) {
			if (mInfoWindowMarker != null && mInfoWindowMarker != marker) {
				mInfoWindowMarker.setInfoWindowShown(false);
			}
			mInfoWindowMarker = marker;
			marker.setInfoWindowShown(true);
			// The adapter's own window first, else its contents in the default frame
			mInfoWindowView = null;
			if (mInfoWindowAdapter != null) {
				// The adapter's view is kept only for getInfoWindowView and is never drawn; the
				// canvas draws a title box instead, while the real map shows this view as the info
				// window.
				mInfoWindowView = mInfoWindowAdapter.getInfoWindow(marker);
				if (mInfoWindowView == null) {
					mInfoWindowView = mInfoWindowAdapter.getInfoContents(marker);
				}
			}
			invalidate();
		}

		@Override
		public void onRemove(Marker marker) {
			mMarkers.remove(marker);
			if (mInfoWindowMarker == marker) {
				mInfoWindowMarker = null;
				mInfoWindowView = null;
			}
			invalidate();
		}
	};

	GoogleMap(View view) {
		mView = view;
	}

	// ////////////////////////////////////////
	// SETTINGS
	// ////////////////////////////////////////

	public final void setMyLocationEnabled(boolean enabled) {
		// Only stores the flag in this stub, with no permission check and no location dot, whereas
		// the real map throws SecurityException without a location permission.
		mMyLocationEnabled = enabled;
	}

	public final boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public final void setPadding(int left, int top, int right, int bottom) {
		mPadding[0] = left;
		mPadding[1] = top;
		mPadding[2] = right;
		mPadding[3] = bottom;
		invalidate();
	}

	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}

	public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mOnCameraChangeListener = listener;
	}

	// ////////////////////////////////////////
	// DRAWING
	// ////////////////////////////////////////

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + (mNextMarkerId++), options, mMarkerHost);
		mMarkers.add(marker);
		invalidate();
		return marker;
	}

	public final Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		mPolylines.add(polyline);
		invalidate();
		return polyline;
	}

	public final Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options);
		mPolygons.add(polygon);
		invalidate();
		return polygon;
	}

	/** Removes markers and shapes; the camera and the listeners stay. */
	public final void clear() {
		for (Marker marker : mMarkers) {
			marker.setInfoWindowShown(false);
		}
		mMarkers.clear();
		mPolylines.clear();
		mPolygons.clear();
		mInfoWindowMarker = null;
		mInfoWindowView = null;
		invalidate();
	}

	// ////////////////////////////////////////
	// CAMERA
	// ////////////////////////////////////////

	public final CameraPosition getCameraPosition() {
		return mCamera;
	}

	/**
	 * Moves the camera at once; the camera listener hears of it later, from the main looper.
	 */
	public final void moveCamera(CameraUpdate update) {
		// Before the view is laid out, the size falls back to the display in this stub, whereas
		// the real map throws IllegalStateException for a newLatLngBounds update with padding at
		// that point.
		mCamera = update.apply(mCamera, Math.max(1, width() - mPadding[0] - mPadding[2]), Math.max(1, height() - mPadding[1] - mPadding[3]), density());
		invalidate();
		postCameraChange();
	}

	/** Posts one camera change to the current listener (also done by the fragment once the map is laid out). */
	void postCameraChange() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnCameraChangeListener listener = mOnCameraChangeListener;
				if (listener != null) {
					listener.onCameraChange(mCamera);
				}
			}
		});
	}

	// ////////////////////////////////////////
	// STAND-IN ONLY (what a test looks at)
	// ////////////////////////////////////////

	/** Stand-in only: the markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(mMarkers);
	}

	/** Stand-in only. */
	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(mPolylines);
	}

	/** Stand-in only. */
	public List<Polygon> getPolygons() {
		return new ArrayList<Polygon>(mPolygons);
	}

	/** Stand-in only: left, top, right, bottom. */
	public int[] getPadding() {
		return mPadding.clone();
	}

	/** Stand-in only. */
	public InfoWindowAdapter getInfoWindowAdapter() {
		return mInfoWindowAdapter;
	}

	/** Stand-in only: the view the adapter gave for the info window shown last (null without adapter). */
	public View getInfoWindowView() {
		return mInfoWindowView;
	}

	/** Stand-in only: a tap on the marker (its info window opens) then on its info window. */
	public boolean performInfoWindowClick(Marker marker) {
		marker.showInfoWindow();
		if (mOnInfoWindowClickListener == null) {
			return false;
		}
		mOnInfoWindowClickListener.onInfoWindowClick(marker);
		return true;
	}

	// ////////////////////////////////////////
	// VIEW
	// ////////////////////////////////////////

	List<Polyline> polylines() {
		return mPolylines;
	}

	List<Polygon> polygons() {
		return mPolygons;
	}

	List<Marker> markers() {
		return mMarkers;
	}

	Marker infoWindowMarker() {
		return mInfoWindowMarker;
	}

	/** Screen position of a point in the map view, in px. */
	float[] toScreen(LatLng point) {
		// The projection here ignores tilt and bearing, which the real map applies.
		double worldPx = CameraUpdate.worldSize(mCamera.zoom, density());
		double dx = point.longitude - mCamera.target.longitude;
		if (dx > 180D) {
			dx -= 360D;
		} else if (dx < -180D) {
			dx += 360D;
		}
		double x = dx / 360D * worldPx;
		double y = -(CameraUpdate.mercatorY(point.latitude) - CameraUpdate.mercatorY(mCamera.target.latitude)) / (2D * Math.PI) * worldPx;
		float centerX = mPadding[0] + (width() - mPadding[0] - mPadding[2]) / 2F;
		float centerY = mPadding[1] + (height() - mPadding[1] - mPadding[3]) / 2F;
		return new float[] { (float) (centerX + x), (float) (centerY + y) };
	}

	private int width() {
		if (mView != null && mView.getWidth() > 0) {
			return mView.getWidth();
		}
		return metrics().widthPixels;
	}

	private int height() {
		if (mView != null && mView.getHeight() > 0) {
			return mView.getHeight();
		}
		return metrics().heightPixels;
	}

	private float density() {
		float density = metrics().density;
		return density > 0 ? density : 1F;
	}

	private DisplayMetrics metrics() {
		return mView != null ? mView.getResources().getDisplayMetrics() : android.content.res.Resources.getSystem().getDisplayMetrics();
	}

	private void invalidate() {
		if (mView != null) {
			mView.postInvalidate();
		}
	}
}
