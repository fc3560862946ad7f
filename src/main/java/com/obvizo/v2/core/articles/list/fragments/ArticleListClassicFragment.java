/*
 * An article list page for one subsection of a section, shown as classic rows. The base fragment
 * builds the view and asks generateAdapter for its adapter. This class supplies a vertical
 * ArticleListClassicRecyclerAdapter in row mode. Once the base view exists, it applies the
 * section's four margins read from Settings.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticleListClassicRecyclerAdapter;
import com.obvizo.v2.data.Settings;

/**
 * Article list of classic rows; a tap opens the detail screen of the section's template.
 */
public class ArticleListClassicFragment extends ArticleBaseListFragment {

	public ArticleListClassicFragment() {
		super();
	}

	/**
	 * Arguments go to the base fragment; the no-argument constructor lets the framework recreate
	 * the fragment.
	 */
	public ArticleListClassicFragment(String sectionId, int subsectionIndex) {
		super(sectionId, subsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The list starts below the navbar and the subsection chooser, inside the section's margins
		setTemplateMargins(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
				Settings.getGbsettingsSectionsMarginRight(mSectionId, true), Settings.getGbsettingsSectionsMarginBottom(mSectionId, true), true);
		return view;
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		// Passing false selects classic rows rather than full-width pages.
		return new ArticleListClassicRecyclerAdapter(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(), sectionId, false);
	}
}
