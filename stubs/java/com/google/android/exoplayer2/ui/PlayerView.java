// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.8.x; not served by the registries
// here). Only the members VideoPlayerActivity calls. The player is a renderer that plays nothing:
// it reports the states the app listens for.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * A frame for the player. Its controls (exo_progress, exo_position, exo_duration) are the children
 * the layout gives it.
 */
public class PlayerView extends FrameLayout {

	private SimpleExoPlayer mPlayer;
	private int mRewindIncrementMs = 5000;
	private int mFastForwardIncrementMs = 15000;

	public PlayerView(Context context) {
		super(context);
	}

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Only keeps the player; ExoPlayer's view also attaches it to its surface and controls.
	 */
	public void setPlayer(SimpleExoPlayer player) {
		mPlayer = player;
	}

	public SimpleExoPlayer getPlayer() {
		return mPlayer;
	}

	/**
	 * Only stored; ExoPlayer hands both increments to its controls.
	 */
	public void setRewindIncrementMs(int rewindMs) {
		mRewindIncrementMs = rewindMs;
	}

	public void setFastForwardIncrementMs(int fastForwardMs) {
		mFastForwardIncrementMs = fastForwardMs;
	}

	/**
	 * The controls of this stand-in are its children and stay shown; nothing to bring back.
	 */
	public void showController() {
	}
}
