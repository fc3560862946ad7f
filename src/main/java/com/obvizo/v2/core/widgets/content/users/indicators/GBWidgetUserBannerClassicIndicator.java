/*
 * Binds one user to a banner-classic cell in a recycler list. getViewCell creates a
 * WUserBannerClassicCell, and initCell applies the UI parameters and the thumb format to it.
 * refreshCell then fills the title, subtitle, distance and image from the GBUser held by the
 * GBWidgetUser that getObjectData returns, and sets the cell padding. getUIParameters builds the
 * parameter object that initCell and refreshCell later receive.
 */
package com.obvizo.v2.core.widgets.content.users.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.users.data.GBWidgetUser;
import com.obvizo.v2.core.widgets.content.users.views.WUserBannerClassicCell;

public class GBWidgetUserBannerClassicIndicator extends WidgetBaseIndicator {

    /**
     * Passed in at construction and only forwarded to the cell by initCell: 0 gives image radius
     * 1f, any other value radius 0f.
     */
    private int mThumbFormat;

    public GBWidgetUserBannerClassicIndicator(GBWidgetItem widgetItem, int thumbFormat) {
        super(widgetItem);
        mThumbFormat = thumbFormat;
    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WUserBannerClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        WUserBannerClassicCell cell = (WUserBannerClassicCell) holder.itemView;
        // The cast only holds for parameters built by getUIParameters below; any other parameter
        // type throws ClassCastException.
        cell.initUI((WUserBannerClassicCell.WUsersBannerClassicCellUIParameters) parameters, mThumbFormat);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int itemViewType) {
        super.refreshCell(holder, adapter, parameters, position, itemViewType);
        WUserBannerClassicCell cell = (WUserBannerClassicCell) holder.itemView;


        GBUser user = getObjectData().getGbUser();

        // GONE rather than an empty text, so a missing display name takes no space in the cell.
        if(Utils.isStringNonNull(user.getDisplayName())) {
            cell.mTitle.setVisibility(View.VISIBLE);
            cell.mTitle.setText(user.getDisplayName());
        } else {
            cell.mTitle.setVisibility(View.GONE);
        }

        // The subtitle is the widget's info content-type setting with this user's tags replaced;
        // it is built even when infos are hidden and is shown whenever mShowInfos is set, whatever
        // the result.
        String subtitle = user.replaceTagsInString(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        if (parameters.mShowInfos)  {
            cell.mSubtitle.setVisibility(View.VISIBLE);
            cell.mSubtitle.setText(subtitle);
        } else {
            cell.mSubtitle.setVisibility(View.GONE);
        }

        // Distance needs both mShowInfos and a non-empty distance string, so a user without
        // distance shows no distance view even when infos are on.
        if(parameters.mShowInfos && Utils.isStringNonNull(getObjectData().getGbUser().getDistanceString())) {
            cell.mDistance.setVisibility(View.VISIBLE);
            cell.mDistance.setText(getObjectData().getGbUser().getDistanceString());
        } else {
            cell.mDistance.setVisibility(View.GONE);
        }

        // mDefaultBitmap is the user placeholder that the parameters generator loads when none is
        // set.
        DataManager.instance().loadItemImage(getObjectData().getGbUser().getUrlPhoto(), cell.mImage, parameters.mDefaultBitmap);


        //apply commun widget margins
        int margin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_margin_bt_items);
        // Only the top padding depends on the item: the loader sets showBorderTop only for index
        // 0, so the first banner user gets the margin on all four sides and the rest get zero on
        // top.
        cell.setWidgetPadding(
                (widgetItem.showBorderTop() ? margin : 0),
                margin,
                margin,
                margin);
    }

    @Override
    public WUserBannerClassicCell.WUsersBannerClassicCellUIParameters getUIParameters(String widgetId) {
        // The widgetId argument is the common id, and the id of the data item is the
        // widget-specific id.
        return new WUserBannerClassicCell.WUsersBannerClassicCellUIParameters().generateWidgetParameters(widgetId, getObjectData().getWidgetId());
    }


    @Override
    public GBWidgetUser getObjectData() {
        // Narrows the base type; it assumes the item given to the constructor is a GBWidgetUser,
        // otherwise ClassCastException.
        return (GBWidgetUser) super.getObjectData();
    }
}
