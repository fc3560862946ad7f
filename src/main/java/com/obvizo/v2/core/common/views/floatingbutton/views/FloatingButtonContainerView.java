/*
 * Stacks three children in a full-size frame: a dimming layer, a single-column list of secondary
 * buttons, and the main round button, with the list and the button anchored bottom right. A tap on
 * the main button branches on the adapter's item count. With items it toggles the menu: openMenu
 * and closeMenu show or hide the dim layer and the list together and turn the main icon by 90
 * degrees. With none it forwards the tap to the main listener. Secondary buttons reach the adapter
 * only through a FloatingSecondaryEditor, whose cleanAndCommit closes the menu before handing over
 * the collected list.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-size overlay holding a floating action button in its bottom right corner. With secondary
 * buttons, a tap on the main button opens a menu of them above it (over a dimmed screen); a tap
 * on an entry is reported to the menu listener with its position. Without them, the main button
 * calls its own listener.
 */
public class FloatingButtonContainerView extends FrameLayout {

	private static final float MENU_DIM_ALPHA = 0.5f;

	private View mDimView;
	private GBRecyclerView mMenuRecyclerView;
	private FloatingButtonView mMainButton;
	private SecondaryButtonsAdapter mMenuAdapter;

	private OnClickListener mOnMainFloatingButtonListener;
	private GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener mOnMenuClickListener;
	/**
	 * True between openMenu and closeMenu; it decides whether a tap on the main button opens or
	 * closes the menu.
	 */
	private boolean mMenuOpened;
	/**
	 * Pixel diameter of the main button, read once from a dimension resource and reused to place
	 * the menu.
	 */
	private int mMainButtonSize;
	private int mMargin;

	public FloatingButtonContainerView(Context context) {
		super(context);
		// Made in code: covers its parent
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		initView(context);
	}

	public FloatingButtonContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mMainButtonSize = getResources().getDimensionPixelSize(R.dimen.floating_button_normal_size);
		// A 16dp gap separates the buttons from the container's right and bottom edges.
		mMargin = UiUtils.convertDpToPixel(16, context);

		mDimView = new View(context);
		mDimView.setBackgroundColor(0xFF000000);
		mDimView.setAlpha(MENU_DIM_ALPHA);
		mDimView.setVisibility(View.GONE);
		// The dim layer covers the whole container, so while it is visible it takes the taps meant
		// for whatever lies under the overlay and turns them into a menu close.
		mDimView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
		// Added first, so it is drawn under the list and the main button; the main button stays
		// undimmed and can still be tapped to close the menu.
		addView(mDimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mMenuRecyclerView = new GBRecyclerView(context);
		mMenuRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mMenuRecyclerView.setVisibility(View.GONE);
		mMenuRecyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.floatingbutton_list_bottom_padding));
		LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
		// The small buttons are centred above the main one
		int smallSize = getSecondaryButtonSize();
		// Worked example: a 32px margin, a 112px main button and 80px small buttons give a right
		// margin of 32 + (112 - 80) / 2 = 48px. That lines the small buttons' centre up with the
		// main button's centre, because each row's button sits flush with the row's right edge.
		menuParams.rightMargin = mMargin + (mMainButtonSize - smallSize) / 2;
		// The list's bottom rests on the main button's top edge, so the rows stack upwards from
		// it.
		menuParams.bottomMargin = mMargin + mMainButtonSize;
		addView(mMenuRecyclerView, menuParams);

		mMenuAdapter = new SecondaryButtonsAdapter(context, smallSize);
		mMenuAdapter.setOnClickRecyclerAdapterViewListener(new GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener() {
			@Override
			public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
				// The menu is closed before the outside listener runs, so it is already hidden
				// whatever the listener does next.
				closeMenu();
				if (mOnMenuClickListener != null) {
					mOnMenuClickListener.onItemClick(view, indicator, position);
				}
			}
		});
		mMenuRecyclerView.setGBAdapter(mMenuAdapter);

		mMainButton = new FloatingButtonView(context);
		LayoutParams mainParams = new LayoutParams(mMainButtonSize, mMainButtonSize, Gravity.BOTTOM | Gravity.RIGHT);
		mainParams.rightMargin = mMargin;
		mainParams.bottomMargin = mMargin;
		// Added last, so it is drawn above the dim layer and the list.
		addView(mMainButton, mainParams);
		mMainButton.setClickable(true);
		mMainButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The secondary buttons decide the behaviour: the main listener is never called
				// while the adapter holds any item.
				if (mMenuAdapter.getGBItemsCount() > 0) {
					if (mMenuOpened) {
						closeMenu();
					} else {
						openMenu();
					}
				} else if (mOnMainFloatingButtonListener != null) {
					mOnMainFloatingButtonListener.onClick(v);
				}
			}
		});
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Public
	// ///////////////////////////////////////////////////////////////////////////

	public void initUI(String sectionId, FloatingButtonView.FloatingButtonUIParameters mainButtonParams) {
		mMainButton.initUI(mainButtonParams, mMainButtonSize);
	}

	/**
	 * Called on a tap on the main button when there is no secondary button.
	 */
	public void setOnMainFloatingButtonListener(OnClickListener listener) {
		mOnMainFloatingButtonListener = listener;
	}

	/**
	 * Called on a tap on a secondary button, with its position in the order they were added.
	 */
	public void setOnMenuClickListener(GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener listener) {
		mOnMenuClickListener = listener;
	}

	/**
	 * A new editor: add the secondary buttons to it, then cleanAndCommit.
	 */
	public FloatingSecondaryEditor getFloatingSecondaryEditor() {
		// Each call gives an empty editor; nothing changes on screen until its cleanAndCommit.
		return new FloatingSecondaryEditor();
	}

	/**
	 * Starts a new editor with this button; chain the others and finish with cleanAndCommit.
	 */
	public FloatingSecondaryEditor addSecondaryFloatingButton(FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters params) {
		return getFloatingSecondaryEditor().addSecondaryFloatingButton(params);
	}

	/**
	 * Only hides views and resets the icon rotation, so repeated calls leave the same closed
	 * state.
	 */
	public void closeMenu() {
		mMenuOpened = false;
		mMenuRecyclerView.setVisibility(View.GONE);
		mDimView.setVisibility(View.GONE);
		// Undoes the 90 degree turn made by openMenu.
		mMainButton.getIconView().setRotation(0f);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Private
	// ///////////////////////////////////////////////////////////////////////////

	private void openMenu() {
		mMenuOpened = true;
		mDimView.setVisibility(View.VISIBLE);
		mMenuRecyclerView.setVisibility(View.VISIBLE);
		mMainButton.getIconView().setRotation(90f);
	}

	private int getSecondaryButtonSize() {
		// Small buttons are 40dp across, converted to pixels for the view's context.
		return UiUtils.convertDpToPixel(40, getContext());
	}

	/**
	 * Collects secondary buttons; cleanAndCommit replaces the menu with them.
	 */
	public class FloatingSecondaryEditor {

		/**
		 * Buttons collected since the editor was made or last committed, in call order; that order
		 * becomes the row positions reported to the menu listener.
		 */
		private final List<FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters> mPending = new ArrayList<>();

		public FloatingSecondaryEditor addSecondaryFloatingButton(FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters params) {
			// Null parameters are dropped, so a chain can pass optional buttons without checks.
			if (params != null) {
				mPending.add(params);
			}
			return this;
		}

		public void cleanAndCommit() {
			closeMenu();
			// A copy goes to the adapter, so clearing the pending list afterwards leaves the
			// handed-over data untouched and the editor ready for a new set.
			mMenuAdapter.addListData(new ArrayList<>(mPending), true);
			mPending.clear();
		}
	}

	/**
	 * The menu: one row per secondary button.
	 */
	private static class SecondaryButtonsAdapter extends GBBaseRecyclerAdapter<FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters> {

		/**
		 * Diameter in pixels given to every row's button.
		 */
		private final int mButtonSize;

		SecondaryButtonsAdapter(Context context, int buttonSize) {
			super(context, new GBBaseAdapterConfigs.Builder().build(), null);
			mButtonSize = buttonSize;
		}

		@Override
		public void addListData(List<FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters> list, boolean invalidateList) {
			// Each parameter set is wrapped in an indicator carrying the shared button size,
			// keeping the list order.
			List<SecondaryButtonIndicator> indicators = new ArrayList<>();
			for (FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters params : list) {
				indicators.add(new SecondaryButtonIndicator(params, mButtonSize));
			}
			addGBListIndicators(indicators, invalidateList);
		}

		@Override
		public GBRecyclerLayoutManagerType getLayoutManagerType() {
			return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
		}

		@Override
		public int getGBColumnsCount() {
			// One column, so each secondary button gets a row of its own.
			return 1;
		}
	}

	/**
	 * One secondary button; its UI parameters id is the button's unique id.
	 */
	private static class SecondaryButtonIndicator extends GBRecyclerViewIndicator<FloatingButtonSecondaryContainerView, FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters, Object> {

		private final int mButtonSize;

		SecondaryButtonIndicator(FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters params, int buttonSize) {
			super(params);
			mButtonSize = buttonSize;
		}

		@Override
		public FloatingButtonSecondaryContainerView getViewCell(Context context, ViewGroup parent) {
			// Each row view is created empty; its content is set only when refreshCell binds it.
			FloatingButtonSecondaryContainerView view = new FloatingButtonSecondaryContainerView(context);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return view;
		}

		@Override
		public void initCell(GBRecyclerViewHolder<FloatingButtonSecondaryContainerView> holder, Object uiParameters) {
		}

		@Override
		public void refreshCell(GBRecyclerViewHolder<FloatingButtonSecondaryContainerView> holder, GBBaseRecyclerAdapter adapter, Object uiParameters, int position, int positionInRow) {
			// Binding runs on every refresh, so a reused row view always shows the parameters of
			// the item now at its position.
			holder.getView().initUI(getObjectData(), mButtonSize);
		}

		@Override
		public Object getUIParameters(String sectionId) {
			return null;
		}

		@Override
		public String getUIParamsId() {
			// The decimal form of the id, for example 7 gives "7".
			return String.valueOf(getObjectData().mFloatingButtonUIParams.mUniqueId);
		}
	}
}
