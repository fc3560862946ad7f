/*
 * A list cell that shows a horizontally paging slideshow of indicator items, with pager dots
 * beneath it, and reports taps by item position. Each constructor inflates the slideshow layout
 * into the inherited content container and looks up the recycler view and the dots. initUI then
 * builds the adapter from the section's parameters, attaches it and the dots, and registers the
 * cell as the adapter's click listener. Taps flow from the adapter to onItemClick and on to the
 * OnSlideshowClickListener. initUI has to run before addIndicators, because the adapter is only
 * created there.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class CommonListSlideshowCell extends CommonCell2 implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

	private GBRecyclerView mRecyclerView;
	private RecyclerPagerIndicatorDots mRecyclerPagerIndicatorDots;
	private CommonSlideshowRecyclerAdapter mCommonSlideshowRecyclerAdapter;
	private OnSlideshowClickListener mOnSlideshowClickListener;

	public CommonListSlideshowCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateView();
	}

	public CommonListSlideshowCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateView();
	}

	public CommonListSlideshowCell(Context context) {
		super(context);
		inflateView();
	}

	/**
	 * Inflates with attachToRoot true, so the slideshow layout becomes a child of cell_content.
	 * The two lookups below depend on that, since findViewById searches this cell's own hierarchy.
	 */
	private void inflateView() {
		ViewGroup contentView = findViewById(R.id.cell_content);
		LayoutInflater.from(getContext()).inflate(R.layout.common_list_slideshow_cell, contentView, true);
		mRecyclerView = findViewById(R.id.cell_recyclerview);
		mRecyclerPagerIndicatorDots = findViewById(R.id.cell_pager_indicator);
	}

	public void initUI(OnSlideshowClickListener onSlideshowClickListener, CommonSlideshowCellUIParameters cellUIParameters) {
		super.initUI(cellUIParameters);

		mOnSlideshowClickListener = onSlideshowClickListener;
		mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
		// A fresh horizontal adapter is built on each call and keyed by the section id from the
		// parameters. Items added through an earlier adapter stay on that old adapter.
		mCommonSlideshowRecyclerAdapter = new CommonSlideshowRecyclerAdapter(getContext(), new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.HORIZONTAL).build(), cellUIParameters.mSectionId);
		mRecyclerView.setGBAdapter(mCommonSlideshowRecyclerAdapter);

		//INIT PAGER INDICATOR DOTS
		mRecyclerPagerIndicatorDots.setDotsSize(UiUtils.convertDpToPixel(10, getContext()));
		// The dot size set just above is 10dp converted to pixels for the current display. The
		// dots follow mRecyclerView and use the on and off colors computed in generateParameters.
		mRecyclerPagerIndicatorDots.setRecyclerView(mRecyclerView, PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_FULL_DOT, cellUIParameters.pageOnColor, cellUIParameters.pageOffColor);

		// Registered after the adapter is attached to the recycler view; clicks then arrive in
		// onItemClick below.
		mCommonSlideshowRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
	}

	public void addIndicators(List<GBRecyclerViewIndicator> list){
		// Passes true as the invalidate flag to the adapter.
		mCommonSlideshowRecyclerAdapter.addGBListIndicators(list, true);
	}


	@Override
	public void onItemClick(View view, GBRecyclerViewIndicator gbRecyclerViewIndicator, int position) {
		// A null listener makes taps do nothing. Only the position is forwarded, not the item
		// itself.
		if(mOnSlideshowClickListener != null){
			mOnSlideshowClickListener.onClickItem(position);
		}
	}

	public static class CommonSlideshowCellUIParameters extends CommonListCellBaseUIParameters {

		public int pageOnColor;
		public int pageOffColor;

		/**
		 * Fills the base parameters for the section first, then reads the pager colors. The off
		 * color has the section's pager opacity folded in, while the on color is used as read.
		 * Returns this, so the call can be chained after construction.
		 */
		@Override
		public CommonSlideshowCellUIParameters generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			pageOnColor = Settings.getGbsettingsSectionsPagercolor(sectionId);
			pageOffColor = Settings.getGbsettingsSectionsPageroffcolor(sectionId);
			pageOffColor = UiUtils.addOpacity(pageOffColor, Settings.getGbsettingsSectionsPageropacity(sectionId));
			return this;
		}
	}

	public static class CommonSlideshowRecyclerAdapter extends GBBaseRecyclerAdapter<GBRecyclerViewIndicator> {

		public CommonSlideshowRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
			super(context, configs, sectionId);
		}

		/**
		 * Routes the generic list entry point to addGBListIndicators, so both paths add items the
		 * same way.
		 */
		@Override
		public void addListData(List<GBRecyclerViewIndicator> list, boolean invalidateList) {
			addGBListIndicators(list, invalidateList);
		}

		@Override
		public GBRecyclerLayoutManagerType getLayoutManagerType() {
			return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
		}

		/**
		 * One column with a linear layout manager, matching the horizontal orientation set in
		 * initUI.
		 */
		@Override
		public int getGBColumnsCount() {
			return 1;
		}
	}

	public interface OnSlideshowClickListener{
		void onClickItem(int position);
	}
}
