/*
 * Immutable holder of the list position where a native ad goes.
 */
package com.obvizo.v2.data.ads;

/**
 * A native ad to show inside a list, at the position getIndex() (negative: not to be shown).
 */
public class GBNativeAd {

	private final int mIndex;

	public GBNativeAd(int index) {
		mIndex = index;
	}

	public int getIndex() {
		return mIndex;
	}
}
