/*
 * Forwards every vertical scroll change of a WebView to registered callbacks and declares the
 * callback interface that ObservableScrollView also uses.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView that reports its vertical scroll to callbacks.
 */
public class ObservableWebView extends WebView {

	private final List<OnScrollChangedCallback> mOnScrollChangedCallbacks = new ArrayList<>();

	public ObservableWebView(Context context) {
		super(context);
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void addOnScrollChangedCallback(OnScrollChangedCallback callback) {
		// A callback passed twice is stored once; null is skipped so the loop below never meets
		// it.
		if (callback != null && !mOnScrollChangedCallbacks.contains(callback)) {
			mOnScrollChangedCallbacks.add(callback);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (OnScrollChangedCallback callback : mOnScrollChangedCallbacks) {
			// Called on each scroll step; for example a move from 120 to 180 calls onScroll(120,
			// 180). Horizontal scroll is not reported.
			callback.onScroll(oldt, t);
		}
	}

	/**
	 * Vertical scroll, previous position first.
	 */
	public interface OnScrollChangedCallback {
		void onScroll(int oldY, int newY);
	}
}
