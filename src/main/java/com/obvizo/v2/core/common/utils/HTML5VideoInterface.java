/*
 * Exposes viewVideo to the page's script. Given a non-blank address, it stops the music player and
 * opens VideoPlayerActivity with the address as "player_url". The work is posted to the activity's
 * UI thread because the page calls in on a web view thread.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.obvizo.v2.core.common.activities.VideoPlayerActivity;

/**
 * JavaScript bridge "VideoHTML5": a video of the page is played in the app's video player
 * instead of inside the page.
 */
public class HTML5VideoInterface {

	private final Activity mActivity;

	public HTML5VideoInterface(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Called by the page (on a web view thread) with the video's address.
	 */
	@JavascriptInterface
	public void viewVideo(final String url) {
		// A null activity or a blank address ends the call with nothing started.
		if (mActivity == null || !Utils.isStringValid(url)) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.stopMusicService();
				Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
				intent.putExtra("player_url", url);
				mActivity.startActivity(intent);
			}
		});
	}
}
