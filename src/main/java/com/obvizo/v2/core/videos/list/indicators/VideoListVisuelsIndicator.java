/*
 * Binds one GBVideo to a VideoListVisuelsCell in a recycler list. getViewCell makes the cell, and
 * initCell applies the section's UI parameters to each holder. refreshCell fills the title,
 * optional subtitle, large thumbnail, duration badge and author line on every bind. Every flag it
 * reads (mShowInfos, mVideoItem, mShowAuthor) comes from getUIParameters for a section id, so
 * these are per-section choices, not per-video ones.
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
import com.obvizo.v2.core.videos.list.views.VideoListVisuelsCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Fills a large picture cell of a visuels video list.
 */
public class VideoListVisuelsIndicator extends GBRecyclerViewIndicator<VideoListVisuelsCell, GBVideo, VideoListVisuelsCell.VideoListVisuelsUIParameters> {

	public VideoListVisuelsIndicator(GBVideo video) {
		super(video);
	}

	@Override
	public VideoListVisuelsCell getViewCell(Context context, ViewGroup parent) {
		return new VideoListVisuelsCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListVisuelsCell> holder, VideoListVisuelsCell.VideoListVisuelsUIParameters uiParams) {
		holder.getView().initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListVisuelsCell> holder, GBBaseRecyclerAdapter adapter, VideoListVisuelsCell.VideoListVisuelsUIParameters uiParams, int position, int column) {
		VideoListVisuelsCell cell = holder.getView();
		// The video is the one handed to the constructor; each indicator stays tied to that single
		// video and rereads it on every bind.
		GBVideo video = getObjectData();
		cell.getTitle().setText(video.getTitle());
		// Both branches set the visibility because holders are reused, so a cell last bound with a
		// subtitle is hidden again when mShowInfos is false.
		if (uiParams.mShowInfos) {
			cell.getSubtitle().setVisibility(View.VISIBLE);
			cell.getSubtitle().setText(video.formatSubtitle(uiParams.mSectionId));
		} else {
			cell.getSubtitle().setVisibility(View.GONE);
		}
		// The large thumbnail goes into the icon view, and the section's mDefaultBitmap is passed
		// along as the default image.
		DataManager.instance().loadItemImage(video.getLargeThumbnail(), cell.getIcon(), uiParams.mDefaultBitmap);
		// The cell always holds a duration view: it shows only for the DURATION badge
		if (uiParams.mVideoItem == SettingsConstants.VideoItem.DURATION) {
			VideoListClassicIndicator.showDuration(cell.getDuration(), video);
		}

		// The author line shows when the section asks for it and the video has an author.
		String author = video.getAuthor();
		// An empty author counts as none, so "" hides the line just as null does; the else branch
		// also hides a line that a reused cell showed before.
		if (uiParams.mShowAuthor && author != null && author.length() > 0) {
			cell.getAuthorContainer().setVisibility(View.VISIBLE);
			cell.getAuthorText().setText(author);
			cell.getAuthorAvatar().setAvatarUI(null, author);
		} else {
			cell.getAuthorContainer().setVisibility(View.GONE);
		}
	}

	@Override
	public VideoListVisuelsCell.VideoListVisuelsUIParameters getUIParameters(String sectionId) {
		return new VideoListVisuelsCell.VideoListVisuelsUIParameters().generateParameters(sectionId);
	}
}
