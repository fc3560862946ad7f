/*
 * A RelativeLayout holding the mini player's controls, coloured through
 * SoundPodcastPlayer.tintControls with the miniplayer_ ids.
 */
package com.obvizo.v2.core.sounds.detail.players;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;

/**
 * The mini player shown under the navbar once a sound page's player scrolls away: thumb, title
 * and the same controls. Its children come from the layout using it, or from
 * sound_podcast_miniplayer when it has none.
 */
public class SoundPodcastMiniPlayer extends RelativeLayout {

	public SoundPodcastMiniPlayer(Context context) {
		super(context);
		// Built in code, it inflates its layout at once; the XML constructors leave that to
		// onFinishInflate.
		LayoutInflater.from(context).inflate(R.layout.sound_podcast_miniplayer, this, true);
	}

	public SoundPodcastMiniPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SoundPodcastMiniPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflates only when the XML gave no children, so children declared in the using layout
		// are never doubled.
		if (getChildCount() == 0) {
			LayoutInflater.from(getContext()).inflate(R.layout.sound_podcast_miniplayer, this, true);
		}
	}

	/**
	 * Colours the controls with the player tint, on the mini player's background colour.
	 */
	public void initUI(Activity activity, int tintColor, int backgroundColor) {
		setBackgroundColor(backgroundColor);
		// The prefix must be exactly "miniplayer" for the miniplayer_ ids to be looked up.
		SoundPodcastPlayer.tintControls(this, tintColor, "miniplayer");
		((TextView) findViewById(R.id.miniplayer_title)).setTextColor(tintColor);
	}
}
