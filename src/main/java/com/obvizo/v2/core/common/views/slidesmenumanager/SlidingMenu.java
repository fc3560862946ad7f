/*
 * Wraps two FrameLayouts, a menu layer aligned to one side and a content layer over it, and keeps
 * the menu's state as one fraction from 0 (closed) to 1 (open). applyFraction turns that fraction
 * into the content's horizontal shift, the menu's visibility and fade, and a redraw for the
 * shadow. Drags, taps and ValueAnimator runs all change it through setOpenFraction. A gesture is
 * intercepted once it proves to be a horizontal drag, or at once when a touch lands on the content
 * of an open menu. attachToActivity moves the activity's existing views into the content layer and
 * puts this frame in their place.
 */
package com.obvizo.v2.core.common.views.slidesmenumanager;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu lying behind an activity's content: showMenu slides the content aside to uncover it,
 * a tap on the content or a swipe back hides it. Attached with attachToActivity, filled with
 * setMenu.
 */
public class SlidingMenu extends FrameLayout {

	// setMode
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	// setTouchModeAbove
	private static final int TOUCHMODE_MARGIN = 0;
	private static final int TOUCHMODE_FULLSCREEN = 1;
	// attachToActivity
	private static final int SLIDING_WINDOW = 0;

	/**
	 * Time in milliseconds for a full open or close; animateTo scales it by the distance left.
	 */
	private static final int ANIMATION_DURATION = 250;
	private static final int TOUCH_MARGIN_DP = 48;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindWidth;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private float mFadeDegree;

	// 0 closed, 1 open
	private float mOpenFraction;
	/**
	 * The current settle animation; animateTo cancels it first, so two animators never change the
	 * fraction at once.
	 */
	private ValueAnimator mAnimator;

	private final int mTouchSlop;
	private final int mTouchMargin;
	private float mDownX;
	private float mDownY;
	/**
	 * Open fraction at the start of the gesture; drags are applied relative to it.
	 */
	private float mDownFraction;
	/**
	 * The current gesture is allowed to move the menu.
	 */
	private boolean mTracking;
	/**
	 * The gesture has passed the slop as a horizontal drag.
	 */
	private boolean mDragging;
	private VelocityTracker mVelocityTracker;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		// The content hides the menu, so it must take the touches it does not use
		mAbove.setClickable(true);
		addView(mBehind, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// INVISIBLE rather than GONE keeps the menu measured and laid out, so applyFraction can
		// use its width when no fixed width is set.
		mBehind.setVisibility(View.INVISIBLE);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 48dp in pixels, for example 96px at density 2: the width of the edge strip where a swipe
		// may open a closed menu.
		mTouchMargin = (int) (TOUCH_MARGIN_DP * context.getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Setup
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * 0: menu on the left, 1: menu on the right.
	 */
	public void setMode(int mode) {
		// Any value other than 1 means left.
		mMode = mode == RIGHT ? RIGHT : LEFT;
		updateBehindLayout();
	}

	/**
	 * 0: a swipe from the edge of the content opens the menu, 1: from anywhere, 2: never.
	 */
	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = ContextCompat.getDrawable(getContext(), resId);
		invalidate();
	}

	public void setBehindWidthRes(int resId) {
		mBehindWidth = getResources().getDimensionPixelSize(resId);
		updateBehindLayout();
	}

	/**
	 * How much the menu is faded while the content covers it (0 none, 1 fully).
	 */
	public void setFadeDegree(float degree) {
		// Clamped to 0..1; for example, 1.5 becomes 1.
		mFadeDegree = Math.max(0f, Math.min(1f, degree));
		applyFraction();
	}

	/**
	 * Moves the activity's content (1, SLIDING_CONTENT) or its whole window content with the
	 * title (0, SLIDING_WINDOW) above the menu.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// If the frame already has a parent, the call does nothing, so views are never moved
		// twice.
		if (getParent() != null) {
			return;
		}
		ViewGroup host;
		// Any value other than 0 takes the content view instead of the decor view.
		if (slideStyle == SLIDING_WINDOW) {
			host = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			host = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		// Index 0 is removed until the host is empty, so the views keep their order in the content
		// layer. Their layout params are copied into FrameLayout params, and a view without any
		// fills the layer.
		while (host.getChildCount() > 0) {
			View child = host.getChildAt(0);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			host.removeViewAt(0);
			mAbove.addView(child, params != null ? new LayoutParams(params) : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		mBehind.removeAllViews();
		// A view can have only one parent, so the menu is first detached from its current one;
		// otherwise addView would throw.
		if (menu.getParent() instanceof ViewGroup) {
			((ViewGroup) menu.getParent()).removeView(menu);
		}
		mBehind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		animateTo(1f);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Touch
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDownFraction = mOpenFraction;
				mDragging = false;
				// Every new gesture starts with dragging off and the current fraction remembered.
				mTracking = canStartGesture(ev.getX());
				// With the menu open, a touch on the visible content is taken at once, so the
				// content's own children never get it; onTouchEvent then closes the menu on a tap
				// or drags it on a swipe.
				if (mTracking && mOpenFraction > 0f && isOnContent(ev.getX())) {
					// A tap or a swipe on the uncovered content is for the menu
					startTracking(ev);
					return true;
				}
				if (mTracking) {
					// In the other cases the children keep the touch until a later move turns out
					// to be a horizontal drag.
					startTracking(ev);
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				// Returning true here sends the children a cancel and routes the rest of the
				// gesture to onTouchEvent.
				if (mTracking && !mDragging && isHorizontalDrag(ev)) {
					mDragging = true;
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Gestures that canStartGesture refused are not handled here.
		if (!mTracking) {
			return false;
		}
		if (mVelocityTracker != null) {
			mVelocityTracker.addMovement(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && isHorizontalDrag(ev)) {
					mDragging = true;
				}
				if (mDragging && mBehindWidth > 0) {
					float dx = ev.getX() - mDownX;
					// The content moves towards the side opposite to the menu
					float delta = (mMode == RIGHT ? -dx : dx) / mBehindWidth;
					setOpenFraction(mDownFraction + delta);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mDragging) {
					float velocity = 0f;
					if (mVelocityTracker != null) {
						mVelocityTracker.computeCurrentVelocity(1000);
						// Pixels per second, signed so that a positive value always means towards
						// open, whichever side the menu is on.
						velocity = mVelocityTracker.getXVelocity() * (mMode == RIGHT ? -1 : 1);
					}
					float threshold = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
					// A fling faster than the platform minimum picks its direction. A slow release
					// settles to the nearer end, so the 0.5 from the drag example, not being over
					// 0.5, closes.
					if (Math.abs(velocity) > threshold) {
						animateTo(velocity > 0 ? 1f : 0f);
					} else {
						animateTo(mOpenFraction > 0.5f ? 1f : 0f);
					}
				} else if (mOpenFraction > 0f) {
					// A tap on the uncovered content hides the menu
					animateTo(0f);
				}
				stopTracking();
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					// A cancelled drag settles to the nearer end, without a fling check.
					animateTo(mOpenFraction > 0.5f ? 1f : 0f);
				}
				stopTracking();
				return true;
			default:
				return true;
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Layout and drawing
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Reapplied after layout because the menu layer's width is 0 before the first pass when no
		// fixed width is set.
		applyFraction();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadowDrawable != null && mShadowWidth > 0 && mOpenFraction > 0f) {
			// Shadow cast by the content on the menu, along the content's edge
			int edge = mMode == RIGHT ? (int) (mAbove.getRight() + mAbove.getTranslationX()) : (int) (mAbove.getLeft() + mAbove.getTranslationX());
			// The shadow strip lies just outside that edge, on the uncovered menu's side, and is
			// drawn after the children so it appears over them.
			if (mMode == RIGHT) {
				mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			} else {
				mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			}
			mShadowDrawable.draw(canvas);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Private
	// ///////////////////////////////////////////////////////////////////////////

	private void updateBehindLayout() {
		LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
		// Without a fixed width the menu layer wraps its content.
		params.width = mBehindWidth > 0 ? mBehindWidth : LayoutParams.WRAP_CONTENT;
		params.gravity = (mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
		mBehind.setLayoutParams(params);
		applyFraction();
	}

	private boolean canStartGesture(float x) {
		// An open or partly open menu accepts a gesture from anywhere.
		if (mOpenFraction > 0f) {
			return true;
		}
		switch (mTouchModeAbove) {
			case TOUCHMODE_MARGIN:
				// With the menu closed, the margin mode needs the gesture to start within
				// mTouchMargin of the menu's side; any mode value other than the two known ones
				// blocks it.
				return mMode == RIGHT ? x >= getWidth() - mTouchMargin : x <= mTouchMargin;
			case TOUCHMODE_FULLSCREEN:
				return true;
			default:
				return false;
		}
	}

	private boolean isOnContent(float x) {
		float contentLeft = mAbove.getLeft() + mAbove.getTranslationX();
		return x >= contentLeft && x <= contentLeft + mAbove.getWidth();
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// The move must pass the touch slop and be more horizontal than vertical, so vertical
		// scrolling in the content keeps its touches.
		return dx > mTouchSlop && dx > dy;
	}

	private void startTracking(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		// Cleared so a reused tracker holds no movement from an earlier gesture.
		mVelocityTracker.clear();
		mVelocityTracker.addMovement(ev);
	}

	private void stopTracking() {
		mTracking = false;
		mDragging = false;
		if (mVelocityTracker != null) {
			// Recycled at the end of each gesture; startTracking obtains a new one.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void animateTo(float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mOpenFraction, target);
		// Duration scales with the remaining distance, floored at 20%: from 0.5 to 1 takes 250 *
		// 0.5 = 125ms, and from 0.95 to 1 takes 250 * 0.2 = 50ms.
		mAnimator.setDuration((long) (ANIMATION_DURATION * Math.max(0.2f, Math.abs(target - mOpenFraction))));
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOpenFraction((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setOpenFraction(float fraction) {
		// Clamped, so drags past either end stop at fully closed or fully open.
		mOpenFraction = Math.max(0f, Math.min(1f, fraction));
		applyFraction();
	}

	private void applyFraction() {
		int width = mBehindWidth > 0 ? mBehindWidth : mBehind.getWidth();
		float offset = width * mOpenFraction;
		mAbove.setTranslationX(mMode == RIGHT ? -offset : offset);
		// Hidden while fully closed, so the menu draws nothing under the content.
		mBehind.setVisibility(mOpenFraction > 0f ? View.VISIBLE : View.INVISIBLE);
		// The fade eases off as the menu opens: with fade degree 0.4 the menu's alpha is 0.6 at
		// the start of opening and reaches 1 when fully open.
		mBehind.setAlpha(1f - mFadeDegree * (1f - mOpenFraction));
		invalidate();
	}
}
