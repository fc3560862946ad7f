/*
 * Builds a horizontal band of subsection buttons for one section, each showing an icon above a
 * title, with the colors, fonts and icon images read from Settings by section id. initUI creates
 * one CategorieIconCircleBandItem per subsection index, in order, appends it to the inflated
 * container and gives it a click listener bound to that index. Only one item is selected at a
 * time. A tap selects the tapped item and reports its index to the SubsectionChangeListener, while
 * selectSubsection selects an item by index without notifying anyone. initUI must run before
 * selectSubsection because it creates mItems.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CategorieIconCircleBand extends RelativeLayout {

    private static final String TAG = "CategorieIconCircleBand";

    /**
     * Items in subsection order, so list position i is the same index the click listener reports;
     * null until initUI runs.
     */
    private List<CategorieIconCircleBandItem> mItems;
    /**
     * Set at the start of initUI and never reset. initUI does not clear the container, so a second
     * call would append another full row of items.
     */
    private boolean hasBeenInitialized = false;

    public CategorieIconCircleBand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor inflates the same layout into this view, which provides the container
        // and title views that initUI looks up by id.
        LayoutInflater.from(context).inflate(R.layout.categorie_icon_circle_band, this, true);
    }

    public CategorieIconCircleBand(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.categorie_icon_circle_band, this, true);
    }

    public CategorieIconCircleBand(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.categorie_icon_circle_band, this, true);
    }

    public void initUI(final Context context, String sectionId, final RootActivity.SubsectionChangeListener listener) {
        hasBeenInitialized = true;

        //  -- - container
        LinearLayout container = (LinearLayout) findViewById(R.id.categorie_iconcircleband_container);
        // The background color goes on the band itself, not on the item container.
        setBackgroundColor(Settings.getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(sectionId));

        //  -- - Title
        TextView title = (TextView) findViewById(R.id.categorie_iconcircleband_title);
        title.setTextColor(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontColor(sectionId));
        title.setTextSize(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontSize(sectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(sectionId)));
        title.setText(Settings.getGbsettingsSectionsCategoriesIconcircleTitle(sectionId));

        // Others settings
        Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(sectionId));

        final int count = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);

        // Items
        mItems = new ArrayList<CategorieIconCircleBandItem>(count);
        Drawable stateOn;
        Drawable stateOff;
        // A single dimension serves as both width and height, so every icon is loaded, and in the
        // fallback also tinted, as a square.
        final int iconSize = getResources().getDimensionPixelSize(R.dimen.categorie_iconcircleband_icon_height);
        for (int i = 0; i < count; i++) {
            //  -- - Item title
            String titleCategory = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i);

            String stateOffUrl = Settings.getGbsettingsSectionsSubsectionsNormaliconpersoImageurl(sectionId, i);
            String stateOnUrl = Settings.getGbsettingsSectionsSubsectionsSelectediconpersoImageurl(sectionId, i);
            // Fallback : subsection icon tinted with the state color
            if (Utils.isStringValid(stateOffUrl)) {
                stateOff = DataManager.instance().getSettingsDrawable(stateOffUrl, iconSize, iconSize);
            } else {
                String url = Settings.getGbsettingsSectionsSubsectionsIconImageurl(sectionId, i);
                stateOff = new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(url, iconSize, iconSize), Settings.getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(sectionId)));
            }
            if (Utils.isStringValid(stateOnUrl)) {
                stateOn = DataManager.instance().getSettingsDrawable(stateOnUrl, iconSize, iconSize);
            } else {
                String url = Settings.getGbsettingsSectionsSubsectionsIconImageurl(sectionId, i);
                stateOn = new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(url, iconSize, iconSize), Settings.getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(sectionId)));
            }

            CategorieIconCircleBandItem categorieItem = new CategorieIconCircleBandItem(context);
            // Item labels are fixed to white at size 8 rather than read from the section settings
            // used for the band title.
            categorieItem.initUI(titleCategory, stateOn, stateOff, Color.WHITE, 8, typeface);

            // The listener captures i, so callbacks report the subsection index rather than a view
            // position.
            categorieItem.setOnClickListener(new IconCircleClickListener(i, listener));

            // Add item to the container
            container.addView(categorieItem);
            mItems.add(categorieItem);

        }


    }

    /**
     * Selects by index without notifying the listener. An out-of-range index, or a call before
     * initUI while mItems is still null, throws inside the try and is only logged as a warning.
     */
    public void selectSubsection(int positionClicked) {
        try {
            // On unselect each item
            for (CategorieIconCircleBandItem item : mItems) {
                if (item.isSelected()) {
                    item.setSelected(false);
                }
            }

            // On select the clicked item
            mItems.get(positionClicked).setSelected(true);
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to select category " + positionClicked);
        }
    }

    private class IconCircleClickListener implements View.OnClickListener {

        int mSubsectionIndex;
        RootActivity.SubsectionChangeListener mListener;

        public IconCircleClickListener(int subsectionIndex, RootActivity.SubsectionChangeListener listener) {
            mSubsectionIndex = subsectionIndex;
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            // Select only the clicked item
            for (CategorieIconCircleBandItem item : mItems) {
                // Reference equality with the clicked view picks the tapped item. Every other item
                // is explicitly deselected, and each change redraws the item so its icon swaps.
                item.setSelected((item == v));
            }

            // Notify the listener
            mListener.notifyChangeSubsection(mSubsectionIndex);

        }
    }

    public boolean hasBeenInitialized() {
        return hasBeenInitialized;
    }
}
