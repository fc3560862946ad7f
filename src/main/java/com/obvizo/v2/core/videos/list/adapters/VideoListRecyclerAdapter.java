/*
 * Turns a mixed data list into recycler rows for a video section. addListData keeps only the
 * GBVideo items, then builds one indicator per row according to the template given at
 * construction. The slideshow template puts up to the first five videos into a single slideshow
 * row and the rest into rows below it. Every other template gets one indicator per video from
 * newIndicator. The same template decides the layout manager and the column count the base adapter
 * uses.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.indicators.VideoListClassicIndicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListClassicUneIndicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListGridCellIndicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListSlideshowCell2Indicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListSlideshowIndicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListVisuelsIndicator;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Video list in the cells of the section's list template: classic rows, a large first row over
 * classic rows (classic une), a grid of two columns, a slideshow of the first videos over rows, or
 * large pictures (visuels). Anything else than a GBVideo in the data is left out.
 */
public class VideoListRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

	/** Number of videos shown as slideshow pages. */
	private static final int SLIDESHOW_PAGES = 5;

	private final SettingsConstants.TemplateType mTemplateType;
	private final CommonListSlideshowCell.OnSlideshowClickListener mListener;

	public VideoListRecyclerAdapter(Context context, String sectionId, SettingsConstants.TemplateType templateType, CommonListSlideshowCell.OnSlideshowClickListener listener) {
		super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(), sectionId);
		mTemplateType = templateType;
		mListener = listener;
	}

	@Override
	public void addListData(List<Object> list, boolean invalidateList) {
		List<GBVideo> videos = new ArrayList<GBVideo>();
		for (Object object : list) {
			if (object instanceof GBVideo) {
				videos.add((GBVideo) object);
			}
		}

		List<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>();
		if (mTemplateType == SettingsConstants.TemplateType.VIDEO_LIST_SLIDESHOW) {
			// Example: 7 videos give 5 slideshow pages and 2 rows below. 3 videos give 3 pages and
			// no rows. 0 videos give neither, because pages is 0 and the loop runs over an empty
			// subList.
			int pages = Math.min(SLIDESHOW_PAGES, videos.size());
			if (pages > 0) {
				// Copied because subList is only a view over videos; the slideshow keeps a list of
				// its own.
				indicators.add(new VideoListSlideshowIndicator(new ArrayList<GBVideo>(videos.subList(0, pages)), mListener));
			}
			for (GBVideo video : videos.subList(pages, videos.size())) {
				indicators.add(new VideoListSlideshowCell2Indicator(video));
			}
		} else {
			// i counts within this call's filtered videos, which is what lets newIndicator single
			// out the first one.
			for (int i = 0; i < videos.size(); i++) {
				indicators.add(newIndicator(videos.get(i), i));
			}
		}
		addGBListIndicators(indicators, invalidateList);
	}

	private GBRecyclerViewIndicator newIndicator(GBVideo video, int index) {
		if (mTemplateType == SettingsConstants.TemplateType.VIDEO_LIST_GRID) {
			return new VideoListGridCellIndicator(video);
		} else if (mTemplateType == SettingsConstants.TemplateType.VIDEO_LIST_VISUELS) {
			return new VideoListVisuelsIndicator(video);
		} else if (mTemplateType == SettingsConstants.TemplateType.VIDEO_LIST_CLASSICUNE && index == 0) {
			return new VideoListClassicUneIndicator(video);
		}
		return new VideoListClassicIndicator(video);
	}

	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType() {
		return mTemplateType == SettingsConstants.TemplateType.VIDEO_LIST_GRID ? GBRecyclerLayoutManagerType.GRID_LAYOUT : GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
	}

	@Override
	public int getGBColumnsCount() {
		// Must agree with getLayoutManagerType: two columns only for the grid, one for every
		// linear template.
		return mTemplateType == SettingsConstants.TemplateType.VIDEO_LIST_GRID ? 2 : 1;
	}
}
