/*
 * Shared base for the binders of menu elements. A subclass creates the view in getViewCell, sets
 * it up once in initCell and fills it on each refresh in refreshCell; this class adds the click
 * wiring and the selection state. In a list the adapter drives those calls, while getStaticView
 * drives them itself and keeps the holder so that refreshStaticView can bind the view again later.
 * Setters only store a value, and nothing is redrawn until the next refresh.
 */
package com.obvizo.v2.core.roots.indicators;

import android.content.Context;
import android.view.View;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Base indicator of a root menu element. The same indicator gives a cell of a menu list
 * (recycler) or a static view for the pinned header/footer containers. It keeps the selection
 * and the click listener of its element.
 */
public abstract class GBBaseBrowsingElementIndicator<V extends View, D extends GBBaseBrowsingElementItem, P extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters> extends GBRecyclerViewIndicator<V, D, P> {

	/**
	 * Receives the element of a tapped indicator (or of a tapped shortcut link).
	 */
	public interface OnElementIndicatorClickListener {
		void onClick(GBBaseBrowsingElementItem elementItem);
	}

	/**
	 * Base of the UI parameters of every browsing mode, read from the settings of a mode for an
	 * element location.
	 */
	public static abstract class AbsBrowsingIndicatorUIParameters extends BaseUIParameters {

		public abstract AbsBrowsingIndicatorUIParameters generateParameters(BrowsingSettings.GBBrowsingModeType modeType, GBBaseBrowsingElementItem.BrowsingElementLocation location);
	}

	/**
	 * Fixed at construction; every UI parameter lookup uses it.
	 */
	protected BrowsingSettings.GBBrowsingModeType mBrowsingModeType;

	private boolean mSelectedItem = false;
	private boolean mTheLastInTheGroup = false;
	private boolean mClickable = true;
	private int mRankPositionList = 1;
	private OnElementIndicatorClickListener mOnElementIndicatorClickListener;

	// Holder of the view given by getStaticView, refreshed with the menu
	private GBRecyclerViewHolder<V> mStaticHolder;

	// ////////////////////////////////////////
	// CONSTRUCTOR
	// ////////////////////////////////////////

	public GBBaseBrowsingElementIndicator(D objData, BrowsingSettings.GBBrowsingModeType modeType) {
		super(objData);
		mBrowsingModeType = modeType;
	}

	// ////////////////////////////////////////
	// UI PARAMETERS
	// ////////////////////////////////////////

	public abstract P getUIParameters(BrowsingSettings.GBBrowsingModeType modeType);

	/**
	 * The section id is ignored: parameters depend only on the browsing mode given to the
	 * constructor.
	 */
	@Override
	public P getUIParameters(String sectionId) {
		return getUIParameters(mBrowsingModeType);
	}

	// ////////////////////////////////////////
	// CELLS
	// ////////////////////////////////////////

	/**
	 * Common part of every refresh: the tap on the cell goes to the element click listener, unless
	 * the indicator is not clickable.
	 */
	@Override
	public void refreshCell(GBRecyclerViewHolder<V> holder, GBBaseRecyclerAdapter adapter, P uiParams, int position, int visibleItemsNumber) {
		// Subclasses call this first from their own refreshCell and then bind their data, as
		// CommonBrowsingECopyrightIndicator does.
		View view = holder.getView();
		// A recycled view can be bound to another indicator, so the listener is set or cleared on
		// every refresh rather than once in initCell; the new listener, tied to this indicator,
		// replaces whatever the view held before.
		if (mClickable) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performClick();
				}
			});
		} else {
			// Clearing the listener is not enough on its own, because a listener set on an earlier
			// bind made the view clickable, so clicking is switched off explicitly.
			view.setOnClickListener(null);
			view.setClickable(false);
		}
	}

	/**
	 * Builds a view of this element outside any list (pinned header/footer, tab bar, grid page).
	 */
	public View getStaticView(Context context) {
		// There is no parent and no adapter here, so getViewCell gets null and refreshCell gets a
		// null adapter with position and visible count 0; subclasses must accept both.
		V view = getViewCell(context, null);
		// Only the latest static view is kept, so after a second call the first view is no longer
		// refreshed by refreshStaticView.
		mStaticHolder = new GBRecyclerViewHolder<V>(view);
		P uiParams = getUIParameters(mBrowsingModeType);
		initCell(mStaticHolder, uiParams);
		refreshCell(mStaticHolder, null, uiParams, 0, 0);
		return view;
	}

	/**
	 * Refreshes the view given by getStaticView, if any (selection, login state...).
	 */
	public void refreshStaticView() {
		// Does nothing until getStaticView has been called.
		if (mStaticHolder != null) {
			refreshCell(mStaticHolder, null, getUIParameters(mBrowsingModeType), 0, 0);
		}
	}

	public void performClick() {
		// Checked again here because performClick is public and can be called without a tap; an
		// indicator that is not clickable, or has no listener, ignores the call.
		if (mClickable && mOnElementIndicatorClickListener != null) {
			mOnElementIndicatorClickListener.onClick(getObjectData());
		}
	}

	// ////////////////////////////////////////
	// STATE
	// ////////////////////////////////////////

	public boolean isSelectedItem() {
		return mSelectedItem;
	}

	/**
	 * Only stores the flag; the owner must refresh the cell or call refreshStaticView for the view
	 * to show it.
	 */
	public void setSelectedItem(boolean selectedItem) {
		mSelectedItem = selectedItem;
	}

	public boolean isTheLastInTheGroup() {
		return mTheLastInTheGroup;
	}

	public void setTheLastInTheGroup(boolean theLastInTheGroup) {
		mTheLastInTheGroup = theLastInTheGroup;
	}

	/**
	 * @param rankPositionList 0 header, 1 body, 2 footer
	 */
	public void setRankPositionList(int rankPositionList) {
		mRankPositionList = rankPositionList;
	}

	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}

	public void setOnElementIndicatorClickListener(OnElementIndicatorClickListener listener) {
		mOnElementIndicatorClickListener = listener;
	}

	public OnElementIndicatorClickListener getOnElementIndicatorClickListener() {
		return mOnElementIndicatorClickListener;
	}

	/**
	 * Narrowed here so that a raw GBBaseBrowsingElementIndicator still gives an element.
	 */
	@Override
	public D getObjectData() {
		return super.getObjectData();
	}
}
