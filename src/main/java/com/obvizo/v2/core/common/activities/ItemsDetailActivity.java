/*
 * onCreate fills mItems before subclasses build their pages. It keeps only cached objects of the
 * class given to the constructor, in the cache's order, and nbFragments reports that size as the
 * page count. The banner manager is created on the first resume, refreshed on later resumes and
 * stopped on stop, and its callbacks show or hide mAdView.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the detail screens of one kind of item (articles, videos, photos). It reads the intent
 * (items_ids, selectedItem, sectionIndex), takes the items of its kind from the DataManager cache,
 * one page each, and shows the section's ad banner in mAdView (which the subclasses find).
 */
public abstract class ItemsDetailActivity<T extends GBItem> extends DetailSwipeActivity implements AdsManagerListener {

	private final Class<T> mItemClass;

	protected int mSelectedIndex;
	protected List<T> mItems;

	// Ads
	protected AdsBannerManager bannerManager;
	protected ViewGroup mAdView;

	protected ItemsDetailActivity(Class<T> itemClass) {
		mItemClass = itemClass;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getIntent().getExtras();
		// This is 0 when the extra is missing.
		mSelectedIndex = args.getInt("selectedItem");

		ArrayList<String> ids = args.getStringArrayList("items_ids");
		mItems = new ArrayList<T>();
		// Without ids, or with nothing cached, mItems stays empty and the pager has no pages.
		List<?> cached = ids != null ? DataManager.instance().getItemsFromCacheForDetails(ids) : null;
		if (cached != null) {
			for (Object item : cached) {
				// Items of other kinds are dropped, so mItems can hold fewer entries than ids.
				if (mItemClass.isInstance(item)) {
					mItems.add(mItemClass.cast(item));
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (bannerManager == null) {
			bannerManager = new AdsBannerManager(this, this, true, mSectionId);
		} else {
			bannerManager.refreshBanner(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (bannerManager != null) {
			bannerManager.stopBanner();
		}
	}

	@Override
	protected int nbFragments() {
		return mItems.size();
	}

	@Override
	public void onAdExists(GBNativeAd nativeAd) {
		// Native ads are for lists only
	}

	@Override
	public void onAdExists(View banner) {
		// A subclass that never sets mAdView gets no banner.
		if (mAdView == null) {
			return;
		}
		// The new banner replaces any earlier one rather than stacking under it.
		mAdView.removeAllViews();
		mAdView.addView(banner);
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdFailed() {
		if (mAdView != null) {
			mAdView.setVisibility(View.GONE);
		}
	}
}
