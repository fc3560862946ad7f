/*
 * Declares one callback, notifyDataSetChanged, for cells that re-measure their content.
 */
package com.obvizo.v2.core.widgets.common.interfaces;

/**
 * A widget cell that measures its content again after each bind.
 */
public interface IWidgetDynamicCell {

	void notifyDataSetChanged();
}
