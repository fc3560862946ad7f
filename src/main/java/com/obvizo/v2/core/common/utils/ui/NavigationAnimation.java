package com.obvizo.v2.core.common.utils.ui;

/**
 * Pair of animation resources (enter, exit) for an activity transition.
 */
public class NavigationAnimation {

	private int mEnterAnimation;
	private int mExitAnimation;

	public int getEnterAnimation() {
		return mEnterAnimation;
	}

	public void setEnterAnimation(int enterAnimation) {
		mEnterAnimation = enterAnimation;
	}

	public int getExitAnimation() {
		return mExitAnimation;
	}

	public void setExitAnimation(int exitAnimation) {
		mExitAnimation = exitAnimation;
	}
}
