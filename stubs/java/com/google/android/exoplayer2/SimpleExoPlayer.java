// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.8.x; not served by the registries
// here). Only the members VideoPlayerActivity calls. The player is a renderer that plays nothing:
// it reports the states the app listens for.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders nothing. prepare() goes to BUFFERING and then READY on the main looper, as a real player
 * does once the first data has arrived; the position advances with the clock while playing.
 */
public class SimpleExoPlayer implements Player {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Player.EventListener> mListeners = new ArrayList<>();
	private MediaSource mMediaSource;
	private int mState = STATE_IDLE;
	private int mRepeatMode = REPEAT_MODE_OFF;
	private boolean mPlayWhenReady;
	private boolean mReleased;
	private long mPositionMs;
	private long mPlayingSinceMs = -1;

	SimpleExoPlayer() {
	}

	/**
	 * Never reaches STATE_ENDED, unlike ExoPlayer at the end of the media, so the position keeps
	 * growing while playing.
	 */
	public void prepare(MediaSource mediaSource) {
		mMediaSource = mediaSource;
		mPositionMs = 0;
		setState(STATE_BUFFERING);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setState(STATE_READY);
			}
		});
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		if (mPlayWhenReady == playWhenReady) {
			return;
		}
		mPositionMs = getCurrentPosition();
		mPlayingSinceMs = -1;
		mPlayWhenReady = playWhenReady;
		startClockIfPlaying();
		notifyState();
	}

	public boolean getPlayWhenReady() {
		return mPlayWhenReady;
	}

	public int getPlaybackState() {
		return mState;
	}

	public void addListener(Player.EventListener listener) {
		mListeners.add(listener);
	}

	public void setRepeatMode(int repeatMode) {
		mRepeatMode = repeatMode;
		for (Player.EventListener listener : new ArrayList<>(mListeners)) {
			listener.onRepeatModeChanged(repeatMode);
		}
	}

	public long getCurrentPosition() {
		if (mPlayingSinceMs < 0) {
			return mPositionMs;
		}
		return mPositionMs + SystemClock.uptimeMillis() - mPlayingSinceMs;
	}

	/**
	 * No listener hears of the seek here; ExoPlayer reports onPositionDiscontinuity and
	 * onSeekProcessed.
	 */
	public void seekTo(long positionMs) {
		mPositionMs = positionMs;
		mPlayingSinceMs = -1;
		startClockIfPlaying();
	}

	public void release() {
		mReleased = true;
		mHandler.removeCallbacksAndMessages(null);
		mListeners.clear();
		mMediaSource = null;
	}

	private void setState(int state) {
		if (mReleased || mMediaSource == null) {
			return;
		}
		mState = state;
		startClockIfPlaying();
		notifyState();
	}

	private void startClockIfPlaying() {
		if (mState == STATE_READY && mPlayWhenReady && mPlayingSinceMs < 0) {
			mPlayingSinceMs = SystemClock.uptimeMillis();
		}
	}

	private void notifyState() {
		for (Player.EventListener listener : new ArrayList<>(mListeners)) {
			listener.onPlayerStateChanged(mPlayWhenReady, mState);
		}
	}
}
