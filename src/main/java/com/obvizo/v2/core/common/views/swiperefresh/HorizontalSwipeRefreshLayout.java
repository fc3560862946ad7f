/*
 * Wraps one content view and slides a 40dp progress spinner in from the left edge for "refresh" or
 * from the right edge for "load more" when the user overscrolls that content horizontally. Touch
 * handling decides the side: a rightward drag is allowed only when the content sits at its left
 * edge and can still scroll right, and a leftward drag only in the mirror case. While dragging,
 * the matching move method positions and styles the spinner from half the finger distance. On
 * release, the matching finish method either starts loading or slides the spinner back.
 * Programmatic setRefreshing and setLoadingMore reuse the same animations but never fire
 * Callbacks. Both sides share mFrom, and initUI should run before layout so the spinners are
 * centred below the toolbars.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Keeps the content child filling the padded area, and the two spinner children parked just
 * outside the left and right edges until a drag or a programmatic call moves them. Horizontal
 * positions are changed only by offsetting the views, and each change is recorded in the
 * current-offset fields so that onLayout reproduces it.
 */
public class HorizontalSwipeRefreshLayout extends ViewGroup {
    /**
     * Durations in milliseconds for the slides to the resting position and back to the parked
     * position. The scale animations use their own durations.
     */
    private static final int ANIMATE_TO_TRIGGER_DURATION = 200;
    private static final int ANIMATE_TO_START_DURATION = 200;

    /**
     * The platform's medium animation time, read once; used only for the programmatic scale-up.
     */
    private int mMediumAnimationDuration;
    private boolean mRefreshEnabled;
    private boolean mLoadMoreEnabled;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private int mTouchSlop;
    /**
     * Drag threshold of 80dp, compared against the halved overscroll. With density 2 it is 160px,
     * so the finger must travel 320px past the slop point before a release triggers.
     */
    private final float mTotalDragDistance;
    /**
     * The content view, which is the first child that is not a spinner. It is resolved lazily by
     * ensureTarget and is needed by the scroll checks.
     */
    private View mTarget;
    /**
     * The current-offset fields hold each spinner's current left coordinate. The original-offset
     * fields hold its parked left: minus the spinner width for refresh (fully off the left edge)
     * and the layout width for load more (just off the right edge).
     */
    private int mRefreshCurrentTargetOffset;
    private int mRefreshOriginalOffset;
    private int mLoadMoreCurrentTargetOffset;
    private int mLoadMoreOriginalOffset;
    private RefreshView mRefreshView;
    private RefreshView mLoadMoreView;
    private MaterialProgressDrawable mRefreshProgress;
    private MaterialProgressDrawable mLoadMoreProgress;
    /**
     * Start left for whichever slide animation was started last. It is shared by both sides, so a
     * new slide on one side overwrites the start used by the other.
     */
    private int mFrom;
    private boolean mRefreshStarted;
    private boolean mLoadMoreStarted;
    /**
     * Original and final offsets are computed on the first measure that has a content child; later
     * size changes keep those first values.
     */
    private boolean mOriginalOffsetCalculated;
    /**
     * Refresh final offset is 80dp. Load-more final offset is width minus 80dp minus one spinner
     * width. Both also serve as the slingshot distances in the move methods.
     */
    private float mRefreshSpinnerFinalOffset;
    private float mLoadMoreSpinnerFinalOffset;
    /**
     * Set only by the private setters. True when the slide was started by a swipe, so the end
     * listener calls the matching Callbacks method; the public setters clear it.
     */
    private boolean mNotifyRefresh;
    private boolean mNotifyLoadMore;
    /**
     * Both spinner views are measured to this 40dp square.
     */
    private int mRefreshWidth;
    private int mRefreshHeight;
    /**
     * Kept so that isAnimationRunning can stop a fade that is already running from being restarted
     * on every move event.
     */
    private Animation mRefreshScaleAnimation;
    private Animation mRefreshScaleDownAnimation;
    private Animation mLoadMoreScaleAnimation;
    private Animation mLoadMoreScaleDownAnimation;
    private Animation mRefreshAlphaStartAnimation;
    private Animation mLoadMoreAlphaStartAnimation;
    private Animation mRefreshAlphaMaxAnimation;
    private Animation mLoadMoreAlphaMaxAnimation;
    private DecelerateInterpolator mDecelerateInterpolator;
    /**
     * Child indices of the two spinners, rescanned on each measure; -1 makes getChildDrawingOrder
     * fall back to natural order.
     */
    private int mRefreshViewIndex = -1;
    private int mLoadMoreViewIndex = -1;
    private Callbacks mCallbacks;
    /**
     * Down x of the gesture. mInitialMotionX is that x plus the touch slop, and it is the origin
     * from which overscroll is measured.
     */
    private float mInitialDownX;
    private float mInitialMotionX;
    /**
     * Pointer id that drives the gesture; -1 after up or cancel in onInterceptTouchEvent.
     */
    private int mActivePointerId;
    private boolean mIsBeingDragged;

    /**
     * Used only to store the additional height (category template / sorting
     * tabs) of the toolbar.
     */
    private int mAdditionalToolbarHeight;
    /**
     * Navbar height for the current uid. Added to mAdditionalToolbarHeight, it gives the top of
     * the band in which the spinners are vertically centred.
     */
    private int mToolbarHeight;

    /**
     * Slides the refresh spinner from mFrom to its resting left while shrinking the arrow. With
     * density 2 the rest is 160 - 80 = 80px.
     */
    private final Animation mRefreshAnimateToCorrectPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int targetLeft;
            // Final offset minus the magnitude of the parked offset, i.e. 80dp minus one spinner
            // width.
            int endTarget = (int) (mRefreshSpinnerFinalOffset) - Math.abs(mRefreshOriginalOffset);

            targetLeft = (mFrom + (int) ((endTarget - mFrom) * interpolatedTime));
            // The setter moves by a delta, so each frame converts the interpolated absolute left
            // into a move from the current left.
            int offset = targetLeft - mRefreshView.getLeft();
            setRefreshTargetOffsetLeftAndRight(offset);
            // Arrow scale falls from 1 to 0 as the slide completes.
            mRefreshProgress.setArrowScale(1 - interpolatedTime);
        }
    };
    private final Animation mLoadMoreAnimateToCorrectPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int targetLeft;
            // Adds one spinner width, taken from the refresh view's parked offset; both spinners
            // are measured to the same width. For width 1080 at density 2 this is 840 + 80 = 920,
            // so the spinner spans 920 to 1000.
            int endTarget = (int) mLoadMoreSpinnerFinalOffset + Math.abs(mRefreshOriginalOffset);

            targetLeft = (mFrom + (int) ((endTarget - mFrom) * interpolatedTime));
            int offset = targetLeft - mLoadMoreView.getLeft();
            setLoadMoreTargetOffsetLeftAndRight(offset);
            mLoadMoreProgress.setArrowScale(1 - interpolatedTime);
        }
    };
    /**
     * The per-frame work lives in moveRefreshToStart, which interpolates from mFrom back to the
     * parked offset.
     */
    private final Animation mRefreshAnimateToStartPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            moveRefreshToStart(interpolatedTime);
        }
    };
    private final Animation mLoadMoreAnimateToStartPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            moveLoadMoreToStart(interpolatedTime);
        }
    };
    /**
     * Registered on the refresh view for slides and scale animations. While refreshing it shows
     * the spinner fully and starts it, calling onRefresh only for swipe-started refreshes.
     * Otherwise it hides the view, restores full alpha and snaps the view back to the parked
     * offset.
     */
    private final AnimationListener mRefreshListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mRefreshing) {
                // Make sure the progress view is fully visible
                mRefreshProgress.setAlpha(255);
                mRefreshProgress.start();
                if (mNotifyRefresh && mCallbacks != null) {
                    mCallbacks.onRefresh();
                }
            } else {
                mRefreshProgress.stop();
                mRefreshView.setVisibility(View.GONE);
                setRefreshColorViewAlpha(255);
                // A delta of parked minus current puts the left exactly back at minus the spinner
                // width.
                setRefreshTargetOffsetLeftAndRight(mRefreshOriginalOffset - mRefreshCurrentTargetOffset);
            }
            // Recorded after both branches so that onLayout places the view where the animation
            // left it.
            mRefreshCurrentTargetOffset = mRefreshView.getLeft();
        }
    };
    /**
     * Mirror of mRefreshListener for the load-more spinner; it calls onLoadMore only when
     * mNotifyLoadMore was set by a swipe.
     */
    private final AnimationListener mLoadMoreListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mLoadingMore) {
                // Make sure the progress view is fully visible
                mLoadMoreProgress.setAlpha(255);
                mLoadMoreProgress.start();
                if (mNotifyLoadMore && mCallbacks != null) {
                    mCallbacks.onLoadMore();
                }
            } else {
                mLoadMoreProgress.stop();
                mLoadMoreView.setVisibility(View.GONE);
                setLoadMoreColorViewAlpha(255);
                // Returns the hidden view to its parked left, the layout width.
                setLoadMoreTargetOffsetLeftAndRight(mLoadMoreOriginalOffset - mLoadMoreCurrentTargetOffset);
            }
            mLoadMoreCurrentTargetOffset = mLoadMoreView.getLeft();
        }
    };

    public HorizontalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Both features start enabled. The spinner views are created and added here, before any
     * children added later, and both start GONE.
     */
    public HorizontalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mRefreshEnabled = true;
        mLoadMoreEnabled = true;

        // Minimum finger travel before onInterceptTouchEvent starts a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        final Resources resources = getResources();
        mMediumAnimationDuration = resources.getInteger(android.R.integer.config_mediumAnimTime);
        // Decelerating curve with factor 2, shared by all four slide animations.
        mDecelerateInterpolator = new DecelerateInterpolator(2f);

        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // Spinner size in pixels, e.g. 80px at density 2.
        mRefreshWidth = (int) (40 * metrics.density);
        mRefreshHeight = (int) (40 * metrics.density);

        mTotalDragDistance = 80 * metrics.density;

        createRefreshView();
        createLoadMoreView();

        // Custom child drawing order must be enabled for getChildDrawingOrder to be consulted;
        // willNotDraw is cleared so this group draws.
        setWillNotDraw(false);
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
    }

    /**
     * Gives the content view exactly the padded size and each spinner its 40dp square. It also
     * computes parked and final offsets once, and records where the spinners sit in the child
     * list.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mTarget == null) {
            ensureTarget();
        }

        // Without a content child nothing else is measured, and offsets stay uncomputed until a
        // later measure finds one.
        if (mTarget == null) {
            return;
        }

        mTarget.measure(MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                        getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                        MeasureSpec.EXACTLY));

        mRefreshView.measure(MeasureSpec.makeMeasureSpec(mRefreshWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mRefreshHeight, MeasureSpec.EXACTLY));
        mLoadMoreView.measure(MeasureSpec.makeMeasureSpec(mRefreshWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mRefreshHeight, MeasureSpec.EXACTLY));

        // Example with density 2 and width 1080: refresh parked -80, final 160; load more parked
        // 1080, final 1080 - 160 - 80 = 840.
        if (!mOriginalOffsetCalculated) {
            mOriginalOffsetCalculated = true;

            // Refresh
            mRefreshCurrentTargetOffset = mRefreshOriginalOffset = -mRefreshView.getMeasuredWidth();
            mRefreshSpinnerFinalOffset = getResources().getDisplayMetrics().density * 80;

            // Load more
            mLoadMoreCurrentTargetOffset = mLoadMoreOriginalOffset = getMeasuredWidth();
            mLoadMoreSpinnerFinalOffset = getMeasuredWidth() - mRefreshSpinnerFinalOffset
                    - mRefreshView.getMeasuredWidth();
        }

        // Rescanned every pass because bringToFront in the offset setters moves a spinner to the
        // end of the child list, changing its index.
        mRefreshViewIndex = -1;
        mLoadMoreViewIndex = -1;
        // Get the index of the refresh and load more views.
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child == mRefreshView) {
                mRefreshViewIndex = index;
            } else if (child == mLoadMoreView) {
                mLoadMoreViewIndex = index;
            }
        }
    }

    /**
     * Lays the content view over the padded area. Each spinner is placed at its recorded current
     * left and centred vertically in the band from the toolbar heights down to the bottom; spinner
     * placement ignores padding.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0) {
            return;
        }

        if (mTarget == null) {
            ensureTarget();
        }

        if (mTarget == null) {
            return;
        }

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();
        mTarget.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

        final int refreshViewWidth = mRefreshView.getMeasuredWidth();
        final int refreshViewHeight = mRefreshView.getMeasuredHeight();

        // Example: height 1000, toolbar 100 and extra 50 give a band from 150 of height 850, so an
        // 80px spinner spans 535 to 615.
        final int targetTop = mToolbarHeight + mAdditionalToolbarHeight;
        final int targetHeight = height - targetTop;
        mRefreshView.layout(mRefreshCurrentTargetOffset, targetTop + (targetHeight - refreshViewHeight) / 2,
                mRefreshCurrentTargetOffset + refreshViewWidth,
                targetTop + (targetHeight + refreshViewHeight) / 2);

        mLoadMoreView.layout(mLoadMoreCurrentTargetOffset,
                targetTop + (targetHeight - refreshViewHeight) / 2,
                mLoadMoreCurrentTargetOffset + refreshViewWidth,
                targetTop + (targetHeight + refreshViewHeight) / 2);
    }

    /**
     * Builds the refresh spinner as an image view showing a progress drawable with a light
     * background, hidden until needed. createLoadMoreView repeats this for the other side.
     */
    private void createRefreshView() {
        mRefreshView = new RefreshView(getContext(), 0xFFFAFAFA, 20);
        mRefreshProgress = new MaterialProgressDrawable(getContext(), this);
        mRefreshProgress.setBackgroundColor(0xFFFAFAFA);
        mRefreshView.setImageDrawable(mRefreshProgress);
        mRefreshView.setVisibility(View.GONE);

        addView(mRefreshView);
    }

    private void createLoadMoreView() {
        mLoadMoreView = new RefreshView(getContext(), 0xFFFAFAFA, 20);
        mLoadMoreProgress = new MaterialProgressDrawable(getContext(), this);
        mLoadMoreProgress.setBackgroundColor(0xFFFAFAFA);
        mLoadMoreView.setImageDrawable(mLoadMoreProgress);
        mLoadMoreView.setVisibility(View.GONE);

        addView(mLoadMoreView);
    }

    /**
     * Sets the band offsets used by onLayout and the two spinner colours. The extra height is
     * assigned for the three listed templates. For any other template it keeps its previous value,
     * zero on a fresh view. The sorting-tab height is then added when more than one sorting target
     * is enabled for the uid.
     */
    public void initUI(final String uid,
                       final SettingsConstants.CategoryTemplate categoryTemplate,
                       final int refreshColor,
                       final int loadMoreColor) {
        Resources res = getResources();

        // the category template view changes according to the template.
        if (categoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
            mAdditionalToolbarHeight = res.getDimensionPixelOffset(R.dimen.circleband_height);
        } else if (categoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
            mAdditionalToolbarHeight = res.getDimensionPixelOffset(R.dimen.category_pager_height);
        } else if (categoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
            mAdditionalToolbarHeight = res.getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
        }

        if (Settings.getGbsettingsSectionsSortingTargetsEnabled(uid).size() > 1) {
            mAdditionalToolbarHeight += res.getDimensionPixelOffset(R.dimen.sorting_tab_height);
        }

        // Read here only; later navbar changes need another call before the next layout.
        mToolbarHeight = NavbarUtils.getNavbarHeight(uid);

        setRefreshProgressColor(refreshColor);
        setLoadMoreProgressColor(loadMoreColor);
    }

    /**
     * Set progress view color.
     */
    public void setRefreshProgressColor(int color) {
        mRefreshProgress.setColorSchemeColors(color);
    }

    /**
     * Sets the spinner view's own background, separate from the drawable colour set above.
     */
    public void setRefreshBackgroundColor(int color) {
        mRefreshView.setBackgroundColor(color);
    }

    /**
     * Set progress view color.
     */
    public void setLoadMoreProgressColor(int color) {
        mLoadMoreProgress.setColorSchemeColors(color);
    }

    public void setLoadMoreBackgroundColor(int color) {
        mLoadMoreView.setBackgroundColor(color);
    }

    /**
     * Null is allowed; both listeners check for it before notifying.
     */
    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * @return Whether the widget is actively showing refresh
     * progress.
     */
    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * @return Whether the widget is actively showing "load more"
     * progress.
     */
    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /**
     * Gates only the swipe path, through canRefresh; setRefreshing still shows the spinner when
     * this is false. The same holds for setLoadMoreEnabled.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        mRefreshEnabled = refreshEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        mLoadMoreEnabled = loadMoreEnabled;
    }

    /**
     * Draws the refresh spinner second to last and the load-more spinner last, shifting the other
     * children down. With refresh at 0, load more at 1 and the content at 2 in three children, i =
     * 0, 1, 2 map to 2, 0, 1.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Before the first measure, or if either spinner is not a child, children draw in natural
        // order.
        if (mRefreshViewIndex < 0 || mLoadMoreViewIndex < 0) {
            return i;
        }
        if (i == childCount - 2) {
            return mRefreshViewIndex;
        } else if (i == childCount - 1) {
            return mLoadMoreViewIndex;
        } else if (i >= mRefreshViewIndex && i + 1 < mLoadMoreViewIndex) {
            return i + 1;
        } else if (i >= mLoadMoreViewIndex && i + 1 < mRefreshViewIndex) {
            return i + 1;
        } else if (i >= mRefreshViewIndex || i >= mLoadMoreViewIndex) {
            return i + 2;
        }
        return i;
    }

    /**
     * Notify the widget that refresh state has changed. Do not call this when
     * refresh is triggered by a swipe gesture.
     *
     * @param refreshing Whether or not the view should show refresh progress.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && mRefreshing != refreshing) {
            // scale and show
            mRefreshing = refreshing;
            int endTarget = (int) (mRefreshSpinnerFinalOffset);

            // The setter takes a delta, so the current left is subtracted to land on the final
            // offset. At density 2 this moves from -80 by 240 to 160.
            setRefreshTargetOffsetLeftAndRight(endTarget - mRefreshCurrentTargetOffset);
            mNotifyRefresh = false;
            startRefreshScaleUpAnimation(mRefreshListener);
        } else {
            setRefreshing(refreshing, false /* notify */);
        }
    }

    /**
     * Only acts on a change. On, it slides from the current left to the resting position, and the
     * listener notifies if requested. Off, it scales the spinner down, and the listener hides and
     * re-parks it.
     */
    private void setRefreshing(boolean refreshing, final boolean notify) {
        if (mRefreshing != refreshing) {
            mNotifyRefresh = notify;
            ensureTarget();
            mRefreshing = refreshing;
            if (mRefreshing) {
                animateRefreshOffsetToCorrectPosition(mRefreshCurrentTargetOffset, mRefreshListener);
            } else {
                startRefreshScaleDownAnimation(mRefreshListener);
            }
        }
    }

    /**
     * Notify the widget that "load more" state has changed. Do not call this when
     * "load more" is triggered by a swipe gesture.
     *
     * @param loadingMore Whether or not the view should show "load more"
     *                    progress.
     */
    public void setLoadingMore(boolean loadingMore) {
        // Load-more counterpart of setRefreshing: turning on jumps to the load-more final offset
        // and scales up without notifying; turning off scales down through the private overload.
        if (loadingMore && mLoadingMore != loadingMore) {
            // scale and show
            mLoadingMore = loadingMore;
            int endTarget = (int) (mLoadMoreSpinnerFinalOffset);

            setLoadMoreTargetOffsetLeftAndRight(endTarget - mLoadMoreCurrentTargetOffset);
            mNotifyLoadMore = false;
            startLoadMoreScaleUpAnimation(mLoadMoreListener);
        } else {
            setLoadingMore(loadingMore, false /* notify */);
        }
    }

    /**
     * Like the refresh overload, but it slides to width minus 80dp, or scales down.
     */
    private void setLoadingMore(boolean loadingMore, final boolean notify) {
        if (mLoadingMore != loadingMore) {
            mNotifyLoadMore = notify;
            ensureTarget();
            mLoadingMore = loadingMore;
            if (mLoadingMore) {
                animateLoadMoreOffsetToCorrectPosition(mLoadMoreCurrentTargetOffset, mLoadMoreListener);
            } else {
                startLoadMoreScaleDownAnimation(mLoadMoreListener);
            }
        }
    }

    /**
     * Compares with equals against both spinners and keeps the first match. Once set, the content
     * view is not re-resolved by this class.
     */
    private void ensureTarget() {
        // The target is the first child that is neither the refresh nor the load more view.
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!child.equals(mRefreshView) && !child.equals(mLoadMoreView)) {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    /**
     * Takes over the gesture only after a horizontal move past the slop in an allowed direction;
     * until then the content child keeps the events. Nothing is intercepted while either spinner
     * is showing progress.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mLoadingMore || mRefreshing) {
            return false;
        }

        ensureTarget();

        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Both spinners are snapped to their parked offsets at every new gesture, measured
                // against their actual left so the result is exact.
                setRefreshTargetOffsetLeftAndRight(mRefreshOriginalOffset - mRefreshView.getLeft());
                setLoadMoreTargetOffsetLeftAndRight(mLoadMoreOriginalOffset - mLoadMoreView.getLeft());
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mIsBeingDragged = false;
                final float initialDownX = getMotionEventX(ev, mActivePointerId);
                // -1 is the helper's value for a pointer id missing from the event.
                if (initialDownX == -1) {
                    return false;
                }
                mInitialDownX = initialDownX;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId == -1) {
                    return false;
                }

                final float x = getMotionEventX(ev, mActivePointerId);
                if (x == -1) {
                    return false;
                }
                final float xDiff = x - mInitialDownX;
                if (!mIsBeingDragged) {
                    // Interception starts once a move passes the touch slop in an allowed
                    // direction. The drag origin is shifted by the touch slop, so overscroll is
                    // measured from the down position plus slop.
                    if ((xDiff > mTouchSlop && canRefresh()) || (xDiff < -mTouchSlop && canLoadMore())) {
                        mInitialMotionX = mInitialDownX + mTouchSlop;
                        mIsBeingDragged = true;
                        // Both spinners are dimmed to 76 of 255 alpha, about 30%, when a drag
                        // begins.
                        mRefreshProgress.setAlpha(76);
                        mLoadMoreProgress.setAlpha(76);
                    }
                }
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            // Ends the intercept-side drag; the next gesture must pass the slop again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = -1;
                break;
        }

        return mIsBeingDragged;
    }

    /**
     * Receives events once the drag is intercepted. Move events drive one spinner by half the
     * finger distance from the slop-adjusted origin; the sign picks the side. Up hands the same
     * halved value to the finish method of the side that started.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);

        if (!isEnabled()) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = MotionEventCompat.getPointerId(event, 0);
                mIsBeingDragged = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = MotionEventCompat.findPointerIndex(event, mActivePointerId);
                if (pointerIndex < 0) {
                    return false;
                }

                final float x = MotionEventCompat.getX(event, pointerIndex);
                // Example: slop 16 and down at 100 give an origin of 116; a finger at 436 gives an
                // overscroll of 160, which is the threshold at density 2.
                final float overscroll = (x - mInitialMotionX) * .5f;
                if (mIsBeingDragged) {
                    if (overscroll > 0 && canRefresh()) {
                        mRefreshStarted = true;
                        moveRefreshSpinner(overscroll);
                    } else if (overscroll < 0 & canLoadMore()) {
                        mLoadMoreStarted = true;
                        moveLoadMoreSpinner(-overscroll);
                    } else {
                        // Moving back past the origin toward a side that is not allowed returns
                        // false for that event without moving either spinner.
                        return false;
                    }
                }
                break;
            }
            // A new finger becomes the active pointer; the origin is not changed, so overscroll is
            // then measured from the new finger's x.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(event);
                if (index < 0) {
                    return false;
                }
                mActivePointerId = MotionEventCompat.getPointerId(event, index);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;

            case MotionEvent.ACTION_UP: {
                final int pointerIndex = MotionEventCompat.findPointerIndex(event, mActivePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                final float x = MotionEventCompat.getX(event, pointerIndex);
                final float overscrollTop = (x - mInitialMotionX) * .5f;
                mIsBeingDragged = false;
                // The started flag chosen during moves decides the side, and only one finish runs;
                // the flag is cleared so the next gesture starts fresh.
                if (canRefresh() && mRefreshStarted) {
                    mRefreshStarted = false;
                    finishRefreshSpinner(overscrollTop);
                } else if (canLoadMore() && mLoadMoreStarted) {
                    mLoadMoreStarted = false;
                    finishLoadMoreSpinner(-overscrollTop);
                }
                mActivePointerId = -1;
                return false;
            }
            // Cancel is not consumed; spinners are re-parked on the next down seen by
            // onInterceptTouchEvent.
            case MotionEvent.ACTION_CANCEL:
                return false;
        }

        return true;
    }

    /**
     * Returns the x of the given pointer, or -1 when that pointer id is not in the event.
     */
    private float getMotionEventX(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getX(ev, index);
    }

    /**
     * If the lifted pointer was the active one, the active pointer becomes the other of the first
     * two pointers (index 1 if index 0 lifted, else index 0).
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * True only at the content's left edge while it can still scroll right; content that cannot
     * scroll at all allows neither refresh nor load more.
     */
    private boolean canRefresh() {
        return mRefreshEnabled && !canChildScrollLeft() && canChildScrollRight();
    }

    private boolean canLoadMore() {
        return mLoadMoreEnabled && !canChildScrollRight() && canChildScrollLeft();
    }

    /**
     * Direction -1 asks whether the content can scroll toward its start, and 1 toward its end.
     * mTarget must already be resolved.
     */
    private boolean canChildScrollLeft() {
        return ViewCompat.canScrollHorizontally(mTarget, -1);
    }

    private boolean canChildScrollRight() {
        return ViewCompat.canScrollHorizontally(mTarget, 1);
    }

    /**
     * Moves the spinner by a delta rather than to a position, then records its new left.
     * bringToFront moves the view to the end of the child list, which is why onMeasure rescans
     * indices.
     */
    private void setRefreshTargetOffsetLeftAndRight(int offset) {
        mRefreshView.bringToFront();
        mRefreshView.offsetLeftAndRight(offset);
        mRefreshCurrentTargetOffset = mRefreshView.getLeft();
    }

    private void setLoadMoreTargetOffsetLeftAndRight(int offset) {
        mLoadMoreView.bringToFront();
        mLoadMoreView.offsetLeftAndRight(offset);
        mLoadMoreCurrentTargetOffset = mLoadMoreView.getLeft();
    }

    /**
     * Positions and styles the refresh spinner for a halved overscroll. Up to the threshold it
     * moves linearly across slingshot distance. Beyond it, tension adds at most another slingshot
     * distance. Under the threshold the arrow and trim grow from 40% of the drag onward.
     */
    private void moveRefreshSpinner(float overscrollLeft) {
        mRefreshProgress.showArrow(true);
        float originalDragPercent = overscrollLeft / mTotalDragDistance;

        float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
        // Maps 40%-100% of the threshold onto 0-1; for example, 70% gives 0.5 and anything at or
        // below 40% gives 0.
        float adjustedPercent = (float) Math.max(dragPercent - .4, 0) * 5 / 3;
        float extraOS = Math.abs(overscrollLeft) - mTotalDragDistance;
        float slingshotDist = mRefreshSpinnerFinalOffset;
        // Excess over the threshold as a fraction of slingshot, capped at 2. The tension curve
        // 2(p/4 - (p/4)²) then rises from 0 to 0.5, so extraMove is at most one slingshot
        // distance.
        float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
        float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
        float extraMove = slingshotDist * tensionPercent * 2;

        // Worked at density 2 (threshold 160, slingshot 160, parked -80). Overscroll 80 gives left
        // 0. Overscroll 320 gives tension 0.375, extra 120 and left 200. The left never exceeds
        // 240.
        int targetX = mRefreshOriginalOffset + (int) ((slingshotDist * dragPercent) + extraMove);
        if (mRefreshView.getVisibility() != View.VISIBLE) {
            mRefreshView.setVisibility(View.VISIBLE);
        }

        // Restores full scale, since an earlier scale-down may have left it at zero.
        ViewCompat.setScaleX(mRefreshView, 1f);
        ViewCompat.setScaleY(mRefreshView, 1f);

        // Below the threshold it fades to 76 unless that fade is running; at or above it fades to
        // full alpha. The running checks avoid restarting a fade on each move.
        if (overscrollLeft < mTotalDragDistance) {
            if (mRefreshProgress.getAlpha() > 76 && !isAnimationRunning(mRefreshAlphaStartAnimation)) {
                startRefreshProgressAlphaStartAnimation();
            }
            float strokeStart = (float) ((adjustedPercent) * .8f);
            mRefreshProgress.setStartEndTrim(0f, Math.min(0.8f, strokeStart));
            mRefreshProgress.setArrowScale(Math.min(1f, (adjustedPercent)));
        } else {
            if (mRefreshProgress.getAlpha() < 255 && !isAnimationRunning(mRefreshAlphaMaxAnimation)) {
                startRefreshProgressAlphaMaxAnimation();
            }
        }

        // Example: adjusted 1 and tension 0.375 give (-0.25 + 0.4 + 0.75) × 0.5 = 0.45.
        float rotation = (-0.25f + .4f * adjustedPercent + tensionPercent * 2) * .5f;
        mRefreshProgress.setProgressRotation(rotation);
        setRefreshTargetOffsetLeftAndRight(targetX - mRefreshCurrentTargetOffset);
    }

    /**
     * Past the threshold, strictly, it starts a notifying refresh. Otherwise it clears the trim
     * and slides back to the parked offset, then scales down with no listener. The view stays
     * VISIBLE, off the left edge at zero scale, until the next move restores its scale.
     */
    private void finishRefreshSpinner(float overscrollLeft) {
        if (overscrollLeft > mTotalDragDistance) {
            setRefreshing(true, true /* notify */);
        } else {
            mRefreshing = false;
            mRefreshProgress.setStartEndTrim(0f, 0f);
            AnimationListener listener = new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startRefreshScaleDownAnimation(null);
                }
            };
            animateRefreshOffsetToStartPosition(mRefreshCurrentTargetOffset, listener);
            mRefreshProgress.showArrow(false);
        }
    }

    /**
     * Mirror of moveRefreshSpinner for a positive leftward distance; it subtracts from the
     * right-edge parked offset. At width 1080 and density 2, overscroll 320 gives left 1080 - 280
     * = 800.
     */
    private void moveLoadMoreSpinner(float overscrollLeft) {
        mLoadMoreProgress.showArrow(true);
        float originalDragPercent = overscrollLeft / mTotalDragDistance;

        float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
        float adjustedPercent = (float) Math.max(dragPercent - .4, 0) * 5 / 3;
        float extraOS = Math.abs(overscrollLeft) - mTotalDragDistance;
        float slingshotDist = mRefreshSpinnerFinalOffset;
        float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
        float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
        float extraMove = slingshotDist * tensionPercent * 2;

        int targetLeft = mLoadMoreOriginalOffset - (int) ((slingshotDist * dragPercent) + extraMove);
        if (mLoadMoreView.getVisibility() != View.VISIBLE) {
            mLoadMoreView.setVisibility(View.VISIBLE);
        }

        ViewCompat.setScaleX(mLoadMoreView, 1f);
        ViewCompat.setScaleY(mLoadMoreView, 1f);

        if (overscrollLeft < mTotalDragDistance) {
            if (mLoadMoreProgress.getAlpha() > 76 && !isAnimationRunning(mLoadMoreAlphaStartAnimation)) {
                startLoadMoreProgressAlphaStartAnimation();
            }
            float strokeStart = (float) ((adjustedPercent) * .8f);
            mLoadMoreProgress.setStartEndTrim(0f, Math.min(0.8f, strokeStart));
            mLoadMoreProgress.setArrowScale(Math.min(1f, (adjustedPercent)));
        } else {
            if (mLoadMoreProgress.getAlpha() < 255 && !isAnimationRunning(mLoadMoreAlphaMaxAnimation)) {
                startLoadMoreProgressAlphaMaxAnimation();
            }
        }

        float rotation = (-0.25f + .4f * adjustedPercent + tensionPercent * 2) * .5f;
        mLoadMoreProgress.setProgressRotation(rotation);
        setLoadMoreTargetOffsetLeftAndRight(targetLeft - mLoadMoreCurrentTargetOffset);
    }

    /**
     * Mirror of finishRefreshSpinner: past the threshold it starts a notifying load more, else it
     * slides back to the right edge and scales down.
     */
    private void finishLoadMoreSpinner(float overscrollLeft) {
        if (overscrollLeft > mTotalDragDistance) {
            setLoadingMore(true, true /* notify */);
        } else {
            mLoadingMore = false;
            mLoadMoreProgress.setStartEndTrim(0f, 0f);
            AnimationListener listener = new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startLoadMoreScaleDownAnimation(null);
                }
            };
            animateLoadMoreOffsetToStartPosition(mLoadMoreCurrentTargetOffset, listener);
            mLoadMoreProgress.showArrow(false);
        }
    }

    /**
     * Fades the spinner from its current alpha to the dimmed 76, keeping the animation for the
     * running check.
     */
    private void startRefreshProgressAlphaStartAnimation() {
        mRefreshAlphaStartAnimation = startRefreshAlphaAnimation(mRefreshProgress.getAlpha(), 76);
    }

    private void startLoadMoreProgressAlphaStartAnimation() {
        mLoadMoreAlphaStartAnimation = startLoadMoreAlphaAnimation(mLoadMoreProgress.getAlpha(), 76);
    }

    /**
     * Interpolates the drawable's alpha linearly over 300ms. Starting it replaces whatever
     * animation is running on the refresh view, including a slide, and passes null to
     * setAnimationListener first.
     */
    private Animation startRefreshAlphaAnimation(final int startingAlpha, final int endingAlpha) {
        Animation alpha = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation) {
                mRefreshProgress.setAlpha((int) (startingAlpha + ((endingAlpha - startingAlpha) * interpolatedTime)));
            }
        };
        alpha.setDuration(300);
        mRefreshView.setAnimationListener(null);
        mRefreshView.clearAnimation();
        mRefreshView.startAnimation(alpha);
        return alpha;
    }

    private Animation startLoadMoreAlphaAnimation(final int startingAlpha, final int endingAlpha) {
        Animation alpha = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation) {
                mLoadMoreProgress.setAlpha((int) (startingAlpha + ((endingAlpha - startingAlpha) * interpolatedTime)));
            }
        };
        alpha.setDuration(300);
        mLoadMoreView.setAnimationListener(null);
        mLoadMoreView.clearAnimation();
        mLoadMoreView.startAnimation(alpha);
        return alpha;
    }

    /**
     * Shrinks the view from full scale to zero over 150ms. The given listener, possibly null, is
     * registered first.
     */
    private void startRefreshScaleDownAnimation(final AnimationListener listener) {
        mRefreshScaleDownAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation) {
                setRefreshAnimationProgress(1 - interpolatedTime);
            }
        };
        mRefreshScaleDownAnimation.setDuration(150);
        mRefreshView.setAnimationListener(listener);
        mRefreshView.clearAnimation();
        mRefreshView.startAnimation(mRefreshScaleDownAnimation);
    }

    private void startLoadMoreScaleDownAnimation(final AnimationListener listener) {
        mLoadMoreScaleDownAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation) {
                setLoadMoreAnimationProgress(1 - interpolatedTime);
            }
        };
        mLoadMoreScaleDownAnimation.setDuration(150);
        mLoadMoreView.setAnimationListener(listener);
        mLoadMoreView.clearAnimation();
        mLoadMoreView.startAnimation(mLoadMoreScaleDownAnimation);
    }

    /**
     * Scales both axes equally; 0 hides the spinner visually and 1 is full size.
     */
    private void setRefreshAnimationProgress(float progress) {
        ViewCompat.setScaleX(mRefreshView, progress);
        ViewCompat.setScaleY(mRefreshView, progress);
    }

    private void setLoadMoreAnimationProgress(float progress) {
        ViewCompat.setScaleX(mLoadMoreView, progress);
        ViewCompat.setScaleY(mLoadMoreView, progress);
    }

    private void startRefreshProgressAlphaMaxAnimation() {
        mRefreshAlphaMaxAnimation = startRefreshAlphaAnimation(mRefreshProgress.getAlpha(), 255);
    }

    private void startLoadMoreProgressAlphaMaxAnimation() {
        mLoadMoreAlphaMaxAnimation = startLoadMoreAlphaAnimation(mLoadMoreProgress.getAlpha(), 255);
    }

    /**
     * Reuses one animation object, so it is reset before restarting. A null listener leaves the
     * previously registered one in place.
     */
    private void animateRefreshOffsetToCorrectPosition(int from, AnimationListener listener) {
        mFrom = from;
        mRefreshAnimateToCorrectPosition.reset();
        mRefreshAnimateToCorrectPosition.setDuration(ANIMATE_TO_TRIGGER_DURATION);
        mRefreshAnimateToCorrectPosition.setInterpolator(mDecelerateInterpolator);
        if (listener != null) {
            mRefreshView.setAnimationListener(listener);
        }
        mRefreshView.clearAnimation();
        mRefreshView.startAnimation(mRefreshAnimateToCorrectPosition);
    }

    private void animateLoadMoreOffsetToCorrectPosition(int from, AnimationListener listener) {
        mFrom = from;
        mLoadMoreAnimateToCorrectPosition.reset();
        mLoadMoreAnimateToCorrectPosition.setDuration(ANIMATE_TO_TRIGGER_DURATION);
        mLoadMoreAnimateToCorrectPosition.setInterpolator(mDecelerateInterpolator);
        if (listener != null) {
            mLoadMoreView.setAnimationListener(listener);
        }
        mLoadMoreView.clearAnimation();
        mLoadMoreView.startAnimation(mLoadMoreAnimateToCorrectPosition);
    }

    /**
     * Slides back toward the parked offset over 200ms, starting from the given left.
     */
    private void animateRefreshOffsetToStartPosition(int from, AnimationListener listener) {
        mFrom = from;
        mRefreshAnimateToStartPosition.reset();
        mRefreshAnimateToStartPosition.setDuration(ANIMATE_TO_START_DURATION);
        mRefreshAnimateToStartPosition.setInterpolator(mDecelerateInterpolator);
        if (listener != null) {
            mRefreshView.setAnimationListener(listener);
        }
        mRefreshView.clearAnimation();
        mRefreshView.startAnimation(mRefreshAnimateToStartPosition);
    }

    private void animateLoadMoreOffsetToStartPosition(int from, AnimationListener listener) {
        mFrom = from;
        mLoadMoreAnimateToStartPosition.reset();
        mLoadMoreAnimateToStartPosition.setDuration(ANIMATE_TO_START_DURATION);
        mLoadMoreAnimateToStartPosition.setInterpolator(mDecelerateInterpolator);
        if (listener != null) {
            mLoadMoreView.setAnimationListener(listener);
        }
        mLoadMoreView.clearAnimation();
        mLoadMoreView.startAnimation(mLoadMoreAnimateToStartPosition);
    }

    /**
     * Linear from mFrom to the parked left. For example, from 200 to -80 at time 0.5 gives 60.
     */
    private void moveRefreshToStart(float interpolatedTime) {
        int targetLeft = mFrom + (int) ((mRefreshOriginalOffset - mFrom) * interpolatedTime);
        int offset = targetLeft - mRefreshView.getLeft();
        setRefreshTargetOffsetLeftAndRight(offset);
    }

    private void moveLoadMoreToStart(float interpolatedTime) {
        int targetLeft = mFrom + (int) ((mLoadMoreOriginalOffset - mFrom) * interpolatedTime);
        int offset = targetLeft - mLoadMoreView.getLeft();
        setLoadMoreTargetOffsetLeftAndRight(offset);
    }

    /**
     * Applies alpha to both the view background and the progress drawable; the end listener uses
     * it to restore 255.
     */
    private void setRefreshColorViewAlpha(int targetAlpha) {
        mRefreshView.getBackground().setAlpha(targetAlpha);
        mRefreshProgress.setAlpha(targetAlpha);
    }

    private void setLoadMoreColorViewAlpha(int targetAlpha) {
        mLoadMoreView.getBackground().setAlpha(targetAlpha);
        mLoadMoreProgress.setAlpha(targetAlpha);
    }

    /**
     * Makes the view visible at full drawable alpha and scales it from 0 to 1 over the medium
     * duration; only the programmatic setters use it.
     */
    private void startRefreshScaleUpAnimation(AnimationListener listener) {
        mRefreshView.setVisibility(View.VISIBLE);
        mRefreshProgress.setAlpha(255);
        mRefreshScaleAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation) {
                setRefreshAnimationProgress(interpolatedTime);
            }
        };
        mRefreshScaleAnimation.setDuration(mMediumAnimationDuration);
        if (listener != null) {
            mRefreshView.setAnimationListener(listener);
        }
        mRefreshView.clearAnimation();
        mRefreshView.startAnimation(mRefreshScaleAnimation);
    }

    private void startLoadMoreScaleUpAnimation(AnimationListener listener) {
        mLoadMoreView.setVisibility(View.VISIBLE);
        mLoadMoreProgress.setAlpha(255);
        mLoadMoreScaleAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation) {
                setLoadMoreAnimationProgress(interpolatedTime);
            }
        };
        mLoadMoreScaleAnimation.setDuration(mMediumAnimationDuration);
        if (listener != null) {
            mLoadMoreView.setAnimationListener(listener);
        }
        mLoadMoreView.clearAnimation();
        mLoadMoreView.startAnimation(mLoadMoreScaleAnimation);
    }

    /**
     * @return Whether the animation is currently running or not
     */
    private boolean isAnimationRunning(Animation animation) {
        // A null animation, or one that has not started or has already ended, counts as not
        // running.
        return animation != null && animation.hasStarted() && !animation.hasEnded();
    }

    /**
     * Receivers of swipe-started loads; neither method is called for the public setRefreshing or
     * setLoadingMore.
     */
    public interface Callbacks {
        void onRefresh();

        void onLoadMore();
    }

}
