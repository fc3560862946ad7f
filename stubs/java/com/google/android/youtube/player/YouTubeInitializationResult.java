// Stand-in for com.google.android.youtube.player.YouTubeInitializationResult of the YouTube
// Android Player API (YouTubeAndroidPlayerApi.jar, not served by any registry). Only the values
// and members the app uses. The error dialog offers nothing to install: it only tells the user.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {

	SUCCESS,
	UNKNOWN_ERROR,
	SERVICE_MISSING;

	/**
	 * A missing YouTube app is something the user can fix (by installing it).
	 */
	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING;
	}

	/**
	 * requestCode is ignored; the real dialog starts its fix with it.
	 */
	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage(this == SERVICE_MISSING ? "The YouTube app is not installed." : "The video cannot be played.")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
