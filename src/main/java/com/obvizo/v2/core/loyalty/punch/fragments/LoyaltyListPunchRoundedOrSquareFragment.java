/*
 * Shows a loyalty punch card as a grid of cells. onCreateView builds the layout, keeps it hidden
 * and asks LoyaltyManager for the card, with this fragment as the listener. The answer comes back
 * through onRequestSuccess or onRequestFailed, and both call refreshUI. refreshUI fills the texts,
 * rebuilds every cell and then shows the layout. After a punch the redraw waits 600 ms and is
 * skipped if the view is gone by then. The validation button hands the current card to the base
 * class's validation action.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Fragment to display the punch card as a grid of punches, one cell per punch of the card, filled
 * and checked when punched. The cells are square with the template LOYALTY_LIST_SQUARE, rounded
 * otherwise.
 */
public class LoyaltyListPunchRoundedOrSquareFragment extends LoyaltyListPunchBaseFragment implements View.OnClickListener {

	/**
	 * Number of cells per grid row; a 5-punch card fills one row, and a 7-punch card fills one row
	 * of 5 and a second row of 2.
	 */
	private static final int COLUMNS = 5;

	private ViewGroup mLayoutContainer;
	private ViewGroup mLayoutRootContainer;
	private GridLayout mGridPunches;
	private GBTextView mProgressText;
	private GBTextView mUntilText;
	private GBTextView mGiftText;
	private GBButtonIcon mBtnValidation;

	/**
	 * The section id comes from the arguments, which are read again in onCreate once the framework
	 * has set them.
	 */
	public LoyaltyListPunchRoundedOrSquareFragment() { // Default constructor for android.support.v4
		recoverBundle(getArguments());
	}

	/**
	 * Keeps the section id in the arguments, reusing any existing bundle, so a fragment rebuilt
	 * through the no-argument constructor gets it back in onCreate.
	 */
	public LoyaltyListPunchRoundedOrSquareFragment(String sectionId) {
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		args.putString("sectionId", sectionId);
		setArguments(args);
	}

	private void recoverBundle(Bundle args) {
		if (args != null) {
			setSectionId(args.getString("sectionId"));
		}
	}

	// ////////////////////////////////////////
	// LIFECYCLE
	// ////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the section id is already set when the base class's
		// onCreate runs.
		recoverBundle(getArguments());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayoutContainer = (ViewGroup) inflater.inflate(R.layout.loyalty_list_punch_rounded_square_fragment, container, false);
		mLayoutRootContainer = (ViewGroup) mLayoutContainer.findViewById(R.id.layoutPunchGridRootContainer);
		// Hidden until the first refreshUI makes it visible, so the empty grid and texts are not
		// seen while the card loads.
		mLayoutRootContainer.setVisibility(View.INVISIBLE);
		mGridPunches = (GridLayout) mLayoutContainer.findViewById(R.id.gridLoyaltyPunchCells);
		mGridPunches.setColumnCount(COLUMNS);
		mProgressText = (GBTextView) mLayoutContainer.findViewById(R.id.tvLoyaltyPunchGridProgressText);
		mUntilText = (GBTextView) mLayoutContainer.findViewById(R.id.tvLoyaltyPunchGridUntilText);
		mGiftText = (GBTextView) mLayoutContainer.findViewById(R.id.tvLoyaltyPunchGridGiftText);

		mProgressText.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId()));
		mUntilText.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId()));
		mGiftText.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId()));

		mBtnValidation = (GBButtonIcon) mLayoutContainer.findViewById(R.id.validation_button);
		mBtnValidation.setOnClickListener(this);
		// Styled now with no card loaded yet; refreshUI styles it again once the card is known.
		setupValidationButtonUI(mBtnValidation);

		// Both the success and the failure callbacks of this request end in refreshUI, which
		// reveals the hidden root.
		LoyaltyManager.instance().getPunchcardDetails(getActivity(), this, true);
		return mLayoutContainer;
	}

	// ////////////////////////////////////////
	// UI
	// ////////////////////////////////////////

	@Override
	protected void refreshUI() {
		// With no card, every child view is hidden but the root is still made visible at the end.
		GBPunchCard punchCard = getCurrentGBPunchCard();
		if (punchCard != null) {
			buildPunchCells(punchCard.getPunches(), punchCard.getPunchesLimit());
			// replaceTokens fills the template from the card; the tests expect "2 / 5" for 2
			// punches out of 5.
			mProgressText.setText(punchCard.replaceTokens(Languages.getPunchesProgressionTemplate()));
			mUntilText.setText(punchCard.replaceTokens(Languages.getPunchesUntilTemplate()));
			// A card without a reward shows an empty gift text.
			mGiftText.setText(punchCard.getGBReward() != null ? punchCard.getGBReward().getReward() : "");
			setupValidationButtonUI(mBtnValidation);
		} else {
			mGridPunches.setVisibility(View.INVISIBLE);
			mProgressText.setVisibility(View.INVISIBLE);
			mUntilText.setVisibility(View.INVISIBLE);
			mGiftText.setVisibility(View.INVISIBLE);
			mBtnValidation.setVisibility(View.INVISIBLE);
		}
		super.refreshUI();
		mLayoutRootContainer.setVisibility(View.VISIBLE);
	}

	/** One cell per punch of the card; the first 'punches' cells are filled and checked. */
	private void buildPunchCells(int punches, int limit) {
		// Clears the cells of the previous refresh so repeated refreshes do not stack them.
		mGridPunches.removeAllViews();
		mGridPunches.setVisibility(View.VISIBLE);
		// The square shape is used only for the LOYALTY_LIST_SQUARE template; every other template
		// gives ovals.
		boolean square = Settings.getGbsettingsSectionsTemplate(getSectionId()) == SettingsConstants.TemplateType.LOYALTY_LIST_SQUARE;
		int size = UiUtils.convertDpToPixel(48f, getActivity());
		int margin = UiUtils.convertDpToPixel(6f, getActivity());
		int stroke = UiUtils.convertDpToPixel(2f, getActivity());
		int filledColor = Settings.getGbsettingsSectionsProgressbarColor(getSectionId());
		int emptyColor = Settings.getGbsettingsSectionsProgressbarBackgroundcolor(getSectionId());
		// Punches 2 with limit 5 give cells 0 and 1 punched and cells 2 to 4 empty. A punch count
		// above the limit fills all cells and adds none, and a limit of 0 leaves the grid empty.
		for (int i = 0; i < limit; i++) {
			boolean punched = i < punches;
			FrameLayout cell = new FrameLayout(getActivity());
			GradientDrawable shape = new GradientDrawable();
			if (square) {
				shape.setShape(GradientDrawable.RECTANGLE);
				// Only lightly rounded, with a radius equal to the stroke width.
				shape.setCornerRadius(stroke);
			} else {
				shape.setShape(GradientDrawable.OVAL);
			}
			shape.setStroke(stroke, punched ? filledColor : emptyColor);
			// A colour of 0 is fully transparent, so an empty cell shows only its outline.
			shape.setColor(punched ? filledColor : 0);
			cell.setBackground(shape);
			if (punched) {
				ImageView check = new ImageView(getActivity());
				check.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon));
				check.setColorFilter(Settings.getGbsettingsSectionsProgressbarIconcolor(getSectionId()), PorterDuff.Mode.SRC_IN);
				// A quarter of the cell on each side: a 48 dp cell keeps the check in its central
				// 24 dp.
				int padding = size / 4;
				check.setPadding(padding, padding, padding, padding);
				cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			// The tests read these tags to tell punched cells from empty ones.
			cell.setTag(punched ? "punched" : "empty");
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = size;
			params.height = size;
			params.setMargins(margin, margin, margin, margin);
			mGridPunches.addView(cell, params);
		}
	}

	// ////////////////////////////////////////
	// LOYALTY API
	// ////////////////////////////////////////

	@Override
	public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel result, boolean isDataFromCache) {
		super.onRequestSuccess(requestType, result, isDataFromCache);
		// Only a valid punch card triggers a redraw; any other result leaves the screen as it is.
		if (result instanceof GBPunchCard && ((GBPunchCard) result).isValid()) {
			if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH) {
				// The redraw after a punch waits 600 ms. getView is checked because the fragment
				// may have lost its view by then, for example when the user leaves the screen
				// first.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (getView() != null) {
							refreshUI();
						}
					}
				}, 600);
			} else {
				refreshUI();
			}
		}
	}

	@Override
	public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String errorMesage) {
		super.onRequestFailed(requestType, errorMesage);
		// Refreshes with whatever card is current, which may be none, before the gone-fishing
		// layout is handled.
		refreshUI();
		processGoneFishingLayout((GoneFishingCell) mLayoutContainer.findViewById(R.id.viewGoneFishingCell),
				mLayoutContainer.findViewById(R.id.layoutMainContainer));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.validation_button) {
			// The current card can be null; it is passed on as is.
			doValidationButtonAction(getCurrentGBPunchCard());
		}
	}
}
