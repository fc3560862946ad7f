// Stand-in for com.google.android.gms.maps.SupportMapFragment of Google Play services Maps
// (play-services-maps 17.0.0): the real fragment shows a map drawn by the Google Play services app, a
// host program that is not here. This one shows a plain view where the GoogleMap stand-in draws its
// markers and shapes as dots and lines, and hands that GoogleMap to getMapAsync callbacks from the main
// looper once its view exists. After the first delivery it reports one camera change, as the real map
// does once it is laid out.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<OnMapReadyCallback>();
	private GoogleMap mMap;
	private boolean mDeliveryPosted;
	private boolean mFirstLayoutReported;

	public SupportMapFragment() {
		super();
	}

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MapCanvas canvas = new MapCanvas(inflater.getContext());
		if (mMap == null) {
			mMap = new GoogleMap(canvas);
			mFirstLayoutReported = false;
		}
		canvas.mMapRef = mMap;
		FrameLayout root = new FrameLayout(inflater.getContext());
		root.addView(canvas, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (!mPendingCallbacks.isEmpty()) {
			postDelivery();
		}
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mMap = null;
	}

	/**
	 * The callback gets the map from the main looper, once this fragment's view exists.
	 */
	public void getMapAsync(OnMapReadyCallback callback) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("getMapAsync() must be called on the main thread");
		}
		mPendingCallbacks.add(callback);
		if (mMap != null) {
			postDelivery();
		}
	}

	private void postDelivery() {
		if (mDeliveryPosted) {
			return;
		}
		mDeliveryPosted = true;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				mDeliveryPosted = false;
				GoogleMap map = mMap;
				if (map == null) {
					return;
				}
				List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>(mPendingCallbacks);
				mPendingCallbacks.clear();
				for (OnMapReadyCallback callback : callbacks) {
					callback.onMapReady(map);
				}
				if (!mFirstLayoutReported) {
					mFirstLayoutReported = true;
					map.postCameraChange();
				}
			}
		});
	}

	// ////////////////////////////////////////
	// THE MAP'S VIEW
	// ////////////////////////////////////////

	/** Draws the map's shapes and markers over a plain background. */
	private static class MapCanvas extends View {

		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private GoogleMap mMapRef;

		MapCanvas(Context context) {
			super(context);
			setBackgroundColor(Color.rgb(229, 227, 223));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			GoogleMap map = mMapRef;
			if (map == null) {
				return;
			}
			float density = getResources().getDisplayMetrics().density;
			// Polygons, then polylines, then markers are drawn, each in insertion order; the real
			// map orders polygons and polylines by z-index.
			for (Polygon polygon : map.polygons()) {
				Path path = path(map, polygon.getPoints(), true);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(polygon.getFillColor());
				canvas.drawPath(path, mPaint);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(polygon.getStrokeWidth());
				mPaint.setColor(polygon.getStrokeColor());
				canvas.drawPath(path, mPaint);
			}
			for (Polyline polyline : map.polylines()) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(polyline.getWidth());
				mPaint.setColor(polyline.getColor());
				canvas.drawPath(path(map, polyline.getPoints(), false), mPaint);
			}
			mPaint.setStyle(Paint.Style.FILL);
			for (Marker marker : map.markers()) {
				float[] xy = map.toScreen(marker.getPosition());
				BitmapDescriptor icon = marker.getIcon();
				if (icon != null && icon.getBitmap() != null) {
					float left = xy[0] - icon.getBitmap().getWidth() * marker.getAnchorU();
					float top = xy[1] - icon.getBitmap().getHeight() * marker.getAnchorV();
					canvas.drawBitmap(icon.getBitmap(), left, top, mPaint);
				} else {
					float hue = icon != null ? icon.getHue() : 0F;
					mPaint.setColor(Color.HSVToColor(new float[] { hue, 0.85F, 0.9F }));
					canvas.drawCircle(xy[0], xy[1] - 10 * density, 8 * density, mPaint);
				}
			}
			Marker shown = map.infoWindowMarker();
			// Only the title is drawn here, without the snippet that the real default info window
			// shows below it.
			if (shown != null && shown.getTitle() != null) {
				float[] xy = map.toScreen(shown.getPosition());
				mPaint.setTextSize(14 * density);
				float width = mPaint.measureText(shown.getTitle()) + 16 * density;
				RectF box = new RectF(xy[0] - width / 2, xy[1] - 52 * density, xy[0] + width / 2, xy[1] - 24 * density);
				mPaint.setColor(Color.WHITE);
				canvas.drawRect(box, mPaint);
				mPaint.setColor(Color.DKGRAY);
				canvas.drawText(shown.getTitle(), box.left + 8 * density, box.bottom - 9 * density, mPaint);
			}
		}

		private static Path path(GoogleMap map, List<LatLng> points, boolean close) {
			Path path = new Path();
			for (int i = 0; i < points.size(); i++) {
				float[] xy = map.toScreen(points.get(i));
				if (i == 0) {
					path.moveTo(xy[0], xy[1]);
				} else {
					path.lineTo(xy[0], xy[1]);
				}
			}
			if (close) {
				path.close();
			}
			return path;
		}
	}
}
