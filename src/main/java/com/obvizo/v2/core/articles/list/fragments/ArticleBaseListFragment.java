/*
 * Base fragment for vertical article lists that can hold one Facebook native ad and opens the
 * article-detail screen on a cell click. On each resume, unless the section has ads disabled, it
 * creates the ad manager once and afterwards only refreshes it. When the manager reports an ad
 * with a non-negative index, the ad is stored and inserted into a copy of the item list before the
 * adapter is updated. A click picks the detail activity from the section's detail template and
 * passes the ids of all non-ad items along with the clicked article's position among them.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.FacebookNativeAdsManager;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ArticleBaseListFragment extends AbsBaseListFragment implements AdsManagerListener
{
	// ===========================================================
	// Fields
	// ===========================================================
	protected FacebookNativeAdsManager bannerManager;
	/**
	 * Set only by onAdExists(GBNativeAd), and only for an ad whose index is 0 or more;
	 * onUpdateAdapterData reinserts it on every data update.
	 */
	protected GBNativeAd mGBNativeAd;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	public ArticleBaseListFragment() 
	{
		super();
	}
	
	public ArticleBaseListFragment(String sectionId, int subsectionIndex) 
	{
		super(sectionId, subsectionIndex);
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void onResume() 
	{
		super.onResume();
		
		if(!Settings.getGbsettingsSectionsAdsDisabled(mSectionId))
		{
			// The first resume creates the manager with this fragment as its listener; later
			// resumes keep the same manager and only refresh its banner.
			if (bannerManager == null)
				bannerManager = new FacebookNativeAdsManager(this.getActivity(), this);
			else
				bannerManager.refreshBanner(getActivity());
		}
	}	
	
	@Override
	protected void processOnCellClick(View view, GBRecyclerViewIndicator item, int position) 
	{
		// Index among the articles only (native ads excluded), or -1 when the cell's data is not one of them.
		int selectedItem = -1;
		
		Intent intent;
		// Any template other than the three checked below falls back to the classic detail
		// activity.
		SettingsConstants.TemplateType template = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
		if(template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
			intent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
		else if(template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
			intent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
		else if(template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
			intent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
		else
			intent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
		
		// Native ads are not articles, so they are left out of the detail list
		ArrayList<String> idsList = new ArrayList<String>();
		for(GBItem obj : getmItemsList())
		{
			if(obj != null && !obj.getType().equals("facebooknativead"))
			{
				// idsList.size() before the add is the number of articles ahead of the match; for
				// example with items [A, ad, B], clicking B gives selectedItem 1. Only the first
				// equal item is taken.
				if(selectedItem < 0 && item.getObjectData() != null && item.getObjectData().equals(obj))
					selectedItem = idsList.size();
				idsList.add(((GBItem)obj).getId());
			}
		}
		
		// The list, the subsection, the selected position and the section id travel together as
		// extras on the intent.
		intent.putStringArrayListExtra("items_ids", idsList);
		intent.putExtra("subsectionIndex", mSubsectionIndex);
		intent.putExtra("selectedItem", selectedItem);
		intent.putExtra("sectionIndex", mSectionId);
		
		Activity currentActivity = getActivity();
		// Started without asking for a result, unlike the horizontal list.
		currentActivity.startActivity(intent);
		
		// The lateral transition is applied only when no interstitial is about to be shown.
		if(!AdmobInterstitialTempManager.instance().willShowInterstitial())
			currentActivity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
	}
	
	@Override
	protected void onUpdateAdapterData(List<Object> items) 
	{
		if(mGBNativeAd != null)
		{
			// Removing it first keeps the ad in the list only once however often the data is
			// updated.
			if(items.contains(mGBNativeAd))
				items.remove(mGBNativeAd);
			// If the list is too short for the ad's index, the ad is appended: index 5 with 3
			// items gives 3 < 6, so it lands at position 3, while index 2 with 3 items inserts it
			// at position 2.
			if(items.size() < mGBNativeAd.getIndex()+1)
				items.add(mGBNativeAd);
			else
				items.add(mGBNativeAd.getIndex(), mGBNativeAd);
		}
		// The superclass receives the list with the ad already in place.
		super.onUpdateAdapterData(items);
	}

	/**
	 * Only the GBNativeAd callback is used; this view-based callback does nothing.
	 */
	@Override
	public void onAdExists(View objectView) {}

	/**
	 * A failed ad changes nothing, so any ad already stored stays in the list.
	 */
	@Override
	public void onAdFailed() {}

	@Override
	public void onAdExists(GBNativeAd object) {
		// Null ads and ads with a negative index are ignored and leave the previous ad in place.
		if(object != null && object.getIndex() >= 0)
		{
			mGBNativeAd = object;
			// Works on a copy of the current items, so the insertion does not change the list
			// returned by getmItemsList directly.
			onUpdateAdapterData(new ArrayList<Object>(getmItemsList()));
		}
	}
}
