/*
 * A full-screen, title-less dialog that shows a column of caller-supplied views as a bottom sheet
 * over a 40% black scrim. initUI builds the content from the given views plus an optional cancel
 * view, and show slides the button container in from the bottom. A tap outside the buttons cancels
 * only while both mCancelable and mCanceledOnTouchOutside are true; the two overridden setters
 * keep these in step with the base Dialog. initUI must be called before show, because show looks
 * up the container in the content that initUI sets.
 */
package com.obvizo.v2.core.common.views;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

import java.util.List;

public class GBBottomSheetDialog extends Dialog {

  boolean mCancelable = true;
  private boolean mCanceledOnTouchOutside = true;

  public GBBottomSheetDialog(@NonNull Context context) {
    super(context);
    // Window features must be requested before content is set, which is why this call sits in the
    // constructor.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    getWindow().setBackgroundDrawable(new ColorDrawable(UiUtils.addOpacity(Color.BLACK, 0.4f)));
    // Zero turns off the window's own animation, so only the slide-in started in show is seen.
    getWindow().setWindowAnimations(0);
  }

  @Override
  public void setCancelable(boolean flag) {
    super.setCancelable(flag);
    if (mCancelable != flag) {
      mCancelable = flag;
    }
  }

  @Override
  public void setCanceledOnTouchOutside(boolean cancel) {
    super.setCanceledOnTouchOutside(cancel);
    // Enabling outside-tap cancel also turns cancelable on, so the check in the outside-tap
    // listener can pass.
    if (cancel && !mCancelable) {
      mCancelable = true;
    }
    mCanceledOnTouchOutside = cancel;
  }

  public void initUI(@NonNull List<View> toDeleteDialogMenuItems, View toDeleteDialogCancelMenuItem) {
    FrameLayout frameLayoutDialog = (FrameLayout) View.inflate(getContext(), R.layout.bottom_sheet_layout, null);

    LinearLayout buttonsLinearLayout = frameLayoutDialog.findViewById(R.id.bottom_sheet_buttons_container);
    for (View menuItem : toDeleteDialogMenuItems) {
      buttonsLinearLayout.addView(menuItem, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    }
    frameLayoutDialog.findViewById(R.id.touch_outside_view).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // isShowing keeps a tap that arrives after the dialog has gone from cancelling it again.
        if (mCancelable && isShowing() && mCanceledOnTouchOutside) {
          cancel();
        }
      }
    });

    if (toDeleteDialogCancelMenuItem != null) {
      toDeleteDialogCancelMenuItem.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The cancel view dismisses rather than cancels, so no cancel listener fires for it. It
          // is added last, below every other item.
          dismiss();
        }
      });
      buttonsLinearLayout.addView(toDeleteDialogCancelMenuItem, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    }

    setContentView(frameLayoutDialog);
  }

  @Override
  public void show() {
    super.show();
    //load animation here and start it
    Animation loadedAnim = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_in_bottom_to_top);
    loadedAnim.setInterpolator(new DecelerateInterpolator());
    findViewById(R.id.bottom_sheet_buttons_container).startAnimation(loadedAnim);
  }
}
