/*
 * Shows a full-screen dialog whose background is a blurred screenshot of the calling activity,
 * with a tinted layer and a center slot that subclasses fill through setCenterContent. Subclasses
 * call initUI before show(), because onCreate reads the activity, color and listener that initUI
 * stores. If no blur was made by then, onCreate tries to make one. Tapping the root view dismisses
 * the dialog, and the dismiss handler tells the finish listener 400 ms later.
 */
package com.obvizo.v2.core.loyalty.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.Blur;

/**
 * This class is the base for all punch response dialogs. It is just the blurred backgound layout
 */
public class BaseLoyaltyOverlayDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private static final String TAG = BaseLoyaltyOverlayDialog.class.getSimpleName();

    private Activity mActivity;
    private String mSectionId;
    /**
     * Made by initUI, or else lazily in onCreate; stays null when neither had an Activity to
     * capture.
     */
    private Bitmap mBlurredBackgroundBitmap;
    private ViewGroup mCenterContainer;
    private ViewGroup mBackgroundContainer;
    /**
     * Tint used when initUI never set a color.
     */
    private int mBackgroundColor = Color.WHITE;
    private OnLoyaltyOverlayDialogFinish mOnLoyaltyOverlayDialogFinish;

    /**
     * Called with true once the dismiss delay in onDismiss has passed.
     */
    public interface OnLoyaltyOverlayDialogFinish{
        void onDialogAnimFinished(boolean success);
    }

    /**
     * The translucent, title-less theme lets the blurred root background fill the window. The
     * activity is kept only when the context is an Activity, so without initUI a non-Activity
     * context leaves the background unblurred.
     */
    public BaseLoyaltyOverlayDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        if(context instanceof Activity) {
            mActivity = (Activity) context;

        }
        getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loyalty_overlay_popup_base);

        setOnDismissListener(this);

        mBackgroundContainer = (ViewGroup) findViewById(R.id.layoutLoyaltyOverlayPopupBackground);
        mCenterContainer = (ViewGroup) findViewById(R.id.layoutLoyaltyOverlayPopupCenterContainer);

        // Fallback for dialogs shown without initUI; if initUI already blurred, the screenshot is
        // not taken again.
        if(mBlurredBackgroundBitmap == null) {
            if (mActivity != null) {
                mBlurredBackgroundBitmap = generateBlurBackground(mActivity);
            }
            else{
                GBLog.e(TAG,"Cannot generate blurred background because the context is not an activity");
            }
        }

        if(mBlurredBackgroundBitmap != null){
            final BitmapDrawable ob = new BitmapDrawable(this.getContext().getResources(), mBlurredBackgroundBitmap);
            findViewById(R.id.layoutLoyaltyOverlayBaseRoot).setBackground(ob);
        }

        // The tint at 0.7 alpha sits over the blur. View alpha also fades any children of this
        // container.
        mBackgroundContainer.setBackgroundColor(mBackgroundColor);
        mBackgroundContainer.setAlpha(0.7f);

        // Any tap that reaches the root view goes to onClick, which dismisses the dialog.
        findViewById(R.id.layoutLoyaltyOverlayBaseRoot).setOnClickListener(this);
    }

    /**
     * Must run before show(), since onCreate reads these fields. The blur is made here from the
     * activity's current screen, so it is captured before this dialog's window is added. Returns
     * this for chaining.
     */
    protected Dialog initUI(Activity activity, String sectionId, int backgroundColor, OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish){
        mActivity = activity;
        mSectionId = sectionId;
        mBackgroundColor = backgroundColor;
        mOnLoyaltyOverlayDialogFinish = onLoyaltyOverlayDialogFinish;
        mBlurredBackgroundBitmap = generateBlurBackground(mActivity);
        return this;
    }

    /**
     * Generate a blur background from screenshot of the activity
     * @param activity to take the screenshot
     * @return the blur bitmap
     */
    private Bitmap generateBlurBackground(Activity activity){
        // Screenshot, then two blur passes with the same argument; each pass works on the output
        // of the one before.
        final Bitmap screenshot = Blur.takeScreenshot(activity);
        final Bitmap preBlurredMapBitmap = Blur.fastblur(this.getContext(), screenshot, 25);
        return  Blur.fastblur(this.getContext(), preBlurredMapBitmap, 25);
    }

    /**
     * Put your view you want to display on the center of the central pop up
     * @param view the view
     */
    protected void setCenterContent(View view){
        // A null view leaves the current content. Otherwise any earlier content is removed first,
        // so the slot holds only one view.
        if(view != null) {
            mCenterContainer.removeAllViews();
            mCenterContainer.addView(view);
        }
    }

    public String getSectionId() {
        return mSectionId;
    }

    @Override
    public void onClick(View view){
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface){
        // Handler() binds to the looper of the thread running onDismiss. The inner check re-reads
        // the field when the delayed task runs.
        if(mOnLoyaltyOverlayDialogFinish != null){
            // Notify the listener 400 ms later, once the dialog animation is finished
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mOnLoyaltyOverlayDialogFinish != null){
                        mOnLoyaltyOverlayDialogFinish.onDialogAnimFinished(true);
                    }
                }
            }, 400);
        }
    }
}
