/*
 * Builds one row of a navigation list widget: an icon inside a square container, a one-line title,
 * a subtitle and an action button. Each constructor inflates the row layout into the inherited
 * mContent view, and findViews then caches the child views it holds. initUI styles those views
 * from a WNavigationVisualIconUIParameters, whose generateWidgetParameters reads the fonts and
 * colors for one section from WidgetsSettings. The getters hand out the cached views so they can
 * be filled with content.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareFrameLayout;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WListNavigationVisualIconCell extends WidgetCommonCell {

    /**
     * All the views
     */

    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private GBTextView viewTextSubtitle;
    private SquareFrameLayout viewSquareLayoutContainer;
    private GBButton viewButton;

    /**
     * Constructors
     */


    public WListNavigationVisualIconCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated only after super returns, because mContent is inherited from the
        // base cell and is the parent the row attaches to (attachToRoot is true).
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_icon_cell, mContent, true);
    }

    public WListNavigationVisualIconCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_icon_cell, mContent, true);
    }

    public WListNavigationVisualIconCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_icon_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        // These ids come from the layout inflated in the constructors; a cast throws
        // ClassCastException if the layout has a different view type at that id.
        viewImageIcon = (ImageView) findViewById(R.id.ivWNavigationListIcon);
        viewTextTitle = (GBTextView) findViewById(R.id.tvWNavigationListTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWNavigationListSubtitle);
        viewSquareLayoutContainer = (SquareFrameLayout) findViewById(R.id.frameWNavigationListIconSquareContianer);
        viewButton = (GBButton) findViewById(R.id.tvWListNavigationCellButton);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);
        // Callers must pass the nested WNavigationVisualIconUIParameters; any other
        // WidgetCommonBaseUIParameters subclass makes this cast throw ClassCastException.
        WNavigationVisualIconUIParameters uiParams = (WNavigationVisualIconUIParameters) parameters;
        viewTextTitle.setGBSettingsFont(uiParams.mTitleFont);
        viewTextSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
        // The title is held to a single line whatever its font settings; the subtitle keeps the
        // line limit from its layout.
        viewTextTitle.setMaxLines(1);

        // The button receives the opacity-merged background color, the gradient and the foreground
        // color read in generateWidgetParameters.
        viewButton.styleButton(uiParams.mActionButtonBackgroundColor, uiParams.mActionButtonBackgroundGradient, uiParams.mActionButtonColor);
    }

    /**
     * Getters
     */

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public SquareFrameLayout getViewSquareLayoutContainer() {
        return viewSquareLayoutContainer;
    }

    public GBButton getViewButton() {
        return viewButton;
    }

    public static class WNavigationVisualIconUIParameters extends WidgetCommonBaseUIParameters {

        public int mIconColor;
        public int mActionButtonColor, mActionButtonBackgroundColor;
        public GBSettingsGradient mActionButtonBackgroundGradient;

        @Override
        public WNavigationVisualIconUIParameters generateWidgetParameters(String widgetUid, String sectionId) {
            // The base setup runs first, and the fields this row needs are then read for the same
            // section.
            super.generateWidgetParameters(widgetUid, sectionId);

            mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(sectionId);
            mActionButtonColor = WidgetsSettings.getGbsettingsWidgetsActionButtonColor(sectionId);
            // The background color and its separate opacity setting are merged into one color int
            // by UiUtils.addOpacity.
            mActionButtonBackgroundColor = UiUtils.addOpacity(
                    WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundColor(sectionId),
                    WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundOpacity(sectionId)
            );
            mActionButtonBackgroundGradient = WidgetsSettings.getGbsettingsWidgetsActionbuttonbackgroundcolorgradient(sectionId);
            // The inherited mBorderColor is overwritten with the separator color, replacing
            // anything super assigned to it.
            mBorderColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(sectionId);

            // Returning this with the subclass type lets a caller use the result as these
            // parameters without a cast.
            return this;
        }

    }

}
