/*
 * Shows the image through a Matrix: fitImage scales and centres it, zoomBy scales around a focus
 * point, drags translate it, and fixTranslation runs after each change to centre or clamp.
 * mCurrentZoom counts zoom relative to the fitted size, so refresh resets it together with the
 * matrix.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that fits its image and lets the user zoom (pinch, double tap) and pan it. Taps and
 * long presses go to an ImageTouchListener; an OnTouchListener set from outside still receives
 * every event, after the zoom handling.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_ZOOM = 1f;
	/**
	 * Relative to the fitted image, so 4 means four times the size that fits the view.
	 */
	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2.5f;

	private final Matrix mMatrix = new Matrix();
	private float mCurrentZoom = 1f;
	private final PointF mLastTouch = new PointF();
	private boolean mDragging;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private ImageTouchListener mListener;
	/**
	 * The listener given through setOnTouchListener; the view's real touch listener is the
	 * internal one set in init.
	 */
	private OnTouchListener mUserTouchListener;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		setClickable(true);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mListener != null) {
					mListener.setOnClick();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mListener != null) {
					mListener.setOnLongPress();
				}
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Double tap toggles: any zoom above 1 returns to the whole image, otherwise it
				// zooms to 2.5 around the tapped point.
				float target = mCurrentZoom > MIN_ZOOM ? MIN_ZOOM : DOUBLE_TAP_ZOOM;
				// Passes a ratio because zoomBy multiplies; from zoom 1 that is 2.5 / 1 = 2.5.
				zoomBy(target / mCurrentZoom, e.getX(), e.getY());
				return true;
			}
		});
		// Goes to super because this class's setOnTouchListener only stores the user listener.
		super.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handleTouch(event);
				if (mUserTouchListener != null) {
					mUserTouchListener.onTouch(v, event);
				}
				// Always consumed, so the user listener's return value is ignored.
				return true;
			}
		});
	}

	public void setListener(ImageTouchListener listener) {
		mListener = listener;
	}

	/**
	 * 1 when the image is shown whole.
	 */
	public float getCurrentZoom() {
		return mCurrentZoom;
	}

	/**
	 * Back to the whole image, e.g. after the image changed.
	 */
	public void refresh() {
		mCurrentZoom = 1f;
		fitImage();
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		mUserTouchListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor sets the XML image before this class is initialised
		if (mScaleDetector != null) {
			refresh();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size changes the fitting scale, so zoom and position are reset.
		refresh();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Private
	// ///////////////////////////////////////////////////////////////////////////

	private void handleTouch(MotionEvent event) {
		// Both detectors see every event first, so pinches and taps are tracked alongside the pan
		// below.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastTouch.set(event.getX(), event.getY());
				mDragging = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// Panning happens only while zoomed in and not pinching; at zoom 1 the image stays
				// put and the parent can take the swipe.
				if (mDragging && !mScaleDetector.isInProgress() && mCurrentZoom > MIN_ZOOM) {
					mMatrix.postTranslate(event.getX() - mLastTouch.x, event.getY() - mLastTouch.y);
					fixTranslation();
					setImageMatrix(mMatrix);
					// Keeps the ViewPager from taking the pan
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				// Updated on every move so each pan step uses only the distance since the previous
				// event.
				mLastTouch.set(event.getX(), event.getY());
				break;
			// Lifting one finger of a pinch ends dragging too, so the remaining finger does not
			// pan until a new first touch.
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
		}
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mCurrentZoom * factor));
		// Recomputed after clamping so the matrix scale stays in step with mCurrentZoom; e.g. 3.5
		// times 1.5 clamps to 4 and the applied factor becomes 4 / 3.5 ≈ 1.14.
		factor = newZoom / mCurrentZoom;
		mCurrentZoom = newZoom;
		mMatrix.postScale(factor, factor, focusX, focusY);
		fixTranslation();
		setImageMatrix(mMatrix);
	}

	/**
	 * Centres the image while it is smaller than the view, else keeps it from leaving the edges.
	 */
	private void fixTranslation() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		float[] values = new float[9];
		mMatrix.getValues(values);
		// Only the X scale is read, which relies on the equal scaling on both axes that fitImage
		// and zoomBy apply.
		float scale = values[Matrix.MSCALE_X];
		float imageWidth = drawable.getIntrinsicWidth() * scale;
		float imageHeight = drawable.getIntrinsicHeight() * scale;
		float dx = fixAxis(values[Matrix.MTRANS_X], getWidth(), imageWidth);
		float dy = fixAxis(values[Matrix.MTRANS_Y], getHeight(), imageHeight);
		mMatrix.postTranslate(dx, dy);
	}

	/**
	 * Returns the shift to add on one axis. With view 1000: content 600 at 50 gets 150 (centred at
	 * 200); content 1500 at 100 gets -100 (left edge aligned); content 1500 at -700 gets 200
	 * (right edge aligned at -500).
	 */
	private static float fixAxis(float translation, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2f - translation;
		}
		if (translation > 0) {
			return -translation;
		}
		if (translation < viewSize - contentSize) {
			return viewSize - contentSize - translation;
		}
		return 0;
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		mMatrix.reset();
		// Drawables without an intrinsic size, or a view not yet laid out, leave the identity
		// matrix.
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
			// Example: view 1080 x 1920 and image 2000 x 1000 give min(0.54, 1.92) = 0.54, a 1080
			// x 540 image that fixTranslation then centres 690 px down.
			float scale = Math.min(getWidth() / (float) drawable.getIntrinsicWidth(), getHeight() / (float) drawable.getIntrinsicHeight());
			mMatrix.postScale(scale, scale);
			fixTranslation();
		}
		setImageMatrix(mMatrix);
	}

	public interface ImageTouchListener {
		void setOnLongPress();

		void setOnClick();
	}
}
