/*
 * Opens a full-screen WebView on the URL passed to startActivity and ties its playback to the
 * activity's life: onPause and onResume pause and resume the WebView, and onDestroy frees it.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays a Dailymotion video in its web player, full screen.
 */
public class DailymotionVideoPlayerActivity extends Activity {

	private static final String EXTRA_URL = "url";

	private WebView mWebView;

	public static void startActivity(Activity activity, String url) {
		Intent intent = new Intent(activity, DailymotionVideoPlayerActivity.class);
		intent.putExtra(EXTRA_URL, url);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mWebView = new WebView(this);
		mWebView.setBackgroundColor(Color.BLACK);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Lets the web player start the video without a further tap.
		mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		mWebView.setWebChromeClient(new WebChromeClient());
		// A plain WebViewClient keeps page navigation inside this view instead of handing it to an
		// outside browser.
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);

		mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	protected void onPause() {
		mWebView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
