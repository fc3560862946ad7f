/*
 * Hosts one target child and two RefreshView spinners added in the constructor.
 * onInterceptTouchEvent claims a gesture once it passes the touch slop toward an edge the target
 * cannot scroll past; onTouchEvent then moves the matching spinner through spinnerTravel and, on
 * release, either starts the operation through setRefreshing or setLoadingMore with notify true,
 * or slides the spinner back and shrinks it. The CurrentTargetOffset fields mirror each spinner's
 * top so onLayout keeps it in place, and ensureOffsets derives rest and working positions. Every
 * spinner animation ends in mRefreshListener or mLoadMoreListener.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.Resources;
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
 * Vertical twin of HorizontalSwipeRefreshLayout. Hosts one scrolling target child plus two
 * spinner views. Pulling down at the top of the target brings the refresh spinner down from under
 * the navbar (and any category bar or sorting tabs), pulling up at its end brings the load-more
 * spinner up from the bottom edge. Releasing past the trigger distance calls the callbacks.
 */
public class SwipeRefreshLayout extends ViewGroup {
	private static final int ANIMATE_TO_TRIGGER_DURATION = 200;
	private static final int ANIMATE_TO_START_DURATION = 200;
	// 76 is about 30% of 255: spinners start a drag semi-transparent
	private static final int STARTING_PROGRESS_ALPHA = 76;
	private static final int MAX_ALPHA = 255;

	/**
	 * Length of the scale-up that shows a spinner set from code.
	 */
	private int mMediumAnimationDuration;
	private boolean mRefreshEnabled;
	private boolean mLoadMoreEnabled;
	private boolean mRefreshing;
	private boolean mLoadingMore;
	private int mTouchSlop;
	/**
	 * Trigger distance measured in pull, which is half the finger travel, so the finger moves 160
	 * dp to trigger.
	 */
	private final float mTotalDragDistance;
	/**
	 * Cap on the extra travel past the trigger: spinnerTravel adds at most 64 dp more however far
	 * the finger goes.
	 */
	private final float mSlingshotDistance;
	/**
	 * Gap between the toolbar line, or the bottom edge, and a spinner at its working position.
	 */
	private final float mRestMargin;
	private View mTarget;
	/**
	 * For each spinner, Original is its hidden rest top, Final its top while the operation runs
	 * and Current its present top, written back after every move so onLayout lays it out there.
	 */
	private int mRefreshCurrentTargetOffset;
	private int mRefreshOriginalOffset;
	private int mRefreshFinalOffset;
	private int mLoadMoreCurrentTargetOffset;
	private int mLoadMoreOriginalOffset;
	private int mLoadMoreFinalOffset;
	/**
	 * -1 is never a measured height, so the first ensureOffsets always computes the load-more
	 * positions.
	 */
	private int mOffsetsHeight = -1;
	/**
	 * Cleared by initUI so the refresh positions are computed again with the new toolbar heights.
	 */
	private boolean mRefreshOffsetsSet;
	private RefreshView mRefreshView;
	private RefreshView mLoadMoreView;
	private MaterialProgressDrawable mRefreshProgress;
	private MaterialProgressDrawable mLoadMoreProgress;
	/**
	 * Start top shared by all four position animations; animateToCorrectPosition and
	 * animateToStart set it just before starting one.
	 */
	private int mFrom;
	/**
	 * Set once a move has actually moved that spinner during the gesture; release and cancel read
	 * them to pick which spinner to finish.
	 */
	private boolean mRefreshStarted;
	private boolean mLoadMoreStarted;
	private int mSpinnerSize;
	private Animation mRefreshAlphaStartAnimation;
	private Animation mLoadMoreAlphaStartAnimation;
	private Animation mRefreshAlphaMaxAnimation;
	private Animation mLoadMoreAlphaMaxAnimation;
	private DecelerateInterpolator mDecelerateInterpolator;
	/**
	 * -1 until a measure finds the spinners; getChildDrawingOrder keeps the natural order while
	 * either is -1.
	 */
	private int mRefreshViewIndex = -1;
	private int mLoadMoreViewIndex = -1;
	private Callbacks mCallbacks;
	private float mInitialDownY;
	/**
	 * Point the pull is measured from: the down point moved one slop toward the pull, so the
	 * spinner does not jump by the slop when dragging starts.
	 */
	private float mInitialMotionY;
	/**
	 * -1 while no pointer is tracked.
	 */
	private int mActivePointerId = -1;
	private boolean mIsBeingDragged;

	/**
	 * Height of the navbar and of what sits below it (category template / sorting tabs); the
	 * refresh spinner comes out from under them.
	 */
	private int mAdditionalToolbarHeight;
	/**
	 * Navbar height set by initUI; 0 until then, which leaves the refresh spinner resting one
	 * spinner height above the top edge.
	 */
	private int mToolbarHeight;

	private final Animation mRefreshAnimateToCorrectPosition = new Animation() {
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			// Interpolates between mFrom and the working top, then turns the result into a delta
			// because the setter offsets from the current top. Example: from 300 toward 180 at 0.5
			// gives 240. The arrow shrinks to nothing on arrival.
			int targetTop = mFrom + (int) ((mRefreshFinalOffset - mFrom) * interpolatedTime);
			setRefreshTargetOffsetTopAndBottom(targetTop - mRefreshView.getTop());
			mRefreshProgress.setArrowScale(1 - interpolatedTime);
		}
	};
	private final Animation mLoadMoreAnimateToCorrectPosition = new Animation() {
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			int targetTop = mFrom + (int) ((mLoadMoreFinalOffset - mFrom) * interpolatedTime);
			setLoadMoreTargetOffsetTopAndBottom(targetTop - mLoadMoreView.getTop());
			mLoadMoreProgress.setArrowScale(1 - interpolatedTime);
		}
	};
	private final Animation mRefreshAnimateToStartPosition = new Animation() {
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			// Same interpolation toward the rest top; the arrow is left as it is.
			int targetTop = mFrom + (int) ((mRefreshOriginalOffset - mFrom) * interpolatedTime);
			setRefreshTargetOffsetTopAndBottom(targetTop - mRefreshView.getTop());
		}
	};
	private final Animation mLoadMoreAnimateToStartPosition = new Animation() {
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			int targetTop = mFrom + (int) ((mLoadMoreOriginalOffset - mFrom) * interpolatedTime);
			setLoadMoreTargetOffsetTopAndBottom(targetTop - mLoadMoreView.getTop());
		}
	};
	private final AnimationListener mRefreshListener = new SimpleAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// Still refreshing: the spinner turns. Otherwise it is stopped, hidden and put back at
			// its rest offset.
			if (mRefreshing) {
				mRefreshProgress.setAlpha(MAX_ALPHA);
				mRefreshProgress.start();
			} else {
				mRefreshProgress.stop();
				mRefreshView.setVisibility(View.GONE);
				setRefreshColorViewAlpha(MAX_ALPHA);
				setRefreshTargetOffsetTopAndBottom(mRefreshOriginalOffset - mRefreshView.getTop());
			}
			// Reading the top back keeps onLayout in step whichever branch ran.
			mRefreshCurrentTargetOffset = mRefreshView.getTop();
		}
	};
	private final AnimationListener mLoadMoreListener = new SimpleAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// Same decision as for refresh, keyed on mLoadingMore.
			if (mLoadingMore) {
				mLoadMoreProgress.setAlpha(MAX_ALPHA);
				mLoadMoreProgress.start();
			} else {
				mLoadMoreProgress.stop();
				mLoadMoreView.setVisibility(View.GONE);
				setLoadMoreColorViewAlpha(MAX_ALPHA);
				setLoadMoreTargetOffsetTopAndBottom(mLoadMoreOriginalOffset - mLoadMoreView.getTop());
			}
			mLoadMoreCurrentTargetOffset = mLoadMoreView.getTop();
		}
	};

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		mRefreshEnabled = true;
		mLoadMoreEnabled = true;

		// Distance in pixels a finger must move before startDragIfPulled counts it as a pull.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		final Resources resources = getResources();
		mMediumAnimationDuration = resources.getInteger(android.R.integer.config_mediumAnimTime);
		mDecelerateInterpolator = new DecelerateInterpolator(2f);

		final DisplayMetrics metrics = resources.getDisplayMetrics();
		// Spinners are 40 dp square; a release past 80 dp of pull triggers
		mSpinnerSize = (int) (40 * metrics.density);
		mTotalDragDistance = 80 * metrics.density;
		// Example at density 3: spinners are 120 px, a pull triggers past 240 px (480 px of finger
		// travel), extra travel is capped at 192 px and the rest margin is 48 px.
		mSlingshotDistance = 64 * metrics.density;
		mRestMargin = 16 * metrics.density;

		// Both spinners become children here, so children added later, such as inflated content,
		// come after them.
		mRefreshView = createSpinnerView();
		// The casts hold because createSpinnerView sets a MaterialProgressDrawable as each view's
		// image.
		mRefreshProgress = (MaterialProgressDrawable) mRefreshView.getDrawable();
		mLoadMoreView = createSpinnerView();
		mLoadMoreProgress = (MaterialProgressDrawable) mLoadMoreView.getDrawable();

		setWillNotDraw(false);
		// Needed so getChildDrawingOrder is consulted and the spinners draw above the target
		setChildrenDrawingOrderEnabled(true);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Public
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * Adds the heights of any category bar and sorting tabs to the navbar height, so the refresh
	 * spinner comes out below them.
	 */
	public void initUI(final String uid,
					   final SettingsConstants.CategoryTemplate categoryTemplate,
					   final int refreshColor,
					   final int loadMoreColor) {
		Resources res = getResources();

		// Only these three templates set the extra height; any other leaves the value from before,
		// and the sorting-tab height below is added on top of whatever it holds.
		if (categoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
			mAdditionalToolbarHeight = res.getDimensionPixelOffset(R.dimen.circleband_height);
		} else if (categoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
			mAdditionalToolbarHeight = res.getDimensionPixelOffset(R.dimen.category_pager_height);
		} else if (categoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
			mAdditionalToolbarHeight = res.getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
		}

		// Sorting tabs count only when there is more than one sorting target
		if (Settings.getGbsettingsSectionsSortingTargetsEnabled(uid).size() > 1) {
			mAdditionalToolbarHeight += res.getDimensionPixelOffset(R.dimen.sorting_tab_height);
		}

		mToolbarHeight = NavbarUtils.getNavbarHeight(uid);
		// Rest positions of the refresh spinner are computed again
		mRefreshOffsetsSet = false;

		// One colour each, so the drawable's colour cycling stays on that colour.
		mRefreshProgress.setColorSchemeColors(refreshColor);
		mLoadMoreProgress.setColorSchemeColors(loadMoreColor);
	}

	public void setCallbacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public boolean isLoadingMore() {
		return mLoadingMore;
	}

	public void setRefreshEnabled(boolean refreshEnabled) {
		mRefreshEnabled = refreshEnabled;
	}

	public void setLoadMoreEnabled(boolean loadMoreEnabled) {
		mLoadMoreEnabled = loadMoreEnabled;
	}

	/**
	 * Shows or hides the refresh spinner from code; onRefresh is not called back.
	 */
	public void setRefreshing(boolean refreshing) {
		// Only the off-to-on change takes this branch: the spinner jumps straight to its working
		// top and grows from scale 0, and mRefreshListener, seeing mRefreshing true, starts it
		// turning. Turning off, or asking for on again, goes to the private overload, which does
		// nothing when the state is unchanged.
		if (refreshing && mRefreshing != refreshing) {
			mRefreshing = true;
			ensureOffsets();
			setRefreshTargetOffsetTopAndBottom(mRefreshFinalOffset - mRefreshView.getTop());
			startScaleUpAnimation(mRefreshView, mRefreshProgress, mRefreshListener);
		} else {
			setRefreshing(refreshing, false);
		}
	}

	/**
	 * Shows or hides the load-more spinner from code; onLoadMore is not called back.
	 */
	public void setLoadingMore(boolean loadingMore) {
		// Same flow for the load-more spinner at the bottom.
		if (loadingMore && mLoadingMore != loadingMore) {
			mLoadingMore = true;
			ensureOffsets();
			setLoadMoreTargetOffsetTopAndBottom(mLoadMoreFinalOffset - mLoadMoreView.getTop());
			startScaleUpAnimation(mLoadMoreView, mLoadMoreProgress, mLoadMoreListener);
		} else {
			setLoadingMore(loadingMore, false);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Layout
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Plain ViewGroup measuring sets this view's own size; the children are then measured
		// against it by hand.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		ensureTarget();
		if (mTarget == null) {
			return;
		}

		// The target fills the padded area exactly; each spinner is a fixed 40 dp square.
		mTarget.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		mRefreshView.measure(MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY));
		mLoadMoreView.measure(MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY));

		// Offsets come after measuring because the load-more positions depend on the measured
		// height.
		ensureOffsets();

		// Indices are found again on every measure, bringToFront reorders the children
		mRefreshViewIndex = -1;
		mLoadMoreViewIndex = -1;
		for (int index = 0; index < getChildCount(); index++) {
			View child = getChildAt(index);
			if (child == mRefreshView) {
				mRefreshViewIndex = index;
			} else if (child == mLoadMoreView) {
				mLoadMoreViewIndex = index;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		ensureTarget();
		if (mTarget == null) {
			return;
		}

		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		final int childLeft = getPaddingLeft();
		final int childTop = getPaddingTop();
		mTarget.layout(childLeft, childTop, width - getPaddingRight(), height - getPaddingBottom());

		// Spinners are centred horizontally; their top comes from the current offsets, so a
		// relayout keeps them where the drag or the animation left them
		final int spinnerLeft = (width - mRefreshView.getMeasuredWidth()) / 2;
		// Both spinners share spinnerLeft since they are measured to the same size.
		mRefreshView.layout(spinnerLeft, mRefreshCurrentTargetOffset,
				spinnerLeft + mRefreshView.getMeasuredWidth(), mRefreshCurrentTargetOffset + mRefreshView.getMeasuredHeight());
		mLoadMoreView.layout(spinnerLeft, mLoadMoreCurrentTargetOffset,
				spinnerLeft + mLoadMoreView.getMeasuredWidth(), mLoadMoreCurrentTargetOffset + mLoadMoreView.getMeasuredHeight());
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Example with children refresh 0, load more 1, target 2: i 0 maps to 2, the target, i 1
		// to 0 and i 2 to 1, so the target draws first and the spinners on top.
		if (mRefreshViewIndex < 0 || mLoadMoreViewIndex < 0) {
			return i;
		}
		// The two spinners draw last, every other child keeps its order
		if (i == childCount - 2) {
			return Math.min(mRefreshViewIndex, mLoadMoreViewIndex);
		} else if (i == childCount - 1) {
			return Math.max(mRefreshViewIndex, mLoadMoreViewIndex);
		}
		// Skips both spinner indices in ascending order, so the remaining children map to
		// themselves in order.
		int index = i;
		if (index >= Math.min(mRefreshViewIndex, mLoadMoreViewIndex)) {
			index++;
		}
		if (index >= Math.max(mRefreshViewIndex, mLoadMoreViewIndex)) {
			index++;
		}
		return index;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Touch
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While either operation runs the target keeps every gesture
		if (!isEnabled() || mLoadingMore || mRefreshing) {
			return false;
		}
		ensureTarget();
		if (mTarget == null) {
			return false;
		}

		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new gesture starts with both spinners back at their rest tops, whatever an
				// earlier one left.
				setRefreshTargetOffsetTopAndBottom(mRefreshOriginalOffset - mRefreshView.getTop());
				setLoadMoreTargetOffsetTopAndBottom(mLoadMoreOriginalOffset - mLoadMoreView.getTop());
				mActivePointerId = ev.getPointerId(0);
				mIsBeingDragged = false;
				final float initialDownY = getMotionEventY(ev, mActivePointerId);
				// getMotionEventY gives -1 when the pointer is not in the event.
				if (initialDownY == -1) {
					return false;
				}
				mInitialDownY = initialDownY;
				break;

			case MotionEvent.ACTION_MOVE:
				if (mActivePointerId == -1) {
					return false;
				}
				final float y = getMotionEventY(ev, mActivePointerId);
				if (y == -1) {
					return false;
				}
				if (!mIsBeingDragged) {
					// Once the pull starts, later moves skip this check; returning true below
					// hands the rest of the gesture to onTouchEvent and the framework cancels it
					// in the target.
					startDragIfPulled(y);
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
				onSecondaryPointerUp(ev);
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				mActivePointerId = -1;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when no child took the gesture
				mActivePointerId = event.getPointerId(0);
				mIsBeingDragged = false;
				mInitialDownY = event.getY();
				break;

			case MotionEvent.ACTION_MOVE: {
				final int pointerIndex = event.findPointerIndex(mActivePointerId);
				if (pointerIndex < 0) {
					return false;
				}
				if (!mIsBeingDragged) {
					startDragIfPulled(event.getY(pointerIndex));
				}
				// The pull is half the finger travel
				final float overscroll = (event.getY(pointerIndex) - mInitialMotionY) * .5f;
				// Example: a finger 200 px below mInitialMotionY gives the refresh spinner 100 px
				// of pull; 200 px above gives the load-more spinner 100 px.
				if (mIsBeingDragged) {
					// The side is chosen on every move from the sign, so both flags can end up set
					// if the finger crosses its start point; the release then finishes only the
					// refresh spinner, which is checked first. When neither side applies the event
					// is left unhandled.
					if (overscroll > 0 && canRefresh()) {
						mRefreshStarted = true;
						moveRefreshSpinner(overscroll);
					} else if (overscroll < 0 && canLoadMore()) {
						mLoadMoreStarted = true;
						moveLoadMoreSpinner(-overscroll);
					} else {
						return false;
					}
				}
				break;
			}

			case MotionEvent.ACTION_POINTER_DOWN: {
				final int index = event.getActionIndex();
				if (index < 0) {
					return false;
				}
				// A new finger takes over, so the pull follows the latest pointer.
				mActivePointerId = event.getPointerId(index);
				break;
			}

			case MotionEvent.ACTION_POINTER_UP:
				onSecondaryPointerUp(event);
				break;

			case MotionEvent.ACTION_UP: {
				final int pointerIndex = event.findPointerIndex(mActivePointerId);
				if (pointerIndex < 0) {
					return false;
				}
				// The release uses the same half-travel pull; load more gets it negated so both
				// finish methods see a positive number.
				final float overscroll = (event.getY(pointerIndex) - mInitialMotionY) * .5f;
				mIsBeingDragged = false;
				if (mRefreshStarted) {
					mRefreshStarted = false;
					finishRefreshSpinner(overscroll);
				} else if (mLoadMoreStarted) {
					mLoadMoreStarted = false;
					finishLoadMoreSpinner(-overscroll);
				}
				mActivePointerId = -1;
				return false;
			}

			case MotionEvent.ACTION_CANCEL:
				if (mRefreshStarted) {
					mRefreshStarted = false;
					// A cancelled gesture passes a pull of 0, which never reaches the trigger, so
					// the spinner always slides back.
					finishRefreshSpinner(0);
				} else if (mLoadMoreStarted) {
					mLoadMoreStarted = false;
					finishLoadMoreSpinner(0);
				}
				mIsBeingDragged = false;
				mActivePointerId = -1;
				return false;
		}
		// Returning true for the down keeps later events of this gesture coming here.
		return true;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Private
	// ///////////////////////////////////////////////////////////////////////////

	private RefreshView createSpinnerView() {
		// A 20 dp radius disc is 40 dp across, the same as mSpinnerSize; spinners stay GONE until
		// a pull or a setter shows them.
		RefreshView view = new RefreshView(getContext(), 0xFFFAFAFA, 20);
		// This layout is passed as parent so the drawable can invalidate it while it has no
		// callback of its own.
		MaterialProgressDrawable progress = new MaterialProgressDrawable(getContext(), this);
		progress.setBackgroundColor(0xFFFAFAFA);
		view.setImageDrawable(progress);
		view.setVisibility(View.GONE);
		addView(view);
		return view;
	}

	/**
	 * The target is the first child that is neither spinner; once found it is kept.
	 */
	private void ensureTarget() {
		// mTarget is never reset, so the first match stays the target.
		if (mTarget == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != mRefreshView && child != mLoadMoreView) {
					mTarget = child;
					break;
				}
			}
		}
	}

	/**
	 * Rest and final positions of both spinners: the refresh ones from the navbar height (again
	 * after initUI), the load-more ones from the current height. A shown spinner keeps its
	 * positions, so a relayout does not make it jump.
	 */
	private void ensureOffsets() {
		// Skipped while the refresh spinner is visible so a running spinner keeps its positions;
		// the flag is then set on a later call, after the spinner is hidden.
		if (!mRefreshOffsetsSet && mRefreshView.getVisibility() != View.VISIBLE) {
			mRefreshOffsetsSet = true;
			// Example: navbar 168 px, no extra bars, spinner 120 px and margin 48 px give a rest
			// top of 48, with the spinner's bottom on the toolbar line, and a working top of 216.
			int top = mToolbarHeight + mAdditionalToolbarHeight;
			mRefreshOriginalOffset = top - mSpinnerSize;
			mRefreshFinalOffset = top + (int) mRestMargin;
			// onLayout puts the hidden spinner there
			mRefreshCurrentTargetOffset = mRefreshOriginalOffset;
		}
		int height = getMeasuredHeight();
		// Computed again when the measured height changes, but not while the load-more spinner is
		// showing.
		if (height != mOffsetsHeight && mLoadMoreView.getVisibility() != View.VISIBLE) {
			mOffsetsHeight = height;
			// Example: height 1920, spinner 120 and margin 48 give a rest top of 1920, just below
			// the bottom edge, and a working top of 1752.
			mLoadMoreOriginalOffset = height;
			mLoadMoreFinalOffset = height - mSpinnerSize - (int) mRestMargin;
			mLoadMoreCurrentTargetOffset = mLoadMoreOriginalOffset;
		}
	}

	/**
	 * A pull starts past the touch slop, down at the top of the target or up at its end; the slop
	 * keeps taps on the cells for the target.
	 */
	private void startDragIfPulled(float y) {
		// A running operation blocks a new pull.
		if (mRefreshing || mLoadingMore) {
			return;
		}
		// Example: slop 24, down at 500 and a move to 530 give yDiff 30, so a refresh pull starts
		// with mInitialMotionY 524 and the spinner gets (530 - 524) / 2 = 3 px of pull.
		final float yDiff = y - mInitialDownY;
		if (yDiff > mTouchSlop && canRefresh()) {
			mInitialMotionY = mInitialDownY + mTouchSlop;
			startDrag();
		} else if (yDiff < -mTouchSlop && canLoadMore()) {
			mInitialMotionY = mInitialDownY - mTouchSlop;
			startDrag();
		}
	}

	private void startDrag() {
		mIsBeingDragged = true;
		mRefreshProgress.setAlpha(STARTING_PROGRESS_ALPHA);
		mLoadMoreProgress.setAlpha(STARTING_PROGRESS_ALPHA);
	}

	private float getMotionEventY(MotionEvent ev, int activePointerId) {
		final int index = ev.findPointerIndex(activePointerId);
		if (index < 0) {
			return -1;
		}
		return ev.getY(index);
	}

	private void onSecondaryPointerUp(MotionEvent ev) {
		final int pointerIndex = ev.getActionIndex();
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == mActivePointerId) {
			// The tracked pointer is leaving; tracking moves to index 0 or 1, whichever is not
			// leaving.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			mActivePointerId = ev.getPointerId(newPointerIndex);
		}
	}

	/**
	 * Refresh is allowed when the target is at its top.
	 */
	private boolean canRefresh() {
		// canScrollVertically(-1) false means the target cannot scroll further up, so it shows its
		// top.
		return mRefreshEnabled && mTarget != null && !mTarget.canScrollVertically(-1);
	}

	/**
	 * Load more is allowed when the target is at its end.
	 */
	private boolean canLoadMore() {
		return mLoadMoreEnabled && mTarget != null && !mTarget.canScrollVertically(1);
	}

	/**
	 * Takes a delta; the current offset is read back from the view.
	 */
	private void setRefreshTargetOffsetTopAndBottom(int offset) {
		// bringToFront changes the child order, which is why onMeasure finds the indices again;
		// offsetTopAndBottom moves the view without a layout pass, and reading back getTop keeps
		// the current offset in step for onLayout.
		mRefreshView.bringToFront();
		mRefreshView.offsetTopAndBottom(offset);
		mRefreshCurrentTargetOffset = mRefreshView.getTop();
	}

	private void setLoadMoreTargetOffsetTopAndBottom(int offset) {
		mLoadMoreView.bringToFront();
		mLoadMoreView.offsetTopAndBottom(offset);
		mLoadMoreCurrentTargetOffset = mLoadMoreView.getTop();
	}

	/**
	 * Distance the spinner has travelled from its rest offset for a pull: linear up to the
	 * trigger distance, then with a growing tension.
	 */
	private int spinnerTravel(float pull, MaterialProgressDrawable progress) {
		// Worked example at density 1 (trigger 80, slingshot 64, spinner 40). Pull 40: dragPercent
		// 0.5, adjustedPercent 0.167, no tension, so the arc ends at 0.133 turns and travel is 32
		// + 40 = 72. Pull 120: dragPercent 1, tensionSlingshotPercent 0.625, tensionPercent 0.264,
		// extraMove 33.75, travel 97 + 40 = 137.
		float dragPercent = Math.min(1f, Math.abs(pull / mTotalDragDistance));
		// adjustedPercent stays 0 up to 40% of the trigger distance and reaches 1 at 100%.
		float adjustedPercent = (float) Math.max(dragPercent - .4, 0) * 5 / 3;
		float extraOS = Math.abs(pull) - mTotalDragDistance;
		// Capped at 2, reached at a pull of the trigger plus two slingshots; there tensionPercent
		// is 0.5 and extraMove equals one slingshot, so travel never exceeds two slingshots plus
		// the spinner size.
		float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, mSlingshotDistance * 2) / mSlingshotDistance);
		float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
		float extraMove = mSlingshotDistance * tensionPercent * 2;

		// Past the trigger the arc and arrow keep their last values; only the rotation still
		// changes.
		if (pull < mTotalDragDistance) {
			progress.setStartEndTrim(0f, Math.min(0.8f, adjustedPercent * .8f));
			progress.setArrowScale(Math.min(1f, adjustedPercent));
		}
		progress.setProgressRotation((-0.25f + .4f * adjustedPercent + tensionPercent * 2) * .5f);
		// Adding mSpinnerSize means even a tiny pull brings the spinner fully out past the toolbar
		// line or the bottom edge.
		return (int) ((mSlingshotDistance * dragPercent) + extraMove) + mSpinnerSize;
	}

	private void moveRefreshSpinner(float pull) {
		mRefreshProgress.showArrow(true);
		if (mRefreshView.getVisibility() != View.VISIBLE) {
			mRefreshView.setVisibility(View.VISIBLE);
		}
		// A scale-down ends at scale 0, so the scale is restored before the spinner is shown
		// again.
		mRefreshView.setScaleX(1f);
		mRefreshView.setScaleY(1f);
		updateDragAlpha(pull, mRefreshView, mRefreshProgress, true);
		// The refresh spinner travels down from its rest top; the load-more spinner subtracts the
		// travel and moves up.
		int targetTop = mRefreshOriginalOffset + spinnerTravel(pull, mRefreshProgress);
		setRefreshTargetOffsetTopAndBottom(targetTop - mRefreshView.getTop());
	}

	private void moveLoadMoreSpinner(float pull) {
		mLoadMoreProgress.showArrow(true);
		if (mLoadMoreView.getVisibility() != View.VISIBLE) {
			mLoadMoreView.setVisibility(View.VISIBLE);
		}
		mLoadMoreView.setScaleX(1f);
		mLoadMoreView.setScaleY(1f);
		updateDragAlpha(pull, mLoadMoreView, mLoadMoreProgress, false);
		int targetTop = mLoadMoreOriginalOffset - spinnerTravel(pull, mLoadMoreProgress);
		setLoadMoreTargetOffsetTopAndBottom(targetTop - mLoadMoreView.getTop());
	}

	/**
	 * Semi-transparent below the trigger distance, opaque past it; the running checks keep a new
	 * fade from restarting on every move.
	 */
	private void updateDragAlpha(float pull, RefreshView view, MaterialProgressDrawable progress, boolean refresh) {
		// A pull of exactly the trigger distance already counts as past it here, though
		// finishRefreshSpinner needs more than that to trigger.
		if (pull < mTotalDragDistance) {
			Animation running = refresh ? mRefreshAlphaStartAnimation : mLoadMoreAlphaStartAnimation;
			if (progress.getAlpha() > STARTING_PROGRESS_ALPHA && !isAnimationRunning(running)) {
				Animation animation = startAlphaAnimation(view, progress, progress.getAlpha(), STARTING_PROGRESS_ALPHA);
				if (refresh) {
					mRefreshAlphaStartAnimation = animation;
				} else {
					mLoadMoreAlphaStartAnimation = animation;
				}
			}
		} else {
			Animation running = refresh ? mRefreshAlphaMaxAnimation : mLoadMoreAlphaMaxAnimation;
			if (progress.getAlpha() < MAX_ALPHA && !isAnimationRunning(running)) {
				Animation animation = startAlphaAnimation(view, progress, progress.getAlpha(), MAX_ALPHA);
				if (refresh) {
					mRefreshAlphaMaxAnimation = animation;
				} else {
					mLoadMoreAlphaMaxAnimation = animation;
				}
			}
		}
	}

	/**
	 * Past the trigger distance a release starts the refresh (with the callback); short of it the
	 * spinner goes back and shrinks.
	 */
	private void finishRefreshSpinner(float pull) {
		// Strictly greater: a pull of exactly the trigger distance goes back.
		if (pull > mTotalDragDistance) {
			setRefreshing(true, true);
		} else {
			mRefreshing = false;
			mRefreshProgress.setStartEndTrim(0f, 0f);
			// Slides from the current top to the rest top, then scales down; the scale-down ends
			// in mRefreshListener, which sees mRefreshing false, hides the spinner and resets its
			// alpha and offset.
			animateToStart(mRefreshView, mRefreshAnimateToStartPosition, mRefreshCurrentTargetOffset, new SimpleAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					startScaleDownAnimation(mRefreshView, mRefreshListener);
				}
			});
			// The arrow is hidden at once, while the slide runs.
			mRefreshProgress.showArrow(false);
		}
	}

	private void finishLoadMoreSpinner(float pull) {
		if (pull > mTotalDragDistance) {
			setLoadingMore(true, true);
		} else {
			mLoadingMore = false;
			mLoadMoreProgress.setStartEndTrim(0f, 0f);
			animateToStart(mLoadMoreView, mLoadMoreAnimateToStartPosition, mLoadMoreCurrentTargetOffset, new SimpleAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					startScaleDownAnimation(mLoadMoreView, mLoadMoreListener);
				}
			});
			mLoadMoreProgress.showArrow(false);
		}
	}

	/**
	 * Swipe path when notify is true: the callback is called at once, the spinner slides into
	 * place meanwhile. Stopping shrinks it; the listener finishes both.
	 */
	private void setRefreshing(boolean refreshing, final boolean notify) {
		// Does nothing when the state is unchanged, so repeated calls do not restart animations.
		if (mRefreshing != refreshing) {
			ensureTarget();
			mRefreshing = refreshing;
			if (mRefreshing) {
				// Slides from wherever the drag left the spinner to its working top; the listener
				// starts the turning when the slide ends.
				animateToCorrectPosition(mRefreshView, mRefreshAnimateToCorrectPosition, mRefreshCurrentTargetOffset, mRefreshListener);
				if (notify && mCallbacks != null) {
					mCallbacks.onRefresh();
				}
			} else {
				// Shrinks the spinner; mRefreshListener then hides it and puts it back at rest.
				startScaleDownAnimation(mRefreshView, mRefreshListener);
			}
		}
	}

	private void setLoadingMore(boolean loadingMore, final boolean notify) {
		if (mLoadingMore != loadingMore) {
			ensureTarget();
			mLoadingMore = loadingMore;
			if (mLoadingMore) {
				// Same flow for load more, with onLoadMore.
				animateToCorrectPosition(mLoadMoreView, mLoadMoreAnimateToCorrectPosition, mLoadMoreCurrentTargetOffset, mLoadMoreListener);
				if (notify && mCallbacks != null) {
					mCallbacks.onLoadMore();
				}
			} else {
				startScaleDownAnimation(mLoadMoreView, mLoadMoreListener);
			}
		}
	}

	private Animation startAlphaAnimation(RefreshView view, final MaterialProgressDrawable progress, final int startingAlpha, final int endingAlpha) {
		// Fades only the drawable, not the disc behind it, over 300 ms; as a view animation it
		// replaces whatever view animation that spinner was running.
		Animation alpha = new Animation() {
			@Override
			public void applyTransformation(float interpolatedTime, Transformation transformation) {
				progress.setAlpha((int) (startingAlpha + ((endingAlpha - startingAlpha) * interpolatedTime)));
			}
		};
		alpha.setDuration(300);
		// The listener is cleared so the end of a fade does not reach mRefreshListener or
		// mLoadMoreListener, which would hide the spinner mid-drag.
		view.setAnimationListener(null);
		view.clearAnimation();
		view.startAnimation(alpha);
		return alpha;
	}

	private void startScaleDownAnimation(final RefreshView view, AnimationListener listener) {
		Animation scaleDown = new Animation() {
			@Override
			public void applyTransformation(float interpolatedTime, Transformation transformation) {
				// Ends at scale 0; moveRefreshSpinner and moveLoadMoreSpinner set it back to 1.
				view.setScaleX(1 - interpolatedTime);
				view.setScaleY(1 - interpolatedTime);
			}
		};
		scaleDown.setDuration(150);
		view.setAnimationListener(listener);
		view.clearAnimation();
		view.startAnimation(scaleDown);
	}

	private void startScaleUpAnimation(final RefreshView view, MaterialProgressDrawable progress, AnimationListener listener) {
		// Shown at full alpha before growing from scale 0 to 1.
		view.setVisibility(View.VISIBLE);
		progress.setAlpha(MAX_ALPHA);
		Animation scaleUp = new Animation() {
			@Override
			public void applyTransformation(float interpolatedTime, Transformation transformation) {
				view.setScaleX(interpolatedTime);
				view.setScaleY(interpolatedTime);
			}
		};
		scaleUp.setDuration(mMediumAnimationDuration);
		// A null listener leaves whichever listener the view already had.
		if (listener != null) {
			view.setAnimationListener(listener);
		}
		view.clearAnimation();
		view.startAnimation(scaleUp);
	}

	private void animateToCorrectPosition(RefreshView view, Animation animation, int from, AnimationListener listener) {
		mFrom = from;
		// reset lets the same Animation object run again from its start.
		animation.reset();
		animation.setDuration(ANIMATE_TO_TRIGGER_DURATION);
		animation.setInterpolator(mDecelerateInterpolator);
		if (listener != null) {
			view.setAnimationListener(listener);
		}
		view.clearAnimation();
		view.startAnimation(animation);
	}

	private void animateToStart(RefreshView view, Animation animation, int from, AnimationListener listener) {
		mFrom = from;
		animation.reset();
		animation.setDuration(ANIMATE_TO_START_DURATION);
		animation.setInterpolator(mDecelerateInterpolator);
		if (listener != null) {
			view.setAnimationListener(listener);
		}
		view.clearAnimation();
		view.startAnimation(animation);
	}

	private void setRefreshColorViewAlpha(int targetAlpha) {
		// The background is the RefreshView oval, so the disc and the arc take the same alpha.
		mRefreshView.getBackground().setAlpha(targetAlpha);
		mRefreshProgress.setAlpha(targetAlpha);
	}

	private void setLoadMoreColorViewAlpha(int targetAlpha) {
		mLoadMoreView.getBackground().setAlpha(targetAlpha);
		mLoadMoreProgress.setAlpha(targetAlpha);
	}

	private boolean isAnimationRunning(Animation animation) {
		// An animation not yet started, or already ended, counts as not running, so a new fade may
		// begin.
		return animation != null && animation.hasStarted() && !animation.hasEnded();
	}

	/**
	 * Empty callbacks, so the anonymous listeners above override only onAnimationEnd.
	 */
	private static class SimpleAnimationListener implements AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * onRefresh and onLoadMore are called only after a user release past the trigger, never from
	 * the public setRefreshing or setLoadingMore.
	 */
	public interface Callbacks {
		void onRefresh();

		void onLoadMore();
	}
}
