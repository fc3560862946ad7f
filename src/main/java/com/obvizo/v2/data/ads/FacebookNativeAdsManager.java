/*
 * Answers every native ad request with onAdFailed posted to the main looper, both when built and
 * on each refreshBanner, so an article list always lays out its items without ad rows.
 */
package com.obvizo.v2.data.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Native ads of Facebook's Audience Network for the article lists. The network's SDK is not part
 * of this build, so there is never a native ad: every request answers onAdFailed (on the main
 * thread) and the list shows its items alone.
 */
public class FacebookNativeAdsManager {

	private final AdsManagerListener mListener;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public FacebookNativeAdsManager(Activity activity, AdsManagerListener listener) {
		mListener = listener;
		refreshBanner(activity);
	}

	public void refreshBanner(Activity activity) {
		if (mListener == null) {
			return;
		}
		// Posting rather than calling directly means the answer arrives after the constructor
		// returns, once the caller holds this manager.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onAdFailed();
			}
		});
	}
}
