/*
 * ViewPager subclass that adds no behaviour of its own; both constructors pass straight through so
 * it can be built from code or inflated from XML.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager used by layouts of the root menu and the live screen.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
