package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticleListClassicRecyclerAdapter;

/**
 * Article list of classic rows; a tap opens the detail screen of the section's template.
 */
public class ArticleListClassicFragment extends ArticleBaseListFragment {

	public ArticleListClassicFragment() {
		super();
	}

	public ArticleListClassicFragment(String sectionId, int subsectionIndex) {
		super(sectionId, subsectionIndex);
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		return new ArticleListClassicRecyclerAdapter(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(), sectionId, false);
	}
}
