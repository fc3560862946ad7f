/*
 * Plays one video from the intent's "player_url" extra, either through a framework VideoView with
 * MediaPlayer callbacks or through ExoPlayer, as chosen by the "exoplayer_enabled" extra. onCreate
 * sets up whichever view is used and hides the other. onStart and onStop count the activity for
 * background detection and start or stop stats tracking. On the ExoPlayer path, onStart builds the
 * player and onStop releases it. currentPosition carries the playback position across release,
 * rebuild and instance-state saves: it holds seconds on the ExoPlayer path and milliseconds on the
 * VideoView path.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class VideoPlayerActivity extends Activity implements MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, Player.EventListener {

    private static final String TAG = VideoPlayerActivity.class.getSimpleName();

    private VideoView mVideoView;

    /**
     * Resume position, with -1 meaning none; the stored unit depends on mUseExoPlayer (seconds for
     * ExoPlayer, milliseconds for VideoView).
     */
    private int currentPosition = -1;
    private ProgressBar mProgressBarView;

    /**
     * Set once ExoPlayer reaches STATE_READY, so a recorded error only triggers a rebuild for a
     * stream that has already played.
     */
    private boolean isStreamPlayable = false;
    /**
     * Set by onPlayerError and read by onPlayerStateChanged when the player falls back to
     * STATE_IDLE.
     */
    private boolean errorState = false;

    private SimpleExoPlayer mExoPlayer;
    private PlayerView mExoPlayerView;
    private boolean mUseExoPlayer;
    private TrackSelector mExoTrackSelector;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_player_activity);

        mProgressBarView = findViewById(R.id.video_progress);

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mVideoView = findViewById(R.id.video_player);
        mExoPlayerView = findViewById(R.id.video_exoplayer);

        // Read before the saved position so both player paths see the restored value when they
        // first prepare.
        mUseExoPlayer = getIntent().getBooleanExtra("exoplayer_enabled", false);
        if (savedInstanceState != null)
            currentPosition = savedInstanceState.getInt("currentPosition", currentPosition);

        if (mUseExoPlayer) {
            mExoPlayerView.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
        } else {
            mVideoView.setVisibility(View.VISIBLE);
            mExoPlayerView.setVisibility(View.GONE);

            mVideoView.setOnErrorListener(this);
            mVideoView.setOnPreparedListener(this);
            // The info listener is attached only when Utils.hasJellyBean_API17() returns true, so
            // onInfo may never be called on other devices.
            if (Utils.hasJellyBean_API17()) {
                mVideoView.setOnInfoListener(this);
            }

            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(mVideoView);
            mVideoView.setMediaController(mediaController);

            // With no valid URL, the VideoView gets no source and onPrepared never runs, so the
            // progress bar is never hidden by this path.
            if (Utils.isStringValid(getIntent().getStringExtra("player_url"))) {
                mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("player_url")));
            }

            mVideoView.requestFocus();
        }
    }

    @Override
    public void onStart() {
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();
        StatsManager.getInstance().startTrackingExternStats(VideoPlayerActivity.this);
        // The player is built here rather than in onCreate because onStop releases it, and each
        // return to the foreground needs a fresh instance that seeks to the saved position.
        if (mUseExoPlayer)
            initializeExoPlayer();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        StatsManager.getInstance().trackPageView("PlayerVideo");

        StatsManager.getInstance().trackEvent("Video player view", "Did Appear", "");

        FacebookManager.getInstance().activateInstallTracker(VideoPlayerActivity.this);

        // After onStart has just built the player, mExoPlayer is non-null, so this only resumes
        // playback that onPause stopped.
        if (mUseExoPlayer) {
            if (mExoPlayer == null) {
                initializeExoPlayer();
            } else
                mExoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onPause() {
        if (mUseExoPlayer)
            mExoPlayer.setPlayWhenReady(false);
        else
            mVideoView.pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // Stats tracking stops only when the shared counter shows that no counted activity remains
        // started.
        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking();
        StatsManager.getInstance().stopTrackingExternStats(VideoPlayerActivity.this);
        // Releasing also stores the position in seconds, so the next onStart resumes near where
        // playback stopped.
        if (mUseExoPlayer)
            releaseExoPlayer();
        super.onStop();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        String strInfo;
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                strInfo = "Video rendering start";
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                strInfo = "Buffering start";
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                strInfo = "Buffering end";
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                strInfo = "Bad interleaving";
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                strInfo = "Not seekable";
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                strInfo = "Metadata update";
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                strInfo = "Video track lagging";
                break;
            default:
                strInfo = "Unknown";
                break;

        }

        GBLog.i(TAG, "[Player info] "+ strInfo);

        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The spinner is shown for every error, including the one that finishes the activity.
        mProgressBarView.setVisibility(View.VISIBLE);

        String strErrorInfo;
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                strErrorInfo = "Server died";
                break;
            default:
                strErrorInfo = "Unknown";
                break;
        }

        String strError;
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                strError = "Timed out";
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                strError = "Error IO";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                strError = "Malformed";
                mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("player_url")));
                mVideoView.start();
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                strError = "Unsupported";
                break;
            default:
                strError = "Unknown";
                setResult(Activity.RESULT_OK,getIntent());
                finish();

                break;
        }

        GBLog.e(TAG, "[Player error] "+ strErrorInfo+" [Extra] "+strError);

        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mProgressBarView.setVisibility(View.GONE);

        if (currentPosition > 0) {
            mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    mVideoView.start();
                }
            });
            mVideoView.seekTo(currentPosition);
        } else {
            mVideoView.start();
        }
        // Cleared so a later prepare, such as the malformed-stream reload in onError, starts from
        // the beginning instead of seeking again.
        currentPosition = -1;
    }


    /**
     * Creates a new SimpleExoPlayer on every call, so callers release any previous one first, as
     * onPlayerStateChanged does. One bandwidth meter feeds both the adaptive track selection and
     * the HTTP data source, so measured throughput drives quality switching.
     */
    private void initializeExoPlayer() {

            mExoPlayerView.requestFocus();

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            mExoTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            // The player is attached to the view even when the URL is missing, in which case
            // nothing is prepared and no listener is added.
            mExoPlayer = ExoPlayerFactory.newSimpleInstance(this, mExoTrackSelector);
            mExoPlayerView.setPlayer(mExoPlayer);

            if (Utils.isStringValid(getIntent().getStringExtra("player_url"))) {
                // The final true lets HTTP redirects cross between http and https.
                DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(
                        Utils.getUserAgent(this),
                        bandwidthMeter,
                        DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                        DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                        true);
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                        this,
                        bandwidthMeter,
                        httpDataSourceFactory
                );
                MediaSource mediaSource = buildMediaSource(Uri.parse(getIntent().getStringExtra("player_url")),
                        dataSourceFactory
                );
                mExoPlayer.prepare(mediaSource);

                mExoPlayer.setPlayWhenReady(true);
                mExoPlayer.addListener(this);

                // Live streams get no seeking: non-positive rewind and fast-forward increments
                // turn off those buttons, and the seek bar, position and duration views are
                // hidden. Any saved position is left unused here.
                if (getIntent().getBooleanExtra("is_live", false)) {
                    mExoPlayerView.setRewindIncrementMs(-1);
                    mExoPlayerView.setFastForwardIncrementMs(-1);
                    mExoPlayerView.findViewById(R.id.exo_progress).setVisibility(View.GONE);
                    mExoPlayerView.findViewById(R.id.exo_position).setVisibility(View.GONE);
                    mExoPlayerView.findViewById(R.id.exo_duration).setVisibility(View.GONE);
                } else {
                    // Non-live media loops. With a single item, the wrap back to the start is
                    // reported as a period transition, which onPositionDiscontinuity turns into a
                    // pause.
                    mExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                    if (currentPosition > 0) {
                        // currentPosition is in seconds on this path, so 75 becomes a seek to
                        // 75000 ms.
                        mExoPlayer.seekTo(currentPosition * 1000L);
                        currentPosition = -1;
                    }
                }

            }
    }

    /**
     * Util.inferContentType guesses the format from the URI's path, for example an .m3u8 ending
     * gives HLS and .mpd gives DASH. Anything it cannot classify as a streaming manifest falls to
     * the extractor source for progressive files. Any type outside these four cases throws.
     */
    private MediaSource buildMediaSource(Uri uri, DataSource.Factory mediaDataSourceFactory) {
        @C.ContentType int type = Util.inferContentType(uri, null);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        null).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), null).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Safe to call repeatedly, because only the first call after creation has a player to release.
     * The position is truncated to whole seconds, so 75900 ms is stored as 75.
     */
    private void releaseExoPlayer() {
        if (mExoPlayer != null) {
            currentPosition = (int) (mExoPlayer.getCurrentPosition() / 1000);
            mExoPlayer.release();
            mExoPlayer = null;
            mExoTrackSelector = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // On the ExoPlayer path, if the player was already released, the field keeps the seconds
        // value stored by releaseExoPlayer.
        if (mUseExoPlayer && mExoPlayer != null)
            currentPosition = (int) (mExoPlayer.getCurrentPosition() / 1000);
        // The VideoView path stores milliseconds straight from the view, which matches the seekTo
        // in onPrepared.
        if (!mUseExoPlayer)
            currentPosition = mVideoView.getCurrentPosition();

        outState.putInt("currentPosition", currentPosition);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A positive position already held is kept. Otherwise the saved value is taken, since it
        // may have been consumed and reset to -1 after onCreate read it.
        if (currentPosition <= 0)
            currentPosition = savedInstanceState.getInt("currentPosition", currentPosition);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        GBLog.i(TAG, "ExoPlayer - onTimelineChanged");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        GBLog.i(TAG, "ExoPlayer - onTracksChanged");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        GBLog.i(TAG, "ExoPlayer - onPlayerStateChanged with state "+playbackState);

        if (playbackState == Player.STATE_ENDED) {
            mExoPlayerView.showController();
            mProgressBarView.setVisibility(View.GONE);

        } else if (playbackState == Player.STATE_BUFFERING) {
            mProgressBarView.setVisibility(View.VISIBLE);

        } else if (playbackState == Player.STATE_READY) {
            mProgressBarView.setVisibility(View.GONE);
            isStreamPlayable = true;
            errorState = false;

        } else if (playbackState == Player.STATE_IDLE && errorState && isStreamPlayable) {
            //Try to replay the media if error state
            isStreamPlayable = false;
            errorState = false;
            releaseExoPlayer();
            initializeExoPlayer();
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        GBLog.i(TAG, "ExoPlayer - onRepeatModeChanged");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        GBLog.i(TAG, "ExoPlayer - onRepeatModeChanged");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        GBLog.i(TAG, "ExoPlayer - onPlayerError with error "+error.getMessage());

        mProgressBarView.setVisibility(View.GONE);

        // Only records the error; the rebuild waits until onPlayerStateChanged reports STATE_IDLE.
        errorState = true;
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        GBLog.i(TAG, "ExoPlayer - onPositionDiscontinuity with reason = "+reason);

        // In repeat-all mode, reaching the end wraps to the start as a period transition. Pausing
        // here with the controller shown stops the loop from playing again on its own.
        if (reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION) {
            mExoPlayerView.showController();
            mProgressBarView.setVisibility(View.GONE);
            mExoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        GBLog.i(TAG, "ExoPlayer - onPlaybackParametersChanged");
    }

    @Override
    public void onSeekProcessed() {
        GBLog.i(TAG, "ExoPlayer - onSeekProcessed");
    }
}
