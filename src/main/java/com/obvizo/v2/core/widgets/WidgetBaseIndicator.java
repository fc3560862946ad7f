/*
 * Base for the indicators that draw a GBWidgetItem. refreshCell records the column, and a column
 * count derived from the item's span, then wires the click listener, navbar mode and nested
 * refresh. Subclasses then call manageMargins and manageBorders, which use that span and the
 * recorded columns to pick the sides that get padding or borders. manageBorders relies on
 * getUIParameters returning WidgetCommonBaseUIParameters.
 */
package com.obvizo.v2.core.widgets;

import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

/**
 * Binds one GBWidgetItem to its cell. The UI parameters are kept per indicator kind and widget,
 * the cell takes the item's span of the row, and a tap on it runs the item's click listener.
 */
public abstract class WidgetBaseIndicator extends GBRecyclerViewIndicator<View, GBWidgetItem, CommonListCellBaseUIParameters> {

	/**
	 * The same object passed to super, kept with its own type so subclasses read it without a
	 * cast.
	 */
	protected GBWidgetItem widgetItem;

	private int mColumn;
	/**
	 * Starts at 1 so manageBorders sees a single column if it runs before any refreshCell.
	 */
	private int mColumnCount = 1;

	public WidgetBaseIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
		this.widgetItem = widgetItem;
	}

	@Override
	public abstract WidgetCommonBaseUIParameters getUIParameters(String sectionId);

	/**
	 * The click listener, the navbar mode of the cell and its refresh when it measures itself.
	 */
	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
		View cell = holder.itemView;
		float span = widgetItem.getSpanWidth();
		mColumn = column;
		// The count is the span's reciprocal, rounded: 0.5 gives 2, 0.3 gives round(3.33) = 3, and
		// a span of 0 or of 1 and up gives 1. This must run before manageBorders, which reads
		// mColumn and mColumnCount.
		mColumnCount = span > 0 && span < 1 ? Math.round(1 / span) : 1;

		if (widgetItem.getClickListener() != null) {
			cell.setOnClickListener(widgetItem.getClickListener());
		}
		if (cell instanceof WidgetUnderNavbarCommonCell) {
			((WidgetUnderNavbarCommonCell) cell).applyNavbarMode(widgetItem.shouldBeginUnderNavbar());
		}
		if (cell instanceof IWidgetDynamicCell) {
			((IWidgetDynamicCell) cell).notifyDataSetChanged();
		}
	}

	@Override
	public float getViewWidth() {
		return widgetItem.getSpanWidth();
	}

	@Override
	public String getUIParamsId() {
		// Appending the widget id keeps separate parameters for two widgets drawn by the same
		// indicator kind, since each reads its own widget settings.
		return super.getUIParamsId() + "|" + widgetItem.getWidgetId();
	}

	// ////////////////////////////////////////
	// MARGINS AND BORDERS
	// ////////////////////////////////////////

	/**
	 * Margins of a full-width cell: the side margins, and top/bottom as the item asks.
	 */
	protected void manageMargins(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParameters) {
		// With column 0 of 1, that column is both first and last, so both side margins apply even
		// when the span is below 1.
		manageMargins(cell, uiParameters, 0, 1, false);
	}

	/**
	 * Margins of a cell in column of columnCount: the outer columns get the side margins (a
	 * full-width cell both), top/bottom as the item asks; none on the sides when noSideMargins.
	 */
	protected void manageMargins(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParameters, int column, int columnCount, boolean noSideMargins) {
		int margin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_padding);
		boolean fullWidth = widgetItem.getSpanWidth() <= 0 || widgetItem.getSpanWidth() >= 1;
		// Example with three columns: column 0 gets the margin on the left, column 2 on the right,
		// and column 1 gets none.
		int left = !noSideMargins && (fullWidth || column == 0) ? margin : 0;
		int right = !noSideMargins && (fullWidth || column == columnCount - 1) ? margin : 0;
		cell.setWidgetMargins(left, widgetItem.shouldApplyMarginTop() ? margin : 0, right, widgetItem.shouldApplyMarginBottom() ? margin : 0);
	}

	/**
	 * Top and bottom borders as the item asks, side borders by showLeftBorder/showRightBorder.
	 */
	protected void manageBorders(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParameters) {
		// The cast needs the parameters built by getUIParameters, whose declared type is
		// WidgetCommonBaseUIParameters.
		WidgetCommonBaseUIParameters params = (WidgetCommonBaseUIParameters) uiParameters;
		cell.setBorders(widgetItem.showBorderTop(), widgetItem.showBorderBottom(),
				showLeftBorder(params, mColumn, mColumnCount), showRightBorder(params, mColumn, mColumnCount));
	}

	/**
	 * Whether the cell at this column of count columns draws a left border (the widget is framed).
	 */
	protected boolean showLeftBorder(WidgetCommonBaseUIParameters param, int position, int count) {
		// Always true here; a subclass can override it to drop borders by column.
		return true;
	}

	protected boolean showRightBorder(WidgetCommonBaseUIParameters param, int position, int count) {
		return true;
	}
}
