/*
 * Inflates sound_podcast_player into itself from every constructor and provides the shared
 * tintControls, which the mini player also calls with its own ids. initUI has to run after
 * inflation, because tintControls finds the controls by id and casts them. A layout without one of
 * the seven controls gets a null reference there.
 */
package com.obvizo.v2.core.sounds.detail.players;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;

/**
 * The player of a sound page: play/pause (selected while playing), previous, next, a seek bar
 * between the elapsed and total times, and a spinner while buffering. The page binds the controls
 * to the MusicService; this view only builds and colours them.
 */
public class SoundPodcastPlayer extends RelativeLayout {

	public SoundPodcastPlayer(Context context) {
		super(context);
		inflate(context);
	}

	public SoundPodcastPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context);
	}

	public SoundPodcastPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context);
	}

	private void inflate(Context context) {
		LayoutInflater.from(context).inflate(R.layout.sound_podcast_player, this, true);
	}

	/**
	 * Colours the controls with the section's player tint.
	 */
	public void initUI(Activity activity, int tintColor) {
		tintControls(this, tintColor, "player");
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	/**
	 * Tints the controls named prefix_play, _rewind, _forward, _seekbar, _progress, _start, _end;
	 * the play button shows pause while selected.
	 */
	static void tintControls(RelativeLayout player, int tintColor, String prefix) {
		Context context = player.getContext();
		// Any prefix other than exactly "miniplayer" selects the player_ ids.
		boolean mini = "miniplayer".equals(prefix);
		ImageButton play = (ImageButton) player.findViewById(mini ? R.id.miniplayer_play : R.id.player_play);
		ImageButton rewind = (ImageButton) player.findViewById(mini ? R.id.miniplayer_rewind : R.id.player_rewind);
		ImageButton forward = (ImageButton) player.findViewById(mini ? R.id.miniplayer_forward : R.id.player_forward);
		SeekBar seekBar = (SeekBar) player.findViewById(mini ? R.id.miniplayer_seekbar : R.id.player_seekbar);
		ProgressBar progress = (ProgressBar) player.findViewById(mini ? R.id.miniplayer_progress : R.id.player_progress);
		TextView start = (TextView) player.findViewById(mini ? R.id.miniplayer_start : R.id.player_start);
		TextView end = (TextView) player.findViewById(mini ? R.id.miniplayer_end : R.id.player_end);

		// A StateListDrawable uses the first state that matches, so the selected (pause) entry
		// must come before the empty catch-all (play). In the reverse order, play would always
		// show.
		StateListDrawable playPause = new StateListDrawable();
		playPause.addState(new int[]{android.R.attr.state_selected}, context.getResources().getDrawable(R.drawable.ic_pause_white_24dp));
		playPause.addState(new int[]{}, context.getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
		play.setImageDrawable(playPause);
		// SRC_ATOP paints the tint over the icon's opaque pixels only, so the white icon takes the
		// tint colour.
		play.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		// Previous and next are disabled on the first and last sounds: faded, as disabled toolbar items are
		ColorStateList skipTint = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
				new int[]{ColorUtils.setAlphaComponent(tintColor, 50), tintColor});
		// An alpha of 50 out of 255 is about 20% opacity. The negated state_enabled entry comes
		// first, so it wins over the catch-all whenever the button is disabled.
		rewind.setImageTintList(skipTint);
		forward.setImageTintList(skipTint);

		// mutate gives this thumb its own drawable state, so the colour filter does not spread to
		// other users of the same resource.
		Drawable thumb = context.getResources().getDrawable(R.drawable.sound_podcast_player_thumb).mutate();
		thumb.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		seekBar.setThumb(thumb);
		// The progress and indeterminate drawables come from the layout and may be absent; these
		// checks skip tinting in that case.
		if (seekBar.getProgressDrawable() != null) {
			seekBar.getProgressDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		}
		if (progress.getIndeterminateDrawable() != null) {
			progress.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		}
		start.setTextColor(tintColor);
		end.setTextColor(tintColor);
	}
}
