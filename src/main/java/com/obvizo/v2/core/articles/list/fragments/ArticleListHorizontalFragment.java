package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticleListClassicRecyclerAdapter;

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
	protected GBBaseRecyclerAdapter generateAdapter(Context context, GBBaseAdapterConfigs baseConfig, String sectionId) {
		return new ArticleListClassicRecyclerAdapter(context, baseConfig, sectionId, true);
	}
}
