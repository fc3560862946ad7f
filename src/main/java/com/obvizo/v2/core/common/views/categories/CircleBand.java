/*
 * Builds a horizontally scrolling row of text-only subsection tabs for one section, separated by
 * 1px lines, with colors, fonts and background images read from Settings by section id. initUI
 * creates one CircleBandItem per subsection index and sums their natural widths. When the row is
 * narrower than the screen, it stretches the items so the row fills the full display width.
 * Selection is exclusive: a tap selects the tapped item and notifies the SubsectionChangeListener,
 * and selectSubsection selects and scrolls to an item by index without notifying.
 */
package com.obvizo.v2.core.common.views.categories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CircleBand extends HorizontalScrollView {

    private static final String TAG = "CircleBand";

    private LinearLayout container;

    /**
     * Items in subsection order, so position i matches the index the listener reports; separators
     * are kept only in the container, not in this list.
     */
    private List<CircleBandItem> mItems;

    /**
     * The same two drawable instances are shared by every item; the off drawable is also the
     * container background.
     */
    private Drawable drawableBackgroundOn, drawableBackgroundOff;

    public CircleBand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.circle_band, this, true);
    }

    public CircleBand(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.circle_band, this, true);
    }

    public CircleBand(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.circle_band, this, true);
    }

    @SuppressLint("NewApi")
    public void initUI(final Context context, String sectionId, final RootActivity.SubsectionChangeListener listener) {
        container = (LinearLayout) findViewById(R.id.circle_band_container);

        // A zero length removes the faded edges at the scroll ends.
        setFadingEdgeLength(0);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Colors
        final int separatorColor = Settings.getGbsettingsSectionsCategoriesCircleBordercolor(sectionId);

        final int bg1 = Settings.getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(sectionId);
        drawableBackgroundOff = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(sectionId), bg1);
        container.setBackground(drawableBackgroundOff);

        final int selectedColor = Settings.getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(sectionId);
        // A selected color of 0 falls back to the normal background color.
        final int bg2 = selectedColor != 0 ? selectedColor : bg1;
        drawableBackgroundOn = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(sectionId), bg2);
        final int textColorOn = Settings.getGbsettingsSectionsCategoriesCircleTitleselectedcolor(sectionId);
        final int textColorOff = Settings.getGbsettingsSectionsCategoriesCircleTitlefontColor(sectionId);
        final int textSize = Settings.getGbsettingsSectionsCategoriesCircleTitlefontSize(sectionId);

        Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesCircleTitlefontUrl(sectionId));

        final int count = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);

        // Items
        mItems = new ArrayList<CircleBandItem>(count);


        // Running width of items plus separators, compared later against the display width.
        int widthTotal = 0;

        for (int i = 0; i < count; i++) {
            //  -- - Item title
            String titleCategory = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i);

            CircleBandItem circleItem = new CircleBandItem(context);
            circleItem.initUI(titleCategory, drawableBackgroundOn, drawableBackgroundOff, textColorOn, textColorOff, textSize, typeface);
            // Reads the width that CircleBandItem.initUI just set from the measured text.
            widthTotal += circleItem.getLayoutParams().width;

            circleItem.setOnClickListener(new CircleClickListener(i, listener));

            // Software layer on each item
            circleItem.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


            // Add item to the container
            container.addView(circleItem);
            mItems.add(circleItem);

            // Add separator
            if (i < count - 1) {
                widthTotal++; // 1px separator
                View separator = new View(context);
                separator.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                separator.setBackgroundColor(separatorColor);
                container.addView(separator);
            }
        }

        // Resize items to take all available width of the device
        final int width = GBApplication.getAppResources().getDisplayMetrics().widthPixels;
        // Example: display 1080, items 200, 300 and 250, so widthTotal is 752. widthExtra is 328 /
        // 3 = 109 and widthUsedEdit is 1078. The items become 309 and 409, and the last becomes
        // 1078 - 718 = 360, so the integer-division remainder goes to it and the row totals
        // exactly 1080.
        if (widthTotal < width) {
            int widthExtra = (width - widthTotal) / mItems.size();
            int widthUsedEdit = width - (mItems.size() - 1) * 1; // 1px separators

            int widthUsed = 0;
            for (int i = 0; i < mItems.size(); i++) {
                final CircleBandItem item = mItems.get(i);
                int widthTmp = (item.getLayoutParams().width) + widthExtra;

                // The last item takes whatever remains, which absorbs the pixels lost to integer
                // division.
                if (i == count - 1) {
                    widthTmp = widthUsedEdit - widthUsed;
                }
                widthUsed += widthTmp;
                // New params use MATCH_PARENT height, the same as CircleBandItem.initUI.
                item.setLayoutParams(new LinearLayout.LayoutParams(widthTmp, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Selects by index without notifying the listener, then scrolls. An out-of-range index, or a
     * call before initUI, is caught and only logged as a warning.
     */
    public void selectSubsection(int positionClicked) {
        try {
            // On unselect each item
            for (CircleBandItem item : mItems) {
                if (item.isSelected()) {
                    item.setSelected(false);
                }
            }

            // On select the clicked item
            mItems.get(positionClicked).setSelected(true);

            // Scrolls so the selected item's left edge sits at the configured offset from the
            // band's left edge; a tap does not scroll.
            smoothScrollTo(mItems.get(positionClicked).getLeft() - getResources().getDimensionPixelOffset(R.dimen.circleband_animation_left_edge), 0);
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to select category " + positionClicked);
        }
    }

    private class CircleClickListener implements View.OnClickListener {

        int mSubsectionIndex;
        RootActivity.SubsectionChangeListener mListener;

        public CircleClickListener(int subsectionIndex, RootActivity.SubsectionChangeListener listener) {
            mSubsectionIndex = subsectionIndex;
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            // Select only the clicked item
            for (CircleBandItem item : mItems) {
                // Reference equality picks the tapped item and every other item is deselected; the
                // listener is notified afterwards.
                item.setSelected((item == v));
            }

            // Notify the listener
            mListener.notifyChangeSubsection(mSubsectionIndex);

        }
    }
}
