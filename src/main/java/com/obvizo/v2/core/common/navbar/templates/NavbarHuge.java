/*
 * Huge navbar. It inherits all of NavbarBig's behaviour and changes only the template number and
 * the layout it inflates.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.cantoslldm2020.R;

/**
 * Navbar template 3: the big template's banner, title, baseline and action button over most of
 * the screen's height (see NavbarUtils.getNavbarHeight).
 */
public class NavbarHuge extends NavbarBig
{
	// ////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////

	public NavbarHuge(Context context)
	{
		super(context);
	}

	public NavbarHuge(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NavbarHuge(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	// ////////////////////////////////////////
	// TEMPLATE
	// ////////////////////////////////////////

	@Override
	protected int getTemplate()
	{
		// 3 is the highest value that getGbsettingsSectionsNavbarTemplateWithRules passes through
		// unchanged.
		return 3;
	}

	@Override
	protected int getLayoutID()
	{
		// Only the layout differs; every other step comes from NavbarBig.
		return R.layout.navbar_huge;
	}
}
