/*
 * Keeps one shared instance whose initAd does nothing and whose willShowInterstitial always
 * returns false, so every caller that checks before a transition takes its own path.
 */
package com.obvizo.v2.data.ads.admob;

import android.app.Activity;

/**
 * AdMob interstitials shown between article screens. The AdMob SDK is not part of this build, so
 * no interstitial is ever loaded: willShowInterstitial() stays false and the screens go on with
 * their own transition.
 */
public class AdmobInterstitialTempManager {

	private static AdmobInterstitialTempManager sInstance;

	/**
	 * Synchronized so threads asking at once share one instance.
	 */
	public static synchronized AdmobInterstitialTempManager instance() {
		if (sInstance == null) {
			sInstance = new AdmobInterstitialTempManager();
		}
		return sInstance;
	}

	private AdmobInterstitialTempManager() {
	}

	/** Would load an interstitial for the activity; there is no ad network, so nothing is loaded. */
	public void initAd(Activity activity) {
	}

	/** Whether an interstitial is about to be shown instead of the screen's transition. */
	public boolean willShowInterstitial() {
		return false;
	}
}
