/*
 * Shows the current subsection title of one section in a bar that expands into a scrolling list of
 * all subsections, with left and right arrows to step between them. The constructors only inflate
 * the layout; widgets, styling and one TextView per subsection are built in initUI from the
 * Settings values for the section, so initUI must run before any other method. Row clicks, arrow
 * clicks and selectSubsection all update mCurrentSubsectionIndex, the selected state of the rows,
 * the title and the arrow tinting. Row and arrow clicks also report the new index to the
 * SubsectionChangeListener, while selectSubsection does not. Tapping the top bar shows or hides
 * the list with a rotating arrow and slide animations.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CategorieDropdown extends RelativeLayout {

    private static final String TAG = CategorieDropdown.class.getSimpleName();

    private RootActivity.SubsectionChangeListener mListener;
    private String mSectionId;
    /**
     * Index of the selected subsection in mItems; -1 until something is selected.
     */
    private int mCurrentSubsectionIndex = -1;

    private ScrollView mSubsectionsScrollView;
    private ImageView mRightArrow;
    private ImageView mLeftArrow;
    private TextView mCurrentSubsectionTitle;
    private ImageView mCenteredArrow;

    private int mTitleSelectedColor;
    /**
     * The selected colour at half opacity, used to dim an arrow that has no further row in its
     * direction.
     */
    private int mTitleSelectedColorWithOpacity;

    /**
     * Set at the end of initUI so that callers can tell whether the view still needs initialising.
     */
    private boolean hasBeenInitialized = false;

    private List<TextView> mItems;

    public CategorieDropdown(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.categorie_dropdown, this, true);
    }

    public CategorieDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.categorie_dropdown, this, true);
    }

    public CategorieDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.categorie_dropdown, this, true);
    }

    public void initUI(final Context context, String sectionId, RootActivity.SubsectionChangeListener listener) {
        mSectionId = sectionId;
        mListener = listener;

        // Widget initialization
        RelativeLayout topContainer = findViewById(R.id.categorie_dropdown_top_container);
        LinearLayout subsectionsContainer = findViewById(R.id.categorie_dropdown_subsections_container);

        mSubsectionsScrollView = findViewById(R.id.categorie_dropdown_scrollview);
        mRightArrow = findViewById(R.id.categorie_dropdown_right_arrow);
        mLeftArrow = findViewById(R.id.categorie_dropdown_left_arrow);
        mCenteredArrow = findViewById(R.id.categorie_dropdown_centered_arrow);
        mCurrentSubsectionTitle = findViewById(R.id.categorie_dropdown_title);

        // Widget customization
        int titleFontSize = Settings.getGbsettingsSectionsCategoriesDropdownTitlefontSize(sectionId);
        Typeface titleTypeFace = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesDropdownTitlefontUrl(sectionId));
        int titleTextColor = Settings.getGbsettingsSectionsCategoriesDropdownTitlefontColor(sectionId);
        mTitleSelectedColor = Settings.getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(sectionId);
        mTitleSelectedColorWithOpacity = UiUtils.addOpacity(mTitleSelectedColor, 0.5f);

        // Combines the configured colour and opacity; the same value is used for the top bar and
        // for the list behind the rows.
        int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsCategoriesDropdownBackgroundcolor(sectionId),
                Settings.getGbsettingsSectionsCategoriesDropdownOpacity(sectionId));

        topContainer.setBackgroundColor(backgroundColor);
        topContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCategories();
            }
        });

        mRightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextSubsection();
            }
        });
        mRightArrow.setColorFilter(mTitleSelectedColor, PorterDuff.Mode.MULTIPLY);
        mLeftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousSubsection();
            }
        });
        mLeftArrow.setColorFilter(mTitleSelectedColor, PorterDuff.Mode.MULTIPLY);
        mCenteredArrow.setColorFilter(mTitleSelectedColor, PorterDuff.Mode.MULTIPLY);

        mCurrentSubsectionTitle.setTextSize(titleFontSize);
        mCurrentSubsectionTitle.setTypeface(titleTypeFace);
        mCurrentSubsectionTitle.setTextColor(mTitleSelectedColor);
        subsectionsContainer.setBackgroundColor(backgroundColor);

        int categoriesCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);

        mItems = new ArrayList<>(categoriesCount);

        // The first state spec that matches wins, and an empty spec matches every state, so the
        // selected entry must come before the default. Rows therefore show the selected colour
        // only while setSelected(true) is in effect.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{}  // default
        };

        int[] colors = new int[]{
                mTitleSelectedColor,
                titleTextColor
        };

        ColorStateList colorList = new ColorStateList(states, colors);
        int categoryItemPadding = getResources().getDimensionPixelOffset(R.dimen.common_padding);

        // One full-width, centred row per subsection. Each listener carries its index i, which is
        // also the row's position in mItems, so indices from clicks, arrows and Settings titles
        // line up.
        for (int i = 0; i < categoriesCount; i++) {
            TextView item = new TextView(context);
            LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            item.setLayoutParams(layout_params);
            item.setGravity(Gravity.CENTER);
            item.setPadding(categoryItemPadding, categoryItemPadding, categoryItemPadding, categoryItemPadding);
            item.setTextSize(titleFontSize);
            item.setTypeface(titleTypeFace);
            item.setTextColor(colorList);
            item.setOnClickListener(new CategorieDropdownClickListener(i, listener));
            item.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, i));

            subsectionsContainer.addView(item);
            mItems.add(item);
        }

        // The list starts hidden; toggleCategories reveals it.
        mSubsectionsScrollView.setVisibility(GONE);
        hasBeenInitialized = true;
    }

    /**
     * Selection from code: it updates the rows, the title and the arrows but does not notify the
     * listener. The index is stored before the try, so an out-of-range index (say 5 with 3 rows)
     * is logged, leaves every row deselected and the title unchanged, and the arrows are still
     * tinted from index 5.
     */
    public void selectSubsection(int index) {
        mCurrentSubsectionIndex = index;
        try {
            // Deselect all elements
            for (TextView textView : mItems) {
                if (textView.isSelected()) {
                    textView.setSelected(false);
                }
            }

            // Single selection
            mItems.get(index).setSelected(true);
            mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, index));
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to select category " + index);
        }

        // Runs even after a caught failure, so the arrow tinting follows mCurrentSubsectionIndex.
        checkArrowsState();
    }

    public boolean hasBeenInitialized() {
        return hasBeenInitialized;
    }

    /**
     * Click handler for one row, bound to its subsection index; it reports the change through the
     * outer mListener.
     */
    private class CategorieDropdownClickListener implements OnClickListener {

        int mSubsectionIndex;

        public CategorieDropdownClickListener(int subsectionIndex, final RootActivity.SubsectionChangeListener listener) {
            mSubsectionIndex = subsectionIndex;
        }

        public void onClick(View v) {
            // Radio feature
            for (TextView textView : mItems) {
                textView.setSelected(textView == v);
            }
            mCurrentSubsectionIndex = mSubsectionIndex;
            collapseDropdown();

            checkArrowsState();
            mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mCurrentSubsectionIndex));
            // The listener is notified last, after the collapse has started and the title and
            // arrows already show the new index.
            mListener.notifyChangeSubsection(mSubsectionIndex);
        }
    }

    /**
     * Tints the arrows from mCurrentSubsectionIndex: the left arrow is dimmed only at 0, and the
     * right arrow whenever the index is at or past the last row. With 4 rows, index 0 dims only
     * the left and index 3 dims only the right, while -1 leaves both at full colour. With no rows,
     * size - 1 is -1, so the right arrow is dimmed.
     */
    private void checkArrowsState() {
        // Dim the left arrow on the first item
        if (mCurrentSubsectionIndex == 0) {
            mLeftArrow.setColorFilter(mTitleSelectedColorWithOpacity, PorterDuff.Mode.MULTIPLY);
        } else {
            mLeftArrow.setColorFilter(mTitleSelectedColor, PorterDuff.Mode.MULTIPLY);
        }

        // Dim the right arrow on the last item
        if (mCurrentSubsectionIndex < mItems.size() - 1) {
            mRightArrow.setColorFilter(mTitleSelectedColor, PorterDuff.Mode.MULTIPLY);
        } else {
            mRightArrow.setColorFilter(mTitleSelectedColorWithOpacity, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Moves one row forward and notifies the listener. From -1 it selects row 0 without
     * deselecting anything; at the last row it changes nothing. The dropdown stays open or closed
     * as it was.
     */
    private void goToNextSubsection() {
        if (mCurrentSubsectionIndex < mItems.size() - 1) {
            if (mCurrentSubsectionIndex >= 0) {
                mItems.get(mCurrentSubsectionIndex).setSelected(false);
            }
            mCurrentSubsectionIndex++;
            mItems.get(mCurrentSubsectionIndex).setSelected(true);
            mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mCurrentSubsectionIndex));
            mListener.notifyChangeSubsection(mCurrentSubsectionIndex);
        }
        checkArrowsState();
    }

    /**
     * Moves back only from index 1 or above, so from 0 or -1 nothing changes; the arrows are
     * re-tinted either way.
     */
    private void goToPreviousSubsection() {
        if (mCurrentSubsectionIndex > 0) {
            mItems.get(mCurrentSubsectionIndex).setSelected(false);
            mCurrentSubsectionIndex--;
            mItems.get(mCurrentSubsectionIndex).setSelected(true);
            mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mCurrentSubsectionIndex));
            mListener.notifyChangeSubsection(mCurrentSubsectionIndex);
        }
        checkArrowsState();
    }

    /**
     * isShown is true only when this list and all its ancestors are visible and attached, so a
     * hidden parent makes a tap expand rather than collapse.
     */
    private void toggleCategories() {
        if (mSubsectionsScrollView.isShown()) {
            collapseDropdown();
        } else {
            expandDropdown();
        }
    }

    /**
     * Rotates the centred arrow from 0 to -180 degrees over 300 ms, held there by setFillAfter,
     * and slides the list in. clearAnimation first stops any animation still running on the list.
     */
    protected void expandDropdown() {
        if (!this.mSubsectionsScrollView.isShown()) {
            this.mSubsectionsScrollView.setVisibility(VISIBLE);

            RotateAnimation anim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(300);
            anim.setFillAfter(true);
            mCenteredArrow.startAnimation(anim);

            Animation slide = AnimationUtils.loadAnimation(getContext(), R.anim.categories_dropdown_animation_in);
            this.mSubsectionsScrollView.clearAnimation();
            this.mSubsectionsScrollView.setVisibility(VISIBLE);
            this.mSubsectionsScrollView.startAnimation(slide);
        }
    }

    /**
     * Reverses the arrow rotation and slides the list out. The list stays VISIBLE during the slide
     * and becomes GONE only in onAnimationEnd, so isShown stays true until then, and a tap in that
     * window collapses again rather than expanding.
     */
    protected void collapseDropdown() {
        if (this.mSubsectionsScrollView.isShown()) {
            RotateAnimation anim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(300);
            anim.setFillAfter(true);
            mCenteredArrow.startAnimation(anim);

            Animation slide = AnimationUtils.loadAnimation(getContext(), R.anim.categories_dropdown_animation_out);

            slide.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSubsectionsScrollView.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            this.mSubsectionsScrollView.startAnimation(slide);
        }
    }

}
