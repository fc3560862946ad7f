/*
 * Binds one GBVideo to a slideshow page: title, subtitle, large picture and the shared duration
 * badge. Unlike the list rows it checks neither the show-infos nor the show-thumbnail setting, so
 * every page always gets its subtitle and image.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListSlideshowCell1Page;

/**
 * Fills one page of a video slideshow.
 */
public class VideoListSlideshowPageIndicator extends GBRecyclerViewIndicator<VideoListSlideshowCell1Page, GBVideo, VideoListSlideshowCell1Page.VideoListSlideshowCell1PageUIParameters> {

	public VideoListSlideshowPageIndicator(GBVideo video) {
		super(video);
	}

	@Override
	public VideoListSlideshowCell1Page getViewCell(Context context, ViewGroup parent) {
		return new VideoListSlideshowCell1Page(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListSlideshowCell1Page> holder, VideoListSlideshowCell1Page.VideoListSlideshowCell1PageUIParameters uiParams) {
		holder.getView().initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListSlideshowCell1Page> holder, GBBaseRecyclerAdapter adapter, VideoListSlideshowCell1Page.VideoListSlideshowCell1PageUIParameters uiParams, int position, int column) {
		VideoListSlideshowCell1Page cell = holder.getView();
		GBVideo video = getObjectData();
		cell.getTitleTextView().setText(video.getTitle());
		// Always written, whatever the section's infos setting.
		cell.getSubtitleTextView().setText(video.formatSubtitle(uiParams.mSectionId));
		// Pages use the large thumbnail, with mDefaultBitmap passed along as for the list rows.
		DataManager.instance().loadItemImage(video.getLargeThumbnail(), cell.getSlideshowImage(), uiParams.mDefaultBitmap);
		// A page whose layout has no duration view is handled inside showDuration.
		VideoListClassicIndicator.showDuration(cell.getDuration(), video);
	}

	@Override
	public VideoListSlideshowCell1Page.VideoListSlideshowCell1PageUIParameters getUIParameters(String sectionId) {
		return new VideoListSlideshowCell1Page.VideoListSlideshowCell1PageUIParameters().generateParameters(sectionId);
	}
}
