/*
 * Builds a plain-text ACTION_SEND intent and opens it through the system chooser; nothing happens
 * without an activity or without a non-blank url.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Sharing through the system's share sheet.
 */
public class NativeShareManager {

	/**
	 * Shares a link with its title.
	 *
	 * @param chooserTitle title of the share sheet
	 */
	public static void doNativeShareURL(Activity activity, String chooserTitle, String url, String title) {
		if (activity == null || !Utils.isStringValid(url))
			return;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		if (Utils.isStringValid(title))
			share.putExtra(Intent.EXTRA_SUBJECT, title);
		// For example, title "T" and url "U" send "T", a newline, then "U"; a blank title sends
		// the url alone and sets no subject.
		share.putExtra(Intent.EXTRA_TEXT, Utils.isStringValid(title) ? title + "\n" + url : url);
		activity.startActivity(Intent.createChooser(share, chooserTitle));
	}
}
