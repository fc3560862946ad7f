/*
 * Builds an oval ShapeDrawable, twice the radius in dp across, as the view background and raises
 * the view by 4 dp of elevation; the image set on the view is drawn over the disc. The start and
 * end of any view animation on it are passed on to one listener, which is how the swipe layouts
 * learn when their move, scale and fade animations finish. setBackgroundColor recolours that oval
 * instead of replacing the background.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Round spinner holder of the swipe refresh layouts: an ImageView on a coloured disc with a small
 * elevation, that forwards the start and end of its view animations to a listener.
 */
public class RefreshView extends ImageView {

	private static final float SHADOW_ELEVATION_DP = 4f;

	private Animation.AnimationListener mListener;
	private ShapeDrawable mCircle;

	/**
	 * @param color colour of the disc
	 * @param radius radius of the disc in dp
	 */
	public RefreshView(Context context, int color, float radius) {
		super(context);
		final float density = getContext().getResources().getDisplayMetrics().density;
		mCircle = new ShapeDrawable(new OvalShape());
		// Example: radius 20 at density 2 gives an 80 px disc; the cast drops any fraction.
		int diameter = (int) (radius * density * 2);
		mCircle.setIntrinsicWidth(diameter);
		mCircle.setIntrinsicHeight(diameter);
		mCircle.getPaint().setColor(color);
		ViewCompat.setElevation(this, SHADOW_ELEVATION_DP * density);
		setBackground(mCircle);
	}

	public void setAnimationListener(Animation.AnimationListener listener) {
		// Only one listener is held: setting another, or null, replaces the previous one.
		mListener = listener;
	}

	@Override
	public void onAnimationStart() {
		super.onAnimationStart();
		if (mListener != null) {
			mListener.onAnimationStart(getAnimation());
		}
	}

	@Override
	public void onAnimationEnd() {
		super.onAnimationEnd();
		if (mListener != null) {
			mListener.onAnimationEnd(getAnimation());
		}
	}

	/**
	 * Colours the disc, the background stays the same drawable.
	 */
	@Override
	public void setBackgroundColor(int color) {
		// mCircle is still null if this runs during the ImageView constructor, before the field is
		// assigned; only then does the plain view background change apply.
		if (mCircle != null) {
			mCircle.getPaint().setColor(color);
			invalidate();
		} else {
			super.setBackgroundColor(color);
		}
	}
}
