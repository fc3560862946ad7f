/*
 * Collapsed navbar. It reuses all of NavbarClassic's binding, styling and title centring and
 * changes only the layout resource. The collapsed layout must therefore supply the same view ids
 * and view types.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.cantoslldm2020.R;

/**
 * The medium, big and huge templates reduced to one bar of the small navbar height, for screens
 * whose content needs the room (details, browser, search). It is laid out as the classic
 * template, whose template number it keeps; its height comes from CommonNavbar, which knows it is
 * collapsed.
 */
public class NavbarCollapsed extends NavbarClassic
{
	// ////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////

	public NavbarCollapsed(Context context)
	{
		super(context);
	}

	public NavbarCollapsed(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NavbarCollapsed(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	// ////////////////////////////////////////
	// TEMPLATE
	// ////////////////////////////////////////

	@Override
	protected int getLayoutID()
	{
		// Returning a different layout here is enough: every inherited setup step then styles the
		// collapsed views.
		return R.layout.navbar_collapsed;
	}
}
