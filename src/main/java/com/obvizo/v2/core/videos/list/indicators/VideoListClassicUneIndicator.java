/*
 * Binds the first video of a classic-une list to its large row: the title, the subtitle when the
 * section shows infos, and the large thumbnail with the shared duration badge when it shows
 * thumbnails. Unlike the classic row, it never changes the subtitle's visibility and draws no
 * divider.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListClassicUneCell;

/**
 * Fills the large first row of a classic-une video list.
 */
public class VideoListClassicUneIndicator extends GBRecyclerViewIndicator<VideoListClassicUneCell, GBVideo, VideoListClassicUneCell.VideoListClassicUneUIParameters> {

	public VideoListClassicUneIndicator(GBVideo video) {
		super(video);
	}

	@Override
	public VideoListClassicUneCell getViewCell(Context context, ViewGroup parent) {
		return new VideoListClassicUneCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListClassicUneCell> holder, VideoListClassicUneCell.VideoListClassicUneUIParameters uiParams) {
		holder.getView().initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListClassicUneCell> holder, GBBaseRecyclerAdapter adapter, VideoListClassicUneCell.VideoListClassicUneUIParameters uiParams, int position, int column) {
		VideoListClassicUneCell cell = holder.getView();
		GBVideo video = getObjectData();
		cell.getTitle().setText(video.getTitle());
		if (uiParams.mShowInfos) {
			// The subtitle's visibility is not touched, so with infos off it keeps whatever the
			// layout or an earlier bind set.
			cell.getSubtitle().setText(video.formatSubtitle(uiParams.mSectionId));
		}
		if (uiParams.mShowThumb) {
			// Uses the large thumbnail, not the small one that classic rows load.
			DataManager.instance().loadItemImage(video.getLargeThumbnail(), cell.getThumbnailView(), uiParams.mDefaultBitmap);
			VideoListClassicIndicator.showDuration(cell.getDuration(), video);
		}
	}

	@Override
	public VideoListClassicUneCell.VideoListClassicUneUIParameters getUIParameters(String sectionId) {
		return new VideoListClassicUneCell.VideoListClassicUneUIParameters().generateParameters(sectionId);
	}
}
