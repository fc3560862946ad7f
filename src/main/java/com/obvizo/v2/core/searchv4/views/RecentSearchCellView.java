/*
 * Row view for one recent search, with a text cell and a bottom divider colored from per-section
 * settings that SearchCellUIParams gathers once.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class RecentSearchCellView extends RelativeLayout
{
	private GBTextView mSearchTextview;
	private View mDividerBottom;

	public RecentSearchCellView(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.search_recent_cell, this, true);
	}

	public RecentSearchCellView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.search_recent_cell, this, true);
	}

	public RecentSearchCellView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_recent_cell, this, true);
	}

	/**
	 * The children are looked up here rather than in the constructors, so getSearchTextview
	 * returns null until initUI has run. Only the font's color is applied to the text.
	 */
	public void initUI(SearchCellUIParams uiParams)
	{
		mSearchTextview = (GBTextView) findViewById(R.id.tv_cell_text);
		mDividerBottom = findViewById(R.id.divider_bottom);

		mSearchTextview.setTextColor(uiParams.mTitlefont.getColor());
		mDividerBottom.setBackgroundColor(uiParams.mDividerColor);
		setBackgroundColor(uiParams.mBackgroundColor);

	}

	public static class SearchCellUIParams extends BaseUIParameters
	{
		public GBSettingsFont mTitlefont;
		public int mDividerColor;
		public int mBackgroundColor;

		/**
		 * Reads every value from the section's settings at construction. The background is the
		 * list background color with the section's list opacity applied through addOpacity.
		 */
		public SearchCellUIParams(String sectionId)
		{
			mTitlefont = Settings.getGbsettingsSectionsTitlefont(sectionId);
			mTitlefont.setSize(0);
			mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
			mBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId),
					Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));

		}
	}

	public GBTextView getSearchTextview()
	{
		return mSearchTextview;
	}
}
