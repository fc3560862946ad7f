/*
 * A ScrollView that reports every scroll to its registered callbacks and gives an optional header
 * a parallax shift. On each scroll it first moves the header's first child, then calls the
 * callbacks in the order they were added.
 */
package com.obvizo.v2.core.about.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll view of the about page: tells its callbacks of each scroll, and moves the header given to
 * setHeaderToParallax (its content slides up at half the scroll speed).
 */
public class AboutScrollView extends ScrollView {

	public interface OnScrollChangedCallback {
		void onScroll(int x, int y);
	}

	private final List<OnScrollChangedCallback> mCallbacks = new ArrayList<OnScrollChangedCallback>();
	private View mParallaxHeader;

	public AboutScrollView(Context context) {
		super(context);
	}

	public AboutScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AboutScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void addOnScrollChangedCallback(OnScrollChangedCallback callback) {
		// Null and duplicate callbacks are ignored. There is no removal, so a callback stays for
		// the view's lifetime.
		if (callback != null && !mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	/**
	 * @param header the header over the page, null for none
	 */
	public void setHeaderToParallax(View header) {
		mParallaxHeader = header;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only a ViewGroup header with at least one child moves. For example, t = 300 shifts the
		// child by −150. A negative t from overscroll counts as 0, so the child never moves down.
		if (mParallaxHeader instanceof ViewGroup && ((ViewGroup) mParallaxHeader).getChildCount() > 0) {
			((ViewGroup) mParallaxHeader).getChildAt(0).setTranslationY(-Math.max(0, t) / 2f);
		}
		// Iterates over a copy, so a callback may add another callback while the loop runs.
		for (OnScrollChangedCallback callback : new ArrayList<OnScrollChangedCallback>(mCallbacks)) {
			callback.onScroll(l, t);
		}
	}
}
