/*
 * Shows a swipeable pager of sound items, passed by id in the launching intent, above a shared
 * player bar that drives a media browser service through a MediaControllerCompat. The intent
 * extras select cached items, and each item becomes a pager fragment; currentPosition tracks the
 * visible page, and every player button acts on it. Playback commands either send the whole id
 * list once as a custom action or, after that, play by media id. Controller callbacks and local
 * skip broadcasts flow back to refresh the buttons, equalizer, seek bar and pager page. Lifecycle
 * pairs must stay matched: connect in onStart and disconnect in onStop, register the receiver in
 * onResume and unregister it in onPause, and shut down the seek-bar ticker executor in onDestroy.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.sounds.detail.fragments.SoundCloudDetailFragment;
import com.obvizo.v2.core.sounds.detail.players.SoundCloudPlayer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Detail screen with a pager and a player; it receives banner results from AdsBannerManager
 * through AdsManagerListener, which fill or hide the ad container.
 */
public class SoundCloudDetailActivity extends DetailSwipeActivity implements AdsManagerListener {

    /**
     * Read from the "sectionIndex" extra; it selects settings, navbar and stats, and is sent to
     * the service as both section id and playlist id.
     */
    protected String mSectionId;
    protected int mSelectedIndex;
    /**
     * Built at the end of onCreate; it connects in onStart and disconnects in onStop.
     */
    private MediaBrowserCompat mMediaBrowser;

    private ImageButton mPlayButton;
    private ImageButton mRewindButton;
    private ImageButton mForwardButton;
    private TextView mStart, mEnd;
    private SeekBar mSeekBar;
    private EqualizatorLayout mEqualizatorLayout;
    private ProgressBar mProgressBar;
    /**
     * Stays false until the first playback command of this activity instance; once true, later
     * commands play by id instead of resending the whole list.
     */
    private boolean mPlaylistSent;

    /**
     * Holds the last non-null state received, which updateProgress extrapolates from between
     * updates.
     */
    private PlaybackStateCompat mLastPlaybackState;
    /**
     * A single background thread only produces ticks; all view work is posted to mHandler.
     */
    private final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Created while the activity is constructed on the main thread, so posted tasks run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * The one repeating tick currently scheduled; scheduleSeekbarUpdate replaces it and
     * stopSeekbarUpdate cancels it.
     */
    private ScheduledFuture<?> mScheduleFuture;
    private final Runnable mUpdateProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Items in the same order as the ids extra, so a list index equals a pager position.
     */
    protected List<GBSoundCloud> mSounds;
    private AdsBannerManager bannerManager;
    private ViewGroup mAdView;

    /**
     * Index of the visible page, updated through setCurrentSound; player actions read this value
     * rather than asking the pager.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry the section id, selected index and item id list.
        Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        ArrayList<String> ids = extras.getStringArrayList("items_ids");
        // The double cast reinterprets the cached list without copying; each element is assumed to
        // be a GBSoundCloud.
        mSounds = (List<GBSoundCloud>) (List<?>) DataManager.instance().getItemsFromCacheForDetails(ids);

        // The layout is inflated into the root container supplied by DetailSwipeActivity.
        getLayoutInflater().inflate(R.layout.sound_cloud_detail_classic_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.souncloud_navbar));
        addBackButtonToNavbar();
        CommonNavbarButton button = CommonNavbarButton.createShareButton(this, mSectionId);
        mNavbar.addRightButton(button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSong();
            }
        });
        mPager = (ViewPager) findViewById(R.id.souncloud_viewpager);
        mPager.setAdapter(mPagerAdapter);
        // The initial page is set before the page listener is attached, so onPageSelected does not
        // fire for it; the explicit setCurrentSound call that follows covers that case.
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();
        setCurrentSound(mSelectedIndex);

        // Stats for the first visible item are recorded here because the listener below only
        // reports later page changes.
        StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // currentPosition must change first, because isFirstSong, isLastSong and
                // updatePlaybackState all read it.
                setCurrentSound(position);
                mRewindButton.setEnabled(!isFirstSong());
                mForwardButton.setEnabled(!isLastSong());

                // Refreshes the player for the new page, since the session may be playing a
                // different item than the one now visible.
                MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundCloudDetailActivity.this);
                if (controller != null) {
                    updatePlaybackState(controller.getPlaybackState());
                }

                // Stats Tracker Page View Call
                StatsManager.getInstance().trackPageView("SoundCloudDetail");

                // Stats Tracker Item View Call
                StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Add Equalizator
        LinearLayout eqContainer = (LinearLayout) findViewById(R.id.llMainContainerEqualizator);
        // The equalizer is always created because updatePlaybackState calls start and stop on it,
        // but it is only attached to the layout when the section setting enables it.
        mEqualizatorLayout = new EqualizatorLayout(this);
        int gbsettingsSectionDetailEqualizerColor = Settings.getGbsettingsSectionDetailEqualizerColor(mSectionId);
        float gbsettingsSectionDetailEqualizerOpacity = Settings.getGbsettingsSectionDetailEqualizerOpacity(mSectionId);
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(gbsettingsSectionDetailEqualizerColor, gbsettingsSectionDetailEqualizerOpacity));
        if (Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId)) {
            eqContainer.addView(mEqualizatorLayout);
        }

        // Ad
        mAdView = (ViewGroup) findViewById(R.id.ad_view);
        // Shifts the ad container down by the navbar height so the banner sits below it.
        RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
        adLayoutParams.topMargin = mNavbar.getNavBarHeight();
        mAdView.setLayoutParams(adLayoutParams);

        // Must run after currentPosition is set, because it sets the initial rewind and forward
        // enabled state from it.
        setupPlayer();
        // Only the browser is created here; connection and controller setup happen later through
        // mConnectionCallback.
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class), mConnectionCallback, null);
    }

    /**
     * Stores the index only; callers refresh the UI themselves.
     */
    public void setCurrentSound(int newPosition) {
        currentPosition = newPosition;
    }

    @Override
    protected Fragment newFragment(int position) {
        // Called by the pager adapter for each position it needs.
        return new SoundCloudDetailFragment(mSectionId, mSounds.get(position));
    }

    @Override
    protected int nbFragments() {
        return mSounds.size();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A successful connection leads to onConnected, which creates and registers the
        // controller.
        mMediaBrowser.connect();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume creates the banner manager, which reports back through onAdExists or
        // onAdFailed; later resumes only refresh the existing banner.
        if (bannerManager == null)
            bannerManager = new AdsBannerManager(this, this, true, mSectionId);
        else
            bannerManager.refreshBanner(this);

        // Skip commands from the service move the pager only while this activity is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mSkipReceiver, new IntentFilter("ACTION_CMD"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSkipReceiver);
        super.onPause();
    }

    @Override
    public void onStop() {
        // The callback is removed before disconnecting, so state updates no longer reach a stopped
        // activity.
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller != null) {
            controller.unregisterCallback(mMediaControllerCallback);
        }
        mMediaBrowser.disconnect();

        // The banner stops on every stop, and onResume refreshes it.
        onCloseAd();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The tick is cancelled before shutdown; after shutdown, scheduleSeekbarUpdate checks
        // isShutdown and schedules nothing.
        stopSeekbarUpdate();
        mExecutorService.shutdown();
        super.onDestroy();
    }

    @Override
    public void onAdExists(View adView) {
        // Any previous banner is removed so the container holds only one ad view.
        mAdView.removeAllViews();
        mAdView.addView(adView);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed() {
        mAdView.setVisibility(View.GONE);
    }

    public void onCloseAd() {
        if (bannerManager != null) {
            bannerManager.stopBanner();
        }
    }

    // Logic
    // -------------------------------------------------------------------------------------------------------------------------------------

    private void shareSong() {
        // Shares the item the pager currently shows.
        GBSoundCloud song = mSounds.get(mPager.getCurrentItem());
        IntentUtils.share(this, song.getTitle(), song.getUrl(), song.getId(), mSectionId);
    }

    private MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            try {
                // The session token is only available once the browser has connected.
                MediaControllerCompat mediaController = new MediaControllerCompat(
                        SoundCloudDetailActivity.this,
                        mMediaBrowser.getSessionToken()
                );
                // The controller is registered on the activity so every handler can fetch it with
                // getMediaController.
                MediaControllerCompat.setMediaController(SoundCloudDetailActivity.this, mediaController);
            } catch (RemoteException e) {
                Toast.makeText(SoundCloudDetailActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                // Returns without registering the state callback, so no playback updates arrive
                // after this error.
                return;
            }

            MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(SoundCloudDetailActivity.this);
            mediaController.registerCallback(mMediaControllerCallback);

            // The callback only reports changes, so the current state is applied once right away.
            updatePlaybackState(mediaController.getPlaybackState());
        }

        @Override
        public void onConnectionSuspended() {
            // Clearing the controller makes the handlers' null checks skip every playback command
            // until a new connection.
            MediaControllerCompat.setMediaController(SoundCloudDetailActivity.this, null);
        }

        @Override
        public void onConnectionFailed() {
            Toast.makeText(SoundCloudDetailActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Receives the service's local "ACTION_CMD" broadcasts and turns the pager to the item it
     * skipped to.
     */
    private BroadcastReceiver mSkipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("CMD_NAME");
            if ("CMD_NEXT".equals(command) || "CMD_PREV".equals(command)) {
                String newId = intent.getStringExtra("EXTRA_MEDIA_ID");
                // A missing or empty media id leaves the pager where it is.
                if (!TextUtils.isEmpty(newId)) {
                    updateViewPagerPosition(newId);
                }
            }
        }
    };

    private final MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updatePlaybackState(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // New metadata can change which media id the session plays, so the whole UI is
            // recomputed from the current state.
            MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(SoundCloudDetailActivity.this);

            if (mediaController != null) {
                PlaybackStateCompat state = mediaController.getPlaybackState();
                updatePlaybackState(state);
            }
        }
    };

    private void setupPlayer() {
        // Every player control is looked up inside this player view, then tinted with the
        // section's color.
        SoundCloudPlayer player = (SoundCloudPlayer) findViewById(R.id.souncloud_player);
        player.initUI(this, Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId));
        mPlayButton = (ImageButton) player.findViewById(R.id.player_play);
        mSeekBar = (SeekBar) player.findViewById(R.id.player_seekbar);
        mProgressBar = (ProgressBar) player.findViewById(R.id.player_progress);
        mStart = (TextView) player.findViewById(R.id.player_start);
        mEnd = (TextView) player.findViewById(R.id.player_end);
        mRewindButton = (ImageButton) player.findViewById(R.id.player_rewind);
        // The buttons start enabled or disabled according to the starting page; for example, page
        // 0 starts with rewind disabled.
        mRewindButton.setEnabled(!isFirstSong());
        mForwardButton = (ImageButton) player.findViewById(R.id.player_forward);
        mForwardButton.setEnabled(!isLastSong());

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundCloudDetailActivity.this);
                if (controller != null) {
                    GBSoundCloud visibleSong = mSounds.get(currentPosition);
                    // When the session already plays the visible item the button toggles it;
                    // otherwise it starts the visible item.
                    if (isSongCurrentlyPlayed()) {
                        PlaybackStateCompat stateObj = controller.getPlaybackState();
                        if (stateObj != null) {
                            MediaControllerCompat.TransportControls controls = controller.getTransportControls();
                            switch (stateObj.getState()) {
                                case PlaybackStateCompat.STATE_NONE:
                                case PlaybackStateCompat.STATE_STOPPED:
                                case PlaybackStateCompat.STATE_PAUSED:
                                    // The first command sends the full ordered id list plus the
                                    // item to start; later commands rely on the list the service
                                    // already holds.
                                    if (!isPlaylistAlreadySent()) {
                                        setPlaylistSent();
                                        Bundle extras = new Bundle();
                                        extras.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) getPlaylistIds());
                                        extras.putString("BUNDLE_SECTION_ID", mSectionId);
                                        // The section id doubles as the playlist id.
                                        extras.putString("BUNDLE_PLAYLIST_ID", mSectionId);
                                        extras.putString("BUNDLE_MEDIA_ID", mSounds.get(currentPosition).getId());
                                        controls.sendCustomAction("ACTION_SEND_PLAYLIST", extras);

                                    } else {
                                        controls.playFromMediaId(mSounds.get(currentPosition).getId(), null);
                                    }
                                    break;
                                case PlaybackStateCompat.STATE_PLAYING:
                                    controls.pause();
                                    break;
                                // Other states, such as buffering, do nothing here;
                                // updatePlaybackState keeps the button disabled while buffering.
                                default:
                                    break;
                            }
                        }
                    } else {

                        MediaControllerCompat.TransportControls controls = controller.getTransportControls();

                        if (!isPlaylistAlreadySent()) {
                            setPlaylistSent();
                            Bundle extras = new Bundle();
                            extras.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) getPlaylistIds());
                            extras.putString("BUNDLE_SECTION_ID", mSectionId);
                            extras.putString("BUNDLE_PLAYLIST_ID", mSectionId);
                            extras.putString("BUNDLE_MEDIA_ID", mSounds.get(currentPosition).getId());
                            controls.sendCustomAction("ACTION_SEND_PLAYLIST", extras);

                        } else {
                            controls.playFromMediaId(mSounds.get(currentPosition).getId(), null);
                        }
                        // Shows loading until a state update for this item re-enables the button,
                        // with PLAYING or PAUSED.
                        mPlayButton.setEnabled(false);
                        mPlayButton.setSelected(false);
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Rewind button
        mRewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The song is captured before turning the page, because setCurrentItem calls
                // onPageSelected right away and that changes currentPosition.
                GBSoundCloud currentSong = mSounds.get(currentPosition);
                // On the first page the button is disabled; ViewPager clamps a negative item to 0.
                mPager.setCurrentItem(currentPosition - 1);

                MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundCloudDetailActivity.this);
                if (controller != null) {
                    // indexOf returns the first equal element, which is the old position when
                    // items are distinct; for example, from page 3 this plays index 2.
                    int prevIndex = mSounds.indexOf(currentSong) - 1;
                    if (prevIndex >= 0) {

                        if (!isPlaylistAlreadySent()) {
                            setPlaylistSent();
                            Bundle extras = new Bundle();
                            extras.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) getPlaylistIds());
                            extras.putString("BUNDLE_SECTION_ID", mSectionId);
                            extras.putString("BUNDLE_PLAYLIST_ID", mSectionId);
                            // Here the playlist starts at the previous item rather than the
                            // visible one.
                            extras.putString("BUNDLE_MEDIA_ID", mSounds.get(prevIndex).getId());
                            controller.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", extras);

                        } else {
                            controller.getTransportControls()
                                    .playFromMediaId(mSounds.get(prevIndex).getId(), null);
                        }
                    }
                }
            }
        });

        // Forward button
        mForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Captured before the page turn for the same reason as in the rewind handler.
                GBSoundCloud currentSong = mSounds.get(currentPosition);
                mPager.setCurrentItem(currentPosition + 1);

                MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundCloudDetailActivity.this);
                if (controller != null) {
                    // For example, with 5 items on page 4, nextIndex is 5, which fails the size
                    // check, so nothing is sent.
                    int nextIndex = mSounds.indexOf(currentSong) + 1;
                    if (nextIndex < mSounds.size()) {

                        if (!isPlaylistAlreadySent()) {
                            setPlaylistSent();
                            Bundle extras = new Bundle();
                            extras.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) getPlaylistIds());
                            extras.putString("BUNDLE_SECTION_ID", mSectionId);
                            extras.putString("BUNDLE_PLAYLIST_ID", mSectionId);
                            extras.putString("BUNDLE_MEDIA_ID", mSounds.get(nextIndex).getId());
                            controller.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", extras);

                        } else {
                            controller.getTransportControls()
                                    .playFromMediaId(mSounds.get(nextIndex).getId(), null);
                        }
                    }
                }
            }
        });

        // Seek bar
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds and formatElapsedTime takes seconds; for example,
                // 125000 becomes 125 and shows as "2:05".
                mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The ticker stops during a drag so it does not pull the thumb back to the
                // playback position.
                stopSeekbarUpdate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundCloudDetailActivity.this);
                if (controller != null) {
                    // Seeks to the thumb position in milliseconds.
                    controller.getTransportControls().seekTo(seekBar.getProgress());
                }
                // The ticker restarts in any state; when not playing, updateProgress keeps showing
                // the last reported position.
                scheduleSeekbarUpdate();
            }
        });
    }

    /**
     * Linear search for the first item with this id, which moves the pager and so fires
     * onPageSelected; an unknown id changes nothing.
     */
    private void updateViewPagerPosition(String mediaId) {
        int count = mSounds.size();
        for (int i = 0 ; i < count ; i++) {
            GBSoundCloud song = mSounds.get(i);
            if (song.getId().equals(mediaId)) {
                mPager.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * Central UI refresh; skip buttons update even for a null state, while everything else needs a
     * state.
     */
    private void updatePlaybackState(PlaybackStateCompat state) {
        mRewindButton.setEnabled(!isFirstSong());
        mForwardButton.setEnabled(!isLastSong());

        if (state == null) {
            return;
        }
        mLastPlaybackState = state;

        // Playback state is shown only when the session's media id is the visible item; any other
        // page shows an idle player.
        if (isSongCurrentlyPlayed()) {
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    mPlayButton.setSelected(true);
                    mPlayButton.setEnabled(true);
                    mProgressBar.setVisibility(View.GONE);
                    mEqualizatorLayout.start();
                    // PAUSED leaves the ticker running, but updateProgress does not advance the
                    // position unless the state is PLAYING.
                    scheduleSeekbarUpdate();
                    break;
                case PlaybackStateCompat.STATE_BUFFERING:
                    mPlayButton.setEnabled(false);
                    mPlayButton.setSelected(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mEqualizatorLayout.stop();
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    mPlayButton.setSelected(false);
                    mPlayButton.setEnabled(true);
                    mProgressBar.setVisibility(View.GONE);
                    mEqualizatorLayout.stop();
                    break;
                default:
                    break;
            }

            MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundCloudDetailActivity.this);
            if (controller != null) {
                // Duration in milliseconds from the session metadata, used as the seek bar maximum
                // so progress and seek share the same unit.
                int duration = (int) controller.getMetadata()
                        .getBundle()
                        .getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
                mSeekBar.setMax(duration);
                mEnd.setText(DateUtils.formatElapsedTime(duration / 1000));
            }
        } else {
            mPlayButton.setSelected(false);
            mPlayButton.setEnabled(true);
            mProgressBar.setVisibility(View.GONE);
            mEqualizatorLayout.stop();
            // Resets the bar and stops ticking, because the playing item is not the one shown.
            mSeekBar.setProgress(0);
            stopSeekbarUpdate();
        }
    }

    private void scheduleSeekbarUpdate() {
        // Any earlier tick is cancelled first, so at most one repeating tick exists; the first
        // tick comes after 100 ms and then one every 1000 ms.
        stopSeekbarUpdate();
        if (!mExecutorService.isShutdown()) {
            mScheduleFuture = mExecutorService.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The tick thread only posts; the seek bar is updated on the UI
                            // thread.
                            mHandler.post(mUpdateProgressTask);
                        }
                    }, 100, 1000, TimeUnit.MILLISECONDS
            );
        }
    }

    private void stopSeekbarUpdate() {
        if (mScheduleFuture != null) {
            // cancel(false) lets a tick already running finish, which at most posts one more
            // update.
            mScheduleFuture.cancel(false);
        }
    }

    private void updateProgress() {
        if (mLastPlaybackState == null) {
            return;
        }
        // This local is a playback position in milliseconds and shadows the page index field of
        // the same name.
        long currentPosition = mLastPlaybackState.getPosition();
        if (mLastPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // While playing, estimate the position as the last known position plus
            // the time elapsed since its update multiplied by the playback speed.
            long timeDelta = SystemClock.elapsedRealtime() -
                    mLastPlaybackState.getLastPositionUpdateTime();
            // For example, position 30000 last updated 1500 ms ago at speed 1.0 gives 31500.
            currentPosition += (int) timeDelta * mLastPlaybackState.getPlaybackSpeed();
        }
        // When not playing, this is the last reported position unchanged.
        mSeekBar.setProgress((int) currentPosition);
    }

    private boolean isSongCurrentlyPlayed() {
        // Returns false with no controller or no metadata; otherwise it compares the visible
        // item's id with the session's media id.
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundCloudDetailActivity.this);
        if (controller != null) {
            return controller.getMetadata() != null
                    && mSounds.get(currentPosition).getId().equals(controller.getMetadata().getDescription().getMediaId());
        }
        return false;
    }

    private boolean isFirstSong() {
        // Returns false for an empty list; otherwise it is true only when the visible item is at
        // index 0.
        return (mSounds != null && !mSounds.isEmpty()) &&
                (mSounds.indexOf(mSounds.get(currentPosition)) == 0);
    }

    private boolean isLastSong() {
        // With a single item, both this and isFirstSong are true, so both skip buttons are
        // disabled.
        return (mSounds != null && !mSounds.isEmpty()) &&
                (mSounds.indexOf(mSounds.get(currentPosition)) == mSounds.size() - 1);
    }

    public boolean isPlaylistAlreadySent() {
        return mPlaylistSent;
    }

    public void setPlaylistSent() {
        mPlaylistSent = true;
    }

    public List<String> getPlaylistIds() {
        // Ids keep list order, so the service playlist lines up with pager positions; an ArrayList
        // is built so callers can pass it as a Bundle string list.
        int j = mSounds.size();
        ArrayList<String> lst = new ArrayList<>(j);
        for (int i = 0 ; i < j ; i++) {
            GBSoundCloud sound = mSounds.get(i);
            lst.add(sound.getId());
        }
        return lst;
    }

    /**
     * This overload has an empty body, so only banner views reach the ad container.
     */
    @Override
    public void onAdExists(GBNativeAd ad) {
    }
}
