/*
 * Binds one GBVideo to a classic video row. refreshCell fills the title, an optional subtitle and
 * an optional thumbnail with its duration, and hides the divider on the last item. showDuration is
 * shared with the other video indicators of this package, so every cell shows or hides the
 * duration the same way.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell;

/**
 * Fills a classic video row: title, infos, thumbnail and the badge the section chose.
 */
public class VideoListClassicIndicator extends GBRecyclerViewIndicator<VideoListClassicCell, GBVideo, VideoListClassicCell.VideoListClassicUIParameters> {

	public VideoListClassicIndicator(GBVideo video) {
		super(video);
	}

	@Override
	public VideoListClassicCell getViewCell(Context context, ViewGroup parent) {
		return new VideoListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListClassicCell> holder, VideoListClassicCell.VideoListClassicUIParameters uiParams) {
		holder.getView().initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListClassicCell> holder, GBBaseRecyclerAdapter adapter, VideoListClassicCell.VideoListClassicUIParameters uiParams, int position, int column) {
		VideoListClassicCell cell = holder.getView();
		GBVideo video = getObjectData();
		cell.getTitle().setText(video.getTitle());
		if (uiParams.mShowInfos) {
			// Visibility is set on both branches because a recycled cell keeps whatever the
			// previous video left.
			cell.getSubtitle().setVisibility(View.VISIBLE);
			cell.getSubtitle().setText(video.formatSubtitle(uiParams.mSectionId));
		} else {
			cell.getSubtitle().setVisibility(View.GONE);
		}
		// With thumbnails off, the image and the duration are left untouched.
		if (uiParams.mShowThumb) {
			DataManager.instance().loadItemImage(video.getThumbnail(), cell.getIcon(), uiParams.mDefaultBitmap);
			showDuration(cell.getDuration(), video);
		}
		// Example: with 10 items, positions 0 to 8 show a divider and position 9 does not.
		cell.showDivider(position != adapter.getGBItemsCount() - 1);
	}

	@Override
	public VideoListClassicCell.VideoListClassicUIParameters getUIParameters(String sectionId) {
		return new VideoListClassicCell.VideoListClassicUIParameters().generateParameters(sectionId);
	}

	/**
	 * The duration shows only for a video with a length; the view exists only for the DURATION
	 * badge.
	 */
	static void showDuration(GBTextView durationView, GBVideo video) {
		// A null view means the cell has none, so callers can pass it unchecked.
		if (durationView == null) {
			return;
		}
		if (video.getLength() > 0) {
			durationView.setVisibility(View.VISIBLE);
			durationView.setText(video.getDuration());
		} else {
			// INVISIBLE rather than GONE keeps the badge's room, so the layout does not shift
			// between videos with and without a length.
			durationView.setVisibility(View.INVISIBLE);
		}
	}
}
