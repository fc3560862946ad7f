/*
 * Draws a round button as a FrameLayout whose background is an oval GradientDrawable and whose
 * only child is a centred icon. initView adds the icon and a 6dp elevation once. initUI may be
 * called again; each call builds a fresh disc, re-tints the icon and resizes the view to the given
 * diameter. The parameters class carries the colours, icon and id, and can derive the
 * inverted-colour variant used for menu entries.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

/**
 * Round floating action button: a disc (colour or gradient) with an icon tinted in the icon
 * colour.
 */
public class FloatingButtonView extends FrameLayout {

	private ImageView mIconView;

	public FloatingButtonView(Context context) {
		super(context);
		initView(context);
	}

	public FloatingButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mIconView = new ImageView(context);
		mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(mIconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		ViewCompat.setElevation(this, UiUtils.convertDpToPixel(6, context));
	}

	/**
	 * @param size diameter of the button, in pixels
	 */
	public void initUI(FloatingButtonUIParameters params, int size) {
		GradientDrawable disc = new GradientDrawable();
		disc.setShape(GradientDrawable.OVAL);
		// The gradient is used only when it exists, reports itself enabled and has colours;
		// otherwise the plain background colour fills the disc.
		if (params.mBackgroundGradient != null && params.mBackgroundGradient.isEnabled() && params.mBackgroundGradient.getColors() != null) {
			disc.setColors(params.mBackgroundGradient.getColors());
		} else {
			disc.setColor(params.mBackgroundColor);
		}
		setBackground(disc);

		// The icon is inset by a quarter of the diameter on each side; for example, an 80px button
		// leaves a 40px square for the icon, half its width.
		int padding = size / 4;
		mIconView.setPadding(padding, padding, padding, padding);
		if (params.mIcon != null) {
			// mutate gives this drawable its own state, so the colour filter does not tint other
			// drawables loaded from the same resource. SRC_IN keeps the icon's shape and fills it
			// with the icon colour.
			Drawable icon = params.mIcon.mutate();
			icon.setColorFilter(params.mIconColor, PorterDuff.Mode.SRC_IN);
			mIconView.setImageDrawable(icon);
		} else {
			mIconView.setImageDrawable(null);
		}

		// Layout params are updated only when the view already has some. The minimum size below
		// applies in every case, so a WRAP_CONTENT parent still measures the button at least size
		// wide and tall.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams != null) {
			layoutParams.width = size;
			layoutParams.height = size;
			setLayoutParams(layoutParams);
		}
		setMinimumWidth(size);
		setMinimumHeight(size);
	}

	/**
	 * Package-level access, used by the container to turn the icon when its menu opens and closes.
	 */
	ImageView getIconView() {
		return mIconView;
	}

	/**
	 * Colours, icon and id of a floating button; the id is what a click reports.
	 */
	public static class FloatingButtonUIParameters {

		public int mUniqueId;
		public int mBackgroundColor;
		public int mIconColor;
		public Drawable mIcon;
		public GBSettingsGradient mBackgroundGradient;

		public FloatingButtonUIParameters(int uniqueId, int backgroundColor, int iconColor, Drawable icon) {
			this(uniqueId, backgroundColor, iconColor, icon, null);
		}

		public FloatingButtonUIParameters(int uniqueId, int backgroundColor, int iconColor, Drawable icon, GBSettingsGradient backgroundGradient) {
			mUniqueId = uniqueId;
			mBackgroundColor = backgroundColor;
			mIconColor = iconColor;
			mIcon = icon;
			mBackgroundGradient = backgroundGradient;
		}

		/**
		 * Colours of the section: sections/<sid>/floatingbutton/{backgroundcolor, iconcolor,
		 * backgroundcolorgradient}.
		 */
		public FloatingButtonUIParameters(int uniqueId, String sectionId, Drawable icon) {
			// The gradient object is always built here, so initUI uses it over the background
			// colour only when it reports enabled with colours.
			this(uniqueId,
					Settings.readColor(Settings.getSectionNode(sectionId, "floatingbutton", "backgroundcolor"), 0xFF212121),
					Settings.readColor(Settings.getSectionNode(sectionId, "floatingbutton", "iconcolor"), 0xFFFFFFFF),
					icon,
					new GBSettingsGradient(Settings.getSectionNode(sectionId, "floatingbutton", "backgroundcolorgradient")));
		}

		/**
		 * A button with the colours of params swapped (its icon colour as background), a new id
		 * and a new icon, as the secondary buttons of a menu show.
		 */
		public FloatingButtonUIParameters cloneWithInvertedColorsNewIcon(int uniqueId, FloatingButtonUIParameters params, Drawable icon) {
			// The gradient is not carried over, so the result is always a plain disc; only the two
			// colours swap.
			return new FloatingButtonUIParameters(uniqueId, params.mIconColor, params.mBackgroundColor, icon);
		}
	}
}
