/*
 * Shows a page's full-screen video by adding the view the web view hands over to the activity's
 * decor view, and removes it when the web view asks to leave full screen. The two fields hold that
 * view and its callback between onShowCustomView and onHideCustomView; a non-null view means full
 * screen is on. findActivity walks the context wrappers to reach the hosting activity. Console
 * messages of the page go to the debug log.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * WebChromeClient of the app's web views: a video the page puts in full screen is shown over the
 * whole activity until it leaves full screen; console messages go to the log.
 */
public class CustomWebChromeClient extends WebChromeClient {

	private static final String TAG = CustomWebChromeClient.class.getSimpleName();

	private View mCustomView;
	private CustomViewCallback mCustomViewCallback;

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// A second request while a view is shown is declined at once through its callback, so the
		// web view does not wait for a view that is never added.
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}
		// The view's context may be wrapped several times; without an activity there is no window
		// to cover, so the request is declined.
		Activity activity = findActivity(view.getContext());
		if (activity == null) {
			callback.onCustomViewHidden();
			return;
		}
		mCustomView = view;
		mCustomViewCallback = callback;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Opaque black, so the page underneath does not show around a letterboxed video.
		mCustomView.setBackgroundColor(0xFF000000);
		decor.addView(mCustomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onHideCustomView() {
		if (mCustomView == null) {
			return;
		}
		if (mCustomView.getParent() instanceof ViewGroup) {
			((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
		}
		// Cleared before the callback, so the next onShowCustomView is accepted.
		mCustomView = null;
		if (mCustomViewCallback != null) {
			mCustomViewCallback.onCustomViewHidden();
			mCustomViewCallback = null;
		}
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		GBLog.d(TAG, consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
		// True tells the web view the message was handled here.
		return true;
	}

	private static Activity findActivity(Context context) {
		// The loop ends at the first context that is not a ContextWrapper, and null is returned
		// when no activity was met on the way.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
