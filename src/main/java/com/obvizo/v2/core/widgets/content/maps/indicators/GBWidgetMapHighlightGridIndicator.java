/*
 * Binds a map place to a highlight grid cell in one of two layouts, fixed when the indicator is
 * built. GRID_CELL uses square images with the medium thumbnail and side padding that depends on
 * the cell's offset. UNEGRID_CELL uses a fixed-height image with the large thumbnail and no side
 * padding. initCell only applies the UI parameters. refreshCell sets text, visibility, padding,
 * alignment, image size and margins on every bind, so a recycled view carries nothing over from
 * its previous place.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapHighlightGridCell;

public class GBWidgetMapHighlightGridIndicator extends WidgetBaseIndicator {

    public enum MapHighlightGridType { GRID_CELL, UNEGRID_CELL}

    /**
     * This is set once in the constructor. It selects the thumbnail size, the horizontal padding
     * and the image sizing mode.
     */
    private MapHighlightGridType gridType;

    public GBWidgetMapHighlightGridIndicator(GBWidgetItem widgetItem, MapHighlightGridType gridType) {
        super(widgetItem);

        this.gridType = gridType;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WMapHighlightGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParam) {
        WMapHighlightGridCell cell = (WMapHighlightGridCell) viewHolder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) uiParam);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParam,
                            int position, int offset) {
        super.refreshCell(viewHolder, adapter, uiParam, position, offset);

        WMapHighlightGridCell cell = (WMapHighlightGridCell) viewHolder.itemView;
        // The cast expects the WMapHighlightGridUIParameters returned by getUIParameters.
        WMapHighlightGridCell.WMapHighlightGridUIParameters gridUiParam = (WMapHighlightGridCell.WMapHighlightGridUIParameters) uiParam;

        cell.getViewTextTitle().setText(getObjectData().getPlace().getTitle());

        // The subtitle is shown only when infos are enabled and the address passes
        // isStringNonNull. GONE collapses its space, so the title moves down or up with it.
        if(uiParam.mShowInfos && Utils.isStringNonNull(getObjectData().getPlace().getAddress())){
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(getObjectData().getPlace().getAddress());
        }
        else {
            cell.getViewTextSubtitle().setVisibility(View.GONE);
        }

        // The distance container is hidden when its text fails the check or distance is disabled
        // for this widget id.
        if(!Utils.isStringNonNull(getObjectData().getPlace().getDistanceString())
                || WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId())){
            cell.getViewContainerDistance().setVisibility(View.GONE);
        }
        else{
            cell.getViewContainerDistance().setVisibility(View.VISIBLE);
            cell.getViewTextDistanceTxt().setText(getObjectData().getPlace().getDistanceString());
        }

        if(uiParam.mShowThumb) {
            cell.getViewImageBackground().setVisibility(View.VISIBLE);

            // GRID_CELL loads the medium thumbnail, and UNEGRID_CELL loads the large one to suit
            // its wider image.
            DataManager.instance().loadItemImage( (gridType == MapHighlightGridType.GRID_CELL) ? getObjectData().getPlace().getMediumThumbnailByDensity() : getObjectData().getPlace().getLargeThumbnailByDensity(),
                    cell.getViewImageBackground(), gridUiParam.mDefaultBitmap);
        }
        else {
            cell.getViewImageBackground().setVisibility(View.GONE);
        }

        //----------------------------
        // Handle cell padding
        //----------------------------
        //HORIZONTAL
        int blackFrameHorizontal = 0;

        //VERTICAL
        int blackFrameTop     = 0;
        // An item that shows a bottom border gets no bottom padding; any other item gets the
        // highlight bottom margin dimension.
        int blackFrameBottom  = getObjectData().showBorderBottom() ? 0 : cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);

        if(gridType == MapHighlightGridType.GRID_CELL){
            blackFrameHorizontal = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
            // Offset 0 pads its right side and other offsets pad their left side. When two
            // GRID_CELL cells sit side by side, each adds blackFrameHorizontal on its inner edge,
            // for example 8px + 8px = 16px between them.
            if(offset == 0){
                cell.getWidgetContent().setPadding(0, blackFrameTop, blackFrameHorizontal, blackFrameBottom);
            }
            else {
                cell.getWidgetContent().setPadding(blackFrameHorizontal, blackFrameTop, 0, blackFrameBottom);
            }
        }
        else {
            // UNEGRID_CELL is padded only at the bottom, so its content spans the full width.
            cell.getWidgetContent().setPadding(0, blackFrameTop, 0, blackFrameBottom);
        }

        //----------------------------
        // Handle alignements (content, title and subtitle)
        //----------------------------
        cell.getViewLinearContainer().setGravity(gridUiParam.mContentAlignGravity);
        // The container takes the full gravity. The text views keep only the horizontal bits, so
        // Gravity.CENTER (0x11) becomes CENTER_HORIZONTAL (0x01).
        cell.getViewTextTitle().setGravity(gridUiParam.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        cell.getViewTextSubtitle().setGravity(gridUiParam.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        //Resize the background size
        switch (gridType){
            case UNEGRID_CELL:
                // Square sizing is turned off so that the fixed height from the dimension below
                // takes effect.
                cell.getViewImageBackground().setSquareSizeEnabled(false);

                FrameLayout.LayoutParams backLayoutParams = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                backLayoutParams.height = cell.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                cell.getViewImageBackground().setLayoutParams(backLayoutParams);
                cell.invalidate();
                break;

            default:
                // Both branches set the square flag and the height explicitly, so the image size
                // never depends on an earlier bind of the same view.
                cell.getViewImageBackground().setSquareSizeEnabled(true);

                FrameLayout.LayoutParams gridLayoutParams = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                gridLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                cell.getViewImageBackground().setLayoutParams(gridLayoutParams);
                cell.invalidate();
                break;
        }

        //Handle margins
        manageMargins(cell, uiParam, offset, 2, false);

        cell.invalidate();

    }

    @Override
    public WMapHighlightGridCell.WMapHighlightGridUIParameters getUIParameters(String uniqueId) {
        WMapHighlightGridCell.WMapHighlightGridUIParameters uiParam = new WMapHighlightGridCell.WMapHighlightGridUIParameters();
        // The widget id is read from the object data here, and that data must already be set when
        // this is called.
        return uiParam.generateWidgetParameters(uniqueId, getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetMap getObjectData() {
        // This narrows the base object data, so the item must be a GBWidgetMap or the cast fails.
        return (GBWidgetMap) super.getObjectData();
    }

}
