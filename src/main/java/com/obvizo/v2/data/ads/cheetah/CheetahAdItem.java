/*
 * Immutable value holding the pool id that CheetahUtils.buildUri puts into an ad page's query.
 */
package com.obvizo.v2.data.ads.cheetah;

/**
 * A Cheetah (MobPartner) ad placement: the pool id the ad pages are asked with.
 */
public class CheetahAdItem {

	private final String mPoolId;

	public CheetahAdItem(String poolId) {
		mPoolId = poolId;
	}

	public String getPoolId() {
		return mPoolId;
	}
}
