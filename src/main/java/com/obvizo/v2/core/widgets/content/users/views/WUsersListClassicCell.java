/*
 * Row cell view for the classic users list. It inflates its layout into the base cell's mContent
 * and looks up the profile image, title, address, distance and address container in findViews.
 * initUI then applies fonts, visibility and the round profile style from
 * WUsersListClassicCellUIParameters. The getters expose these views so that other code can fill
 * them with user data. The nested parameters class adds a distance font and a user placeholder
 * bitmap.
 */
package com.obvizo.v2.core.widgets.content.users.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WUsersListClassicCell extends WidgetCommonCell {
    /**
     * Logs Tag
     */
    private static final String TAG = "WUsersListClassicCell";

    /**
     * UI items
     */
    private RoundedImageView viewImageProfile;
    private GBTextView viewTextTitle;
    private GBTextView viewTextAddress;
    private GBTextView viewTextDistance;
    /**
     * Hiding this container hides every view the layout places inside it, in one step.
     */
    private ViewGroup viewAddressContainer;

    /****************************************************************************************************************/
    /************************************************* Constructors *************************************************/
    /****************************************************************************************************************/

    public WUsersListClassicCell(Context context) {
        super(context);
        // Inflates into mContent, attached, which the super constructor must already have created;
        // the same holds for the other two constructors.
        LayoutInflater.from(context).inflate(R.layout.widget_users_list_classic_layout, mContent, true);
    }

    public WUsersListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_users_list_classic_layout, mContent, true);
    }

    public WUsersListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_users_list_classic_layout, mContent, true);
    }

    /****************************************************************************************************************/
    /************************************************* Methods ******************************************************/
    /****************************************************************************************************************/

    @Override
    protected void findViews() {
        // Each cast must match the view type in the inflated layout, or a ClassCastException is
        // thrown.
        viewImageProfile = (RoundedImageView) this.findViewById(R.id.ivWUsersListClassicProfileImage);
        viewTextTitle = (GBTextView) this.findViewById(R.id.tvWUsersListClassicTitle);
        viewTextAddress = (GBTextView) this.findViewById(R.id.tvWUsersListClassicAddressText);
        viewTextDistance = (GBTextView) this.findViewById(R.id.tvWUsersListClassicAddressDistance);
        viewAddressContainer = (ViewGroup) this.findViewById(R.id.layoutWUsersListClassicAddressContainer);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        // Only parameters built by WUsersListClassicCellUIParameters pass this cast; any other
        // type throws ClassCastException.
        WUsersListClassicCellUIParameters uiParams = (WUsersListClassicCellUIParameters) params;

         getViewTextTitle().setGBSettingsFont(uiParams.mTitleFont);
        getViewTextAddress().setGBSettingsFont(uiParams.mSubtitleFont);
        // The distance font comes from mDistanceFont, which the generator reads from the
        // widget-specific settings.
        getViewTextDistance().setGBSettingsFont(uiParams.mDistanceFont);

        // GONE, so the thumbnail takes no space when mShowThumb is off.
        if(uiParams.mShowThumb)
            getViewImageProfile().setVisibility(View.VISIBLE);
        else
            getViewImageProfile().setVisibility(View.GONE);

        // mShowInfos shows or hides the whole address container rather than its single views.
        if(uiParams.mShowInfos) {
            getViewAddressContainer().setVisibility(View.VISIBLE);
        } else {
            getViewAddressContainer().setVisibility(View.GONE);
        }

        // Here the radius is always 1f, with no thumb format, and a light grey oval background is
        // drawn behind the image.
        viewImageProfile.setImageRadius(1f);
        viewImageProfile.setBackground(UiUtils.createOvalBackground(Color.parseColor("#f1f1f1")));
    }


    /**
     * Returned as a plain ImageView, so callers do not see the rounded type.
     */
    public ImageView getViewImageProfile() {
        return viewImageProfile;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public ViewGroup getViewAddressContainer() {
        return viewAddressContainer;
    }

    public GBTextView getViewTextAddress() {
        return viewTextAddress;
    }

    public GBTextView getViewTextDistance() {
        return viewTextDistance;
    }

    /**
     * Adds the distance font and the user placeholder to the common widget parameters.
     */
    public static class WUsersListClassicCellUIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mDistanceFont;
        @Override
        public WUsersListClassicCellUIParameters generateWidgetParameters(String commonWidgetId, String widgetId) {
            super.generateWidgetParameters(commonWidgetId, widgetId);

            // Read with the widget-specific id, not the common id.
            mDistanceFont = WidgetsSettings.getGbsettingsWidgetsDistancefont(widgetId);

            // Loaded only when the base generator left no default bitmap, so an existing one is
            // kept.
            if(mDefaultBitmap == null)
                mDefaultBitmap = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);

            return this;
        }
    }
}
