/*
 * Holds the title break row of the swipe menu and hands its single title view to the code that
 * fills it.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Title break cell of the swipe menu: a heading on a coloured band.
 */
public class SwipeMenuETitleBreakView extends RelativeLayout {

	private GBTextView viewTextTitle;

	/**
	 * Each constructor inflates the layout into this view; the title is bound only when initUI
	 * runs.
	 */
	public SwipeMenuETitleBreakView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.browsing_swipe_title_break_layout, this, true);
	}

	public SwipeMenuETitleBreakView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.browsing_swipe_title_break_layout, this, true);
	}

	public SwipeMenuETitleBreakView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.browsing_swipe_title_break_layout, this, true);
	}

	public void initUI() {
		viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
	}

	/**
	 * Null until initUI has been called.
	 */
	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}
}
