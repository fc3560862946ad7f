/*
 * Shows one gift and lets the user redeem it. The gift can be passed in the arguments, or it is
 * loaded by id through LoyaltyManager with this fragment as the listener. onCreateView styles the
 * views from the section's settings, then either shows the gift at once or shows the progress and
 * starts the load. The replies come back through onRequestSuccess and onRequestFailed. The redeem
 * button opens a confirmation dialog, and only its positive answer sends the redeem request. A
 * successful redeem replaces mGift with the server's copy, redraws the view, shows a toast and
 * asks the listener to refresh its list. mRootView is the shared marker telling late replies
 * whether views still exist.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.views.GiftRedeemConfirmationDialog;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * One gift: its picture, title and text, and a button to redeem it (after a confirmation) while it
 * is not redeemed; once redeemed, the day it was. Given the gift, or only its id, in which case
 * the gift is loaded. Opened as a reward for a full card, it says so above the gift.
 */
public class LoyaltyGiftDetailsFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener {

	/**
	 * Key under which newInstance stores the opened type. Only GIFT_FULL_PUNCH_REWARD changes what
	 * is shown: it makes the header visible.
	 */
	public static final String EXTRA_GIFT_OPENED_TYPE = LoyaltyGiftDetailsFragment.class.getName() + ".EXTRA_GIFT_OPENED_TYPE";

	private static final String ARG_SECTION_ID = "sectionId";
	private static final String ARG_GIFT = "gift";
	private static final String ARG_FROM_NOTIFICATION = "isNotification";
	/**
	 * These bundle keys are shared by newInstance and onCreate, so a change to one must be matched
	 * in the other.
	 */
	private static final String ARG_GIFT_ID = "giftId";

	// ////////////////////////////////////////
	// TYPES
	// ////////////////////////////////////////

	public enum LoyaltyGiftDetailOpenedType {
		GIFT_FULL_PUNCH_REWARD,
		GIFT_MINIMAL_DETAILS,
		GIFT_LIST_CLASSIC_DETAILS
	}

	/**
	 * Called after a successful redeem so that a list holding this gift can reload. It is set
	 * through setOnGiftDetailListener and may stay null.
	 */
	public interface OnGiftDetailListener {
		void onRefreshList();
	}

	// ////////////////////////////////////////
	// DATA
	// ////////////////////////////////////////

	private String mSectionId;
	/**
	 * Comes from the arguments or from a load or redeem reply. It is replaced by the server's copy
	 * after each successful reply.
	 */
	private GBGiftDetail mGift;
	/**
	 * Used only when no gift was passed, to load the gift by id.
	 */
	private String mGiftId;
	private LoyaltyGiftDetailOpenedType mOpenedType;
	private OnGiftDetailListener mListener;

	/**
	 * Null once the view is destroyed. The API callbacks check it before touching views, because a
	 * reply can arrive after that.
	 */
	private View mRootView;
	private GBTextView mTvHeader;
	private GBTextView mTvTitle;
	private GBTextView mTvText;
	private GBTextView mTvState;
	private ImageView mIvImage;
	private GBButton mBtnRedeem;
	private ProgressBar mProgress;

	/**
	 * If gift is given it is shown at once and giftId is not used. If both are null, the view
	 * shows only the styled layout with no gift. The gift and the opened type are stored as
	 * Serializable.
	 */
	public static LoyaltyGiftDetailsFragment newInstance(String sectionId, GBGiftDetail gift, boolean fromNotification, String giftId,
			LoyaltyGiftDetailOpenedType openedType) {
		LoyaltyGiftDetailsFragment fragment = new LoyaltyGiftDetailsFragment();
		Bundle args = new Bundle();
		args.putString(ARG_SECTION_ID, sectionId);
		args.putSerializable(ARG_GIFT, gift);
		args.putBoolean(ARG_FROM_NOTIFICATION, fromNotification);
		args.putString(ARG_GIFT_ID, giftId);
		args.putSerializable(EXTRA_GIFT_OPENED_TYPE, openedType);
		fragment.setArguments(args);
		return fragment;
	}

	public void setOnGiftDetailListener(OnGiftDetailListener listener) {
		mListener = listener;
	}

	// ////////////////////////////////////////
	// LIFECYCLE
	// ////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments all fields stay null, so no gift is shown and the header stays hidden.
		Bundle args = getArguments();
		if (args != null) {
			mSectionId = args.getString(ARG_SECTION_ID);
			mGift = (GBGiftDetail) args.getSerializable(ARG_GIFT);
			mGiftId = args.getString(ARG_GIFT_ID);
			mOpenedType = (LoyaltyGiftDetailOpenedType) args.getSerializable(EXTRA_GIFT_OPENED_TYPE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.loyalty_gift_details_fragment, container, false);
		mTvHeader = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailsHeader);
		mTvTitle = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailsTitle);
		mTvText = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailsText);
		mTvState = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailsState);
		mIvImage = (ImageView) mRootView.findViewById(R.id.ivLoyaltyGiftDetailsImage);
		mBtnRedeem = (GBButton) mRootView.findViewById(R.id.btnLoyaltyGiftDetailsRedeem);
		mProgress = (ProgressBar) mRootView.findViewById(R.id.progressLoyaltyGiftDetails);

		// Fonts, the icon tint and the button colors all come from this section's settings, so
		// mSectionId must already be read in onCreate.
		mTvHeader.setGBSettingsFont(Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId));
		mTvTitle.setGBSettingsFont(Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId));
		mTvText.setGBSettingsFont(Settings.getGbsettingsSectionsRewardsSubtitlefont(mSectionId));
		mTvState.setGBSettingsFont(Settings.getGbsettingsSectionsRewardsSubtitlefont(mSectionId));
		ImageView icon = (ImageView) mRootView.findViewById(R.id.ivLoyaltyGiftDetailsIcon);
		icon.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.gift_icon));
		icon.setColorFilter(Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId), PorterDuff.Mode.SRC_IN);
		mBtnRedeem.styleButton(Settings.getGbsettingsSectionsValidationbuttonBackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionsValidationbuttonBackgroundcolorgradient(mSectionId),
				Settings.getGbsettingsSectionsValidationbuttonColor(mSectionId));
		mBtnRedeem.setText(getString(R.string.loyalty_gift_redeem));
		mBtnRedeem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askRedeem();
			}
		});
		// The header is visible only for GIFT_FULL_PUNCH_REWARD. A null opened type hides it.
		mTvHeader.setVisibility(mOpenedType == LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD ? View.VISIBLE : View.GONE);
		mTvHeader.setText(getString(R.string.loyalty_gift_full_card));

		// A gift passed in wins over the id. When loading by id, the progress stays visible until
		// onRequestSuccess or onRequestFailed answers.
		if (mGift != null) {
			showGift();
		} else if (mGiftId != null) {
			mProgress.setVisibility(View.VISIBLE);
			LoyaltyManager.instance().getGiftDetails(getActivity(), this, mGiftId);
		}
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		// Clearing the root tells late API replies that the views are gone. The other view fields
		// still point at the old views.
		mRootView = null;
		super.onDestroyView();
	}

	// ////////////////////////////////////////
	// UI
	// ////////////////////////////////////////

	private void showGift() {
		// Hides the progress both on the first display and after a reply.
		mProgress.setVisibility(View.GONE);
		mTvTitle.setText(mGift.getTitle());
		mTvText.setText(mGift.getText());
		// With no valid image URL, the image view is set to GONE and takes no space.
		if (Utils.isStringValid(mGift.getImageUrl())) {
			mIvImage.setVisibility(View.VISIBLE);
			DataManager.instance().loadItemImage(mGift.getImageUrl(), mIvImage, null);
		} else {
			mIvImage.setVisibility(View.GONE);
		}
		if (mGift.isRedeemed()) {
			// Keeps only the part before the first 'T'. For example, "2023-11-20T08:30:00" gives
			// "2023-11-20". If there is no 'T', or the 'T' is at index 0, the whole string is
			// kept.
			String day = mGift.getRedeemedOn().indexOf('T') > 0 ? mGift.getRedeemedOn().substring(0, mGift.getRedeemedOn().indexOf('T'))
					: mGift.getRedeemedOn();
			mTvState.setText(getString(R.string.loyalty_gift_redeemed_on, day));
			mTvState.setVisibility(View.VISIBLE);
			// A redeemed gift shows its day instead of the button, so it cannot be redeemed again
			// from here.
			mBtnRedeem.setVisibility(View.GONE);
		} else {
			mTvState.setVisibility(View.GONE);
			mBtnRedeem.setVisibility(View.VISIBLE);
		}
	}

	private void askRedeem() {
		// Does nothing while the gift is still loading, when it is already redeemed, or when the
		// fragment has no activity, which the dialog needs.
		if (mGift == null || mGift.isRedeemed() || getActivity() == null) {
			return;
		}
		new GiftRedeemConfirmationDialog(getActivity()).initUI(getActivity(), mSectionId, new GiftRedeemConfirmationDialog.OnGiftRedeemClick() {
			@Override
			public void onPositiveClick() {
				// The button is disabled so the request cannot be sent twice. Both reply callbacks
				// enable it again. The progress is hidden by showGift on success and by
				// onRequestFailed on failure. The gift id is sent as a string.
				mBtnRedeem.setEnabled(false);
				mProgress.setVisibility(View.VISIBLE);
				LoyaltyManager.instance().doRedeemGift(getActivity(), LoyaltyGiftDetailsFragment.this, String.valueOf(mGift.getId()), mSectionId);
			}

			@Override
			public void onNegativeClick() {
			}
		}).show();
	}

	// ////////////////////////////////////////
	// LOYALTY API
	// ////////////////////////////////////////

	@Override
	public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel result, boolean isDataFromCache) {
		// Only a GBGiftDetail result is used, whether it comes from the load or from the redeem
		// request. Any other result is ignored.
		if (!(result instanceof GBGiftDetail)) {
			return;
		}
		// The model is kept even when there is no view, so the next onCreateView shows it directly
		// instead of loading it again.
		mGift = (GBGiftDetail) result;
		if (mRootView != null) {
			mBtnRedeem.setEnabled(true);
			showGift();
		}
		// Only a redeem reply shows the toast and notifies the listener. A load reply just shows
		// the gift.
		if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_REDEEM_GIFT) {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), getString(R.string.loyalty_gift_redeemed), Toast.LENGTH_SHORT).show();
			}
			if (mListener != null) {
				mListener.onRefreshList();
			}
		}
	}

	@Override
	public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> listResults, boolean isDataFromCache) {
	}

	@Override
	public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String errorMessage) {
		// Hides the progress and enables the button again, so the user can retry.
		if (mRootView != null) {
			mProgress.setVisibility(View.GONE);
			mBtnRedeem.setEnabled(true);
		}
		// No toast is shown when the loyalty add-on is deactivated. Otherwise the toast shows the
		// server's message, or the general error text when the message fails
		// Utils.isStringNonNull.
		if (getActivity() != null && !LoyaltyManager.instance().isAddonDeactivated()) {
			Toast.makeText(getActivity(), Utils.isStringNonNull(errorMessage) ? errorMessage : Languages.getSomethingWrongHappened(),
					Toast.LENGTH_SHORT).show();
		}
	}
}
