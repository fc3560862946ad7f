/*
 * Builds a navbar button as a FrameLayout holding one child: either a square ImageView tinted with
 * the section's navbar button icon colour, or a single-line TextView. The static factories create
 * the button and call the icon initUI with a fixed drawable. Text buttons are made by creating the
 * view and calling the text initUI. Either initUI clears the previous child first, so calling the
 * other one switches a button between icon and text.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;

/**
 * A navbar button: an icon (back, close, menu, overflow, share) tinted with the section's navbar
 * button colour, or a text (cancel, save, post...).
 */
public class CommonNavbarButton extends FrameLayout
{
	// ////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////

	public CommonNavbarButton(Context context)
	{
		super(context);
	}

	public CommonNavbarButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CommonNavbarButton(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	// ////////////////////////////////////////
	// FACTORIES
	// ////////////////////////////////////////

	public static CommonNavbarButton createBackButton(Context context, String sectionId)
	{
		return createIconButton(context, sectionId, R.drawable.navbar_button_back);
	}

	public static CommonNavbarButton createCloseButton(Context context, String sectionId)
	{
		return createIconButton(context, sectionId, R.drawable.navbar_button_close);
	}

	public static CommonNavbarButton createMenuButton(Context context, String sectionId)
	{
		return createIconButton(context, sectionId, R.drawable.navbar_button_menu);
	}

	public static CommonNavbarButton createOverflowButton(Context context, String sectionId)
	{
		return createIconButton(context, sectionId, R.drawable.navbar_button_overflow);
	}

	public static CommonNavbarButton createShareButton(Context context, String sectionId)
	{
		return createIconButton(context, sectionId, R.drawable.navbar_button_share);
	}

	private static CommonNavbarButton createIconButton(Context context, String sectionId, int iconResId)
	{
		// Built with the plain context constructor, so no XML attributes or style apply.
		CommonNavbarButton button = new CommonNavbarButton(context);
		button.initUI(sectionId, iconResId);
		return button;
	}

	// ////////////////////////////////////////
	// UI
	// ////////////////////////////////////////

	/**
	 * An icon button, as tall as the small navbar and square.
	 */
	public void initUI(String sectionId, int iconResId)
	{
		// Drops any earlier icon or text, so calling initUI again does not stack children.
		removeAllViews();
		// The small navbar template's height sets both sides of the icon, which keeps it square
		// whatever the navbar's current height.
		int side = getResources().getDimensionPixelSize(R.dimen.navbar_template_small_height);
		int padding = getResources().getDimensionPixelSize(R.dimen.navbar_action_button_padding);

		ImageView icon = new ImageView(getContext());
		icon.setImageResource(iconResId);
		icon.setColorFilter(NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId));
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The padding is inside the square, so the drawable is fitted into side minus twice the
		// padding.
		icon.setPadding(padding, padding, padding, padding);
		addView(icon, new LayoutParams(side, side, Gravity.CENTER_VERTICAL));
		// The button is exactly as wide as its icon and takes its parent's full height, with the
		// icon centred vertically inside it.
		setLayoutParams(new ViewGroup.LayoutParams(side, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * A text button; a null typeface keeps the default one.
	 */
	public void initUI(String text, int color, Typeface typeface)
	{
		removeAllViews();
		int padding = getResources().getDimensionPixelSize(R.dimen.navbar_action_button_padding);

		TextView title = new TextView(getContext());
		title.setText(text);
		title.setTextColor(color);
		// Scaled pixels, so the text follows the user's font scale setting.
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setGravity(Gravity.CENTER);
		title.setSingleLine(true);
		// Padding is only on the left and right; the height comes from the parent through
		// MATCH_PARENT.
		title.setPadding(padding, 0, padding, 0);
		if (typeface != null)
		{
			title.setTypeface(typeface);
		}
		addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
		// The width wraps the text, so longer labels make wider buttons.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
