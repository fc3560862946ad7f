/*
 * Runs playback as a media browser service: a MediaSessionCompat whose SessionCallback turns
 * transport controls and custom actions into calls on one MediaPlayer, which is created anew for
 * each track or live start. Shared fields say what is playing: mIsLive chooses between the
 * playlist (mTracks, mCurrentIndex) and the live (mLiveInfo), and mState mirrors the session's
 * playback state and decides whether resume can continue. A background IcyMetadataReader thread
 * reads song titles from a stream and posts them through mHandler, where onLiveSong keeps the
 * bounded history in mLiveMetadata and broadcasts it. The reader thread touches only its own
 * fields and hands every result over to the main looper.
 */
package com.obvizo.v2.core.common.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataBroadcastReceiver;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.data.Settings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the sounds of the app on the framework's MediaPlayer, behind a media session that the
 * detail screens and the live radio drive through a MediaBrowserCompat.
 *
 * Podcasts and SoundCloud tracks: the custom action ACTION_SEND_PLAYLIST gives the tracks (ids of
 * cached items) and the one to play; playFromMediaId, pause, seekTo, skipToNext/Previous follow.
 * A skip is also broadcast locally (ACTION_CMD) so the screens move their pager.
 *
 * Live radio: ACTION_PLAY_LIVE plays the section's stream (streamurlandroid) and reads its ICY
 * metadata; each new song is broadcast (MetadataBroadcastReceiver.METADATA_ACTION) with the
 * section's history. ACTION_UPDATE_METADATA asks for that history (read from the stream once when
 * it is not playing); ACTION_RESET stops the live and drops its buffer.
 *
 * While playing, MusicNotificationManager shows the foreground media notification.
 */
public class MusicService extends MediaBrowserServiceCompat implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

	private static final String TAG = MusicService.class.getSimpleName();

	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	// Custom actions
	public static final String ACTION_SEND_PLAYLIST = "ACTION_SEND_PLAYLIST";
	public static final String ACTION_RESET = "ACTION_RESET";
	public static final String ACTION_PLAY_LIVE = "ACTION_PLAY_LIVE";
	public static final String ACTION_UPDATE_METADATA = "ACTION_UPDATE_METADATA";

	// Bundle keys of the custom actions
	public static final String BUNDLE_PLAYLIST_TRACKS_IDS = "BUNDLE_PLAYLIST_TRACKS_IDS";
	public static final String BUNDLE_SECTION_ID = "BUNDLE_SECTION_ID";
	public static final String BUNDLE_PLAYLIST_ID = "BUNDLE_PLAYLIST_ID";
	public static final String BUNDLE_MEDIA_ID = "BUNDLE_MEDIA_ID";

	// Metadata keys of the app
	public static final String METADATA_SECTION_ID = "__SECTION_ID__";
	public static final String METADATA_PLAYLIST_ID = "__PLAYLIST_ID__";
	public static final String METADATA_UNFORMATTED_ID = "__UNFORMATTED_ID__";
	public static final String METADATA_LARGE_THUMBNAIL = "__LARGE_THUMBNAIL__";

	// Local broadcast of the skips
	public static final String ACTION_CMD = "ACTION_CMD";
	public static final String CMD_NAME = "CMD_NAME";
	public static final String CMD_NEXT = "CMD_NEXT";
	public static final String CMD_PREV = "CMD_PREV";
	public static final String EXTRA_MEDIA_ID = "EXTRA_MEDIA_ID";

	// Sent by Utils.stopMusicService (and the live notification's stop button)
	private static final String ACTION_STOP_MUSIC = "com.obvizo.cantoslldm2020.stop";

	/**
	 * The single root given to every browser client; onLoadChildren answers it with an empty list.
	 */
	private static final String MEDIA_ROOT_ID = "__ROOT__";
	/**
	 * History size used when a section's nbitems setting is 0 or negative.
	 */
	private static final int DEFAULT_LIVE_HISTORY = 5;
	/**
	 * Used for both connecting and each read of the ICY reader, so a stream that stalls longer
	 * than 15 seconds ends the reader with an error.
	 */
	private static final int TIMEOUT_MILLIS = 15000;

	// ////////////////////////////////////////
	// MEMBERS
	// ////////////////////////////////////////

	private MediaSessionCompat mSession;
	private MusicNotificationManager mNotificationManager;
	/**
	 * Bound to the main looper so that songs and errors from the reader thread are handled on the
	 * thread that set up the session.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private MediaPlayer mPlayer;
	/**
	 * True only between onPrepared and the next releasePlayer; seeking, reading the position and
	 * starting are done only while it is set.
	 */
	private boolean mPrepared;
	/**
	 * Mirrors the last state given to the session; resume and the stop receiver decide from it,
	 * and a PAUSED set before preparation ends makes onPrepared hold the player instead of
	 * starting it.
	 */
	private int mState = PlaybackStateCompat.STATE_NONE;
	/**
	 * Last metadata given to the session, reused by onPrepared to add the real duration and by
	 * setState for the notification's section id.
	 */
	private MediaMetadataCompat mMetadata;

	// Playlist (podcasts, SoundCloud)
	private final List<GBItem> mTracks = new ArrayList<GBItem>();
	/**
	 * -1 means no track is chosen; skip and onPlay then do nothing for the playlist.
	 */
	private int mCurrentIndex = -1;

	private String mSectionId;
	private String mPlaylistId;

	// Live
	private boolean mIsLive;
	private Bundle mLiveInfo;
	private MetadataList mLiveMetadata;
	/**
	 * Section whose history mLiveMetadata holds; the list is replaced, dropping its songs, only
	 * when this changes.
	 */
	private String mLiveMetadataSectionId;
	/**
	 * At most one reader is current; callbacks posted by any older reader are ignored by comparing
	 * against this field.
	 */
	private IcyMetadataReader mIcyReader;

	// ////////////////////////////////////////
	// SERVICE LIFE CYCLE
	// ////////////////////////////////////////

	@Override
	public void onCreate() {
		super.onCreate();
		NotificationUtils.checkNotificationChannels(NotificationUtils.CHANNEL_ID_MEDIA);

		mSession = new MediaSessionCompat(this, TAG);
		mSession.setCallback(new SessionCallback());
		mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
		mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_NONE, null));
		setSessionToken(mSession.getSessionToken());

		// Without a notification manager the service still plays; every later use checks it for
		// null.
		try {
			mNotificationManager = new MusicNotificationManager(this);
		} catch (RemoteException e) {
			GBLog.e(TAG, "No media notification: " + e.getMessage());
		}
		registerReceiver(mStopReceiver, new IntentFilter(ACTION_STOP_MUSIC));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Media button intents delivered through startService are routed to the session callback;
		// START_NOT_STICKY keeps the system from restarting the service with no state after it is
		// killed.
		MediaButtonReceiver.handleIntent(mSession, intent);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mStopReceiver);
		// Cancelling clears mIcyReader, so a song or error the thread has already posted is
		// dropped by the reader check in onLiveSong and onLiveError.
		stopIcyReader();
		releasePlayer();
		if (mNotificationManager != null) {
			mNotificationManager.stopNotification();
		}
		mSession.setActive(false);
		mSession.release();
		super.onDestroy();
	}

	@Nullable
	@Override
	public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
		return new BrowserRoot(MEDIA_ROOT_ID, null);
	}

	@Override
	public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
		// The screens send their own tracks, nothing is browsed.
		result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
	}

	private final BroadcastReceiver mStopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A stop when nothing plays or playback is already stopped does nothing; a stop that
			// does act keeps the live history (dropBuffer false).
			if (mState != PlaybackStateCompat.STATE_NONE && mState != PlaybackStateCompat.STATE_STOPPED) {
				stopPlayback(false);
			}
		}
	};

	// ////////////////////////////////////////
	// SESSION
	// ////////////////////////////////////////

	private class SessionCallback extends MediaSessionCompat.Callback {

		@Override
		public void onCustomAction(String action, Bundle extras) {
			// Actions without extras are ignored, except ACTION_RESET, which needs none.
			if (ACTION_SEND_PLAYLIST.equals(action) && extras != null) {
				setPlaylist(extras);
			} else if (ACTION_PLAY_LIVE.equals(action) && extras != null) {
				playLive(extras);
			} else if (ACTION_UPDATE_METADATA.equals(action) && extras != null) {
				sendLiveMetadata(extras.getString(BUNDLE_SECTION_ID));
			} else if (ACTION_RESET.equals(action)) {
				stopPlayback(true);
			}
		}

		@Override
		public void onPlayFromMediaId(String mediaId, Bundle extras) {
			// For the live the media id is the section id: a paused live resumes, any other state
			// restarts it from the saved mLiveInfo.
			if (mIsLive && mSectionId != null && mSectionId.equals(mediaId)) {
				if (!resume()) {
					playLive(mLiveInfo);
				}
				return;
			}
			int index = indexOfTrack(mediaId);
			if (index < 0) {
				GBLog.w(TAG, "No track " + mediaId + " in the playlist");
				return;
			}
			// Another track, or the current one when it cannot be resumed (playing, stopped,
			// failed), starts from the beginning.
			if (index != mCurrentIndex || !resume()) {
				playTrack(index);
			}
		}

		@Override
		public void onPlay() {
			// Resumes a paused player; otherwise replays the live or the current track from the
			// start, and does nothing when no track was ever chosen.
			if (!resume()) {
				if (mIsLive) {
					playLive(mLiveInfo);
				} else if (mCurrentIndex >= 0) {
					playTrack(mCurrentIndex);
				}
			}
		}

		@Override
		public void onPause() {
			// A player still preparing cannot be paused, so only the state becomes PAUSED;
			// onPrepared sees it and holds playback.
			if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
				mPlayer.pause();
				setState(PlaybackStateCompat.STATE_PAUSED, null);
			} else if (mPlayer != null && !mPrepared) {
				setState(PlaybackStateCompat.STATE_PAUSED, null);
			}
		}

		@Override
		public void onStop() {
			stopPlayback(false);
		}

		@Override
		public void onSeekTo(long pos) {
			// The live has no position to seek to; pos is cast to the int milliseconds MediaPlayer
			// takes.
			if (mPlayer != null && mPrepared && !mIsLive) {
				mPlayer.seekTo((int) pos);
			}
		}

		@Override
		public void onSkipToNext() {
			skip(1);
		}

		@Override
		public void onSkipToPrevious() {
			skip(-1);
		}
	}

	// ////////////////////////////////////////
	// PLAYLIST
	// ////////////////////////////////////////

	private void setPlaylist(Bundle extras) {
		// A playlist ends any live: the reader stops here and the next playTrack replaces the
		// player.
		stopIcyReader();
		mIsLive = false;
		mSectionId = extras.getString(BUNDLE_SECTION_ID);
		mPlaylistId = extras.getString(BUNDLE_PLAYLIST_ID);
		mTracks.clear();
		// Ids missing from the cache or of other item types are dropped, so mTracks can be shorter
		// than the list sent and every index refers to mTracks.
		for (GBItem item : DataManager.instance().getItemsFromCacheForDetails(extras.getStringArrayList(BUNDLE_PLAYLIST_TRACKS_IDS))) {
			if (item instanceof GBSound || item instanceof GBSoundCloud) {
				mTracks.add(item);
			}
		}
		// Reset before the lookup so that a missing media id leaves no old index pointing into the
		// new list.
		mCurrentIndex = -1;
		int index = indexOfTrack(extras.getString(BUNDLE_MEDIA_ID));
		if (index >= 0) {
			playTrack(index);
		} else {
			GBLog.w(TAG, "Playlist " + mPlaylistId + " has no track " + extras.getString(BUNDLE_MEDIA_ID));
		}
	}

	/**
	 * Linear search by item id; the first match wins when an id appears twice.
	 */
	private int indexOfTrack(String mediaId) {
		if (mediaId == null) {
			return -1;
		}
		for (int i = 0; i < mTracks.size(); i++) {
			if (mediaId.equals(mTracks.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}

	private void skip(int delta) {
		int index = mCurrentIndex + delta;
		// Example: with 3 tracks at index 2, skip(1) gives 3, out of range, so nothing happens;
		// skip(-1) at index 0 gives -1, also ignored.
		if (mIsLive || mCurrentIndex < 0 || index < 0 || index >= mTracks.size()) {
			return;
		}
		playTrack(index);
		// Sent only for a skip that took place; a track chosen with playFromMediaId is not
		// broadcast.
		Intent intent = new Intent(ACTION_CMD);
		intent.putExtra(CMD_NAME, delta > 0 ? CMD_NEXT : CMD_PREV);
		intent.putExtra(EXTRA_MEDIA_ID, mTracks.get(index).getId());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void playTrack(int index) {
		mCurrentIndex = index;
		GBItem track = mTracks.get(index);
		// A GBSound length is multiplied by 1000, e.g. 95 becomes 95000 ms; other tracks start
		// with 0 until onPrepared puts in the player's duration.
		long duration = track instanceof GBSound ? ((GBSound) track).getLength() * 1000L : 0;
		// The track's own parent section wins over the playlist's section when it is set.
		String sectionId = Utils.isStringValid(track.getParentSectionId()) ? track.getParentSectionId() : mSectionId;
		String unformattedId = track instanceof GBSound ? ((GBSound) track).getUnformattedId() : track.getId();
		String thumbnail = DataManager.instance().getItemsAbsoluteUrl(track.getThumbnail());

		MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
				.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.getId())
				.putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.getTitle())
				.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track.getAuthor())
				.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
				.putString(METADATA_SECTION_ID, sectionId)
				.putString(METADATA_PLAYLIST_ID, mPlaylistId)
				.putString(METADATA_UNFORMATTED_ID, unformattedId)
				.putString(METADATA_LARGE_THUMBNAIL, thumbnail);
		setMetadata(builder.build());
		// Metadata is published before the player starts, so the session already shows the new
		// track while buffering.
		startPlayer(getAudioUrl(track));
	}

	/**
	 * The downloaded file of a podcast when it is complete, else its stream url.
	 */
	private String getAudioUrl(GBItem track) {
		if (track instanceof GBSound) {
			GBDownloadManager downloads = GBDownloadManager.instance();
			// A reference of -1 means the item is not in the download queue.
			File file = downloads.getDownloadedFile(track);
			if (file != null && downloads.getReferenceOfItemIfInQueue(track) == -1) {
				return file.getAbsolutePath();
			}
			return DataManager.instance().getItemsAbsoluteUrl(((GBSound) track).getStreamUrl());
		}
		// Any track that is not a GBSound is cast to GBSoundCloud; setPlaylist keeps only these
		// two types.
		return DataManager.instance().getItemsAbsoluteUrl(((GBSoundCloud) track).getStreamUrl());
	}

	// ////////////////////////////////////////
	// LIVE
	// ////////////////////////////////////////

	private void playLive(Bundle info) {
		if (info == null) {
			return;
		}
		String sectionId = info.getString(BUNDLE_SECTION_ID);
		String streamUrl = Settings.getGbsettingsSectionsStreamurlandroid(sectionId);
		// Starting the live forgets the playlist, so skip and onCompletion treat it as one stream
		// with nothing after it.
		mTracks.clear();
		mCurrentIndex = -1;
		mIsLive = true;
		mLiveInfo = info;
		mSectionId = sectionId;
		// Without a playlist id in the info the section id is used.
		mPlaylistId = info.getString(BUNDLE_PLAYLIST_ID, sectionId);
		// The history survives restarts of the same section's live and is replaced, sized from
		// nbitems, only for another section; e.g. nbitems 0 gives a list of 5.
		if (!sectionId.equals(mLiveMetadataSectionId)) {
			mLiveMetadataSectionId = sectionId;
			int max = Settings.getGbsettingsSectionsNbitems(sectionId);
			mLiveMetadata = new MetadataList(max > 0 ? max : DEFAULT_LIVE_HISTORY);
		}
		// Set before the player starts, so the session shows the last known song or the given
		// title while buffering.
		updateLiveMetadata();
		startPlayer(streamUrl);
		// A continuous reader (once false), replacing any one-shot or earlier reader.
		startIcyReader(sectionId, streamUrl, false);
	}

	/**
	 * The session's metadata for the live: the newest song read from the stream, else the song the
	 * screen gave when it started the live, else the section's live title.
	 */
	private void updateLiveMetadata() {
		String title = mLiveInfo.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
		String artist = mLiveInfo.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
		String thumbnail = mLiveInfo.getString(METADATA_LARGE_THUMBNAIL);
		// With an empty history getLast yields null here, so the title, artist and thumbnail given
		// by the screen are kept.
		IceCastMetadata song = mLiveMetadata.getLast();
		if (song != null) {
			title = song.getTitle();
			artist = song.getArtist();
			// An empty cover url keeps the earlier thumbnail rather than clearing it.
			if (Utils.isStringValid(song.getCoverartUrl())) {
				thumbnail = song.getCoverartUrl();
			}
		}
		if (!Utils.isStringValid(title)) {
			title = Settings.getGbsettingsSectionsLivetitle(mSectionId);
		}
		MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
				.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mSectionId)
				.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
				.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
				.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
				.putString(METADATA_SECTION_ID, mSectionId)
				.putString(METADATA_PLAYLIST_ID, mPlaylistId)
				.putString(METADATA_LARGE_THUMBNAIL, thumbnail);
		setMetadata(builder.build());
	}

	/**
	 * Broadcasts the live history of the section; when its stream is not being read, reads it once
	 * for its current song.
	 */
	private void sendLiveMetadata(String sectionId) {
		if (sectionId == null) {
			return;
		}
		// The known history is sent at once, before any fresh read.
		if (sectionId.equals(mLiveMetadataSectionId) && mLiveMetadata != null && !mLiveMetadata.isEmpty()) {
			broadcastLiveMetadata(sectionId);
		}
		// The stream of a live being played is never interrupted for another section
		boolean otherLivePlaying = mIcyReader != null && !mIcyReader.mOnce && !sectionId.equals(mIcyReader.mSectionId);
		// Example: a continuous reader on section A and a request for B reads nothing for B; a
		// request for A while A's reader runs reads nothing either, as its songs already arrive.
		if (!otherLivePlaying && (mIcyReader == null || !sectionId.equals(mIcyReader.mSectionId))) {
			// Switching the history to another section drops the previous section's songs.
			if (!sectionId.equals(mLiveMetadataSectionId)) {
				mLiveMetadataSectionId = sectionId;
				int max = Settings.getGbsettingsSectionsNbitems(sectionId);
				mLiveMetadata = new MetadataList(max > 0 ? max : DEFAULT_LIVE_HISTORY);
			}
			// A one-shot reader; it also cancels any earlier one-shot reader of another section.
			startIcyReader(sectionId, Settings.getGbsettingsSectionsStreamurlandroid(sectionId), true);
		}
	}

	private void onLiveSong(IcyMetadataReader reader, IceCastMetadata song) {
		// A song posted by a reader that has since been replaced or cancelled is ignored.
		if (reader != mIcyReader) {
			return;
		}
		// A repeat of the newest song is not added again, so the history grows only when the song
		// changes; the broadcast below still goes out each time.
		if (!song.isSameSong(mLiveMetadata.getLast())) {
			mLiveMetadata.add(song);
		}
		// The session's metadata follows only the live being played; a one-shot read of another
		// section updates only the broadcast history.
		if (mIsLive && reader.mSectionId.equals(mSectionId)) {
			updateLiveMetadata();
		}
		broadcastLiveMetadata(reader.mSectionId);
		// A one-shot reader has finished after its first song, so the field is cleared and the
		// next request can start a new one.
		if (reader.mOnce) {
			mIcyReader = null;
		}
	}

	private void onLiveError(IcyMetadataReader reader, String error, boolean initialTask) {
		if (reader != mIcyReader) {
			return;
		}
		// Cleared so that sendLiveMetadata may start a new reader for the same section later.
		mIcyReader = null;
		Intent intent = new Intent(MetadataBroadcastReceiver.ERROR_ACTION);
		intent.setPackage(getPackageName());
		intent.putExtra(MetadataBroadcastReceiver.EXTRA_SECTION_ID, reader.mSectionId);
		intent.putExtra(MetadataBroadcastReceiver.EXTRA_ERROR, error);
		intent.putExtra(MetadataBroadcastReceiver.EXTRA_INITIAL_TASK, initialTask);
		sendBroadcast(intent);
	}

	private void broadcastLiveMetadata(String sectionId) {
		// A new list is filled from the history, so later additions to mLiveMetadata are not in
		// the one put into the intent.
		MetadataList list = new MetadataList(0);
		list.addAll(mLiveMetadata);
		Intent intent = new Intent(MetadataBroadcastReceiver.METADATA_ACTION);
		intent.setPackage(getPackageName());
		intent.putExtra(MetadataBroadcastReceiver.EXTRA_SECTION_ID, sectionId);
		intent.putExtra(MetadataBroadcastReceiver.EXTRA_METADATA, list);
		sendBroadcast(intent);
	}

	private void startIcyReader(String sectionId, String streamUrl, boolean once) {
		// Only one reader runs at a time; the previous one is cancelled first.
		stopIcyReader();
		mIcyReader = new IcyMetadataReader(sectionId, streamUrl, once);
		mIcyReader.start();
	}

	private void stopIcyReader() {
		if (mIcyReader != null) {
			mIcyReader.cancel();
			mIcyReader = null;
		}
	}

	/**
	 * Reads the ICY metadata of a live stream (asked with the request header Icy-MetaData: 1): after
	 * every icy-metaint bytes of audio comes one length byte (x16) and a block such as
	 * StreamTitle='Artist - Title';. Each song is handed to the main thread; once: stops after the
	 * first one.
	 */
	private class IcyMetadataReader extends Thread {
		private final String mSectionId;
		private final String mStreamUrl;
		private final boolean mOnce;
		/**
		 * volatile because cancel sets it on the main thread while the loop in run reads it.
		 */
		private volatile boolean mCancelled;
		/**
		 * Kept so that cancel can disconnect from another thread, which also breaks off a read in
		 * progress.
		 */
		private volatile HttpURLConnection mConnection;

		IcyMetadataReader(String sectionId, String streamUrl, boolean once) {
			super("IcyMetadataReader");
			mSectionId = sectionId;
			mStreamUrl = streamUrl;
			mOnce = once;
		}

		void cancel() {
			mCancelled = true;
			HttpURLConnection connection = mConnection;
			if (connection != null) {
				connection.disconnect();
			}
		}

		@Override
		public void run() {
			boolean received = false;
			try {
				// A missing url takes the same error path as a failed connection.
				if (!Utils.isStringValid(mStreamUrl)) {
					throw new IOException("No stream url for the section " + mSectionId);
				}
				mConnection = (HttpURLConnection) new URL(mStreamUrl).openConnection();
				mConnection.setRequestProperty("Icy-MetaData", "1");
				mConnection.setConnectTimeout(TIMEOUT_MILLIS);
				mConnection.setReadTimeout(TIMEOUT_MILLIS);
				int code = mConnection.getResponseCode();
				// Any status outside 2xx is an error; e.g. 404 / 100 is 4.
				if (code / 100 != 2) {
					throw new IOException("Stream answered " + code);
				}
				// Without the icy-metaint header there are no metadata blocks to locate.
				int metaint = mConnection.getHeaderFieldInt("icy-metaint", -1);
				if (metaint <= 0) {
					throw new IOException("The stream sends no ICY metadata");
				}
				InputStream in = new BufferedInputStream(mConnection.getInputStream());
				try {
					while (!mCancelled) {
						// Example: with icy-metaint 16000, 16000 audio bytes are skipped, then one
						// length byte is read; 2 means a block of 32 bytes follows.
						skipFully(in, metaint);
						int length = in.read();
						if (length < 0) {
							throw new IOException("End of stream");
						}
						// A zero length byte means no metadata in this interval; the next audio
						// chunk follows directly.
						if (length == 0) {
							continue;
						}
						byte[] block = new byte[length * 16];
						readFully(in, block);
						// Blocks that do not parse (null) are skipped and reading goes on.
						final IceCastMetadata song = IceCastMetadata.parse(new String(block, "UTF-8"));
						if (song != null) {
							received = true;
							// Handed over through the main-looper handler, so the history and the
							// session are changed only on that thread.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									onLiveSong(IcyMetadataReader.this, song);
								}
							});
							if (mOnce) {
								break;
							}
						}
					}
				} finally {
					in.close();
				}
			} catch (final IOException e) {
				// Errors caused by cancel, whose disconnect breaks the stream, are not reported.
				if (!mCancelled) {
					// initialTask is true when the stream failed before any song was read.
					final boolean initialTask = !received;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							onLiveError(IcyMetadataReader.this, String.valueOf(e.getMessage()), initialTask);
						}
					});
				}
			} finally {
				// Disconnected in every case, including cancellation and the end of a one-shot
				// read.
				HttpURLConnection connection = mConnection;
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		private void skipFully(InputStream in, int count) throws IOException {
			// Bytes are read and discarded in chunks of at most 4096 so that an early end of
			// stream is detected.
			byte[] buffer = new byte[Math.min(count, 4096)];
			int left = count;
			while (left > 0) {
				int read = in.read(buffer, 0, Math.min(left, buffer.length));
				if (read < 0) {
					throw new IOException("End of stream");
				}
				left -= read;
			}
		}

		private void readFully(InputStream in, byte[] buffer) throws IOException {
			int done = 0;
			while (done < buffer.length) {
				int read = in.read(buffer, done, buffer.length - done);
				if (read < 0) {
					throw new IOException("End of stream");
				}
				done += read;
			}
		}
	}

	// ////////////////////////////////////////
	// PLAYER
	// ////////////////////////////////////////

	private void startPlayer(String url) {
		// Every start builds a new player; the previous one is reset and released first.
		releasePlayer();
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnSeekCompleteListener(this);
		// Started so that it keeps playing once the screens unbind
		startService(new Intent(getApplicationContext(), MusicService.class));
		mSession.setActive(true);
		try {
			// A missing url takes the same error path as a failing setDataSource.
			if (!Utils.isStringValid(url)) {
				throw new IOException("No audio url");
			}
			mPlayer.setDataSource(url);
			mPlayer.prepareAsync();
			// BUFFERING lasts until onPrepared; a pause meanwhile turns it into PAUSED.
			setState(PlaybackStateCompat.STATE_BUFFERING, null);
		} catch (Exception e) {
			GBLog.e(TAG, "Cannot play " + url + ": " + e.getMessage());
			// On failure mPlayer ends up null, so resume cannot continue and the next play starts
			// over.
			releasePlayer();
			setState(PlaybackStateCompat.STATE_ERROR, String.valueOf(e.getMessage()));
		}
	}

	private boolean resume() {
		// Paused while still preparing: going back to BUFFERING lets onPrepared start playback
		// when it finishes.
		if (mPlayer != null && !mPrepared && mState == PlaybackStateCompat.STATE_PAUSED) {
			setState(PlaybackStateCompat.STATE_BUFFERING, null);
			return true;
		}
		if (mPlayer != null && mPrepared && mState == PlaybackStateCompat.STATE_PAUSED) {
			mPlayer.start();
			setState(PlaybackStateCompat.STATE_PLAYING, null);
			return true;
		}
		// Any state other than PAUSED returns false, leaving the caller to start over.
		return false;
	}

	/**
	 * Stops the playback and the notification; dropBuffer: also forgets the live's songs.
	 */
	private void stopPlayback(boolean dropBuffer) {
		// dropBuffer is true only for ACTION_RESET; a plain stop keeps the live history for the
		// next play.
		releasePlayer();
		if (mIsLive) {
			stopIcyReader();
			if (dropBuffer && mLiveMetadata != null) {
				mLiveMetadata.clear();
			}
		}
		setState(PlaybackStateCompat.STATE_STOPPED, null);
		if (mNotificationManager != null) {
			mNotificationManager.stopNotification();
		}
		// stopSelf ends the started state begun in startPlayer; bound screens keep the service
		// alive.
		stopSelf();
	}

	private void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
		// Cleared even when there was no player.
		mPrepared = false;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		mPrepared = true;
		// The real duration replaces the published one, e.g. a SoundCloud track published with 0;
		// the live keeps 0.
		if (!mIsLive && mMetadata != null && player.getDuration() > 0) {
			setMetadata(new MediaMetadataCompat.Builder(mMetadata).putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player.getDuration()).build());
		}
		// A pause received during preparation: the state is published again so its position now
		// comes from the prepared player.
		if (mState == PlaybackStateCompat.STATE_PAUSED) {
			setState(PlaybackStateCompat.STATE_PAUSED, null);
			return;
		}
		player.start();
		setState(PlaybackStateCompat.STATE_PLAYING, null);
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Example: with 3 tracks, the end of index 1 plays index 2, while the end of index 2, of a
		// live or of no track stops.
		if (!mIsLive && mCurrentIndex >= 0 && mCurrentIndex < mTracks.size() - 1) {
			skip(1);
		} else {
			stopPlayback(false);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer player) {
		// The new position is published once the player is there
		setState(mState, null);
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		GBLog.e(TAG, "MediaPlayer error " + what + "/" + extra);
		releasePlayer();
		setState(PlaybackStateCompat.STATE_ERROR, "MediaPlayer error " + what);
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		return true;
	}

	// ////////////////////////////////////////
	// STATE
	// ////////////////////////////////////////

	private void setMetadata(MediaMetadataCompat metadata) {
		mMetadata = metadata;
		mSession.setMetadata(metadata);
		final String artUrl = metadata.getString(METADATA_LARGE_THUMBNAIL);
		// The cover is fetched only when it is not cached; the session gets the metadata at once
		// without waiting.
		if (Utils.isStringValid(artUrl) && AlbumArtCache.getInstance().getBigImage(artUrl) == null) {
			AlbumArtCache.getInstance().fetch(artUrl, new AlbumArtCache.FetchListener() {
				@Override
				public void onFetched(String url, Bitmap bitmap) {
					// Published again so that the notification shows the cover
					if (mMetadata != null && url.equals(mMetadata.getString(METADATA_LARGE_THUMBNAIL))) {
						// Done only while the current metadata still has this url, so a cover
						// arriving late for an earlier track republishes nothing.
						mSession.setMetadata(mMetadata);
					}
				}
			});
		}
	}

	private void setState(int state, String error) {
		mState = state;
		mSession.setPlaybackState(buildState(state, error));
		// Started or refreshed on each change to PLAYING; stopping it is left to stopPlayback and
		// onDestroy.
		if (state == PlaybackStateCompat.STATE_PLAYING && mNotificationManager != null) {
			mNotificationManager.startNotification(mMetadata.getString(METADATA_SECTION_ID), mPlaylistId);
		}
	}

	private PlaybackStateCompat buildState(int state, String error) {
		long actions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP
				| PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;
		// The live keeps an unknown position and is offered no seek or skip actions.
		long position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
		if (!mIsLive) {
			actions |= PlaybackStateCompat.ACTION_SEEK_TO;
			// Example: with 3 tracks, index 0 offers only next, index 2 only previous, index 1
			// both.
			if (mCurrentIndex > 0) {
				actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
			}
			if (mCurrentIndex >= 0 && mCurrentIndex < mTracks.size() - 1) {
				actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
			}
			position = mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
		}
		PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
				.setActions(actions)
				.setState(state, position, state == PlaybackStateCompat.STATE_PLAYING ? 1f : 0f, SystemClock.elapsedRealtime());
		if (error != null) {
			// Any error text is published with the generic error code.
			builder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, error);
		}
		return builder.build();
	}
}
