/*
 * Draws a small equalizer made of four vertical bars along the bottom of a horizontal
 * LinearLayout. start gives each bar a looping vertical scale animation with its own duration, so
 * the bars move out of step. stop clears the animations, and mStarted keeps start from restarting
 * bars that are already moving.
 */
package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

/**
 * A small equalizer: bars that move while the sound plays (start) and rest when it stops.
 */
public class EqualizatorLayout extends LinearLayout {

	private static final int NB_BARS = 4;
	private static final int BAR_WIDTH_DP = 4;
	private static final int BAR_HEIGHT_DP = 18;
	/**
	 * There is one duration in milliseconds per bar, read by index in start, so the array length
	 * must equal NB_BARS.
	 */
	private static final long[] DURATIONS = {420, 300, 510, 360};

	private final View[] mBars = new View[NB_BARS];
	private boolean mStarted;

	public EqualizatorLayout(Context context) {
		super(context);
		init();
	}

	public EqualizatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EqualizatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < NB_BARS; i++) {
			View bar = new View(getContext());
			// The dp sizes become pixels through the screen density. At density 2 each bar is 8 px
			// wide and 36 px high, with a 2 px margin on each side.
			LayoutParams params = new LayoutParams((int) (BAR_WIDTH_DP * density), (int) (BAR_HEIGHT_DP * density));
			params.leftMargin = params.rightMargin = (int) density;
			// Bars are black until setColorEqualizator is called.
			bar.setBackgroundColor(Color.BLACK);
			addView(bar, params);
			mBars[i] = bar;
		}
	}

	public void setColorEqualizator(int color) {
		for (View bar : mBars) {
			bar.setBackgroundColor(color);
		}
	}

	/**
	 * The bars move until stop.
	 */
	public void start() {
		// A second start call is ignored, so running animations are not reset mid-cycle.
		if (mStarted) {
			return;
		}
		mStarted = true;
		for (int i = 0; i < NB_BARS; i++) {
			// Only the height scales, from 20% to full, and the pivot at Y 1 of the bar keeps its
			// bottom edge fixed, so the bar grows upward.
			ScaleAnimation animation = new ScaleAnimation(1f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
			animation.setDuration(DURATIONS[i]);
			animation.setRepeatCount(Animation.INFINITE);
			// REVERSE with an infinite count makes each bar rise and fall until stop clears it.
			animation.setRepeatMode(Animation.REVERSE);
			mBars[i].startAnimation(animation);
		}
	}

	public void stop() {
		mStarted = false;
		for (View bar : mBars) {
			bar.clearAnimation();
		}
	}

	public boolean isStarted() {
		return mStarted;
	}
}
