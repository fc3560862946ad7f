/*
 * Two ways of arranging a list's items: a single line or a grid.
 */
package com.obvizo.v2.core.common.views;

/**
 * Layout manager a GBBaseRecyclerAdapter asks its GBRecyclerView for.
 */
public enum GBRecyclerLayoutManagerType {
	LINEAR_LAYOUT,
	GRID_LAYOUT
}
