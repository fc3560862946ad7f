/*
 * Article list shown as a slideshow, built on the vertical list fragment and its native-ad
 * handling. It uses a slideshow recycler adapter with this fragment as the click listener, and
 * sets the template margins to zero. A slideshow click gives a position that is corrected for the
 * native ad before the detail activity for the section's template is started with the ids of all
 * non-ad items.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.articles.list.adapters.ArticleListSlideshowRecyclerAdapter;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;

import java.util.ArrayList;

public class ArticleListSlideshowFragment extends ArticleBaseListFragment implements CommonListSlideshowCell.OnSlideshowClickListener
{
	// ===========================================================
	// Constructors
	// ===========================================================

	public ArticleListSlideshowFragment() {}

	public ArticleListSlideshowFragment(String sectionId, int subsectionIndex) 
	{
		super(sectionId, subsectionIndex);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
		// All four margins are zero; the last argument is true when content should not start under
		// the navigation bar.
		setTemplateMargins(0,0,0,0,!UiUtils.shouldContentStartUnderNavbar(mSectionId, false));
		return rootView;
	}
	
	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context activity, String sectionIndex) 
	{
		// Passing this fragment lets slideshow clicks reach onClickItem.
		return new ArticleListSlideshowRecyclerAdapter(activity, sectionIndex, this);
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	
	@Override
	public void onClickItem(int position) 
	{
		// Negative positions open nothing.
		if(position < 0)
			return;
		
		SettingsConstants.TemplateType template = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
		// Positions after the native ad are shifted by one
		if(mGBNativeAd != null && position > mGBNativeAd.getIndex())
			position--;
		
		Intent intent;
		if(template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
			intent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
		else if(template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
			intent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
		else if(template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
			intent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
		else
			intent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
		
		// Built in list order with the ad left out, so the corrected position indexes into this
		// list.
		ArrayList<String> idsList = new ArrayList<String>();
		
		for(GBItem obj : getmItemsList())
		{
			if(!obj.getType().equals("facebooknativead"))
				idsList.add(((GBItem)obj).getId());
		}
		
		intent.putStringArrayListExtra("items_ids", idsList);
        intent.putExtra("subsectionIndex", mSubsectionIndex);
        intent.putExtra("selectedItem", position);
        intent.putExtra("sectionIndex", mSectionId);
        
        Activity currentActivity = getActivity();
        // Started without asking for a result, as in the base fragment.
        currentActivity.startActivity(intent);
        
		// The lateral transition is skipped when an interstitial is about to be shown.
		if(!AdmobInterstitialTempManager.instance().willShowInterstitial())
			currentActivity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
	}
}
