/*
 * Adds nothing to SoundPodcastPlayer: each constructor passes straight to its parent, which
 * inflates the podcast player layout, so colouring goes through the inherited initUI.
 */
package com.obvizo.v2.core.sounds.detail.players;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The player of the SoundCloud screen: the same controls as a podcast page's player.
 */
public class SoundCloudPlayer extends SoundPodcastPlayer {

	public SoundCloudPlayer(Context context) {
		super(context);
	}

	public SoundCloudPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SoundCloudPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
