/*
 * Shows the loyalty club card. onCreateView styles the card from the section's validation-button
 * colors, hides it, and asks LoyaltyManager for the club card with this fragment as the listener.
 * onRequestSuccess fills the member name, card number and start day, then reveals the card.
 * onRequestFailed hides the progress, then either swaps the card for the gone-fishing cell when
 * the add-on is deactivated or toasts the error. Both callbacks check mRootView first, because a
 * reply may arrive after the view is destroyed.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * The club card tab: the member's card, with the member's name, the card number and the day the
 * membership began, as the server gives them. Add-on off: the gone-fishing cell.
 */
public class LoyaltyClubCardFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener {

	private String mSectionId;
	private View mRootView;
	private GBTextView mTvMember;
	private GBTextView mTvNumber;
	private GBTextView mTvSince;
	private ProgressBar mProgress;

	public static LoyaltyClubCardFragment newInstance(String sectionId) {
		LoyaltyClubCardFragment fragment = new LoyaltyClubCardFragment();
		Bundle args = new Bundle();
		// onCreate reads this same key back.
		args.putString("sectionId", sectionId);
		fragment.setArguments(args);
		return fragment;
	}

	// ////////////////////////////////////////
	// LIFECYCLE
	// ////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the section id stays null, and all the Settings lookups receive null.
		mSectionId = getArguments() != null ? getArguments().getString("sectionId") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.loyalty_club_card_fragment, container, false);
		GBTextView title = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyClubCardTitle);
		mTvMember = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyClubCardMember);
		mTvNumber = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyClubCardNumber);
		mTvSince = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyClubCardSince);
		mProgress = (ProgressBar) mRootView.findViewById(R.id.progressLoyaltyClubCard);

		// All card text uses the validation button's text color, so it matches the card
		// background, which uses the button's background color.
		int textColor = Settings.getGbsettingsSectionsValidationbuttonColor(mSectionId);
		title.setText(Languages.getClubCard());
		title.setTextColor(textColor);
		mTvMember.setTextColor(textColor);
		mTvNumber.setTextColor(textColor);
		mTvSince.setTextColor(textColor);

		GradientDrawable card = new GradientDrawable();
		card.setCornerRadius(UiUtils.convertDpToPixel(12f, getActivity()));
		card.setColor(Settings.getGbsettingsSectionsValidationbuttonBackgroundcolor(mSectionId));
		mRootView.findViewById(R.id.layoutLoyaltyClubCardContainer).setBackground(card);
		// INVISIBLE rather than GONE keeps the card's space in the layout while it loads.
		mRootView.findViewById(R.id.layoutLoyaltyClubCardContainer).setVisibility(View.INVISIBLE);

		LoyaltyManager.instance().getClubCard(getActivity(), this);
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		mRootView = null;
		super.onDestroyView();
	}

	// ////////////////////////////////////////
	// LOYALTY API
	// ////////////////////////////////////////

	@Override
	public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel result, boolean isDataFromCache) {
		// Ignores replies that arrive after the view is gone and any result that is not a club
		// card. isDataFromCache is not looked at, so cached and fresh replies are shown alike.
		if (mRootView == null || !(result instanceof LoyaltyManager.GBClubCard)) {
			return;
		}
		LoyaltyManager.GBClubCard clubCard = (LoyaltyManager.GBClubCard) result;
		mProgress.setVisibility(View.GONE);
		mTvMember.setText(clubCard.getMemberName());
		mTvNumber.setText(clubCard.getNumber());
		// A missing start day leaves the line blank instead of filling the template with an empty
		// value.
		mTvSince.setText(Utils.isStringValid(clubCard.getSince()) ? getString(R.string.loyalty_club_card_since, clubCard.getSince()) : "");
		mRootView.findViewById(R.id.layoutLoyaltyClubCardContainer).setVisibility(View.VISIBLE);
	}

	@Override
	public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> listResults, boolean isDataFromCache) {
	}

	@Override
	public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String errorMessage) {
		if (mRootView == null) {
			return;
		}
		mProgress.setVisibility(View.GONE);
		// With the add-on deactivated, the card is set to GONE and the gone-fishing cell, set up
		// for this section, takes its place.
		if (LoyaltyManager.instance().isAddonDeactivated()) {
			GoneFishingCell cell = (GoneFishingCell) mRootView.findViewById(R.id.viewGoneFishingCell);
			cell.initUI(getActivity(), 0, 0, mSectionId);
			cell.setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.layoutLoyaltyClubCardContainer).setVisibility(View.GONE);
		} else if (errorMessage != null) {
			Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
}
