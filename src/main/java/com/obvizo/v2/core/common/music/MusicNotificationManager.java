package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Receives the notification's own button broadcasts and keeps the foreground media notification in
 * step with the service's media session. It registers itself as a receiver only while the
 * notification is started.
 */
public class MusicNotificationManager extends BroadcastReceiver {
	private static final int NOTIFICATION_ID = 5;
	private static final int REQUEST_CODE = 100;

	private static final String ACTION_PAUSE = "com.obvizo.cantoslldm2020.pause";
	private static final String ACTION_PLAY = "com.obvizo.cantoslldm2020.play";
	private static final String ACTION_STOP = "com.obvizo.cantoslldm2020.stop";
	private static final String ACTION_PREV = "com.obvizo.cantoslldm2020.prev";
	private static final String ACTION_NEXT = "com.obvizo.cantoslldm2020.next";

	private MediaSessionCompat.Token mSessionToken;
	private MediaControllerCompat mController;
	private MediaControllerCompat.TransportControls mTransportControls;

	private PlaybackStateCompat mPlaybackState;
	private MediaMetadataCompat mMetadata;

	private final PendingIntent mPauseIntent;
	private final PendingIntent mPlayIntent;
	private final PendingIntent mStopIntent;
	private final PendingIntent mPreviousIntent;
	private final PendingIntent mNextIntent;

	private final int mNotificationColor;

	private NotificationManagerCompat mNotificationManager;

	private MusicService mMusicService;

	private boolean mStarted;

	/** SectionId of the current track. */
	private String mSectionId;
	/** PlaylistId of the current track. */
	private String mPlaylistId;
	/** Is the current track a live stream? */
	private boolean mIsLiveStream;

	/**
	 * The service's session token should already exist here. Otherwise no controller is created
	 * and startNotification cannot read metadata.
	 */
	public MusicNotificationManager(MusicService service) throws RemoteException {
		mMusicService = service;
		updateSessionToken();

		mNotificationColor = Color.DKGRAY;

		mNotificationManager = NotificationManagerCompat.from(service);

		String pkg = mMusicService.getPackageName();
		// All five share REQUEST_CODE but differ by action, so each is a distinct PendingIntent.
		// FLAG_CANCEL_CURRENT replaces any left by an earlier instance, and setPackage keeps the
		// broadcasts inside this app.
		mPauseIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE, new Intent(ACTION_PAUSE).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
		mPlayIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE, new Intent(ACTION_PLAY).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
		mStopIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE, new Intent(ACTION_STOP).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
		mPreviousIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE, new Intent(ACTION_PREV).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
		mNextIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE, new Intent(ACTION_NEXT).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);

		// Clears notifications left over from an earlier run before any new one is posted.
		mNotificationManager.cancelAll();
	}

	/**
	 * Create the media player's notification. It can be used to:
	 *  - open the app at current media
	 *  - pause / stop live audio (whether or not data is cleared)
	 *  - (re)start current media
	 *  - skip to previous / next media
	 * The available actions depend on the current {@link #mSectionId}.
	 * @param sectionId The sectionId of the current media
	 * @param playlistId The playlistId of the current media
	 */
	public void startNotification(String sectionId, String playlistId) {
		// Sections with the notification player disabled never get a notification.
		if (Settings.getGbsettingsSectionsDisablenotificationplayer(sectionId)) return;
		// A second call for the same playlist while started is ignored. playlistId must not be
		// null here.
		if (mStarted && playlistId.equals(mPlaylistId)) return;

		// Snapshot both values first, because createNotification returns null while either is
		// missing.
		mMetadata = mController.getMetadata();
		mPlaybackState = mController.getPlaybackState();

		Notification notification = createNotification();
		if (notification != null) {
			// Callback and receiver are registered only once a notification exists;
			// stopNotification undoes both.
			mController.registerCallback(mCb);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_NEXT);
			// Must follow createNotification, which sets mIsLiveStream. Live streams get stop
			// instead of pause, matching addPlayPauseAction.
			filter.addAction(mIsLiveStream ? ACTION_STOP : ACTION_PAUSE);
			filter.addAction(ACTION_PLAY);
			filter.addAction(ACTION_PREV);
			mMusicService.registerReceiver(this, filter);

			// Same id as the later notify calls, so updates replace this notification instead of
			// adding one.
			mMusicService.startForeground(NOTIFICATION_ID, notification);
			mStarted = true;
		}
	}

	/**
	 * Remove the media player's notification.
	 */
	public void stopNotification() {
		if (mStarted) {
			mStarted = false;
			mController.unregisterCallback(mCb);
			mMusicService.stopForeground(true);
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, so cancel runs first.
			try {
				mNotificationManager.cancel(NOTIFICATION_ID);
				mMusicService.unregisterReceiver(this);
			} catch (IllegalArgumentException e) {
				// receiver was not registered
			}
		}
	}

	/**
	 * Indicate if the notification is started.
	 * @param started Whether the notification must be active or not
	 */
	public void setStarted(boolean started) {
		// Only the flag changes; no callback or receiver is registered or removed.
		mStarted = started;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (action == null) return;

		switch (action) {
			case ACTION_PAUSE:
				mTransportControls.pause();
				break;
			case ACTION_PREV:
				mTransportControls.skipToPrevious();
				break;
			case ACTION_NEXT:
				mTransportControls.skipToNext();
				break;
			case ACTION_STOP:
				// For live sections set to keep no buffer, a reset custom action is sent instead
				// of a plain stop.
				if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId)) {
					mTransportControls.sendCustomAction("ACTION_RESET", null);
				} else {
					mTransportControls.stop();
				}
				break;
			case ACTION_PLAY:
				// Restarts the current media by its id; mMetadata must be set.
				mTransportControls.playFromMediaId(mMetadata.getDescription().getMediaId(), null);
				break;
		}
	}

	/**
	 * Update the {@link MediaSessionCompat.Token}. Link the token to a
	 * {@link MediaControllerCompat}, used to retrieve the notification's media's metadata.
	 * @throws RemoteException
	 */
	private void updateSessionToken() throws RemoteException {
		MediaSessionCompat.Token freshToken = mMusicService.getSessionToken();
		// The controller is rebuilt only when the token actually changes, including a change to
		// null. The callback moves to the new controller only while started.
		if ((mSessionToken == null && freshToken != null) ||
				(mSessionToken != null && !mSessionToken.equals(freshToken))) {
			if (mController != null) {
				mController.unregisterCallback(mCb);
			}
			mSessionToken = freshToken;
			if (mSessionToken != null) {
				mController = new MediaControllerCompat(mMusicService, mSessionToken);
				mTransportControls = mController.getTransportControls();
				if (mStarted) {
					mController.registerCallback(mCb);
				}
			}
		}
	}

	/**
	 * Create an intent linked to the media's description, in order to open the app at right place.
	 * @param description the description
	 * @return The intent.
	 */
	private PendingIntent createContentIntent(MediaDescriptionCompat description) {
		Intent openUI = new Intent(mMusicService, SplashscreenActivity.class);
		openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With no internal link the data is an empty Uri and the app simply opens.
		openUI.setData(Uri.parse(createInternalLink(description)));
		return PendingIntent.getActivity(mMusicService, REQUEST_CODE, openUI, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * Create the internal deeplink to the media's item. Use it on a view to open the media item directly.
	 * @param description the description which contains the media id
	 * @return The internal deeplink. Empty if no unformatted id is found in the metadata.
	 */
	private String createInternalLink(final MediaDescriptionCompat description) {
		// The section of the current track (set by createNotification) is the link's section.
		String sectionId = mSectionId;
		String unformattedId = mMetadata.getString("__UNFORMATTED_ID__");
		if (!TextUtils.isEmpty(sectionId) && !TextUtils.isEmpty(unformattedId)) {
			// Example: section "12" and unformatted id "345" give the custom scheme followed by
			// "#!section=12&item=345".
			return String.format(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=%s&item=%s", sectionId, unformattedId);
		}

		return "";
	}

	/**
	 * Create the player's notification than can be used
	 * to play or pause the media, open the view of the media.
	 * Can be used to skip to the previous / next track.
	 * @return the notification
	 */
	private Notification createNotification() {
		if (mMetadata == null || mPlaybackState == null) {
			return null;
		}

		// Side effect: refreshes the current section, playlist and live flag used by the receiver
		// and by startNotification. A null section id is looked up as "null".
		mSectionId = mMetadata.getString("__SECTION_ID__");
		mPlaylistId = mMetadata.getString("__PLAYLIST_ID__");
		mIsLiveStream = Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == SettingsConstants.ModuleType.LIVE;

		// On Android 8 and later the notification shows only if a channel with this id exists.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mMusicService, "media_channel");

		// Index of play/pause among the actions. It is 0, or 1 when a previous button precedes it,
		// and it is the only action shown in compact view.
		int playPauseButtonPosition = 0;
		MediaDescriptionCompat description = mMetadata.getDescription();
		final String artUrl = mMetadata.getString("__LARGE_THUMBNAIL__");
		Bitmap art;
		// A cache miss and a missing URL fall back to different default images.
		if (artUrl != null && !artUrl.isEmpty()) {
			art = AlbumArtCache.getInstance().getBigImage(artUrl);
			// Set the default image if album art is not found
			if (art == null) {
				art = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.ic_audiotrack_white_24dp);
			}
		} else {
			// Set the default image
			art = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.icon);
		}

		// If skip to previous action is enabled
		if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
			builder.addAction(R.drawable.ic_skip_previous_white_24dp,
					mMusicService.getString(R.string.label_previous), mPreviousIntent);
			++playPauseButtonPosition;
		}

		// Play (restart)/Pause action
		addPlayPauseAction(builder);

		// If skip to next action is enabled
		if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
			builder.addAction(R.drawable.ic_skip_next_white_24dp,
					mMusicService.getString(R.string.label_next), mNextIntent);
		}

		builder.setColorized(true);

		builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
				.setShowActionsInCompactView(playPauseButtonPosition)
				.setMediaSession(mSessionToken)
				.setShowCancelButton(true)
				.setCancelButtonIntent(createActionIntent())
		)
				.setColor(mNotificationColor)
				.setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setContentIntent(createContentIntent(description))
				.setContentTitle(description.getTitle())
				.setContentText(description.getSubtitle())
				.setLargeIcon(art);

		// Set the chronometer
		if (!mIsLiveStream) {
			builder.setUsesChronometer(true);
		}

		// Runs last so it can override the chronometer and "when" values set above.
		setNotificationPlaybackState(builder);

		return builder.build();
	}

	/**
	 * Create a PendingIntent for a media button, used by the notification's cancel button.
	 */
	private PendingIntent createActionIntent() {
		Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		intent.setPackage(mMusicService.getPackageName());
		intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
		return PendingIntent.getBroadcast(mMusicService, 0, intent, 0);
	}

	/**
	 * Add the Play or Pause action to the notification builder.
	 * @param builder the notification builder
	 */
	private void addPlayPauseAction(NotificationCompat.Builder builder) {
		String label;
		int icon;
		PendingIntent intent;
		// Live streams get a stop icon and the stop intent but keep the pause label.
		if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
			label = mMusicService.getString(R.string.label_pause);
			icon = mIsLiveStream ? R.drawable.ic_stop_white_24dp : R.drawable.ic_pause_white_24dp;
			intent = mIsLiveStream ? mStopIntent : mPauseIntent;
		} else {
			label = mMusicService.getString(R.string.label_play);
			icon = R.drawable.ic_play_arrow_white_24dp;
			intent = mPlayIntent;
		}
		builder.addAction(new NotificationCompat.Action(icon, label, intent));
	}

	/**
	 * Set the correct notification state, wether it is playing or not.
	 * Show the right buttons and the right progress bar, based on player state.
	 * @param builder the notification Builder
	 */
	private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
		// On the first build from startNotification, mStarted is still false. This branch
		// therefore runs, and that notification carries no timing or ongoing flag.
		if (mPlaybackState == null || !mStarted) {
			mMusicService.stopForeground(false);
			return;
		}
		if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING
				&& mPlaybackState.getPosition() >= 0) {
			builder
					.setWhen(System.currentTimeMillis() - mPlaybackState.getPosition())
					.setShowWhen(true);

			// Set the chronometer
			if (!mIsLiveStream) {
				builder.setUsesChronometer(true);
			}
		} else {
			builder
					.setWhen(0)
					.setShowWhen(false)
					.setUsesChronometer(false);
		}

		// Ongoing only while playing, so a paused notification can be swiped away.
		builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
	}

	/**
	 * Handle playback states and update notification's accordingly
	 */
	private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {
		@Override
		public void onPlaybackStateChanged(PlaybackStateCompat state) {
			mPlaybackState = state;

			// On stopped or none, the service leaves the foreground but the notification stays,
			// and the next startNotification posts it again.
			if (state.getState() == PlaybackStateCompat.STATE_STOPPED ||
					state.getState() == PlaybackStateCompat.STATE_NONE) {
				mStarted = false;
				mMusicService.stopForeground(false);
			} else {
				Notification notification = createNotification();
				if (notification != null) {
					mNotificationManager.notify(NOTIFICATION_ID, notification);
				}
			}
		}

		@Override
		public void onMetadataChanged(MediaMetadataCompat metadata) {
			mMetadata = metadata;

			Notification notification = createNotification();
			if (notification != null) {
				mNotificationManager.notify(NOTIFICATION_ID, notification);
			}
		}

		@Override
		public void onSessionDestroyed() {
			// Rebinds to the service's current token. A RemoteException leaves the previous
			// controller in place.
			super.onSessionDestroyed();
			try {
				updateSessionToken();
			} catch (RemoteException e) {
			}
		}
	};
}
