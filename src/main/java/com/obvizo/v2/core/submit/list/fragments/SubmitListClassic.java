/*
 * Fills a navbar fragment with one tappable cell for each submit service configured in a section.
 * onCreateView reads all text, color, border, divider and direction styles from Settings once into
 * fields, then passes the same values to every cell it builds. Cells are added in service-index
 * order to a single container, and each cell sets up its own click handling.
 */
package com.obvizo.v2.core.submit.list.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.submit.list.views.SubmitListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SubmitListClassic extends SimpleNavbarFragment {
    /**
     * The container that receives one cell per service, in index order.
     */
    private LinearLayout mSubmitServices;

    private int mCellBackgroundColor;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;

    private Typeface mTitleTypeface;
    private Typeface mSubtitleTypeface;
    private int mTitleSize;
    private int mSubtitleSize;
    private int mTitleColor;
    private int mSubtitleColor;

    /**
     * Read from the section settings in onCreateView and handed to every cell.
     */
    private boolean mIsRtl = false;

    /**
     * The empty constructor lets Android re-create the fragment; it sets no section id of its own.
     */
    public SubmitListClassic() {
    }

    public SubmitListClassic(String sectionId) {
        super(sectionId, -1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.submit_list_classic_fragment, getContentView(), true);
        
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The navbar height is added to the top padding so that the first cell begins below the
        // navbar.
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavbar.getNavBarHeight();
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);


        /*
         * Styles
         */
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);

        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);

        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        float cellBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // Opacity is applied once here, and every cell then uses the resulting color.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, cellBackgroundOpacity);

        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);

        mDividerType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        mSubmitServices = (LinearLayout) view.findViewById(R.id.submit_list_classic_container);
        mSubmitServices.setPadding(marginLeft, marginTop, marginRight, marginBottom);
        
        
        // The icon bitmap is loaded once and shared by all cells; with no configured path it stays
        // null, and the tint color is still passed.
        Bitmap bitmap = null;
        String path = Settings.getGbsettingsSectionsSubmiticonNormaltextureImageurl(mSectionId);
        if (path != null) {
            bitmap = DataManager.instance().getSettingsBitmap(path);
        }
        int tintColor = Settings.getGbsettingsSectionsSubmiticonNormalcolor(mSectionId);

        // The service count is read again on each pass; a count of zero adds no cells and leaves
        // the container empty.
        for (int index = 0; index < Settings.getGbsettingsSectionsServicesCount(mSectionId); index++) {
            String title = Settings.getGbsettingsSectionsServicesType(mSectionId, index);

            SubmitListClassicCell cell = new SubmitListClassicCell(getActivity());
            cell.initUI(mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                    mCellBackgroundColor, mBorderColor, title, mDividerType, mDividerColor, mSectionId, index, bitmap, tintColor, mIsRtl);
            // Weight 1 with MATCH_PARENT makes every cell take an equal share of the container,
            // e.g. three services each get a third.
            cell.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
            
            // Only the first cell turns on all four borders; each later cell passes false for the
            // second flag.
            if (index == 0)
                cell.showBorders(true, true, true, true);
            else
                cell.showBorders(true, false, true, true);
            
            cell.showDivider(true);
            // Each cell sets its own click listener, using the section id and index passed in
            // initUI.
            cell.setUpTheRightOnClickListener();
            
            mSubmitServices.addView(cell);
        }
        
        return view;
    }

}
