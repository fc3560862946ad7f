/*
 * Wraps a list of videos as a single recycler row holding a CommonListSlideshowCell. initCell
 * hands the cell the click listener together with its look, and refreshCell turns each video into
 * a VideoListSlideshowPageIndicator page. The listener receives page positions, which
 * VideoListFragment treats as indexes into its item list.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * The slideshow row at the top of an video slideshow list: one page per video given.
 */
public class VideoListSlideshowIndicator extends GBRecyclerViewIndicator<CommonListSlideshowCell, List<GBVideo>, CommonListSlideshowCell.CommonSlideshowCellUIParameters> {

	private final CommonListSlideshowCell.OnSlideshowClickListener mListener;

	public VideoListSlideshowIndicator(List<GBVideo> videos, CommonListSlideshowCell.OnSlideshowClickListener listener) {
		super(videos);
		mListener = listener;
	}

	@Override
	public CommonListSlideshowCell getViewCell(Context context, ViewGroup parent) {
		return new CommonListSlideshowCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<CommonListSlideshowCell> holder, CommonListSlideshowCell.CommonSlideshowCellUIParameters uiParameters) {
		// The listener is passed in with the look at initCell, not at refreshCell.
		holder.getView().initUI(mListener, uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<CommonListSlideshowCell> holder, GBBaseRecyclerAdapter adapter, CommonListSlideshowCell.CommonSlideshowCellUIParameters uiParameters, int position, int column) {
		// The pages are rebuilt on every refresh from the list, in its order: 5 videos give 5
		// pages, with the first video at page 0.
		List<GBRecyclerViewIndicator> pages = new ArrayList<GBRecyclerViewIndicator>();
		for (GBVideo video : getObjectData()) {
			pages.add(new VideoListSlideshowPageIndicator(video));
		}
		holder.getView().addIndicators(pages);
	}

	@Override
	public CommonListSlideshowCell.CommonSlideshowCellUIParameters getUIParameters(String sectionId) {
		return new CommonListSlideshowCell.CommonSlideshowCellUIParameters().generateParameters(sectionId);
	}
}
