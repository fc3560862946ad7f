/*
 * Holds the child views of one swipe link row, so the code that fills the row can reach the
 * container, icon, title and divider.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Link cell of the swipe menu: icon and title on one row, with a bottom divider.
 */
public class SwipeMenuEClassicLinkView extends RelativeLayout {

	private LinearLayout viewInfosContainer;
	private ImageView viewImageIcon;
	private GBTextView viewTextTitle;
	private View viewBottomDivider;

	/**
	 * Each constructor inflates the row layout into this view; the children are not bound until
	 * initUI.
	 */
	public SwipeMenuEClassicLinkView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.browsing_swipe_classic_link_layout, this, true);
	}

	public SwipeMenuEClassicLinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.browsing_swipe_classic_link_layout, this, true);
	}

	public SwipeMenuEClassicLinkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.browsing_swipe_classic_link_layout, this, true);
	}

	/**
	 * Only binds the four children by id; the uiParams argument is not read here. Each getter
	 * below returns null until this runs.
	 */
	public void initUI(SwipeBaseElementUIParams uiParams) {
		viewInfosContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);
		viewImageIcon = (ImageView) findViewById(R.id.iv_browsing_element_icon);
		viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
		viewBottomDivider = findViewById(R.id.v_browsing_bottom_divider);
	}

	public LinearLayout getViewInfosContainer() {
		return viewInfosContainer;
	}

	public ImageView getViewImageIcon() {
		return viewImageIcon;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public View getViewBottomDivider() {
		return viewBottomDivider;
	}
}
