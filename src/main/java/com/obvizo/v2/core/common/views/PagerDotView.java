/*
 * Draws one indicator dot as two stacked full-size images, the off drawable under the on drawable,
 * and mixes them through alpha and scale according to a selection value and an animation type.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One dot of a PagerBaseIndicatorDots row: the "off" drawable with the "on" drawable above it,
 * shown according to a selection percentage.
 */
public class PagerDotView extends FrameLayout {

	private ImageView mOffImageView;
	private ImageView mOnImageView;

	public PagerDotView(Context context) {
		super(context);
		mOffImageView = new ImageView(context);
		mOnImageView = new ImageView(context);
		mOffImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mOnImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(mOffImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mOnImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Starts fully off, so a dot shows its off drawable until it is selected.
		setSelectionPercentage(0f, PagerBaseIndicatorDots.IndicatorDotAnimationType.NONE);
	}

	public void setupDot(Drawable onDrawable, Drawable offDrawable, int size) {
		mOnImageView.setImageDrawable(onDrawable);
		mOffImageView.setImageDrawable(offDrawable);
		// Only a minimum; the layout params given by the parent can still make the dot larger.
		setMinimumWidth(size);
		setMinimumHeight(size);
	}

	/**
	 * @param percentage 0 (off) to 1 (on)
	 */
	public void setSelectionPercentage(float percentage, PagerBaseIndicatorDots.IndicatorDotAnimationType animationType) {
		// Out-of-range values are clamped, e.g. 1.4 becomes 1 and -0.2 becomes 0.
		float p = Math.max(0f, Math.min(1f, percentage));
		if (animationType == null) {
			animationType = PagerBaseIndicatorDots.IndicatorDotAnimationType.NONE;
		}
		switch (animationType) {
			case CROSSFADING:
				// At p = 0.3 the on image is 30% opaque and the off image 70%.
				mOnImageView.setAlpha(p);
				mOffImageView.setAlpha(1f - p);
				mOnImageView.setScaleX(1f);
				mOnImageView.setScaleY(1f);
				break;
			case SCALE_ANIM:
				// The "on" dot grows out of the ring
				mOnImageView.setAlpha(p);
				mOnImageView.setScaleX(p);
				mOnImageView.setScaleY(p);
				// Reset to opaque because an earlier CROSSFADING call may have faded it.
				mOffImageView.setAlpha(1f);
				break;
			case NONE:
			default:
				// Snaps without blending: 0.49 shows off, 0.5 shows on.
				boolean on = p >= 0.5f;
				mOnImageView.setAlpha(on ? 1f : 0f);
				mOffImageView.setAlpha(on ? 0f : 1f);
				mOnImageView.setScaleX(1f);
				mOnImageView.setScaleY(1f);
				break;
		}
	}
}
