/*
 * Builds a navigation grid widget cell: an optional header with a title and a separator, a
 * background image, and six grid cells laid out as two rows of three. Each constructor inflates
 * the grid layout into the inherited mContent, findViews caches the header views and collects the
 * six cell groups in order, and initUI applies fonts, colors and header visibility from a
 * WRemoteNavigationGridUIParameters. initUI leaves every grid cell and both rows GONE, so nothing
 * in the grid shows until something makes them visible again. generateWidgetParameters reads the
 * section's settings, including the header alignment it turns into a Gravity value.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.WidgetsSettingsConstants;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

import java.util.ArrayList;
import java.util.List;

public class WRemoteNavigationGridCell extends WidgetCommonCell {

    /**
     * All the views
     */

    private ImageView viewImageBackground;
    private GBTextView viewTextHeaderTitle;
    /**
     * Holds six cell groups in display order: indexes 0 to 2 are the first row's cells, left to
     * right, and indexes 3 to 5 are the second row's.
     */
    private List<ViewGroup> listGridCells;
    private ViewGroup viewContainerLine1;
    private ViewGroup viewContainerLine2;
    private FrameLayout viewFrameHeaderSeparator;
    private RelativeLayout viewContainerHeader;


    /**
     * Constructors
     */

    public WRemoteNavigationGridCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mContent belongs to the base cell, so inflation has to wait until super has returned.
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_remote_grid_layout, mContent, true);
    }

    public WRemoteNavigationGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_remote_grid_layout, mContent, true);
    }

    public WRemoteNavigationGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_remote_grid_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        viewImageBackground = (ImageView) findViewById(R.id.ivWNavigationRemoteGridBackgroundImage);
        viewTextHeaderTitle = (GBTextView) findViewById(R.id.tvWNavigationRemoteGridTitle);
        viewContainerLine1 = (ViewGroup) findViewById(R.id.layoutWNavigationRemoteGridLine1Container);
        viewContainerLine2 = (ViewGroup) findViewById(R.id.layoutWNavigationRemoteGridLine2Container);
        viewFrameHeaderSeparator = (FrameLayout) findViewById(R.id.frameWNavigationRemoteGridSeparator);
        viewContainerHeader = (RelativeLayout) findViewById(R.id.layoutWNavigationRemoteGridHeaderContainer);

        listGridCells = new ArrayList<>();
        // The three cell ids repeat in both rows, so each lookup is scoped to its row container; a
        // search from the whole cell would return the first row's match for both rows.
        listGridCells.add((ViewGroup) viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell1));
        listGridCells.add((ViewGroup) viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell2));
        listGridCells.add((ViewGroup) viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell3));
        listGridCells.add((ViewGroup) viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell1));
        listGridCells.add((ViewGroup) viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell2));
        listGridCells.add((ViewGroup) viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell3));
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);
        // Any parameters object other than WRemoteNavigationGridUIParameters makes this cast throw
        // ClassCastException.
        WRemoteNavigationGridUIParameters uiParams = (WRemoteNavigationGridUIParameters) parameters;

        viewTextHeaderTitle.setGBSettingsFont(uiParams.mHeaderTitleFont);
        viewTextHeaderTitle.setText(uiParams.mHeaderTitle);
        viewTextHeaderTitle.setGravity(uiParams.mHeaderAlignGravity);

        // Child views are found inside each cell, because every cell reuses the same title and
        // separator ids.
        for (ViewGroup gridCell : listGridCells) {
            GBTextView textTitle = (GBTextView) gridCell.findViewById(R.id.tvWNavigationRemoteGridCellTitle);
            FrameLayout framRightSeparator = (FrameLayout) gridCell.findViewById(R.id.frameWNavigationRemoteGridCellRightSeparator);
            FrameLayout frameBottomSeparator = (FrameLayout) gridCell.findViewById(R.id.frameWNavigationRemoteGridCellBottomSeparator);

            textTitle.setGBSettingsFont(uiParams.mTitleFont);
            // Every cell starts hidden, whatever content it had before.
            gridCell.setVisibility(View.GONE);
            // Cell separators use mBorderColor, while the header separator below uses
            // mSeparatorColor.
            framRightSeparator.setBackgroundColor(uiParams.mBorderColor);
            frameBottomSeparator.setBackgroundColor(uiParams.mBorderColor);
        }

        // Both rows are hidden as well, so showing a cell also needs its row container made
        // visible.
        viewContainerLine1.setVisibility(View.GONE);
        viewContainerLine2.setVisibility(View.GONE);

        viewContainerHeader.setBackgroundColor(uiParams.mHeaderBackgroundcolor);
        viewFrameHeaderSeparator.setBackgroundColor(uiParams.mSeparatorColor);
        // The header is removed from layout with GONE rather than INVISIBLE, so its space
        // collapses when the header is disabled.
        viewContainerHeader.setVisibility(uiParams.mHeaderEnabled ? View.VISIBLE : View.GONE);

    }

    /**
     * Getters
     */

    public ImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public GBTextView getViewTextHeaderTitle() {
        return viewTextHeaderTitle;
    }

    /**
     * The cached list is returned as is, not copied, so changes made through it reach the list
     * filled in findViews.
     */
    public List<ViewGroup> getListGridCells() {
        return listGridCells;
    }

    public ViewGroup getViewContainerLine1() {
        return viewContainerLine1;
    }

    public ViewGroup getViewContainerLine2() {
        return viewContainerLine2;
    }

    /**
     * Holds the per-section settings that initUI reads; mCellBackgroundImage and mIconColor are
     * read here but not applied in initUI.
     */
    public static class WRemoteNavigationGridUIParameters extends WidgetCommonBaseUIParameters {

        public String mCellBackgroundImage;
        public String mHeaderTitle;
        public GBSettingsFont mHeaderTitleFont;
        public GBSettingsFont mTitleFont;
        public int mIconColor;
        public boolean mHeaderEnabled;
        public int mHeaderBackgroundcolor;
        public int mSeparatorColor;
        public int mHeaderAlignGravity;

        @Override
        public WRemoteNavigationGridUIParameters generateWidgetParameters(String widgetUid, String sectionId) {
            super.generateWidgetParameters(widgetUid, sectionId);

            mCellBackgroundImage = WidgetsSettings.getGbsettingsWidgetsCellBackgroundImageUrl(sectionId);
            mHeaderTitleFont = WidgetsSettings.getGbsettingsWidgetsHeaderFont(sectionId);
            mHeaderTitle = WidgetsSettings.getGbsettingsWidgetsHeaderTitle(sectionId);

            WidgetsSettingsConstants.HorizontalAlign alignStyle = WidgetsSettings.getGbsettingsWidgetsHeaderAlign(sectionId);
            // A missing alignment setting falls back to CENTER, so the switch never receives null.
            alignStyle = (alignStyle == null ? WidgetsSettingsConstants.HorizontalAlign.CENTER : alignStyle);
            // For example, RIGHT gives Gravity.RIGHT; an enum value outside these three cases has
            // no default branch and leaves mHeaderAlignGravity at its previous value.
            switch (alignStyle) {
                case LEFT:
                    mHeaderAlignGravity = Gravity.LEFT;
                    break;
                case CENTER:
                    mHeaderAlignGravity = Gravity.CENTER;
                    break;
                case RIGHT:
                    mHeaderAlignGravity = Gravity.RIGHT;
                    break;
            }

            mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(sectionId);
            mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(sectionId);
            mSeparatorColor = WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(sectionId);
            mBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(sectionId);
            mHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(sectionId);
            mHeaderBackgroundcolor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(sectionId);
            // Forced to 0 after the base setup, which overrides any value that
            // super.generateWidgetParameters assigned.
            mCellBackgroundColor = 0;

            // Returns this with the subclass type so the caller gets these grid parameters
            // directly.
            return this;
        }
    }

}
