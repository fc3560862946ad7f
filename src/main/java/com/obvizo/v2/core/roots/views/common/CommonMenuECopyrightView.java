package com.obvizo.v2.core.roots.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Copyright line of a root menu (common to every workspace)
 */
public class CommonMenuECopyrightView extends RelativeLayout {

	private GBTextView viewTextTitle;

	/**
	 * All three constructors inflate the same layout and attach it to this view, so its children
	 * become this view's children and findViewById in initUI can reach them.
	 */
	public CommonMenuECopyrightView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.browsing_common_copyright_layout, this, true);
	}

	public CommonMenuECopyrightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.browsing_common_copyright_layout, this, true);
	}

	public CommonMenuECopyrightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.browsing_common_copyright_layout, this, true);
	}

	/**
	 * Binds the child views; getViewTextTitle returns null until then.
	 */
	public void initUI() {
		viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
	}

	/**
	 * Returns the view bound by initUI, so call initUI first.
	 */
	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}
}
