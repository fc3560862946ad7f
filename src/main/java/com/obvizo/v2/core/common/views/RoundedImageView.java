/*
 * Clips the image drawing to a rounded rectangle whose corner radius is a clamped ratio of half
 * the view's shorter side, recomputed on every draw from the current size.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose corners are rounded by a ratio of half its smaller side: 0 keeps it square,
 * 1 makes it a circle.
 */
public class RoundedImageView extends ImageView {

	private float mImageRadius;
	/**
	 * Path and rectangle are reused across draws rather than allocated in onDraw.
	 */
	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * @param radius 0 (square) to 1 (round)
	 */
	public void setImageRadius(float radius) {
		mImageRadius = Math.max(0f, Math.min(1f, radius));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mImageRadius > 0 && getWidth() > 0 && getHeight() > 0) {
			// Example: 200 x 100 with ratio 0.5 gives 0.5 * 100 / 2 = 25 px corners; ratio 1 on a
			// non-square view gives a pill rather than a circle.
			float corner = mImageRadius * Math.min(getWidth(), getHeight()) / 2f;
			mRect.set(0, 0, getWidth(), getHeight());
			mClipPath.reset();
			mClipPath.addRoundRect(mRect, corner, corner, Path.Direction.CW);
			// Saving and restoring limits the clip to the image drawing, so later drawing on this
			// canvas is not clipped.
			int save = canvas.save();
			canvas.clipPath(mClipPath);
			super.onDraw(canvas);
			canvas.restoreToCount(save);
		} else {
			super.onDraw(canvas);
		}
	}
}
