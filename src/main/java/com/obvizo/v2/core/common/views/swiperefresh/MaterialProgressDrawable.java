/*
 * Draws one stroked arc around the centre of its bounds, from mStartTrim to mEndTrim in turns and
 * turned by mRotation, with an optional filled triangle at the arc's end sized by mArrowScale.
 * Every setter only stores its value and invalidates, and draw reads them all afresh. start
 * replaces the values from a repeating ValueAnimator and steps to the next colour each cycle; stop
 * cancels it and zeroes the arc and rotation. invalidateSelf also invalidates the parent view
 * while no callback is set.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Material spinner drawn by the swipe refresh layouts: an arc with an arrow head. While the user
 * drags, the layout sets the arc (setStartEndTrim), the arrow size and the rotation; once
 * started, the arc turns and breathes on its own until stop.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {

	private static final int CIRCLE_DIAMETER_DP = 40;
	private static final float CENTER_RADIUS_DP = 8.75f;
	private static final float STROKE_WIDTH_DP = 2.5f;
	private static final int ARROW_WIDTH_DP = 10;
	private static final int ARROW_HEIGHT_DP = 5;
	private static final long ANIMATION_DURATION = 1332;

	private final View mParent;
	private final float mDensity;

	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcBounds = new RectF();
	private final Path mArrow = new Path();

	/**
	 * Starts with one opaque colour so draw always has something to index; setColorSchemeColors
	 * never lets the array become empty.
	 */
	private int[] mColors = new int[]{0xFF000000};
	private int mColorIndex;
	private int mBackgroundColor;
	/**
	 * Scales the alpha of whichever scheme colour is drawn (see withAlpha); the arc and the arrow
	 * share the result.
	 */
	private int mAlpha = 255;

	private float mStartTrim;
	private float mEndTrim;
	private float mRotation;
	private float mArrowScale;
	private boolean mShowArrow;

	private ValueAnimator mAnimator;

	public MaterialProgressDrawable(Context context, View parent) {
		mParent = parent;
		mDensity = context.getResources().getDisplayMetrics().density;
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeCap(Paint.Cap.SQUARE);
		mArcPaint.setStrokeWidth(STROKE_WIDTH_DP * mDensity);
		mArrowPaint.setStyle(Paint.Style.FILL);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Setters
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * Colour of the disc behind the spinner (drawn by the RefreshView holding it).
	 */
	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	/**
	 * The arc takes each colour in turn, one per turn while running.
	 */
	public void setColorSchemeColors(int... colors) {
		// A null or empty array is ignored and the old scheme kept, which keeps the modulo in draw
		// from dividing by zero; the index restarts at the first colour.
		if (colors != null && colors.length > 0) {
			mColors = colors;
			mColorIndex = 0;
			invalidateSelf();
		}
	}

	/**
	 * @param start start of the arc, in turns (0..1)
	 * @param end end of the arc, in turns
	 */
	public void setStartEndTrim(float start, float end) {
		mStartTrim = start;
		mEndTrim = end;
		invalidateSelf();
	}

	/**
	 * @param rotation rotation of the whole spinner, in turns
	 */
	public void setProgressRotation(float rotation) {
		mRotation = rotation;
		invalidateSelf();
	}

	public void setArrowScale(float scale) {
		mArrowScale = scale;
		invalidateSelf();
	}

	public void showArrow(boolean show) {
		// Invalidates only on a change, since the layouts call this on every drag move.
		if (mShowArrow != show) {
			mShowArrow = show;
			invalidateSelf();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Drawable
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		if (bounds.isEmpty()) {
			return;
		}
		int save = canvas.save();
		// Rotating the canvas turns the arc and the arrow together about the centre;
		// restoreToCount at the end undoes it.
		canvas.rotate(mRotation * 360f, bounds.exactCenterX(), bounds.exactCenterY());

		// The radius is 8.75 dp unless the bounds are too small, then half the shorter side less
		// one stroke width. Example at density 2 with 80 px bounds: min(17.5, 40 - 5) = 17.5 px.
		float radius = Math.min(CENTER_RADIUS_DP * mDensity, Math.min(bounds.width(), bounds.height()) / 2f - mArcPaint.getStrokeWidth());
		mArcBounds.set(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius, bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);

		int color = withAlpha(mColors[mColorIndex % mColors.length]);
		mArcPaint.setColor(color);
		// Trims and rotation are in turns, Canvas angles in degrees clockwise from the positive x
		// axis. Example: start 0.1, end 0.35 and rotation 0 give a 36 degree start and a 90 degree
		// sweep.
		float startAngle = (mStartTrim + mRotation) * 360f;
		float sweepAngle = (mEndTrim - mStartTrim) * 360f;
		// Equal trims, as after stop, draw no arc at all.
		if (sweepAngle != 0) {
			canvas.drawArc(mArcBounds, startAngle, sweepAngle, false, mArcPaint);
		}

		// The arrow needs both the flag and a positive scale.
		if (mShowArrow && mArrowScale > 0) {
			drawArrow(canvas, startAngle + sweepAngle, radius, color);
		}
		canvas.restoreToCount(save);
	}

	@Override
	public int getIntrinsicWidth() {
		// The cast truncates: 40 dp at density 2.625 is 105 px.
		return (int) (CIRCLE_DIAMETER_DP * mDensity);
	}

	@Override
	public int getIntrinsicHeight() {
		return (int) (CIRCLE_DIAMETER_DP * mDensity);
	}

	@Override
	public void setAlpha(int alpha) {
		mAlpha = alpha;
		invalidateSelf();
	}

	@Override
	public int getAlpha() {
		return mAlpha;
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mArcPaint.setColorFilter(colorFilter);
		mArrowPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Animatable
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public void start() {
		// stop cancels any running animator and zeroes mRotation, so baseRotation read just below
		// is always 0 and the turning begins from the unrotated position.
		stop();
		mShowArrow = false;
		final float baseRotation = mRotation;
		// Each cycle runs t from 0 to 1 linearly over 1332 ms and repeats until stop cancels it.
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = (Float) animation.getAnimatedValue();
				// The arc grows during the first half of a turn and shrinks during the second
				float length = t < 0.5f ? 0.05f + 0.7f * (t * 2f) : 0.75f - 0.7f * ((t - 0.5f) * 2f);
				mStartTrim = t;
				mEndTrim = t + length;
				// Rotation gains half a turn per cycle on top of the trims, which themselves move
				// one turn per cycle.
				mRotation = baseRotation + t * 0.5f;
				invalidateSelf();
			}
		});
		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				// One colour step per completed cycle, wrapping at the end of the scheme; with a
				// single colour the index stays 0.
				mColorIndex = (mColorIndex + 1) % mColors.length;
			}
		});
		mAnimator.start();
	}

	@Override
	public void stop() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		// Zero trims leave a zero sweep, so a stopped spinner draws no arc until the next
		// setStartEndTrim.
		mColorIndex = 0;
		mRotation = 0;
		mStartTrim = 0;
		mEndTrim = 0;
		invalidateSelf();
	}

	@Override
	public boolean isRunning() {
		// After stop mAnimator is null, so this reports false.
		return mAnimator != null && mAnimator.isRunning();
	}

	@Override
	public void invalidateSelf() {
		super.invalidateSelf();
		// The drawable may be shown by a view that does not call back (no callback set yet)
		if (getCallback() == null && mParent != null) {
			mParent.invalidate();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Private
	// ///////////////////////////////////////////////////////////////////////////

	private int withAlpha(int color) {
		// The unsigned shift reads the alpha byte as 0 to 255; the result is the colour's alpha
		// scaled by mAlpha with integer division. Example: alpha 255 with mAlpha 76 gives 76;
		// alpha 128 with mAlpha 128 gives 64.
		int alpha = (color >>> 24) * mAlpha / 255;
		return (color & 0x00FFFFFF) | (alpha << 24);
	}

	/**
	 * Triangle pointing along the arc at its end.
	 */
	private void drawArrow(Canvas canvas, float angle, float radius, int color) {
		// Example: density 2 and scale 0.5 give a 10 by 5 px triangle.
		float width = ARROW_WIDTH_DP * mDensity * mArrowScale;
		float height = ARROW_HEIGHT_DP * mDensity * mArrowScale;
		mArrow.reset();
		// In its own frame the triangle has its base on the x axis from 0 to width and its apex at
		// (width / 2, height).
		mArrow.moveTo(0, 0);
		mArrow.lineTo(width, 0);
		mArrow.lineTo(width / 2f, height);
		mArrow.close();

		Rect bounds = getBounds();
		double radians = Math.toRadians(angle);
		// Point on the arc's circle at the end angle; draw has already rotated the canvas, so this
		// is in the rotated frame.
		float x = (float) (bounds.exactCenterX() + radius * Math.cos(radians));
		float y = (float) (bounds.exactCenterY() + radius * Math.sin(radians));

		int save = canvas.save();
		// The translate puts the middle of the base on that point and the rotation pivots on that
		// same point, so the base stays centred on the arc end while it turns by angle + 90
		// degrees.
		canvas.translate(x - width / 2f, y);
		canvas.rotate(angle - 90f + 180f, width / 2f, 0);
		mArrowPaint.setColor(color);
		canvas.drawPath(mArrow, mArrowPaint);
		canvas.restoreToCount(save);
	}
}
