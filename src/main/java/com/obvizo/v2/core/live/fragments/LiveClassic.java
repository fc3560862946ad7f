/*
 * Base fragment for a live radio section. It connects to MusicService through a MediaBrowserCompat
 * and sends it the section's play, stop and now-playing requests as transport controls. It passes
 * each playback or metadata change to the subclass through updatePlaybackState and refreshUI. The
 * browser is built in onCreate, connected in onStart and disconnected in onStop, and the
 * controller exists only between onConnected and onStop or a suspension. When scheduling is on, a
 * metadata broadcast receiver is registered for the same onStart to onStop span and switches the
 * page between live and off air.
 */
package com.obvizo.v2.core.live.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.utils.IMetadataListener;
import com.obvizo.v2.core.common.music.utils.MetadataBroadcastReceiver;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;

import java.util.Properties;

/**
 * Base of the live radio sections: connects to the MusicService, plays and stops the section's
 * stream, asks for its now playing songs, and tells the subclass when the playback changes
 * (updatePlaybackState, refreshUI).
 *
 * With scheduling enabled the live is on air while its stream answers: a song read from the
 * stream shows the live (manageIsLiveUI(true)), a stream that cannot be read at all shows it off
 * air (manageIsLiveUI(false)).
 */
public abstract class LiveClassic extends SimpleNavbarFragment {

	private static final String TAG = LiveClassic.class.getSimpleName();

	protected static final int FADE_IN_TIME = 100;

	/**
	 * Saved to and read back from the arguments bundle, so these three flags outlive the fragment
	 * being recreated.
	 */
	protected boolean mIsFromPlugin;
	protected boolean mSchedulingEnabled;
	protected boolean mLiveOffDescriptionEnabled;

	private MediaBrowserCompat mMediaBrowser;
	private MediaControllerCompat mController;
	/**
	 * Set when requestMetadataUpdate runs before the controller exists; onConnected replays the
	 * request once the connection is up.
	 */
	private boolean mMetadataRequested;
	/**
	 * Non-null only while registered, which happens between onStart and onStop with scheduling on,
	 * so onStop unregisters it only in that case.
	 */
	private MetadataBroadcastReceiver mOnAirReceiver;

	// ////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////

	public LiveClassic() {
		super();
	}

	public LiveClassic(String sectionId) {
		super(sectionId, -1);
		// Both flags default to false when the section node lacks the setting.
		mSchedulingEnabled = Settings.readBoolean(Settings.getSectionNode(sectionId, "schedulingenabled"), false);
		mLiveOffDescriptionEnabled = Settings.readBoolean(Settings.getSectionNode(sectionId, "liveoffdescriptionhtmlenabled"), false);
	}

	/**
	 * A live of a plugin: its settings come from the plugin's properties.
	 */
	public LiveClassic(String sectionId, Properties properties) {
		super(sectionId, -1);
		// The plugin constructor leaves scheduling and the off-air description at false unless a
		// saved bundle sets them later.
		mIsFromPlugin = true;
	}

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
		// A null bundle keeps the values the constructor set.
		if (bundle != null) {
			mIsFromPlugin = bundle.getBoolean("isFromPlugin");
			mSchedulingEnabled = bundle.getBoolean("schedulingEnabled");
			mLiveOffDescriptionEnabled = bundle.getBoolean("liveOffDescriptionEnabled");
		}
	}

	protected void saveBundle() {
		Bundle bundle = createOrGetBundle();
		bundle.putBoolean("isFromPlugin", mIsFromPlugin);
		bundle.putBoolean("schedulingEnabled", mSchedulingEnabled);
		bundle.putBoolean("liveOffDescriptionEnabled", mLiveOffDescriptionEnabled);
		// recoverBundle reads these values back from the same keys, so the key strings must match
		// on both sides.
		setArguments(bundle);
	}

	// ////////////////////////////////////////
	// FRAGMENT LIFE CYCLE
	// ////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The browser is only built here; connecting waits for onStart, so the first controller
		// arrives at the earliest after onStart.
		mMediaBrowser = new MediaBrowserCompat(getActivity(), new ComponentName(getActivity(), MusicService.class), mConnectionCallback, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The section's values are read back from the saved state when the fragment is recreated
		if (getArguments() != null) {
			outState.putAll(getArguments());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Without scheduling no receiver is made, so manageIsLiveUI is never called from
		// broadcasts.
		if (mSchedulingEnabled) {
			mOnAirReceiver = new MetadataBroadcastReceiver(mOnAirListener, mSectionId);
			IntentFilter filter = new IntentFilter(MetadataBroadcastReceiver.METADATA_ACTION);
			filter.addAction(MetadataBroadcastReceiver.ERROR_ACTION);
			getContext().getApplicationContext().registerReceiver(mOnAirReceiver, filter);
		}
		mMediaBrowser.connect();
	}

	@Override
	public void onStop() {
		// The callback is removed before disconnecting, so no playback change reaches a stopped
		// fragment.
		if (mController != null) {
			mController.unregisterCallback(mControllerCallback);
			mController = null;
		}
		mMediaBrowser.disconnect();
		if (mOnAirReceiver != null) {
			getContext().getApplicationContext().unregisterReceiver(mOnAirReceiver);
			mOnAirReceiver = null;
		}
		super.onStop();
	}

	// ////////////////////////////////////////
	// PLAYBACK
	// ////////////////////////////////////////

	/**
	 * The section's live is playing.
	 */
	public boolean isPlaying() {
		// This is true only when the session is playing and the metadata carries this section's
		// id. If another section's live plays, the answer is false.
		return isCurrentLiveInState(PlaybackStateCompat.STATE_PLAYING);
	}

	/**
	 * The section's live is connecting to its stream.
	 */
	public boolean isLoading() {
		// Both buffering and connecting count as loading.
		return isCurrentLiveInState(PlaybackStateCompat.STATE_BUFFERING) || isCurrentLiveInState(PlaybackStateCompat.STATE_CONNECTING);
	}

	/**
	 * Plays the section's stream; info: the section, the playlist and the song to show until the
	 * stream tells its own.
	 */
	public void play(Bundle info) {
		// Without a connected controller the call does nothing and the request is lost, unlike
		// requestMetadataUpdate, which is kept for later.
		if (mController != null) {
			mController.getTransportControls().sendCustomAction(MusicService.ACTION_PLAY_LIVE, info);
		}
	}

	/**
	 * Stops the live (and drops its buffer when the section asks so).
	 */
	public void pause() {
		if (mController != null) {
			// The section setting chooses between ACTION_RESET, which drops the buffer, and a
			// plain stop.
			if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId)) {
				mController.getTransportControls().sendCustomAction(MusicService.ACTION_RESET, null);
			} else {
				mController.getTransportControls().stop();
			}
		}
	}

	/**
	 * Asks the service for the section's now playing songs; they come back by broadcast.
	 */
	public void requestMetadataUpdate() {
		// Before the service connects, only the flag is set; onConnected calls this method again.
		if (mController == null) {
			mMetadataRequested = true;
			return;
		}
		mMetadataRequested = false;
		Bundle bundle = new Bundle();
		bundle.putString(MusicService.BUNDLE_SECTION_ID, mSectionId);
		mController.getTransportControls().sendCustomAction(MusicService.ACTION_UPDATE_METADATA, bundle);
	}

	private boolean isCurrentLiveInState(int state) {
		// A missing controller or playback state counts as "not in this state", so callers never
		// see a null.
		if (mController == null || mController.getPlaybackState() == null || mController.getPlaybackState().getState() != state) {
			return false;
		}
		MediaMetadataCompat metadata = mController.getMetadata();
		// Comparing against the metadata's section id tells this section's live apart from another
		// one that is using the same session. For example, with the state PLAYING and the metadata
		// id "radio2", a fragment for "radio1" gets false.
		return metadata != null && mSectionId != null && mSectionId.equals(metadata.getString(MusicService.METADATA_SECTION_ID));
	}

	// ////////////////////////////////////////
	// HOOKS
	// ////////////////////////////////////////

	/**
	 * Shows the playback state (playing, loading) of the section's live.
	 */
	protected abstract void refreshUI();

	/**
	 * Shows the live (true) or the off air page (false).
	 */
	protected abstract void manageIsLiveUI(boolean isLive);

	/**
	 * What play sends to the service: the section, the playlist and the song to show.
	 */
	protected abstract Bundle getCurrentItemInfo();

	/**
	 * Subclasses may override this to read the state; the default only redraws through refreshUI.
	 */
	protected void updatePlaybackState(PlaybackStateCompat state) {
		refreshUI();
	}

	// ////////////////////////////////////////
	// SERVICE CONNECTION
	// ////////////////////////////////////////

	private final MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
		@Override
		public void onConnected() {
			// The fragment may be detached by the time the callback arrives, and the controller
			// needs an Activity.
			if (getActivity() == null) {
				return;
			}
			try {
				mController = new MediaControllerCompat(getActivity(), mMediaBrowser.getSessionToken());
			} catch (RemoteException e) {
				GBLog.e(TAG, "No media controller: " + e.getMessage());
				return;
			}
			mController.registerCallback(mControllerCallback);
			// Shows the state the session already had at connect time, because a callback only
			// reports later changes.
			updatePlaybackState(mController.getPlaybackState());
			if (mMetadataRequested) {
				requestMetadataUpdate();
			}
		}

		@Override
		public void onConnectionSuspended() {
			// Clearing the controller turns play, pause and the state queries into no-ops or false
			// until the next connection.
			mController = null;
		}

		@Override
		public void onConnectionFailed() {
			GBLog.e(TAG, "Cannot connect to the music service");
		}
	};

	private final MediaControllerCompat.Callback mControllerCallback = new MediaControllerCompat.Callback() {
		@Override
		public void onPlaybackStateChanged(PlaybackStateCompat state) {
			// There is no view before onCreateView or after onDestroyView, so updates are dropped
			// then.
			if (getView() != null) {
				updatePlaybackState(state);
			}
		}

		@Override
		public void onMetadataChanged(MediaMetadataCompat metadata) {
			if (getView() != null && mController != null) {
				// A metadata change can switch which section is playing, so the state is shown
				// again even when the state itself has not changed.
				updatePlaybackState(mController.getPlaybackState());
			}
		}
	};

	private final IMetadataListener mOnAirListener = new IMetadataListener() {
		@Override
		public void onIceCastMetadata(MetadataList list) {
			if (getView() != null) {
				// Any metadata read from the stream means the live is on air.
				manageIsLiveUI(true);
			}
		}

		@Override
		public void onError(String error, boolean initialTask) {
			// Only an error flagged initialTask switches the page off air; other errors leave the
			// page as it is.
			if (initialTask && getView() != null) {
				manageIsLiveUI(false);
			}
		}
	};
}
