/*
 * Sets up a paged article list inside a fragment that has a navigation bar. The superclass builds
 * the root view; this class inflates the pager layout into the content view, registers the pager,
 * and gives it an adapter built from the section id and the template type passed at construction.
 * It then sets up the pager's behaviour and prepares the interstitial ad while an activity is
 * attached.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListPagerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;

public class ArticleListPagerFragment extends SimpleNavbarPagerFragment
{
	// ===========================================================
	// Fields
	// ===========================================================
	private static final String TAG = ArticleListPagerFragment.class.getSimpleName();
	
	/**
	 * Set only by the three-argument constructor; after the no-argument constructor it stays null
	 * and is passed to the adapter as is.
	 */
	private SettingsConstants.TemplateType mTemplateType;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	public ArticleListPagerFragment() 
	{
		super();
	}

	public ArticleListPagerFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType type) 
	{
		super(sectionId, subsectionIndex);
		mTemplateType = type;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		
		GBLog.i(TAG, "onCreateView");
		// The layout is attached to the content view, and the pager lookup below through rootView
		// depends on that content view lying inside rootView.
		inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
		
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.multicat_pager);
		// Must run before getPager() is used on the next lines.
		setPager(pager);
		
		ArticlesListPagerAdapter adapter = new ArticlesListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
		getPager().setAdapter(adapter);
		// Runs only after the adapter has been set.
		initPagerBehaviour();
		
		// Without an attached activity the interstitial is not prepared.
		if (getActivity() != null)
			AdmobInterstitialTempManager.instance().initAd(this.getActivity());
		
		return rootView;
	}
}
