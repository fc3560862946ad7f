/*
 * Builds a two-level frame for every widget cell and draws borders and dividers on top of its
 * children. The constructor nests a content frame inside a frame that takes padding and margins.
 * initUI must run before binding: it looks up the subclass views once and applies the background,
 * border and divider colors. The setters only store flags and invalidate, and dispatchDraw places
 * the lines from the laid-out bounds of both frames.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

/**
 * Base of the widget cells: this > widget content (margins, padding, borders) > content (the
 * subclass inflates its layout into mContent, then looks its views up in findViews, called by
 * initUI). Borders frame the widget content; dividers line the right and bottom of the content.
 */
public abstract class WidgetCommonCell extends FrameLayout {

	protected ViewGroup mContent;
	private FrameLayout mWidgetContent;

	/**
	 * Guards findViews so it runs on the first initUI only; a recycled cell that is initialised
	 * again keeps its earlier lookups.
	 */
	private boolean mViewsFound;
	private final Paint mBorderPaint = new Paint();
	private final Paint mDividerPaint = new Paint();
	private boolean mBorderTop, mBorderBottom, mBorderLeft, mBorderRight;
	private boolean mRightDivider, mBottomDivider;

	public WidgetCommonCell(Context context) {
		super(context);
		init(context);
	}

	public WidgetCommonCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WidgetCommonCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Marks the cell as having drawing of its own, the lines added in dispatchDraw.
		setWillNotDraw(false);
		mWidgetContent = new FrameLayout(context);
		// Match parent: as high as the cell in a banner, as their content in a vertical list
		addView(mWidgetContent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mContent = new FrameLayout(context);
		mWidgetContent.addView(mContent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Lines are one dp thick but never thinner than one pixel: density 0.75 gives 1 px,
		// density 3 gives 3 px.
		mBorderPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		mDividerPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	// ////////////////////////////////////////
	// UI
	// ////////////////////////////////////////

	protected abstract void findViews();

	public void initUI(WidgetCommonBaseUIParameters params) {
		if (!mViewsFound) {
			findViews();
			mViewsFound = true;
		}
		mContent.setBackgroundColor(params.mCellBackgroundColor);
		mBorderPaint.setColor(params.mBorderColor);
		mDividerPaint.setColor(params.mDividerColor);
	}

	public ViewGroup getContent() {
		return mContent;
	}

	public ViewGroup getWidgetContent() {
		return mWidgetContent;
	}

	public void setWidgetPadding(int left, int top, int right, int bottom) {
		mWidgetContent.setPadding(left, top, right, bottom);
	}

	/**
	 * Outer margins of the widget content.
	 */
	public void setWidgetMargins(int left, int top, int right, int bottom) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWidgetContent.getLayoutParams();
		params.setMargins(left, top, right, bottom);
		mWidgetContent.setLayoutParams(params);
	}

	public void setBorders(boolean top, boolean bottom, boolean left, boolean right) {
		mBorderTop = top;
		mBorderBottom = bottom;
		mBorderLeft = left;
		mBorderRight = right;
		invalidate();
	}

	public void showRightDivider(boolean show) {
		mRightDivider = show;
		invalidate();
	}

	public void showBottomDivider(boolean show) {
		mBottomDivider = show;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Border lines are inset by half their stroke so the whole stroke stays inside the widget
		// content: with a 3 px stroke on bounds 0 to 300, the lines run at 1.5 and 298.5.
		float half = mBorderPaint.getStrokeWidth() / 2;
		float l = mWidgetContent.getLeft() + half, t = mWidgetContent.getTop() + half;
		float r = mWidgetContent.getRight() - half, b = mWidgetContent.getBottom() - half;
		if (mBorderTop)
			canvas.drawLine(l, t, r, t, mBorderPaint);
		if (mBorderBottom)
			canvas.drawLine(l, b, r, b, mBorderPaint);
		if (mBorderLeft)
			canvas.drawLine(l, t, l, b, mBorderPaint);
		if (mBorderRight)
			canvas.drawLine(r, t, r, b, mBorderPaint);
		// mContent's left and top are relative to its parent, so the widget content's offset is
		// added; padding and margins therefore move the dividers inward.
		float cl = mWidgetContent.getLeft() + mContent.getLeft(), ct = mWidgetContent.getTop() + mContent.getTop();
		// Only the right and bottom edges are inset, by half the border stroke, which equals the
		// divider stroke. Content at 10,10 sized 100x50 with a 2 px stroke puts the right divider
		// at x 109 and the bottom one at y 59.
		float cr = cl + mContent.getWidth() - half, cb = ct + mContent.getHeight() - half;
		if (mRightDivider)
			canvas.drawLine(cr, ct, cr, cb, mDividerPaint);
		if (mBottomDivider)
			canvas.drawLine(cl, cb, cl + mContent.getWidth(), cb, mDividerPaint);
	}
}
