/*
 * Lets a screen react to an ads manager's outcome: a banner view, a native ad for a list, or
 * failure.
 */
package com.obvizo.v2.data.ads;

import android.view.View;

/**
 * What a screen hears from an ads manager: a banner view to show, a native ad to put in a list,
 * or that there is no ad. Always called on the main thread.
 */
public interface AdsManagerListener {

	void onAdExists(View adView);

	void onAdExists(GBNativeAd nativeAd);

	void onAdFailed();
}
