/*
 * A sideways-swiped article list page. ArticleBaseListHorizontalFragment builds the view and
 * passes its own adapter configuration to generateAdapter, which here returns an
 * ArticleListClassicRecyclerAdapter in page mode, so each article is one full-width page. After
 * the base view is built, onCreateView sets all margins to zero.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticleListClassicRecyclerAdapter;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * Article list swiped sideways, one full-width page per article; back from the detail screen it
 * shows the article last read there.
 */
public class ArticleListHorizontalFragment extends ArticleBaseListHorizontalFragment {

	public ArticleListHorizontalFragment() {
		super();
	}

	public ArticleListHorizontalFragment(String sectionId, int subsectionIndex) {
		super(sectionId, subsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// As the slideshow: no margins, below the navbar unless the content starts under it
		setTemplateMargins(0, 0, 0, 0, !UiUtils.shouldContentStartUnderNavbar(mSectionId, false));
		return view;
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, GBBaseAdapterConfigs baseConfig, String sectionId) {
		// true selects full-width page cells; baseConfig comes from the base fragment rather than
		// being built here as in the classic list.
		return new ArticleListClassicRecyclerAdapter(context, baseConfig, sectionId, true);
	}
}
