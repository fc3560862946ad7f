/*
 * Panel listing the recent searches for one section under a localized title. initUI must run
 * first: it binds the children, styles them from section settings and creates the adapter, loaded
 * from RecentSearchManager. Each later request to show the panel reloads that list and shows the
 * panel only when the list is non-empty. A tap on a recent-search row is passed to
 * OnRecentSearchSelectedListener as its text.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.searchv4.adapters.RecentSearchsRecyclerAdapter;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.searchv4.indicators.RecentSearchRecyclerIndicator;
import com.obvizo.v2.data.Settings;

public class RecentSearchContainerView extends RelativeLayout implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener
{

	public interface OnRecentSearchSelectedListener
	{
		void onRecentSearchClick(final String searchText);
	}

	/**
	 * Optional; row taps are dropped while it is null.
	 */
	private OnRecentSearchSelectedListener onRecentSearchSelectedListener;

	private GBRecyclerView mRecyclerView;
	private GBTextView mTitleView;
	private ViewGroup mHeaderContainer;
	private View mBottomDivider;
	private RecentSearchsRecyclerAdapter mRecyclerAdapter;
	/**
	 * Kept so setVisibility can reload the same section's list.
	 */
	private String mSectionId;

	public RecentSearchContainerView(Context context)
	{
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.search_recent_container_layout, this, true);
	}

	public RecentSearchContainerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.search_recent_container_layout, this, true);
	}

	public RecentSearchContainerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.search_recent_container_layout, this, true);
	}

	public void initUI(String sectionId)
	{
		mSectionId = sectionId;

		mRecyclerView = (GBRecyclerView) findViewById(R.id.cell_recyclerview);
		mTitleView = (GBTextView) findViewById(R.id.header_title);
		mHeaderContainer = (ViewGroup) findViewById(R.id.header_container);
		mBottomDivider = (View) findViewById(R.id.divider_bottom);

		mTitleView.setText(Languages.getRecentSearchTitle());
		mTitleView.setTextColor(Settings.getGbsettingsSectionsSubtitlefont(sectionId).getColor());
		setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId),
				Settings.getGbsettingsSectionsListbackgroundopacity(sectionId)));

		// Init RecyclerView
		mRecyclerAdapter = new RecentSearchsRecyclerAdapter(getContext(), sectionId);
		mRecyclerView.setGBAdapter(mRecyclerAdapter);

		// Set Listdata
		mRecyclerAdapter.addListData(RecentSearchManager.getInstance().getListRecentSearchs(sectionId), true);
		mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
		mBottomDivider.setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(sectionId));
		// A clickable view consumes the touches it receives, so taps on the panel's empty area do
		// not reach views behind it.
		setClickable(true);

	}

	@Override
	public void onItemClick(View v, GBRecyclerViewIndicator indicator, int position)
	{
		// Only rows whose indicator is a RecentSearchRecyclerIndicator are forwarded, with their
		// data cast to String; other indicator types are ignored.
		if (onRecentSearchSelectedListener != null && indicator instanceof RecentSearchRecyclerIndicator)
			onRecentSearchSelectedListener.onRecentSearchClick((String) indicator.getObjectData());

	}

	@Override
	public void setVisibility(int visibility)
	{
		// A request to show refreshes the list first, so searches added since the last display
		// appear. If the list is then empty, the call is ignored and the current visibility is
		// kept; for example, a GONE panel stays GONE. Any other value is applied directly. initUI
		// must have run before VISIBLE is requested, since the adapter is created there.
		if (visibility == View.VISIBLE)
		{
			// getData
			mRecyclerAdapter.addListData(RecentSearchManager.getInstance().getListRecentSearchs(mSectionId), true);
			if (mRecyclerAdapter.getGBItemsCount() > 0)
				super.setVisibility(visibility);

		}
		else
			super.setVisibility(visibility);
	}

	public void setOnRecentSearchSelectedListener(final OnRecentSearchSelectedListener onRecentSearchSelectedListener)
	{
		this.onRecentSearchSelectedListener = onRecentSearchSelectedListener;
	}
}
