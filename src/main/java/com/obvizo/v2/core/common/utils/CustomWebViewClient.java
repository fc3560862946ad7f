/*
 * Decides, for each link the page follows, whether the web view loads it or the system handles it.
 * Web, local, data and script schemes stay in the web view; any other scheme goes to
 * IntentUtils.doActionView. Load errors are only logged, after the default handling.
 */
package com.obvizo.v2.core.common.utils;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the app's web views: links the web view cannot open itself (mail, phone, SMS,
 * store, intent...) go to the system; errors are logged.
 */
public class CustomWebViewClient extends WebViewClient {

	private static final String TAG = CustomWebViewClient.class.getSimpleName();

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null) {
			return false;
		}
		// For example, "mailto:x" gives "mailto" and leaves the web view, while a relative link
		// has no scheme and stays.
		String scheme = Uri.parse(url).getScheme();
		if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
				|| "about".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme) || "data".equalsIgnoreCase(scheme)
				|| "javascript".equalsIgnoreCase(scheme)) {
			return false;
		}
		try {
			IntentUtils.doActionView(view.getContext(), url);
		} catch (Exception e) {
			GBLog.w(TAG, "No application for " + url);
		}
		// True even when no app took the link, so the web view never tries to load an unknown
		// scheme itself.
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		GBLog.w(TAG, "Error " + errorCode + " (" + description + ") loading " + failingUrl);
	}
}
