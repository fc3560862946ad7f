/*
 * Backs the live radio pager. refresh picks the songs that get a cell, and the caller then calls
 * notifyDataSetChanged; because getItemPosition answers POSITION_NONE, every cell is rebuilt in
 * instantiateItem. The last position is always the live cell. The adapter remembers that cell's
 * play button and spinner, so refreshCurrentSongCellUI can update them in place. It also keeps the
 * playing and loading flags, so a rebuilt live cell starts in the right state, and taps on the
 * play button go to the fragment's onPlayClicked.
 */
package com.obvizo.v2.core.live.adapters;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassic;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the live radio's pager: the songs of the live, oldest first, each with its cover.
 * The newest one is the live itself and carries the play/stop button (a spinner while the stream
 * loads); the older ones (history) show their artist and title. Without any song, one cell with
 * the default cover still lets the live be played.
 */
public class LiveplusClassicInfosCellAdapter extends PagerAdapter {

	private final LivePlusRadioClassic mFragment;
	private final int mTintColor;
	private final int mTextSize;
	private final Typeface mTypeface;
	private final boolean mHistoryEnabled;
	private final String mDefaultThumbUrl;
	private final int mMaxItems;

	private final List<IceCastMetadata> mItems = new ArrayList<IceCastMetadata>();

	/**
	 * The views of the live cell on screen, null while that cell is destroyed; both are set and
	 * cleared together.
	 */
	private ImageButton mCurrentPlayButton;
	private ProgressBar mCurrentProgress;
	/**
	 * The last state asked for, applied again whenever the live cell is rebuilt.
	 */
	private boolean mPlaying;
	private boolean mLoading;

	public LiveplusClassicInfosCellAdapter(LivePlusRadioClassic fragment, int tintColor, int textSize, Typeface typeface, boolean historyEnabled, String defaultThumbUrl, int maxItems) {
		mFragment = fragment;
		mTintColor = tintColor;
		mTextSize = textSize;
		mTypeface = typeface;
		mHistoryEnabled = historyEnabled;
		mDefaultThumbUrl = defaultThumbUrl;
		mMaxItems = maxItems;
	}

	/**
	 * The songs to show: all of them (at most maxItems, the newest) with the history, else the
	 * newest only. notifyDataSetChanged shows them.
	 */
	public void refresh(MetadataList items) {
		mItems.clear();
		if (items != null && !items.isEmpty()) {
			// With history, 10 songs and maxItems 4 keep the newest 4 (subList 6 to 10), and
			// maxItems of 0 or less keeps all 10. Without history only the newest one is kept.
			int count = mHistoryEnabled ? (mMaxItems > 0 ? Math.min(mMaxItems, items.size()) : items.size()) : 1;
			mItems.addAll(items.subList(items.size() - count, items.size()));
		}
	}

	/**
	 * Shows the live's cell as playing (stop button), loading (spinner) or stopped (play button).
	 */
	public void refreshCurrentSongCellUI(boolean playing, boolean loading) {
		mPlaying = playing;
		mLoading = loading;
		// With no live cell on screen, only the flags are kept.
		if (mCurrentPlayButton != null) {
			mCurrentPlayButton.setSelected(playing);
			mCurrentPlayButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
			mCurrentProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public int getCount() {
		return Math.max(1, mItems.size());
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager drop and rebuild every cell on notifyDataSetChanged, since positions
		// shift as songs arrive.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View cell = LayoutInflater.from(container.getContext()).inflate(R.layout.liveplus_classic_infos_cell, container, false);
		ImageView cover = (ImageView) cell.findViewById(R.id.liveplus_cell_cover);
		ImageButton play = (ImageButton) cell.findViewById(R.id.liveplus_cell_play);
		ProgressBar progress = (ProgressBar) cell.findViewById(R.id.liveplus_cell_progress);
		TextView infos = (TextView) cell.findViewById(R.id.liveplus_cell_infos);

		// The song is null only when there are no songs. The single cell is then the live cell, so
		// the history branch never reads a null song.
		IceCastMetadata song = mItems.isEmpty() ? null : mItems.get(position);
		String coverUrl = song != null && song.getCoverartUrl() != null ? song.getCoverartUrl() : "";
		// The default-thumb bitmap from the settings is passed along as the fallback image.
		DataManager.instance().loadItemImage(coverUrl, cover, DataManager.instance().getSettingsBitmap(mDefaultThumbUrl));

		boolean isCurrent = position == getCount() - 1;
		if (isCurrent) {
			StateListDrawable playStop = new StateListDrawable();
			// The selected state shows stop and the empty state set matches everything else,
			// showing play. Selected is added first because a StateListDrawable uses the first
			// state that matches.
			playStop.addState(new int[]{android.R.attr.state_selected}, container.getResources().getDrawable(R.drawable.ic_stop_white_24dp));
			playStop.addState(new int[]{}, container.getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
			play.setImageDrawable(playStop);
			play.setColorFilter(mTintColor, PorterDuff.Mode.SRC_ATOP);
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFragment.onPlayClicked();
				}
			});
			infos.setVisibility(View.GONE);
			mCurrentPlayButton = play;
			mCurrentProgress = progress;
			// Applies the remembered state to the new cell.
			refreshCurrentSongCellUI(mPlaying, mLoading);
		} else {
			play.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			infos.setText(song.getArtist() + "\n" + song.getTitle());
			infos.setTextColor(mTintColor);
			infos.setTextSize(mTextSize);
			infos.setTypeface(mTypeface);
		}
		container.addView(cell);
		return cell;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View cell = (View) object;
		// Only the live cell's button matches, so destroying a history cell leaves the references
		// alone.
		if (cell.findViewById(R.id.liveplus_cell_play) == mCurrentPlayButton) {
			mCurrentPlayButton = null;
			mCurrentProgress = null;
		}
		container.removeView(cell);
	}
}
