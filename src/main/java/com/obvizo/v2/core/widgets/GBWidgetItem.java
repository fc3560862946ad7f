/*
 * Describes one cell of a widgets section: ids, view type, span width, border and margin flags,
 * navbar placement and a click listener. Values are set only through Builder, whose setters write
 * straight into the item it holds; build hands back that same object. The self-typed parameter B
 * lets a subclass builder reuse these setters and keep chaining its own.
 */
package com.obvizo.v2.core.widgets;

import android.view.View;

import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * One cell of a widgets section, built by a WidgetLoader. The view type tells the host which
 * indicator draws it; the span width is the share of the row it takes (0: the indicator decides).
 * Subclasses carry the content item; their builders extend Builder with their own type as B, so
 * the chained setters keep returning the subclass builder.
 */
public class GBWidgetItem {

	private String mWidgetId;
	private int mViewType;
	private String mId;
	private String mParentWidgetSectionId;
	/**
	 * Stays 0 when never set. WidgetBaseIndicator treats 0, or any value of 1 and up, as a
	 * full-width cell, and 0.5 as one of two columns.
	 */
	private float mSpanWidth;
	private boolean mShowBorderTop;
	private boolean mShowBorderBottom;
	private boolean mApplyMarginTop;
	private boolean mApplyMarginBottom;
	private boolean mBeginUnderNavbar;
	private View.OnClickListener mClickListener;

	// ////////////////////////////////////////
	// GETTERS
	// ////////////////////////////////////////

	public String getWidgetId() {
		return mWidgetId;
	}

	public int getViewType() {
		return mViewType;
	}

	public String getId() {
		return mId;
	}

	/**
	 * The content section the item comes from.
	 */
	public String getParentWidgetSectionId() {
		return mParentWidgetSectionId;
	}

	public float getSpanWidth() {
		return mSpanWidth;
	}

	public boolean showBorderTop() {
		return mShowBorderTop;
	}

	public boolean showBorderBottom() {
		return mShowBorderBottom;
	}

	public boolean shouldApplyMarginTop() {
		return mApplyMarginTop;
	}

	public boolean shouldApplyMarginBottom() {
		return mApplyMarginBottom;
	}

	public boolean shouldBeginUnderNavbar() {
		return mBeginUnderNavbar;
	}

	public View.OnClickListener getClickListener() {
		return mClickListener;
	}

	/**
	 * The content item shown, null for cells without one (the section cells).
	 */
	public GBItem getItem() {
		return null;
	}

	// ////////////////////////////////////////
	// BUILDER
	// ////////////////////////////////////////

	public static class Builder<B extends Builder<B>> {

		/**
		 * Final and set once: every setter changes this same instance, so one Builder yields one
		 * item.
		 */
		protected final GBWidgetItem mItem;

		public Builder(String widgetId, int viewType) {
			// The public path makes a plain GBWidgetItem; subclass builders use the protected
			// constructor to supply their own subclass instance.
			this(new GBWidgetItem(), widgetId, viewType);
		}

		protected Builder(GBWidgetItem item, String widgetId, int viewType) {
			mItem = item;
			mItem.mWidgetId = widgetId;
			mItem.mViewType = viewType;
		}

		@SuppressWarnings("unchecked")
		protected B self() {
			return (B) this;
		}

		public B setId(String id) {
			mItem.mId = id;
			return self();
		}

		public B setParentWidgetSectionId(String sectionId) {
			mItem.mParentWidgetSectionId = sectionId;
			return self();
		}

		public B setSpanWidth(float spanWidth) {
			mItem.mSpanWidth = spanWidth;
			return self();
		}

		public B setShowBorderTop(boolean show) {
			mItem.mShowBorderTop = show;
			return self();
		}

		public B setShowBorderBottom(boolean show) {
			mItem.mShowBorderBottom = show;
			return self();
		}

		public B setShoulApplyMarginTop(boolean apply) {
			mItem.mApplyMarginTop = apply;
			return self();
		}

		public B setShoulApplyMarginBottom(boolean apply) {
			mItem.mApplyMarginBottom = apply;
			return self();
		}

		public B setShouldBeginUnderNavbar(boolean underNavbar) {
			mItem.mBeginUnderNavbar = underNavbar;
			return self();
		}

		public B setClickListener(View.OnClickListener listener) {
			mItem.mClickListener = listener;
			return self();
		}

		public GBWidgetItem build() {
			// No copy is made, so repeated calls return the same item and later setter calls still
			// change it.
			return mItem;
		}
	}
}
