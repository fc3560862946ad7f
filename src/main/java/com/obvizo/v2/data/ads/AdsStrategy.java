/*
 * Keeps one lazily built instance that reads the internal campaign id from the settings once and
 * gives banner requesters an InternalHandler for that campaign. A missing or invalid id is stored
 * as null, after which every createBannerHandler call returns null, which AdsBannerManager answers
 * with onAdFailed.
 */
package com.obvizo.v2.data.ads;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.internal.InternalAdItem;
import com.obvizo.v2.data.ads.internal.InternalHandler;

/**
 * Decides where the app's ads come from, from the settings gbsettings/ads. The only source in this
 * build is the app's own campaigns (gbsettings/ads/internal/campaignid, read by InternalHandler
 * from getAdSettings); the ad networks' SDKs are absent, so without a campaign there are no ads
 * and the screens take their no-ad path. Made once at the splash screen.
 */
public class AdsStrategy {

	private static AdsStrategy sInstance;

	/**
	 * Synchronized so threads asking at once share one instance.
	 */
	public static synchronized AdsStrategy getInstance() {
		if (sInstance == null) {
			sInstance = new AdsStrategy();
		}
		return sInstance;
	}

	private final String mInternalCampaignId;

	private AdsStrategy() {
		// Read only here, so a settings change after the first getInstance call is not seen.
		String campaignId = Settings.getNode("ads", "internal", "campaignid").asText("");
		// A missing key reads as "" through asText; the id is kept only when Utils.isStringValid
		// accepts it, otherwise null.
		mInternalCampaignId = Utils.isStringValid(campaignId) ? campaignId : null;
	}

	/** The campaign of the app's own ads, null when there is none. */
	public String getInternalCampaignId() {
		return mInternalCampaignId;
	}

	/** A handler for banners, telling the listener; null when no ad source is set up. */
	public InternalHandler createBannerHandler(AdsHandlerListener listener) {
		if (mInternalCampaignId == null) {
			return null;
		}
		// Each call builds a fresh InternalAdItem, so handlers never share campaign entries.
		return new InternalHandler(new InternalAdItem(mInternalCampaignId), listener);
	}
}
