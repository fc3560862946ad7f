/*
 * Binds one GBVideo to a VideoListGridCell in a two-column grid: getViewCell creates the cell,
 * initCell sets it up once with the section's UI parameters, and refreshCell fills it each time it
 * is bound. refreshCell writes the title, the optional subtitle, the thumbnail through DataManager
 * and the duration, shows all four borders, asks the cell's line limiter to recompute, then sets
 * padding by column so the inner gutter is split between neighbours.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListGridCell;
import com.obvizo.v2.core.videos.list.views.VideoListGridCell.VideoListGridCellUIParameters;

/**
 * Description : Indicator of the grid cell. It will take care of filling each cell through the datamanager from the constructor parameters (GBVideo item)
 */
public class VideoListGridCellIndicator extends GBRecyclerViewIndicator<VideoListGridCell, GBVideo, VideoListGridCellUIParameters> {

    public VideoListGridCellIndicator(GBVideo objectData) {
        super(objectData);
    }

    @Override
    public float getViewWidth() {
        // Half the row width, giving two cells per row; the padding switch in refreshCell handles
        // columns 0 and 1 only.
        return 0.5f;
    }

    @Override
    public VideoListGridCell getViewCell(Context context, final ViewGroup parent) {
        return new VideoListGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListGridCell> holder, VideoListGridCellUIParameters uiParams) {

        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListGridCell> holder, final GBBaseRecyclerAdapter adapter, VideoListGridCellUIParameters uiParams, int listPosition, int listColumn) {

        // Displaying title
        holder.getView().getTitle().setText(getObjectData().getTitle());

        // Displaying subtitle
        if (holder.getView().getSubtitle() != null && uiParams.mShowInfos) {
            // The subtitle is shown only when the cell has one and the section enables infos; its
            // text is formatted for the section id.
            holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(uiParams.mSectionId));
            holder.getView().getSubtitle().setVisibility(View.VISIBLE);
        } else {
            holder.getView().getSubtitle().setVisibility(View.GONE);
        }

        // Loading thumb
        if (holder.getView().getIcon() != null) {
            // Loads the thumbnail into the icon, with the parameters' default bitmap as fallback.
            // The icon is null when the cell was initialised with thumbnails hidden, so both the
            // image and the duration are skipped then.
            DataManager.instance().loadItemImage(getObjectData().getThumbnail(), holder.getView().getIcon(), uiParams.mDefaultBitmap);

            if (holder.getView().getDuration() != null) {
                // A length of zero or less hides the duration with INVISIBLE rather than GONE, so
                // it keeps its space in the layout.
                if (getObjectData().getLength() > 0) {
                    holder.getView().getDuration().setVisibility(View.VISIBLE);
                    holder.getView().getDuration().setText(getObjectData().getDuration());
                } else {
                    holder.getView().getDuration().setVisibility(View.INVISIBLE);
                }
            }
        }

        // Showing gutter
        holder.getView().showBorders(true, true, true, true);

        // Refreshing lines calculation
        holder.getView().getTextLinesLimiterHandler().notifyDataHasChanged();

        // Setting view padding
        final int padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.video_grid_padding);
        // Outer edges get the full padding and inner edges half, so two neighbouring cells add up
        // to one full gutter. With padding 16, the left cell gets 16, top, 8, 16 and the right
        // cell gets 8, top, 16, 16, leaving 8 + 8 = 16 between them.
        switch (listColumn) {
            case 0: //Left
                // Only position 0, the left cell of the first row, gets top padding in this
                // column.
                holder.getView().setPadding(padding, ((listPosition == 0) ? padding : 0), padding / 2, padding);
                break;
            case 1: //Right
                // Position 1 is the right cell of the first row, so it alone in this column gets
                // top padding.
                holder.getView().setPadding(padding / 2, ((listPosition == 1) ? padding : 0), padding, padding);
                break;
            // Any other column keeps whatever padding the view already had.
            default:
                break;
        }
    }

    @Override
    public VideoListGridCellUIParameters getUIParameters(final String sectionId) {
        // Fresh parameters are read from settings for the section on each call.
        return new VideoListGridCellUIParameters().generateParameters(sectionId);
    }
}
