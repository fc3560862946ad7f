/*
 * Provides shared punch-card behaviour for loyalty fragments. It keeps the current punch card,
 * styles and drives a validation button according to the reward's validation type, and reacts to
 * punch results. Results arrive three ways: LoyaltyManager callbacks, a local broadcast receiver
 * that lives from onCreate to onDestroy, and a reload in onResume. Broadcasts are passed into
 * onRequestSuccess as a punch request, so every path updates the same state. After a punch it
 * shows an overlay dialog or a share sheet, and when the overlay animation ends it opens the gift
 * screen if the punch carried a gift.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.NativeShareManager;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.loyalty.GBReward;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.punch.activities.LoyaltyQRCodeReaderActivity;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.core.loyalty.views.LoyaltyResponseOverlayDialog;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * Fragment that handles punches
 */
public class LoyaltyListPunchBaseFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener,
        BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish {

    private static final String TAG = LoyaltyListPunchBaseFragment.class.getSimpleName();

    /**
     * The action and extra key are prefixed with the class name so they stay distinct from other
     * local broadcasts. Senders put a serialized GBPunchCard under the extra key, and the receiver
     * ignores the broadcast if the card or its reward is missing.
     */
    public static final String BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION = LoyaltyListPunchBaseFragment.class.getName()
            + ".BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION";
    public static final String BROADCAST_LOYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT = LoyaltyListPunchBaseFragment.class.getName()
            + ".BROADCAST_LOAYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT";

    /**
     * Punch current
     */
    private GBPunchCard currentGBPunchCard;

    /**
     * Section id passed to every Settings lookup, overlay dialog and activity start in this class.
     * Subclasses set it through setSectionId.
     */
    private String mSectionId;

    /**
     * Gift from the last punch result, held until the overlay dialog's animation finishes so the
     * gift screen opens after it. It is cleared once that screen is started.
     */
    private GBGiftDetail mGiftPunchReceived;

    /**
     * Created and registered only once per lifetime. The null check in registerResulReceiver and
     * the reset in onDestroy keep it from being registered twice.
     */
    private BroadcastReceiver mResultReceiver;

    private boolean isDataFromCache;

    /**
     * Check if punch reponse already triggered without having an overlay dialog during app lifecycle
     */
    boolean hasPendingnOverlaySuccessResponse = false;

    /**
     * Registering here rather than in onResume means broadcasts are still handled while the
     * fragment is paused, for example while the QR reader activity is in front.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register a Qr code receiver
        registerResulReceiver();

        // Handle received notification
        Intent intent = this.getActivity().getIntent();
        // The pending-overlay flag is true only when the host activity's intent has isNotification
        // true and notifType 4. A missing notifType reads as -1 and leaves the flag false.
        hasPendingnOverlaySuccessResponse = intent.getBooleanExtra("isNotification",
                false)
                && intent.getIntExtra("notifType",
                        -1) == 4;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing happens before a card with a gift is loaded. When one is loaded, every resume
        // reloads the card details so the punch count is current. For social-sharing cards, the
        // gift detail screen is opened first.
        if (currentGBPunchCard != null && currentGBPunchCard.getGBGiftDetail() != null) {
            if (currentGBPunchCard.getGBReward().getValidationType() == GBReward.GBRewardValidationType.SOCIAL_SHARING_VALIDATION) {
                LoyaltyGiftDetailActivity.startActivity(getActivity(), mSectionId,
                        String.valueOf(getCurrentGBPunchCard().getGBGiftDetail().getId()), false,
                        LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD);
            }
            // Reload the punchcard to update the punches count
            LoyaltyManager.instance().getPunchcardDetails(getActivity(), this, true, false);
        }
    }

    /**
     * Builds one receiver for two actions: QR scan results and refresh requests. Both paths end in
     * onRequestSuccess with DO_PUNCHCARD_PUNCH and isDataFromCache false, so a punch reported by
     * broadcast is handled like a punch answered by LoyaltyManager.
     */
    private void registerResulReceiver() {
        if (mResultReceiver == null) {
            mResultReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_QRCODE_ACTION)) {
                        // A missing result extra defaults to 2, so only an explicit result of 3 is
                        // treated as a punch; any other value is ignored.
                        int result = intent.getIntExtra(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_EXTRA_KEY,
                                2);
                        if (result == 3) {
                            GBPunchCard punchCardResult = (GBPunchCard) intent
                                    .getSerializableExtra(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ);
                            // When the scanner sends no card, the current card is used instead, so
                            // onRequestSuccess still has a card to read the gift and reward from.
                            if (punchCardResult == null) {
                                punchCardResult = getCurrentGBPunchCard();
                            }
                            onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH,
                                    punchCardResult, false);
                        }
                    } else if (intent.getAction().equalsIgnoreCase(
                            BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION)) {
                        GBPunchCard punchCardResult = (GBPunchCard) intent
                                .getSerializableExtra(BROADCAST_LOYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT);
                        // Auto check-in gets its overlay here because onRequestSuccess has no case
                        // for that type. QR-code and manual check-in cards get their overlay
                        // inside onRequestSuccess instead.
                        if (punchCardResult != null && punchCardResult.getGBReward() != null) {
                            switch (punchCardResult.getGBReward().getValidationType()) {
                                case AUTO_CHECK_IN_VALIDATION:
                                    LoyaltyResponseOverlayDialog.showDialog(
                                            LoyaltyListPunchBaseFragment.this.getActivity(),
                                            Languages.getYoureChekdedin(),
                                            LoyaltyListPunchBaseFragment.this.mSectionId,
                                            LoyaltyListPunchBaseFragment.this);
                                    break;
                                default:
                                    break;
                            }
                            onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH,
                                    punchCardResult, false);
                        }
                    }
                }
            };
            // Registered with LocalBroadcastManager, so only broadcasts sent through it inside
            // this app process reach the receiver.
            IntentFilter filter = new IntentFilter();
            filter.addAction(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_QRCODE_ACTION);
            filter.addAction(BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mResultReceiver,
                    filter);
        }
    }

    /**
     * Checks punch cards validation type in order to adapt the UI
     */
    protected void setupValidationButtonUI(GBButtonIcon btnVal) {
        // Every visible type shares the section's button colours but has its own label and icon.
        // Auto check-in hides the button and returns early. An unlisted type keeps its previous
        // text and is still made visible. Without a button, card or reward, the button is hidden.
        if (btnVal != null && currentGBPunchCard != null
                && currentGBPunchCard.getGBReward() != null) {
            // Caps the icon height from a dimension resource so the SVG icon cannot grow the
            // button beyond it.
            int max_height_buttonicon = getResources().getDimensionPixelOffset(
                    R.dimen.gbbuttonicon_max_height);
            btnVal.getIconView().setMaxHeight(max_height_buttonicon);
            btnVal.getTextView().setAllCaps(true);
            switch (currentGBPunchCard.getGBReward().getValidationType()) {
                case QRCODE_VALIDATION:
                    btnVal.setText(Languages.getScanQrcode());
                    btnVal.styleButtonWithIconSVG(
                            Settings.getGbsettingsSectionsValidationbuttonBackgroundcolor(mSectionId),
                            Settings.getGbsettingsSectionsValidationbuttonBackgroundcolorgradient(mSectionId),
                            R.drawable.qr_code_icon,
                            Settings.getGbsettingsSectionsValidationbuttonColor(mSectionId),
                            GBButton.IconDim.SMALL);
                    break;
                case SOCIAL_SHARING_VALIDATION:
                    btnVal.setText(Languages.getShare());
                    btnVal.styleButtonWithIconSVG(
                            Settings.getGbsettingsSectionsValidationbuttonBackgroundcolor(mSectionId),
                            Settings.getGbsettingsSectionsValidationbuttonBackgroundcolorgradient(mSectionId),
                            R.drawable.ic_share_navbar,
                            Settings.getGbsettingsSectionsValidationbuttonColor(mSectionId),
                            GBButton.IconDim.SMALL);
                    break;
                case MANUAL_CHECK_IN_VALIDATION:
                    btnVal.setText(Languages.getCheckin());
                    btnVal.styleButtonWithIconSVG(
                            Settings.getGbsettingsSectionsValidationbuttonBackgroundcolor(mSectionId),
                            Settings.getGbsettingsSectionsValidationbuttonBackgroundcolorgradient(mSectionId),
                            R.drawable.loyalty_punch_checkin_icon,
                            Settings.getGbsettingsSectionsValidationbuttonColor(mSectionId),
                            GBButton.IconDim.SMALL);
                    break;
                case AUTO_CHECK_IN_VALIDATION:
                    // INVISIBLE rather than GONE keeps the button's space in the layout, and the
                    // return skips the VISIBLE call below.
                    btnVal.setVisibility(View.INVISIBLE);
                    return;
                default:
                    break;
            }
            btnVal.setVisibility(View.VISIBLE);
        } else {
            if (btnVal != null) {
                btnVal.setVisibility(View.INVISIBLE);
            }
        }
        if (btnVal != null) {
            // Forces a redraw so style changes show even when visibility did not change.
            btnVal.invalidate();
        }
    }

    /**
     * Manage validation button behavior. If QrCode -> open QrCodeReader, if check-in -> manual
     * check-in request, if social sharing -> punch request
     */
    protected void doValidationButtonAction(GBPunchCard punchcard) {
        // QR validation is asynchronous: the reader activity returns its result through the
        // broadcast receiver. Manual check-in and social sharing call LoyaltyManager directly with
        // this fragment as listener, and both send the current card rather than the argument. Auto
        // check-in does nothing.
        if (punchcard != null) {
            switch (punchcard.getGBReward().getValidationType()) {
                case QRCODE_VALIDATION:
                    LoyaltyQRCodeReaderActivity.startActivity(getActivity(), this.mSectionId,
                            punchcard);
                    break;
                case MANUAL_CHECK_IN_VALIDATION:
                    LoyaltyManager.instance().doPunchManualCheckIn(getActivity(), this,
                            getCurrentGBPunchCard(), this.mSectionId);
                    break;
                case SOCIAL_SHARING_VALIDATION:
                    // Social sharing punches without any QR value.
                    LoyaltyManager.instance().doPunchRequest(getActivity(), this,
                            getCurrentGBPunchCard(), null/* qrcodeValue */, this.mSectionId);
                default:
                    break;
            }
        }
    }

    /**
     * Any GBPunchCard result becomes the current card. If the new card lacks a reward, the
     * previous card's reward is copied onto it so the validation-type switches here and in
     * subclasses still have one to read. For example, a punch reply without a reward after a
     * QR-code card still reads as QRCODE_VALIDATION.
     */
    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel result,
            boolean isDataFromCache) {
        if (result != null && result instanceof GBPunchCard) {
            GBPunchCard punchCard = (GBPunchCard) result;
            if (punchCard.getGBReward() == null) {
                GBPunchCard currentPunch = getCurrentGBPunchCard();
                if (currentPunch != null) {
                    punchCard.setGBReward(currentPunch.getGBReward());
                }
            }
            currentGBPunchCard = punchCard;
            this.isDataFromCache = isDataFromCache;
        }

        switch (requestType) {
            case DO_PUNCHCARD_PUNCH:
                GBPunchCard punchCard = (GBPunchCard) result;
                // Only a non-null gift replaces the stored one. A later punch without a gift
                // therefore does not clear a gift still waiting for the overlay to finish.
                if(punchCard.getGBGiftDetail() != null) {
                    mGiftPunchReceived = punchCard.getGBGiftDetail();
                }

                // QR and manual check-in show an overlay and clear the pending flag, so refreshUI
                // does not show the same overlay again. Social sharing opens the system share
                // sheet with the reward's URL and title. The type is read from the current card,
                // which now holds the merged reward.
                switch (getCurrentGBPunchCard().getGBReward().getValidationType()) {
                    case QRCODE_VALIDATION:
                        hasPendingnOverlaySuccessResponse = false; // reset
                        LoyaltyResponseOverlayDialog.showDialog(getActivity(),
                                Languages.getScanSuccessful(), this.mSectionId,
                                LoyaltyListPunchBaseFragment.this);
                        break;
                    case SOCIAL_SHARING_VALIDATION:
                        NativeShareManager.doNativeShareURL(getActivity(),
                                Languages.getShare(), getCurrentGBPunchCard()
                                        .getGBReward().getSocialSharingUrl(),
                                        getCurrentGBPunchCard().getGBReward().getSocialSharingTitle());
                        break;
                    case MANUAL_CHECK_IN_VALIDATION:
                        hasPendingnOverlaySuccessResponse = false; // reset
                        LoyaltyResponseOverlayDialog.showDialog(getActivity(),
                                Languages.getYoureChekdedin(), this.mSectionId,
                                LoyaltyListPunchBaseFragment.this);
                        break;
                    default:
                        break;                              
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType,
            List<GBBaseModel> listResults, boolean isDataFromCache) {
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String errorMesage) {
        // While the loyalty add-on is deactivated, failures are neither logged nor shown;
        // subclasses show the gone-fishing layout instead. A failed details load shows a toast
        // only when no card is displayed yet, so a failed reload of a shown card stays silent.
        // Other failures show any non-null message.
        if (!LoyaltyManager.instance().isAddonDeactivated()) {
            GBLog.e(TAG, "On Request Failed - MessageError:" + errorMesage);
            switch (requestType) {
                case GET_PUNCHCARD_DETAILS:
                    GBPunchCard punchCard = getCurrentGBPunchCard();
                    if (punchCard == null) {
                        showToastError(errorMesage);
                    }
                    break;
                default:
                    if (errorMesage != null) {
                        showToastError(errorMesage);
                    }
                    break;
            }
        }
    }

    /**
     * Replaces the main container with the gone-fishing cell only when the add-on is deactivated
     * and both views exist; otherwise the layout is left as it is.
     */
    protected void processGoneFishingLayout(GoneFishingCell viewGoneFishingCell,
            View layoutMainContainer) {
        if (LoyaltyManager.instance().isAddonDeactivated()) {
            if (viewGoneFishingCell != null && layoutMainContainer != null) {
                viewGoneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
                viewGoneFishingCell.setVisibility(View.VISIBLE);
                layoutMainContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs when the overlay animation ends, whether or not it ended by timeout. It opens the gift
     * screen for a gift from the last punch, then clears the gift so the screen opens once per
     * gift.
     */
    @Override
    public void onDialogAnimFinished(boolean dialogDismissedByTimeout) {

        if(mGiftPunchReceived != null) {
            LoyaltyGiftDetailActivity.startActivity(getActivity(),this.mSectionId, String.valueOf(mGiftPunchReceived.getId()), false, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD);
            mGiftPunchReceived = null;
        }
    }

    protected void refreshUI() {
        // Shows the overlay for a punch reported by a notification launch once a card is loaded.
        // The flag is cleared even for types with no overlay, so this happens at most once.
        // Subclasses call this after filling their views.
        if (hasPendingnOverlaySuccessResponse && getCurrentGBPunchCard() != null) {
            switch (getCurrentGBPunchCard().getGBReward().getValidationType()) {
                case QRCODE_VALIDATION:
                    LoyaltyResponseOverlayDialog.showDialog(getActivity(),
                            Languages.getScanSuccessful(), this.mSectionId,
                            LoyaltyListPunchBaseFragment.this);
                    break;
                case AUTO_CHECK_IN_VALIDATION:
                    LoyaltyResponseOverlayDialog.showDialog(getActivity(),
                            Languages.getYoureChekdedin(), this.mSectionId,
                            LoyaltyListPunchBaseFragment.this);
                    break;
                case MANUAL_CHECK_IN_VALIDATION:
                    LoyaltyResponseOverlayDialog.showDialog(getActivity(),
                            Languages.getYoureChekdedin(), this.mSectionId,
                            LoyaltyListPunchBaseFragment.this);
                    break;
                default:
                    break;
            }
            hasPendingnOverlaySuccessResponse = false;
        }
    }

    protected void showToastError(String errorMesage) {
        // Uses the application context, so showing the toast does not depend on the fragment still
        // having an activity.
        Toast.makeText(GBApplication.getAppContext(), errorMesage, Toast.LENGTH_SHORT).show();
    }

    public GBPunchCard getCurrentGBPunchCard() {
        return currentGBPunchCard;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public void setSectionId(String sectionId) {
        mSectionId = sectionId;
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops broadcasts from reaching a destroyed
        // fragment. Nulling the field lets registerResulReceiver build a new receiver if onCreate
        // runs again.
        if (mResultReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mResultReceiver);
            mResultReceiver = null;
        }
        super.onDestroy();
    }
}
