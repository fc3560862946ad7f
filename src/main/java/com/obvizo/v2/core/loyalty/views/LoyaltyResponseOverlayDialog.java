/*
 * Punch-success dialog built on the blurred overlay: it shows a message, a recolored check icon
 * and the section's font and colors. The static showDialog creates the dialog, runs initUI and
 * shows it either at once or after a delay. Once created, the dialog dismisses itself 4000 ms
 * later unless onStop cancels the pending task first. The handler and runnable fields carry that
 * timer between onCreate, the runnable and onStop.
 */
package com.obvizo.v2.core.loyalty.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * This class shows the dialog to notify that the punch succeeded
 */
public class LoyaltyResponseOverlayDialog extends BaseLoyaltyOverlayDialog {

    private static final String TAG = LoyaltyResponseOverlayDialog.class.getSimpleName();

    /**
     * When null, the text view keeps whatever the layout gives it.
     */
    private String mMessage;
    /**
     * Both fields go null once the auto-dismiss has fired or been cancelled; non-null means it is
     * still pending.
     */
    private Handler mAutoDismissHandler;
    private Runnable mAutoDismissRunnable;

    public LoyaltyResponseOverlayDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent, then placed in the base class's center container.
        final ViewGroup centerLayout = (ViewGroup) LayoutInflater.from(this.getContext()).inflate(R.layout.loyalty_punch_response_overlay, null);
        setCenterContent(centerLayout);
        GBTextView message = (GBTextView) centerLayout.findViewById(R.id.tvLoyaltyPunchResponseOverlayMessage);
        if(mMessage != null) {
            message.setText(mMessage);
        }

        message.setGBSettingsFont(Settings.getGbsettingsSectionsActionscreensResultTextfont(getSectionId()));

        // Vector drawable, then bitmap, then recolored with the section's result icon color.
        Drawable checkDrawable = DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon);
        Bitmap bitmap = UiUtils.drawableToBitmap(checkDrawable);
        Bitmap colorizedBitmap = UiUtils.createColoredBitmap(bitmap, Settings.getGbsettingsSectionsActionscreensResultIconcolor(getSectionId()));
        ((ImageView)findViewById(R.id.ivLoyaltyPunchResponseIcon)).setImageBitmap(colorizedBitmap);

        mAutoDismissHandler = new Handler();

        // Auto dismiss after 4 sec
        mAutoDismissRunnable = new Runnable() {
            @Override
            public void run() {
                // The fields are nulled before dismiss() so that onStop, which the dismissal
                // reaches, sees them null and skips removeCallbacks. A task that finds the fields
                // already null does nothing.
                if(isShowing()) {
                    if (mAutoDismissHandler != null && mAutoDismissRunnable != null) {
                        mAutoDismissRunnable = null;
                        mAutoDismissHandler = null;
                        dismiss();
                    }
                }
            }
        };
        mAutoDismissHandler.postDelayed(mAutoDismissRunnable, 4000);
    }

    /**
     * Overload that takes the tint from the section's result background color. The message is
     * stored before show(), so onCreate can read it.
     */
    public Dialog initUI(Activity activity, String message, String sectionId, OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish){
        initUI(activity, sectionId, Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId), onLoyaltyOverlayDialogFinish);
        mMessage = message;
        return this;
    }

    /**
     * Show the response dialog with the given message
     * @param activity: the activity
     * @param message: the message to display to the user
     * @param sectionId: the section id
     * @return the dialog
     */
    public static Dialog showDialog(Activity activity, String message, String sectionId, OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish){
        // Delay 0 takes the immediate-show branch.
        return showDialog(activity, message, sectionId, 0, onLoyaltyOverlayDialogFinish);
    }

    /**
     * Show the response dialog with the given message, after an optional delay
     * @param activity: the activity
     * @param message: the message to display to the user
     * @param sectionId: the section id
     * @param delay: the delay in ms before showing the dialog
     * @return the dialog
     */
    public static Dialog showDialog(final Activity activity, final String message, final String sectionId, long delay, final OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish) {
        // A null activity yields a null dialog, so callers must null-check the result.
        if (activity == null) {
            GBLog.e(TAG, "Impossible to show dialog: no activity attached");
            return null;
        }

        final LoyaltyResponseOverlayDialog dialog = new LoyaltyResponseOverlayDialog(activity);
        dialog.initUI(activity, message, sectionId, onLoyaltyOverlayDialogFinish);
        // Zero or negative delays show at once; for example, delay 1500 posts a task that shows
        // the dialog after 1.5 s.
        if(delay <= 0) {
            dialog.show();
        }
        else{
           new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                   // The dialog is not shown twice, and is not shown over an activity that is
                   // finishing by the time the delay ends.
                   if (dialog != null && !dialog.isShowing()) {
                       if (!activity.isFinishing())
                           dialog.show();
                   }
               }
           }, delay);
        }

        // Returned at once, even when the show is delayed; it may never appear if the activity
        // finishes first.
        return dialog;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // cancel auto dismiss
        if (mAutoDismissHandler != null && mAutoDismissRunnable != null) {
            mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);
            mAutoDismissHandler = null;
            mAutoDismissRunnable = null;
        }
    }
}
