/*
 * Builds the cell from code: a vertical column holding the top border, a row with the left border,
 * the weighted content container and the right border, then the divider and the bottom border.
 * Borders and divider start hidden; initUI only colours them and sets the divider drawable, so
 * visibility is decided by showBorders and showDivider alone.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Base list cell: a content container (cell_content, mContent) framed by four optional borders,
 * with an optional divider below. Subclasses inflate their own layout into mContent.
 */
public class CommonCell2 extends FrameLayout {

	/**
	 * Weight 1 with zero width, so it takes the row width left over between the side borders.
	 */
	protected LinearLayout mContent;

	private View mBorderTop;
	private View mBorderLeft;
	private View mBorderRight;
	private View mBorderBottom;
	private ImageView mDivider;

	public CommonCell2(Context context) {
		super(context);
		buildCell(context);
	}

	public CommonCell2(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildCell(context);
	}

	public CommonCell2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		buildCell(context);
	}

	private void buildCell(Context context) {
		// At least one pixel, even if the dp conversion yields 0.
		int borderSize = Math.max(1, UiUtils.convertDpToPixel(1, context));

		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		// Wraps its height, so the cell is as tall as the content plus whichever borders and
		// divider are visible.
		addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mBorderTop = new View(context);
		column.addView(mBorderTop, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, borderSize));

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		column.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mBorderLeft = new View(context);
		row.addView(mBorderLeft, new LinearLayout.LayoutParams(borderSize, ViewGroup.LayoutParams.MATCH_PARENT));

		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		mContent.setId(R.id.cell_content);
		row.addView(mContent, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		mBorderRight = new View(context);
		row.addView(mBorderRight, new LinearLayout.LayoutParams(borderSize, ViewGroup.LayoutParams.MATCH_PARENT));

		mDivider = new ImageView(context);
		// FIT_XY stretches the separator drawable over the full width at border height.
		mDivider.setScaleType(ImageView.ScaleType.FIT_XY);
		mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Placed above the bottom border, so with both shown the divider sits inside the border.
		column.addView(mDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, borderSize));

		mBorderBottom = new View(context);
		column.addView(mBorderBottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, borderSize));

		showBorders(false, false, false, false);
		// Not showDivider: subclasses that draw their own divider build it only after this
		mDivider.setVisibility(View.GONE);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// UI
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * Borders, divider and the cell background from the section parameters.
	 */
	public void initUI(CommonListCellBaseUIParameters uiParameters) {
		// Delegates to the three-value overload, then sets the cell background; the parameters
		// object must not be null.
		initUI(uiParameters.mBorderColor, uiParameters.mDividerType, uiParameters.mDividerColor);
		setBackgroundColor(uiParameters.mCellBackgroundColor);
	}

	public void initUI(int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor) {
		mBorderTop.setBackgroundColor(borderColor);
		mBorderLeft.setBackgroundColor(borderColor);
		mBorderRight.setBackgroundColor(borderColor);
		mBorderBottom.setBackgroundColor(borderColor);
		// A null divider type falls back to PLAIN; setting the drawable does not show the divider.
		mDivider.setImageDrawable(UiUtils.getListSeparator(getContext(),
				dividerType != null ? dividerType : SettingsConstants.SeparatorType.PLAIN, dividerColor));
	}

	/**
	 * Borders and divider, then the cell background.
	 */
	public void initUI(int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor, String sectionId, int cellBackgroundColor) {
		initUI(borderColor, dividerType, dividerColor);
		setBackgroundColor(cellBackgroundColor);
	}

	/**
	 * The common inner padding around the content.
	 */
	public void addCommonPadding() {
		// Padding goes on the content only, so borders and divider stay flush with the cell edges.
		int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
		mContent.setPadding(padding, padding, padding, padding);
	}

	public void showDivider(boolean show) {
		// GONE rather than INVISIBLE, so a hidden divider takes no height.
		mDivider.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Argument order is left, top, right, bottom, unlike the top-first order of the views in the
	 * layout.
	 */
	public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
		mBorderLeft.setVisibility(left ? View.VISIBLE : View.GONE);
		mBorderTop.setVisibility(top ? View.VISIBLE : View.GONE);
		mBorderRight.setVisibility(right ? View.VISIBLE : View.GONE);
		mBorderBottom.setVisibility(bottom ? View.VISIBLE : View.GONE);
	}
}
