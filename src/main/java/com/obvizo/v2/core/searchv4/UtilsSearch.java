/*
 * Keyboard helper for the search screens, keyed to the window of a given view.
 */
package com.obvizo.v2.core.searchv4;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small helpers shared by the search screens.
 */
public class UtilsSearch
{
	// ////////////////////////////////////////
	// KEYBOARD
	// ////////////////////////////////////////

	/**
	 * Hides the soft keyboard from the window the view is attached to. Nothing happens for a null
	 * view or one that is not attached.
	 */
	public static void hideKeyboard(View view)
	{
		if (view == null || view.getWindowToken() == null)
			return;

		// The window token checked above tells the input manager which window's keyboard to close.
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// No input manager means nothing to hide.
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
