/*
 * Forwards every vertical scroll change of a ScrollView to registered callbacks, reusing the
 * callback type declared by ObservableWebView so one listener can serve both views.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView that reports its vertical scroll, like ObservableWebView.
 */
public class ObservableScrollView extends ScrollView {

	private final List<ObservableWebView.OnScrollChangedCallback> mOnScrollChangedCallbacks = new ArrayList<>();

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void addOnScrollChangedCallback(ObservableWebView.OnScrollChangedCallback callback) {
		// Null and already registered callbacks are ignored, so adding the same one twice does not
		// double its notifications.
		if (callback != null && !mOnScrollChangedCallbacks.contains(callback)) {
			mOnScrollChangedCallbacks.add(callback);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (ObservableWebView.OnScrollChangedCallback callback : mOnScrollChangedCallbacks) {
			// Horizontal positions are dropped; each callback gets the old then the new top, in
			// registration order.
			callback.onScroll(oldt, t);
		}
	}
}
