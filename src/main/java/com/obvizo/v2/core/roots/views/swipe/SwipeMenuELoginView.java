/*
 * Holds the views of the swipe login cell: the profile photo and two name views, one below the
 * photo and one to its right. The code that fills the cell picks which name view counts as
 * displayed through the setter. The getter then returns that choice, so later updates go to one
 * view.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

/**
 * Login cell of the swipe menu: the user's photo (or the login icon) with the name either below
 * it or on its right.
 */
public class SwipeMenuELoginView extends RelativeLayout {

	private LinearLayout viewRootContainer;
	private RoundedImageView viewImageProfile;
	private GBTextView viewTextProfileNameBottom;
	private GBTextView viewTextProfileNameRight;
	/**
	 * Reference to whichever of the two name views is currently used, not a separate view of the
	 * layout.
	 */
	private GBTextView viewTextProfileNameDisplayed;

	public SwipeMenuELoginView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.browsing_swipe_login_layout, this, true);
	}

	public SwipeMenuELoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.browsing_swipe_login_layout, this, true);
	}

	public SwipeMenuELoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.browsing_swipe_login_layout, this, true);
	}

	/**
	 * Binds the child views; the name on the right is the displayed one until the indicator
	 * chooses.
	 */
	public void initUI(SwipeBaseElementUIParams uiParams) {
		viewRootContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);
		viewImageProfile = (RoundedImageView) findViewById(R.id.iv_browsing_element_user_photo);
		viewTextProfileNameBottom = (GBTextView) findViewById(R.id.tv_browsing_element_user_name_bottom);
		viewTextProfileNameRight = (GBTextView) findViewById(R.id.tv_browsing_element_user_name);
		// Defaults to the right-hand name, so the getter never returns null after initUI even if
		// no choice is made.
		viewTextProfileNameDisplayed = viewTextProfileNameRight;
	}

	public LinearLayout getViewRootContainer() {
		return viewRootContainer;
	}

	public RoundedImageView getViewImageProfile() {
		return viewImageProfile;
	}

	public GBTextView getViewTextProfileNameBottom() {
		return viewTextProfileNameBottom;
	}

	public GBTextView getViewTextProfileNameRight() {
		return viewTextProfileNameRight;
	}

	public GBTextView getViewTextProfileNameDisplayed() {
		return viewTextProfileNameDisplayed;
	}

	/**
	 * Accepts any view without checking that it is one of the two name views of this cell.
	 */
	public void setViewTextProfileNameDisplayed(GBTextView viewTextProfileNameDisplayed) {
		this.viewTextProfileNameDisplayed = viewTextProfileNameDisplayed;
	}
}
