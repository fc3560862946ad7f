/*
 * Binds one map place to a banner-visual cell. The adapter gets a new WMapBannerVisualCell from
 * getViewCell. initCell then applies the UI parameters and sets the cell's padding. refreshCell
 * fills in the title, address, distance and image from the item's GBWidgetMap place on each bind.
 * The padding depends on the item's top and bottom border flags, so a lone item is laid out
 * differently from items in a row.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapBannerVisualCell;

public class GBWidgetMapBannerVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetMapBannerVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParam,
            int position, int offset) {
        // The base refresh runs before any cell field is filled; the casts below assume the item
        // view came from getViewCell.
        super.refreshCell(viewHolder, adapter, uiParam, position, offset);

        WMapBannerVisualCell cell = (WMapBannerVisualCell) viewHolder.itemView;
        // The place is used without a null check, so every GBWidgetMap bound here must have a
        // place set.
        GBMaps mapData = getObjectData().getPlace();

        cell.mTitle.setText(mapData.getTitle());
        cell.mSubtitle.setText(mapData.getAddress());

        //hide the distance if the distance value is invalid or disabled
        if(!Utils.isStringValid(mapData.getDistanceString()) || WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId())){
            // INVISIBLE keeps the distance view's space, so the title and subtitle sit in the same
            // place whether or not a distance is shown.
            cell.mDistance.setVisibility(View.INVISIBLE);
        }
        else {
            cell.mDistance.setVisibility(View.VISIBLE);
            cell.mDistance.setText(mapData.getDistanceString());
        }

        // The large thumbnail chosen for the screen density is loaded into the image view, with
        // the parameters' default bitmap passed along.
        DataManager.instance().loadItemImage(mapData.getLargeThumbnailByDensity(), cell.mImage, uiParam.mDefaultBitmap);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WMapBannerVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParam) {

        WMapBannerVisualCell cell = (WMapBannerVisualCell) viewHolder.itemView;
        // The cast expects the parameter type that getUIParameters builds for this cell.
        cell.initUI((WMapBannerVisualCell.UIParameters) uiParam);

        //Right margin of each item
        int rightMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
        //Left margin of the first item
        int firstItemLeftMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
        // All three dimensions come back in whole pixels, ready for padding and layout params.
        int topBottomMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);

        //Update the borders
        if(widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {
            // An item that has both borders is alone in the banner. Its content is stretched to
            // the parent, and its widget content is set to the full screen width.
            int screenWidth = UiUtils.getScreenDimensions(cell.getContext()).x;

            FrameLayout.LayoutParams mainContentParams = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
            mainContentParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            cell.getContent().setLayoutParams(mainContentParams);
            cell.invalidate();

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getWidgetContent().getLayoutParams();
            params.width = screenWidth;
            cell.getWidgetContent().setLayoutParams(params);
            cell.invalidate();

            // Inside this branch showBorderTop() is already true, so leftMargin always becomes
            // firstItemLeftMargin.
            int leftMargin = 0;
            if (widgetItem.showBorderTop()) {
                leftMargin = firstItemLeftMargin;
            }

            // The right side uses firstItemLeftMargin rather than rightMargin, so the lone item
            // has equal side padding, for example 16px on both sides when that dimension is 16px.
            cell.setWidgetPadding(leftMargin, topBottomMargin, firstItemLeftMargin, topBottomMargin);
        }
        else {
            // Only the first item gets a left inset. Every item adds rightMargin on its right, so
            // neighbouring items are separated by exactly one rightMargin.
            int leftMargin = 0;
            if (widgetItem.showBorderTop()) {
                leftMargin = firstItemLeftMargin;
            }
            cell.setWidgetPadding(leftMargin, topBottomMargin, rightMargin, topBottomMargin);
        }
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String uniqueId) {
        WMapBannerVisualCell.UIParameters mapParam = new WMapBannerVisualCell.UIParameters();
        // The banner parameter set is keyed by both the unique id and this widget's id.
        return mapParam.generateWidgetBannerParameters(uniqueId, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetMap getObjectData() {
        // This narrows the base object data, so the item passed to the constructor must be a
        // GBWidgetMap or the cast fails.
        return (GBWidgetMap) super.getObjectData();
    }
}
