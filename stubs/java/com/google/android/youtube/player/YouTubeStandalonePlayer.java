// Stand-in for com.google.android.youtube.player.YouTubeStandalonePlayer of the YouTube Android
// Player API (YouTubeAndroidPlayerApi.jar, not served by any registry). Only the members the app
// calls. The intent it builds targets the YouTube app's standalone player, as the real one does;
// when no YouTube app is installed it resolves to nothing and the callers take their fallback.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {

	private static final String ACTION_START = "com.google.android.youtube.api.StandalonePlayerActivity.START";
	private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";
	private static final String EXTRA_RESULT = "initialization_result";

	private YouTubeStandalonePlayer() {
	}

	/**
	 * Only the three-argument form; the real class also has an overload taking a start time,
	 * autoplay and lightbox mode.
	 */
	public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
		Intent intent = new Intent(ACTION_START);
		intent.setPackage(YOUTUBE_PACKAGE);
		intent.putExtra("developer_key", developerKey);
		intent.putExtra("video_id", videoId);
		intent.putExtra("app_package", activity.getPackageName());
		return intent;
	}

	/**
	 * The player reports its failure as the name of a result in the returned intent; no intent or
	 * an unknown name gives UNKNOWN_ERROR.
	 */
	public static YouTubeInitializationResult getReturnedInitializationResult(Intent resultIntent) {
		if (resultIntent == null || resultIntent.getStringExtra(EXTRA_RESULT) == null) {
			return YouTubeInitializationResult.UNKNOWN_ERROR;
		}
		try {
			return YouTubeInitializationResult.valueOf(resultIntent.getStringExtra(EXTRA_RESULT));
		} catch (IllegalArgumentException e) {
			return YouTubeInitializationResult.UNKNOWN_ERROR;
		}
	}
}
