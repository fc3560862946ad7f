/*
 * Shows a confirmation overlay before a gift is redeemed and reports the user's yes or no to a
 * callback the caller supplies. The caller first calls initUI with the section id and the
 * callback. It stores the listener and hands the section's confirmation background color to the
 * base dialog's initUI. When the dialog is created, onCreate inflates the confirmation layout as
 * the center content, then styles the text and both buttons from the same section's confirmation
 * settings. Clicks on either button reach onClick, which notifies the listener, if one is set, and
 * then dismisses; other clicks go to the base class.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;

/**
 * This class displays a dialog to the user, asking him to confirm that he really wants to redeem a gift.
 */
public class GiftRedeemConfirmationDialog extends BaseLoyaltyOverlayDialog
{
    private static final String TAG = GiftRedeemConfirmationDialog.class.getSimpleName();

    /**
     * Set by initUI and may stay null, in which case the buttons only dismiss the dialog.
     */
    private OnGiftRedeemClick onGiftRedeemClickListener;

    public GiftRedeemConfirmationDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set the center content
        View loyaltyGiftInfoDescription = LayoutInflater.from(getContext()).inflate(R.layout.loyalty_gift_redeem_confirmation, null);
        // The layout is inflated with no parent, so its root's layout parameters from XML are not
        // applied; the findViewById lookups below rely on this call placing the inflated views in
        // the dialog.
        setCenterContent((ViewGroup) loyaltyGiftInfoDescription);

        // Set the description from settings
        GBTextView tvLoyaltyGiftRedeemDescription = (GBTextView) findViewById(R.id.tvLoyaltyGiftRedeemDescription);

        // The description text, its font and all button colors come from the confirmation settings
        // of the section id held by the base dialog.
        String sectionId = getSectionId();
        tvLoyaltyGiftRedeemDescription.setText(Settings.getGbsettingsSectionsActionscreensConfirmationText(sectionId));
        tvLoyaltyGiftRedeemDescription.setGBSettingsFont(Settings.getGbsettingsSectionsActionscreensConfirmationTextfont(sectionId));

        // Setup the buttons
        int buttonBackgroundColor = Settings.getGbsettingsSectionsActionscreensConfirmationButtonbackgroundcolor(sectionId);
        GBSettingsGradient buttonBackgroundColorGradient = Settings.getGbsettingsSectionsActionscreensConfirmationButtonbackgroundcolorgradient(sectionId);
        int buttonColor = Settings.getGbsettingsSectionsActionscreensConfirmationButtoncolor(sectionId);

        GBButton btnYes = (GBButton) findViewById(R.id.btnLoyaltyGiftsConfirmationPositive);
        // Both buttons share one background color, gradient and text color, so only their labels
        // differ.
        btnYes.styleButton(buttonBackgroundColor, buttonBackgroundColorGradient, buttonColor);
        btnYes.setText(Languages.getYes());
        // The dialog itself receives both buttons' clicks, and onClick tells them apart by view
        // id.
        btnYes.setOnClickListener(this);

        GBButton btnNo = (GBButton) findViewById(R.id.btnLoyaltyGiftsConfirmationNegative);
        btnNo.styleButton(buttonBackgroundColor, buttonBackgroundColorGradient, buttonColor);
        btnNo.setText(Languages.getNo());
        btnNo.setOnClickListener(this);
    }

    public Dialog initUI(Activity pActivity, String sectionId, OnGiftRedeemClick onRedeemClick)
    {
        onGiftRedeemClickListener = onRedeemClick;

        // Set the overlay background color
        int overlayBackgroundColor = Settings.getGbsettingsSectionsActionscreensConfirmationBackgroundcolor(sectionId);
        // Delegates to the base overload, passing null as its last argument, and returns that
        // overload's dialog unchanged.
        Dialog infoDialog = initUI(pActivity, sectionId, overlayBackgroundColor, null);

        return infoDialog;
    }

    //*********************************************************************************************
    //region View.OnClickListener
    //*********************************************************************************************

    @Override
    public void onClick(View v)
    {
        // Each button notifies the listener before dismissing, so the callback runs while the
        // dialog is still showing; with a null listener the button still closes the dialog.
        switch (v.getId())
        {
            case R.id.btnLoyaltyGiftsConfirmationNegative:
                if (onGiftRedeemClickListener != null)
                {
                    onGiftRedeemClickListener.onNegativeClick();
                }
                dismiss();
                break;

            case R.id.btnLoyaltyGiftsConfirmationPositive:
                if (onGiftRedeemClickListener != null)
                {
                    onGiftRedeemClickListener.onPositiveClick();
                }
                dismiss();
               break;

            default:
                // Clicks from any other view are left to the base class's handling.
                super.onClick(v);
                break;
        }
    }

    // endregion View.OnClickListener

    public interface OnGiftRedeemClick
    {
        /**
         * Called from the Yes button's click, just before the dialog dismisses itself.
         */
        void onPositiveClick();
        /**
         * Called from the No button's click, just before the dialog dismisses itself.
         */
        void onNegativeClick();
    }
}
