/*
 * Builds a toolbar button as a frame that holds a square icon centred in it and a numeric badge in
 * its top-right corner. Subclasses size the frame and then call setupItem. Taps on the icon are
 * forwarded to the toolbar listener along with the item itself, so the listener can switch on
 * getType. The item's selected and enabled states are mirrored onto the icon, whose state-list
 * drawable picks a faded, darker or plain bitmap.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;

/**
 * One button of an AbstractToolbar: an icon (mImageButton) that tells the toolbar's listener
 * when it is tapped. Selected (favourite) and disabled states darken or fade the icon; a disabled
 * icon takes no tap.
 */
public abstract class CommonToolbarItem extends FrameLayout {

	public enum ItemType { FAVORITE, FONT_MINUS, FONT_PLUS, COMMENT, SHARE, ADD, PURCHASE }

	public ImageView mImageButton;
	protected ItemType mType;
	protected String mSectionId;
	private NumericBadge mBadge;

	public CommonToolbarItem(Context context) {
		super(context);
	}

	public CommonToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ItemType getType() {
		return mType;
	}

	@Override
	public void setSelected(boolean selected) {
		// mImageButton is null until setupItem runs, and a state set before that is copied to the
		// icon there.
		super.setSelected(selected);
		if (mImageButton != null) {
			mImageButton.setSelected(selected);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (mImageButton != null) {
			mImageButton.setEnabled(enabled);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// For the subclasses
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * Builds the icon button (iconSize x iconSize pixels, centred in the item) and its badge.
	 */
	protected void setupItem(String sectionId, Bitmap icon, final AbstractToolbar.CommonToolbarListener listener, ItemType type, int iconSize) {
		mSectionId = sectionId;
		mType = type;
		// Clearing the children lets setupItem be called again: a second call replaces the icon
		// and badge instead of stacking new ones on top.
		removeAllViews();

		mImageButton = new ImageView(getContext());
		mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageButton.setImageDrawable(createStateDrawable(icon));
		mImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener, taps are ignored.
				if (listener != null) {
					listener.notifyToolbarButtonClicked(CommonToolbarItem.this);
				}
			}
		});
		// The icon stays iconSize pixels square whatever the frame's size, centred within any
		// padding the subclass set.
		addView(mImageButton, new LayoutParams(iconSize, iconSize, Gravity.CENTER));

		mBadge = new NumericBadge(getContext());
		mBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, Color.WHITE);
		addView(mBadge, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

		// Copies any state set on the frame before setupItem, which the overrides above could not
		// pass on while mImageButton was null.
		mImageButton.setSelected(isSelected());
		mImageButton.setEnabled(isEnabled());
	}

	/**
	 * 0 or less hides the badge.
	 */
	void setBadgeNumber(int number) {
		// Before setupItem there is no badge, so the number is dropped.
		if (mBadge != null) {
			mBadge.setNumber(number);
		}
	}

	private StateListDrawable createStateDrawable(Bitmap icon) {
		StateListDrawable states = new StateListDrawable();
		// A null icon gives an empty drawable, so the button shows nothing but still takes taps.
		if (icon == null) {
			return states;
		}
		BitmapDrawable darker = new BitmapDrawable(getResources(), UiUtils.createPressedBitmap(icon));
		// States are tried in the order they were added, and the first match wins. A disabled item
		// shows the faded bitmap even when it is selected. Pressed and selected share the darker
		// bitmap. The empty state set is the fallback, so it must stay last.
		states.addState(new int[]{-android.R.attr.state_enabled}, new BitmapDrawable(getResources(), UiUtils.createDisabledBitmap(icon)));
		states.addState(new int[]{android.R.attr.state_pressed}, darker);
		states.addState(new int[]{android.R.attr.state_selected}, darker);
		states.addState(new int[]{}, new BitmapDrawable(getResources(), icon));
		return states;
	}
}
