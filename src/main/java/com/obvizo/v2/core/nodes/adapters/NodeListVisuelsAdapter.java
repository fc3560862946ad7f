/*
 * Builds the cells for a section's child targets from that section's template settings, in one of
 * two modes: a colour mode with per-cell background colour and opacity, or an image mode with a
 * per-cell background image and an image effect. The constructor reads the settings and prepares
 * the icons up front into arrays indexed by target position, so getView only picks values by
 * position and sizes the cell. getView stretches cells to fill the screen when there are few
 * targets, and gives the first cell room for the navigation bar. Each cell's tag is set to its
 * target id so that click handlers can read it back.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsCell;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsColorCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListVisuelsAdapter extends BaseAdapter {

    /**
     * Target section ids in display order. When the section has none this is null, every
     * per-target array gets length zero and getCount returns 0.
     */
    private String[] mTargets;
    private Drawable[] mIcons;
    private Typeface mTitleTypeface;
    /**
     * The per-target arrays below share mTargets' indexing. The colour and opacity arrays are only
     * allocated in colour mode, and the background image array only in image mode.
     */
    private Integer[] mTitleColorList;
    private Integer[] mCellBackgroundColorList;
    private Float[] mCellBackgroundOpacityList;
    private String[] mCellBackgroundImageList;
    /**
     * Only assigned in image mode, so it stays null in colour mode.
     */
    private SettingsConstants.EffectImage mEffectImage;
    private int mTitleSize;
    private boolean mIsColorMode;
    private boolean mShowIcon;
    private boolean mShowTitle;
    private SettingsConstants.VerticalAlign mVerticalAlign;
    private SettingsConstants.HorizontalAlign mHorizontalAlign;
    private boolean mIsRtl;
    private boolean mImageUnderNavbar;
    /**
     * Base cell height in pixels from resources; getView can raise a cell above it but never
     * lowers it.
     */
    private int mCellHeight;
    private String mSectionId;
    private SimpleNavbarFragment mFragment;

    public NodeListVisuelsAdapter(Context context, String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {
        final String gbsettingsSectionsTemplate = Settings.getGbsettingsSectionsTemplateString(sectionId);
        final Resources res = context.getResources();
        mSectionId = sectionId;
        mFragment = fragment;
        mIsColorMode = isColorMode;
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, gbsettingsSectionsTemplate));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, gbsettingsSectionsTemplate);
        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, gbsettingsSectionsTemplate, mIsColorMode);
        mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, gbsettingsSectionsTemplate);
        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, gbsettingsSectionsTemplate);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, gbsettingsSectionsTemplate);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        mImageUnderNavbar = Settings.getGbsettingsSectionsImageundernavbar(sectionId);
        mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
        // A null target list yields empty arrays, so the loops below run zero times.
        int size = 0;
        if(mTargets != null) {size = mTargets.length;}
        mTitleColorList = new Integer[size];
        Bitmap iconBitmap = null;
        mIcons = new Drawable[size];
        mCellHeight = res.getDimensionPixelSize(R.dimen.node_visual_cell_height);
        if (mIsColorMode) {
            mCellBackgroundColorList = new Integer[size];
            mCellBackgroundOpacityList = new Float[size];
            for (int i = 0; i < size ; i++) {
                // Colour mode reads a background colour and opacity per target, where image mode
                // reads a background image URL.
                mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, gbsettingsSectionsTemplate, mTargets[i]);
                mTitleColorList[i]  = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, gbsettingsSectionsTemplate, mTargets[i]);
                mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, gbsettingsSectionsTemplate, mTargets[i]);
                String imageUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                String textureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, gbsettingsSectionsTemplate, mTargets[i]);
                Bitmap textureBitmap = null;
                // Without a texture URL, textureBitmap stays null and is handed to the recolouring
                // helper as is.
                if (textureUrl != null) {
                    textureBitmap = DataManager.instance().getSettingsBitmap(textureUrl);
                }
                int iconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, gbsettingsSectionsTemplate, mTargets[i]);
                if (imageUrl != null) {
                    iconBitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                    // Icons flagged as already coloured are used unchanged; the others are rebuilt
                    // from the texture or from iconColor.
                    if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
                        mIcons[i] = new BitmapDrawable(res, iconBitmap);
                    } else {
                        mIcons[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(iconBitmap, textureBitmap, iconColor));
                    }
                } else {
                    // No icon URL means this cell has no icon, and getView passes the null through
                    // to the cell.
                    mIcons[i] = null;
                }
            }
        } else {
            // The image effect is shared by all cells and applied once, when a new cell is first
            // set up.
            mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, gbsettingsSectionsTemplate);
            mCellBackgroundImageList = new String[size];
            for (int i = 0; i < size ; i++) {
                mTitleColorList[i]  = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, gbsettingsSectionsTemplate, mTargets[i]);
                mCellBackgroundImageList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, gbsettingsSectionsTemplate, mTargets[i]);
                String imageUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                String textureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, gbsettingsSectionsTemplate, mTargets[i]);
                Bitmap textureBitmap = null;
                if (textureUrl != null) {
                    textureBitmap = DataManager.instance().getSettingsBitmap(textureUrl);
                }
                int iconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, gbsettingsSectionsTemplate, mTargets[i]);
                // Same icon rule as in colour mode: use the bitmap unchanged if it is flagged as
                // coloured, otherwise recolour it.
                if (imageUrl != null) {
                    iconBitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                    if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
                        mIcons[i] = new BitmapDrawable(res, iconBitmap);
                    } else {
                        mIcons[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(iconBitmap, textureBitmap, iconColor));
                    }
                } else {
                    mIcons[i] = null;
                }
            }
        }
    }

    @Override
    public int getCount() {
        if (mTargets != null) {
            return mTargets.length;
        } else {
            return 0;
        }
    }

    @Override
    public String getItem(final int position) {
        if (mTargets != null) {
            // No bounds check here; the list only asks for positions below getCount.
            return mTargets[position];
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, since targets are only identified by their string.
        return position;
    }

    @Override
    public View getView(final int position, View cellView, final ViewGroup parent) {
        int screenHeight = UiUtils.getScreenDimensionsMinusStatusBarHeight(parent.getContext(), true, false, mSectionId);
        GBLog.i("TESTER", "" + screenHeight);
        // This is the target shown at this position, not the list's own mSectionId.
        final String sectionId = mTargets[position];
        int cellHeight = mCellHeight;
        // Recycled cells are reused as they are; a new cell gets the shared style once, because
        // none of these values depends on position.
        if (cellView == null) {
            if (mIsColorMode) {
                cellView = new NodeListVisuelsColorCell(parent.getContext());
                ((NodeListVisuelsColorCell) cellView).initUI(mTitleTypeface, mTitleSize, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl);
            } else {
                cellView = new NodeListVisuelsCell(parent.getContext());
                ((NodeListVisuelsCell) cellView).initUI(mTitleTypeface, mTitleSize, mEffectImage, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl);
            }
        }

        if (mIsColorMode) {
            // Integer division. With a 1800-pixel screen and 4 targets the share is 450, so over a
            // 300-pixel base each cell becomes 451 and the cells fill the screen. With 10 targets
            // the share is 180 and the base height is kept.
            if (screenHeight / getCount() > mCellHeight) {
                ((NodeListVisuelsColorCell) cellView).setCustomCellHeight(screenHeight / getCount() + 1);
            }
            ((NodeListVisuelsColorCell) cellView).refresh(
                    Settings.getGbsettingsSectionsPrettytitle(sectionId),
                    mTitleColorList[position],
                    mCellBackgroundColorList[position],
                    mCellBackgroundOpacityList[position],
                    mIcons[position],
                    position == 0 ? NavbarUtils.getNavbarHeight(mSectionId) : 0
            );
        } else {
            // For the first cell the refresh values depend on the navbar. If the navbar is opaque
            // or the image doesn't go under it, the cell is pushed down by the navbar height. If
            // it is translucent and the image goes under it, the cell is instead made taller by
            // that height and the height is also passed as the last value. For example, with a
            // 150-pixel navbar and a 451-pixel cell, this gives 0, 601 and 150 instead of 150, 451
            // and 0.
            if (screenHeight / getCount() > mCellHeight) {
                // Same fill rule as colour mode, but kept in a local because the image cell gets
                // its height through refresh.
                cellHeight = screenHeight / getCount() + 1;
            }
            ((NodeListVisuelsCell) cellView).refresh(
                    Settings.getGbsettingsSectionsPrettytitle(sectionId),
                    mTitleColorList[position],
                    mCellBackgroundImageList[position],
                    mIcons[position],
                    position == 0 && (!mFragment.mNavbar.isNavbarTranslucent() || !mImageUnderNavbar) ? NavbarUtils.getNavbarHeight(mSectionId) : 0,
                    position == 0 && mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar ? cellHeight + NavbarUtils.getNavbarHeight(mSectionId) : cellHeight,
                    position == 0 && mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar ? NavbarUtils.getNavbarHeight(mSectionId) : 0
            );
        }
        // Click handlers read this tag to know which target was tapped.
        cellView.setTag(sectionId);

        return cellView;
    }

}
