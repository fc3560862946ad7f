/*
 * Static helpers for the login and sign-up screens. The backgrounds are GradientDrawables built in
 * code from colours and dp sizes. The check box is a StateListDrawable that switches between a
 * bordered box and the same box with an inner square. The error feedback swaps the field's
 * background for a red-bordered one, shakes the field, and rebuilds the normal background when the
 * animation ends. mustAcceptTerms only checks whether the settings have any terms text.
 */
package com.obvizo.v2.core.users.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

/**
 * Drawing and animation helpers shared by the login and sign-up screens.
 */
public class LoginUtils {

	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	private static final int ERROR_BORDER_COLOR = Color.parseColor("#e53935");
	/**
	 * Shake amplitude in dp, converted to pixels for each call.
	 */
	private static final int SHAKE_OFFSET_DP = 10;
	/**
	 * Duration of each shake step in milliseconds; the four steps last 320 ms in all.
	 */
	private static final int SHAKE_STEP_DURATION = 80;

	// ////////////////////////////////////////
	// BACKGROUNDS
	// ////////////////////////////////////////

	/**
	 * A field or button background: a filled rectangle with a 1dp border, with rounded corners
	 * when asked.
	 */
	public static Drawable createButtonBackground(Context context, int fillColor, int borderColor, boolean rounded) {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		if (rounded) {
			// Only rounded backgrounds get the 4dp corners; the 1dp border is always drawn.
			shape.setCornerRadius(UiUtils.convertDpToPixel(4, context));
		}
		shape.setStroke(UiUtils.convertDpToPixel(1, context), borderColor);
		shape.setColor(fillColor);
		return shape;
	}

	/**
	 * A square check box of the given size: a bordered box, with an inner square of the check
	 * colour when checked.
	 */
	public static Drawable createCheckboxDrawable(Context context, int checkColor, int borderColor, int sizePx) {
		int stroke = UiUtils.convertDpToPixel(1, context);

		GradientDrawable box = new GradientDrawable();
		box.setShape(GradientDrawable.RECTANGLE);
		box.setColor(Color.WHITE);
		box.setStroke(stroke, borderColor);
		// setSize gives the box an intrinsic size, which the state list reports as its own.
		box.setSize(sizePx, sizePx);

		GradientDrawable check = new GradientDrawable();
		check.setShape(GradientDrawable.RECTANGLE);
		check.setColor(checkColor);

		LayerDrawable checked = new LayerDrawable(new Drawable[]{box, check});
		// Example: a 40px box with a 3px stroke gives max(10, 6) = 10, so the inner square is 20px
		// wide and centred. The stroke * 2 floor keeps the inner square clear of a thick border on
		// small boxes.
		int inset = Math.max(sizePx / 4, stroke * 2);
		checked.setLayerInset(1, inset, inset, inset, inset);

		GradientDrawable unchecked = new GradientDrawable();
		unchecked.setShape(GradientDrawable.RECTANGLE);
		unchecked.setColor(Color.WHITE);
		unchecked.setStroke(stroke, borderColor);
		unchecked.setSize(sizePx, sizePx);

		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{android.R.attr.state_checked}, checked);
		// The empty state set matches every state, and a StateListDrawable uses the first match,
		// so it must come after the checked state.
		states.addState(new int[]{}, unchecked);
		// Explicit bounds let the drawable be drawn at its size without any layout setting them.
		states.setBounds(0, 0, sizePx, sizePx);
		return states;
	}

	// ////////////////////////////////////////
	// ERRORS
	// ////////////////////////////////////////

	/**
	 * Shakes the field with a red border, then gives it back its normal background. A fill of -1
	 * means white.
	 */
	public static void animateFieldError(final View field, int fillColor, final int borderColor, final boolean rounded) {
		if (field == null) {
			return;
		}
		final Context context = field.getContext();
		// The same fill is captured for the red error background and for the restored one.
		final int fill = (fillColor == -1) ? Color.WHITE : fillColor;
		field.setBackground(createButtonBackground(context, fill, ERROR_BORDER_COLOR, rounded));

		int offset = UiUtils.convertDpToPixel(SHAKE_OFFSET_DP, context);
		// true makes the four steps share one interpolator.
		AnimationSet shake = new AnimationSet(true);
		// Four moves in alternating directions. The start offsets of 0, 80, 160 and 240 ms make
		// the steps run one after another.
		int[] moves = {offset, -2 * offset, 2 * offset, -offset};
		for (int i = 0; i < moves.length; i++) {
			TranslateAnimation step = new TranslateAnimation(0, moves[i], 0, 0);
			step.setDuration(SHAKE_STEP_DURATION);
			step.setStartOffset(i * SHAKE_STEP_DURATION);
			shake.addAnimation(step);
		}
		shake.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Put back once the shake ends: the same fill, and the border colour the caller
				// passed instead of the red one.
				field.setBackground(createButtonBackground(context, fill, borderColor, rounded));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		field.startAnimation(shake);
	}

	// ////////////////////////////////////////
	// TERMS
	// ////////////////////////////////////////

	/**
	 * Terms must be accepted to sign up when the application has terms of service.
	 */
	public static boolean mustAcceptTerms() {
		// Any non-empty terms setting makes acceptance mandatory; an empty or missing one does
		// not.
		return Utils.isStringValid(Settings.getGbsettingsLoginTerms());
	}
}
