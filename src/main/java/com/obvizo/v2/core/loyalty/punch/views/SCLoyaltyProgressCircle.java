/*
 * Draws the punch card's progress ring. initUI sets the colors and stroke width of both paints,
 * refreshProgress stores a clamped fraction and makes the view visible, and onDraw draws the full
 * track and then the progress arc from the top. Both calls invalidate the view, so the ring
 * redraws with the new values.
 */
package com.obvizo.v2.core.loyalty.punch.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The punch card's progress ring: a full circle in the track colour and, over it, an arc from the
 * top, clockwise, for the part done (0 to 1) in the progress colour.
 */
public class SCLoyaltyProgressCircle extends View {

	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	/**
	 * refreshProgress keeps this between 0 and 1.
	 */
	private float mProgress = 0f;

	public SCLoyaltyProgressCircle(Context context) {
		super(context);
		init();
	}

	public SCLoyaltyProgressCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SCLoyaltyProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	// ////////////////////////////////////////
	// UI
	// ////////////////////////////////////////

	public void initUI(int trackColor, int progressColor, int strokeWidthPx) {
		mTrackPaint.setColor(trackColor);
		mTrackPaint.setStrokeWidth(strokeWidthPx);
		mProgressPaint.setColor(progressColor);
		mProgressPaint.setStrokeWidth(strokeWidthPx);
		invalidate();
	}

	/** The part done, from 0 to 1; values outside are clamped (a card with no limit gives NaN: 0). */
	public void refreshProgress(float progress) {
		// NaN and negative values become 0, and values above 1 become 1. For example, 0.4 stays
		// 0.4, 1.5 gives 1 and -0.2 gives 0.
		if (Float.isNaN(progress) || progress < 0f) {
			progress = 0f;
		}
		mProgress = Math.min(1f, progress);
		setVisibility(View.VISIBLE);
		invalidate();
	}

	public float getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = mTrackPaint.getStrokeWidth();
		// The diameter is the smaller side of the padded area, so the ring fits. A 200×120 px view
		// with no padding gives 120.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		// When the area is no bigger than the stroke, there is no room for a ring and nothing is
		// drawn.
		if (size <= stroke) {
			return;
		}
		// Centers the square in the padded area and insets it by half the stroke, since strokes
		// are drawn centered on the path. For width 200, size 120 and stroke 10, left is 0 + 40 +
		// 5 = 45 and right is 45 + 110 = 155.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2f;
		mBounds.set(left, top, left + size - stroke, top + size - stroke);
		canvas.drawArc(mBounds, 0f, 360f, false, mTrackPaint);
		if (mProgress > 0f) {
			// Starts at -90°, the top, and sweeps clockwise. A progress of 0.25 draws a quarter
			// ring of 90°.
			canvas.drawArc(mBounds, -90f, 360f * mProgress, false, mProgressPaint);
		}
	}
}
