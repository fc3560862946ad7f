/*
 * Binds a GBVideo to one of the rows under a slideshow. It sets the title and a subtitle shown or
 * hidden by the section's infos setting, then a thumbnail and duration when the cell has an icon
 * view, then the divider. The text-lines handler is told of the change only after both texts are
 * set.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListSlideshowCell2;

/**
 * Fills a row under the slideshow of a video slideshow list.
 */
public class VideoListSlideshowCell2Indicator extends GBRecyclerViewIndicator<VideoListSlideshowCell2, GBVideo, VideoListSlideshowCell2.VideoListClassicCellUIParams> {

	public VideoListSlideshowCell2Indicator(GBVideo video) {
		super(video);
	}

	@Override
	public VideoListSlideshowCell2 getViewCell(Context context, ViewGroup parent) {
		return new VideoListSlideshowCell2(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListSlideshowCell2> holder, VideoListSlideshowCell2.VideoListClassicCellUIParams uiParams) {
		holder.getView().initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListSlideshowCell2> holder, GBBaseRecyclerAdapter adapter, VideoListSlideshowCell2.VideoListClassicCellUIParams uiParams, int position, int column) {
		VideoListSlideshowCell2 cell = holder.getView();
		GBVideo video = getObjectData();
		cell.getTitleView().setText(video.getTitle());
		if (uiParams.mShowInfos) {
			cell.getSubtitleView().setVisibility(View.VISIBLE);
			cell.getSubtitleView().setText(video.formatSubtitle(uiParams.mSectionId));
		} else {
			cell.getSubtitleView().setVisibility(View.GONE);
		}
		// Whether a thumbnail is loaded depends on the icon view being present, not on a flag in
		// the parameters.
		if (cell.getIconView() != null) {
			DataManager.instance().loadItemImage(video.getThumbnail(), cell.getIconView(), uiParams.mDefaultBitmap);
			VideoListClassicIndicator.showDuration(cell.getDuration(), video);
		}
		// Called after both texts are written, so the handler works on the new title and subtitle.
		cell.getTextLinesLimiterHandler().notifyDataHasChanged();
		// Same rule as classic rows: every row except the adapter's last gets a divider.
		cell.showDivider(position != adapter.getGBItemsCount() - 1);
	}

	@Override
	public VideoListSlideshowCell2.VideoListClassicCellUIParams getUIParameters(String sectionId) {
		return new VideoListSlideshowCell2.VideoListClassicCellUIParams().generateParameters(sectionId);
	}
}
