/*
 * Draws a row of page indicator dots inside an inflated layout and tracks which one is selected,
 * leaving the page count and starting page to subclasses through getTotalItems and
 * getFirstVisibleItemPosition. Every constructor runs initUI, which loads sizes and the default
 * design; setupDotsColors then tints the on and off drawables and calls updateUIDotsContainer,
 * which rebuilds one PagerDotView per page and selects the first visible one. Paging code then
 * drives selectOnDotPageSelected, which blends the previous and current dots by the scroll offset
 * and updates mCurrentDotSelectionPosition. Because the abstract methods are first called from the
 * constructor, subclass implementations run before the subclass's own fields are initialised.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;

import java.util.ArrayList;
import java.util.List;

public abstract class PagerBaseIndicatorDots extends FrameLayout {

    private static final String TAG = PagerBaseIndicatorDots.class.getSimpleName();

    public enum IndicatorDotAnimationType { NONE, CROSSFADING, SCALE_ANIM }
    public enum IndicatorDotDesignType { DESIGN_CLASSIC, DESIGN_EMPTY_RING_INSIDE_DOT, DESIGN_EMPTY_RING_FULL_DOT}

    public final static IndicatorDotAnimationType DEFAULT_ANIMATION_TYPE = IndicatorDotAnimationType.SCALE_ANIM;
    public final static IndicatorDotDesignType DEFAULT_DESIGN_TYPE = IndicatorDotDesignType.DESIGN_EMPTY_RING_FULL_DOT;

    /**
     * Index of the dot counted as selected, or -1 when none is; every rebuild of the dots resets
     * it to -1.
     */
    protected int mCurrentDotSelectionPosition;
    /**
     * Drawables passed to each new dot in setupDotsContainer; setupDotsColors replaces and tints
     * them before rebuilding the dots.
     */
    private Drawable mOnPagerDrawable;
    private Drawable mOffPagerDrawable;

    private int mOnPagerColor;
    private int mOffPagerColor;

    /**
     * Pixel size used for both the width and the height of each dot.
     */
    private int mDotsSize;

    //list

    private List<PagerDotView> mListPagerDots;

    //animation
    private IndicatorDotAnimationType mIndicatorDotAnimationType;

    //design

    private IndicatorDotDesignType mIndicatorDotDesignType;


    //ui dots container
    private LinearLayout mLinearDotsContainer;

    public PagerBaseIndicatorDots(Context context) {
        super(context);
        initUI(context);
    }

    public PagerBaseIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public PagerBaseIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }

    protected void initUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pager_indicator_dots_layout, this, true);

        // init. list
        mListPagerDots = new ArrayList<>();

        // init. dots sizes
        mDotsSize = getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_size);

        // init. ui
        mLinearDotsContainer = (LinearLayout) findViewById(R.id.linearPagerIndicatorDotsContainer);

        // animation & design & color
        mCurrentDotSelectionPosition = -1;
        mIndicatorDotAnimationType = DEFAULT_ANIMATION_TYPE;
        // -1 as an ARGB int has every bit set (opaque white), so the MULTIPLY filter leaves the
        // default drawables' colours unchanged. This call also builds the first set of dots, so
        // the list and container must already be set up above it.
        setupDotsColors(DEFAULT_DESIGN_TYPE, -1, -1);
    }


    //set & get methods

    public void selectOnDotPageSelected(int position) {
        selectOnDotPageSelected(-1, position, 1.0f);
    }
    /**
     * Blends two dots by positionOffset in 0..1: the previous dot gets 1 - offset and the current
     * dot gets offset, using the current animation type. For example, previous 2, position 3 and
     * offset 0.3 give dot 2 a value of 0.7 and dot 3 a value of 0.3, and the selection stays on 2
     * because the offset is under 0.5. With no dots the call does nothing and leaves the selection
     * unchanged.
     */
    public void selectOnDotPageSelected(int previousPosition, int position, float positionOffset) {
        if (mListPagerDots.size() > 0) {

            //handle off the previous dot
            if (previousPosition >= 0 && previousPosition < mListPagerDots.size()) {
                mListPagerDots.get(previousPosition).setSelectionPercentage(1.0f - positionOffset, mIndicatorDotAnimationType);
            } else {
                // reset all dots
                for (int dotPosition = 0; dotPosition < mListPagerDots.size(); dotPosition++) {
                    // A missing or out-of-range previous index, as passed by the one-argument
                    // overload, clears every dot to 0 so that only the current dot shows as
                    // selected.
                    mListPagerDots.get(dotPosition).setSelectionPercentage(0.0f, mIndicatorDotAnimationType);
                }
            }

            //handle on the current dot
            if (position >= 0 && position < mListPagerDots.size()) {
                PagerDotView dot = mListPagerDots.get(position);
                dot.setSelectionPercentage(positionOffset, mIndicatorDotAnimationType);
                dot.findFocus();
            }

            // The selection moves to the new position once the swipe passes halfway, or at once
            // when there is no previous dot; below halfway it stays on previousPosition.
            if (positionOffset >= 0.5 || previousPosition < 0) {
                mCurrentDotSelectionPosition = position;
            } else {
                mCurrentDotSelectionPosition = previousPosition;
            }
        }
    }

    /**
     * method will set the colors and the type of the dots
     * @param dotDesignType the type of the dot
     * @param foreGroundColor the color of the on state
     * @param backGroundColor the color of the off state
     */
    protected void setupDotsColors(IndicatorDotDesignType dotDesignType, int foreGroundColor, int backGroundColor) {

        //set the design type
        mIndicatorDotDesignType = dotDesignType;

        //set the dots design
        switch (dotDesignType) {
            // dotDesignType must not be null, because switching on a null enum throws
            // NullPointerException.
            case DESIGN_CLASSIC:
                mOnPagerDrawable = getResources().getDrawable(R.drawable.pager_classic_dot);
                mOffPagerDrawable = getResources().getDrawable(R.drawable.pager_classic_dot);
                break;
            case DESIGN_EMPTY_RING_INSIDE_DOT:
                mOnPagerDrawable = DataManager.getVectorDrawableFromResource(R.drawable.pager_on_dot);
                mOffPagerDrawable = DataManager.getVectorDrawableFromResource(R.drawable.pager_off_dot);
                break;
            case DESIGN_EMPTY_RING_FULL_DOT:
                mOnPagerDrawable = getResources().getDrawable(R.drawable.pager_classic_dot);
                mOffPagerDrawable = getResources().getDrawable(R.drawable.pager_ring_dot);
                //here only one is used, and it must be the same
                backGroundColor = foreGroundColor;
                break;
        }

        //dots color
        mOnPagerColor = foreGroundColor;
        mOffPagerColor = backGroundColor;
        // MULTIPLY multiplies each drawable's colours by the given colour, so white artwork takes
        // the tint exactly.
        mOnPagerDrawable.setColorFilter(mOnPagerColor, PorterDuff.Mode.MULTIPLY);
        mOffPagerDrawable.setColorFilter(mOffPagerColor, PorterDuff.Mode.MULTIPLY);

        //update the main layout
        updateUIDotsContainer();
    }

    /**
     * Rebuilds the dots from getTotalItems and then selects getFirstVisibleItemPosition.
     * setupDotsContainer resets the selection to -1 first, so when fewer than two items leave no
     * dots, the selection stays -1.
     */
    protected void updateUIDotsContainer() {
        setupDotsContainer(getTotalItems());

        int currentItemPosition = getFirstVisibleItemPosition();

        selectOnDotPageSelected(currentItemPosition);
    }

    /**
     * The value is only stored; it takes effect the next time setupDotsContainer builds the dots,
     * for example after setupDotsColors.
     */
    public void setDotsSize(int size) {
        mDotsSize = size;
    }

    //init methods

    protected void setupDotsContainer(int itemCount) {

        //set dots size
        int padding = mDotsSize;
        int dimenDotsMarging = getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_margin);


        // reset the container
        mLinearDotsContainer.removeAllViews();
        mListPagerDots.clear();

        // add all dots to the container
        if (itemCount > 1) {
            // A single page gets no indicator: with itemCount 0 or 1 the container stays empty.
            for (int index = 0; index < itemCount; ++index) {

                PagerDotView dotView = new PagerDotView(getContext());
                dotView.setupDot(mOnPagerDrawable, mOffPagerDrawable, mDotsSize);
                mLinearDotsContainer.addView(dotView);

                // add the dots view to the list
                mListPagerDots.add(dotView);

                // set dot size
                LinearLayout.LayoutParams pagerLayourParams = (LinearLayout.LayoutParams) dotView.getLayoutParams();
                // addView without params gives the dot LinearLayout.LayoutParams, so the cast
                // above holds. Margins apply on every side, so with a 4 px margin neighbouring
                // dots sit 8 px apart.
                pagerLayourParams.height = padding;
                pagerLayourParams.width = padding;
                pagerLayourParams.setMargins(dimenDotsMarging, dimenDotsMarging, dimenDotsMarging, dimenDotsMarging);
                dotView.setLayoutParams(pagerLayourParams);
            }

            //refresh background container
            mLinearDotsContainer.invalidate();
        }

        //init selected position
        mCurrentDotSelectionPosition = -1;
    }

    public void setIndicatorDotAnimationType(IndicatorDotAnimationType type) {
        mIndicatorDotAnimationType = type;
    }

    /**
     * Set the background color with the given opacity
     * @param color The background color
     * @param opacity The opacity value
     */
    public void setBackgroundColor(int color, float opacity) {
        // Combines the opacity into the colour with UiUtils.addOpacity and passes the result to
        // the View's one-argument setBackgroundColor.
        setBackgroundColor(UiUtils.addOpacity(color, opacity));
    }

    // abstract

    protected abstract int getTotalItems();
    /**
     * Supplies the index selected after each rebuild; a value outside the dot range leaves every
     * dot cleared.
     */
    protected abstract int getFirstVisibleItemPosition();
}
