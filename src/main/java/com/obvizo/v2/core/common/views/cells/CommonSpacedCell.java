/*
 * Wraps subclass content in a single FrameLayout with the cell_content id; initUI turns the gap
 * between cells into a transparent bottom margin on that container.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;

/**
 * List cell separated from the next one by an empty space instead of a divider. Subclasses
 * inflate their layout into cell_content (mContent).
 */
public class CommonSpacedCell extends FrameLayout {

	protected ViewGroup mContent;

	public CommonSpacedCell(Context context) {
		super(context);
		buildCell(context);
	}

	public CommonSpacedCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildCell(context);
	}

	public CommonSpacedCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		buildCell(context);
	}

	private void buildCell(Context context) {
		mContent = new FrameLayout(context);
		mContent.setId(R.id.cell_content);
		addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * @param cellSpace empty space below the content, in pixels
	 */
	public void initUI(CommonListCellBaseUIParameters uiParameters, int cellSpace) {
		// The space shows what is behind the list
		setBackgroundColor(Color.TRANSPARENT);
		// The cast holds because buildCell added the container with FrameLayout params.
		LayoutParams params = (LayoutParams) mContent.getLayoutParams();
		// Negative values become 0; e.g. 24 leaves a 24 px gap under the content through which the
		// list background shows.
		params.bottomMargin = Math.max(0, cellSpace);
		mContent.setLayoutParams(params);
	}

	/**
	 * Padding inside the content, the space below it is kept.
	 */
	public void setCustomPadding(int left, int top, int right, int bottom) {
		// Padding on the container sits inside the margin, so changing it leaves the gap below
		// untouched.
		mContent.setPadding(left, top, right, bottom);
	}
}
