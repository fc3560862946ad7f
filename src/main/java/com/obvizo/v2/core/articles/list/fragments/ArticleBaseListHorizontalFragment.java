/*
 * Base fragment for horizontal article lists that opens the detail screen for a result and, on
 * return, scrolls to the position the detail screen reports. A click picks the detail activity
 * from the section's detail template, sends the ids of the non-ad items with the clicked article's
 * index, and sets a flag asking for the page number back. The request code 555 links
 * processOnCellClick to onActivityResult, where the result code is read as a position.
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
import com.obvizo.v2.core.common.fragments.AbsBaseListHorizontalFragment;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;

import java.util.ArrayList;

public abstract class ArticleBaseListHorizontalFragment extends AbsBaseListHorizontalFragment
{	
	// ===========================================================
	// Constructors
	// ===========================================================

	public ArticleBaseListHorizontalFragment() 
	{
		super();
	}
	
	public ArticleBaseListHorizontalFragment(String sectionId, int subsectionIndex) 
	{
		super(sectionId, subsectionIndex);
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void onResume() 
	{
		// Only delegates; no ad manager is set up here, unlike the vertical list fragment.
		super.onResume();
	}	
	
	@Override
	protected void processOnCellClick(View view, GBRecyclerViewIndicator item, int position) 
	{
		// Index among the articles only (native ads excluded), or -1 when the cell's data is not one of them.
		int selectedItem = -1;
		
		Intent intent;
		// Templates other than the three checked below fall back to the classic detail activity.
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
				// The index counts only non-ad items ahead of the match; for example with items
				// [ad, A, B], clicking B gives 1.
				if(selectedItem < 0 && item.getObjectData() != null && item.getObjectData().equals(obj))
					selectedItem = idsList.size();
				idsList.add(((GBItem)obj).getId());
			}
		}
		
		intent.putStringArrayListExtra("items_ids", idsList);
		intent.putExtra("subsectionIndex", mSubsectionIndex);
		intent.putExtra("selectedItem", selectedItem);
		intent.putExtra("sectionIndex", mSectionId);
		// Asks the detail screen to send a position back, which onActivityResult reads from the
		// result code.
		intent.putExtra("pageNumberReturn", true);
		
		// Kept only for the transition call below; the launch itself goes through the fragment.
		Activity currentActivity = getActivity();
		// Starting from the fragment sends the result to this fragment's onActivityResult, where
		// request code 555 must match.
		startActivityForResult(intent,555);
		
		if(!AdmobInterstitialTempManager.instance().willShowInterstitial())
			currentActivity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// The detail screen returns the position to scroll to as result code; -555 stands for position 0
        if (requestCode == 555) 
        {
            // RESULT_OK (-1) and RESULT_CANCELED (0) carry no position, which is why position 0
            // needs a separate code; for example a result code of 7 scrolls to item 7, and -555
            // scrolls to item 0.
            if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED)
            {
            	int index = resultCode;
            	if(resultCode == -555)
            		index = 0;
            	getRecyclerView().scrollToPosition(index);            	
            }
        }
	}
	
	
}
