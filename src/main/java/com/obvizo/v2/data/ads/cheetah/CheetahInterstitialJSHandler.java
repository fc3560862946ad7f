/*
 * Bridges the page script's close() call to a Java listener: the method is exposed to the
 * WebView's JavaScript and reposts the call to the main looper, where views may be touched.
 */
package com.obvizo.v2.data.ads.cheetah;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The "mraid" object the interstitial's page talks to: its close() call closes the interstitial.
 * The page calls it on the WebView's own thread, so the listener is called on the main thread.
 */
public class CheetahInterstitialJSHandler {

	public interface OnJavaScriptInterstitialListener {
		void onCloseInterstitial();
	}

	private final OnJavaScriptInterstitialListener mListener;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public CheetahInterstitialJSHandler(OnJavaScriptInterstitialListener listener) {
		mListener = listener;
	}

	/**
	 * The annotation is what exposes this method to the page's script on API 17 and above.
	 */
	@JavascriptInterface
	public void close() {
		// With no listener the call is ignored.
		if (mListener == null) {
			return;
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onCloseInterstitial();
			}
		});
	}
}
