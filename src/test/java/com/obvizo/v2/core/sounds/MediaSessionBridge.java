/*
 * Routes calls between Robolectric's framework media sessions and controllers through two static
 * registries: sessions keyed by their MediaSession object, and controllers in construction order.
 * A transport control call finds its outer controller, looks up the session by token and posts the
 * matching callback method on that session's handler. A session's setMetadata and setPlaybackState
 * are pushed to every controller holding its token. A session is registered only on its first
 * setCallback or setMetadata, so commands sent before then are dropped. Posted commands run only
 * when the looper runs, and reset() must be called between tests.
 */
package com.obvizo.v2.core.sounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.browse.MediaBrowser;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.core.common.music.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins the media sessions of the host (Robolectric) to their controllers, as the system's media
 * session service does on a device: Robolectric's framework MediaController is detached from its
 * session (its transport controls reach nothing, its metadata is what a test sets). With the shadows
 * below (to list in @Config(shadows = ...)), a controller's transport controls call the session's
 * callback, and the session's metadata reaches its controllers.
 *
 * install() also binds MusicService for the media browsers of the app and gives every media url
 * to the host MediaPlayer (duration from "?seconds=N", else 30 s; a live stream: 1 h).
 */
public final class MediaSessionBridge {

	/**
	 * Entries are created by sessionOf(MediaSession) and removed by release or reset.
	 */
	private static final List<Session> sSessions = new ArrayList<Session>();
	/**
	 * Every bridged controller built since the last reset; nothing removes one before reset, so
	 * each controller with a matching token receives updates.
	 */
	private static final List<BridgedMediaController> sControllers = new ArrayList<BridgedMediaController>();
	/**
	 * Held only for service() and cleared by reset.
	 */
	private static ServiceController<MusicService> sService;

	/**
	 * The callback and handler from setCallback, plus the last metadata, which a controller built
	 * later copies.
	 */
	private static class Session {
		MediaSession session;
		MediaSession.Callback callback;
		Handler handler;
		MediaMetadata metadata;
	}

	private MediaSessionBridge() {
	}

	/**
	 * Binds MusicService to the app's media browsers and lets the host MediaPlayer play any url.
	 */
	public static MusicService install() {
		Application app = RuntimeEnvironment.getApplication();
		// Every data source given to the host MediaPlayer gets its duration from durationOf its
		// url, so a track reaches completion after that many milliseconds of playback.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(durationOf(urlOf(dataSource)), 0));
		// create() runs onCreate before the binder is taken from onBind.
		sService = Robolectric.buildService(MusicService.class).create();
		Intent bind = new Intent(android.service.media.MediaBrowserService.SERVICE_INTERFACE);
		// Any bindService to MusicService's component gets this binder, which is how the app's
		// media browsers connect under Robolectric.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), sService.get().onBind(bind));
		return sService.get();
	}

	private static String urlOf(DataSource dataSource) {
		try {
			// The url sits in a private field of DataSource; if reflection fails, an
			// IllegalStateException is thrown.
			Field field = DataSource.class.getDeclaredField("dataSource");
			field.setAccessible(true);
			return (String) field.get(dataSource);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The duration of the served audio (an 8 kHz 8 bit mono WAV: its length less the 44 byte
	 * header, at 8000 bytes a second); a live stream has no end (1 h here).
	 */
	private static int durationOf(String url) {
		long bytes;
		if (url.contains("/live/")) {
			return 3600000;
		} else if (url.startsWith("http")) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod("HEAD");
				// A server that sends no length gives -1 here, which ends as -1 below.
				bytes = connection.getContentLengthLong();
				connection.disconnect();
			} catch (IOException e) {
				return -1;
			}
		} else {
			// Anything not http is read as a local file path; File.length gives 0 for a missing
			// file, which also ends as -1.
			bytes = new File(url).length();
		}
		// Example: 16044 bytes give (16044 - 44) * 1000 / 8000 = 2000 ms. Fewer than 44 bytes
		// gives -1.
		return bytes < 44 ? -1 : (int) ((bytes - 44) * 1000 / 8000);
	}

	public static MusicService service() {
		return sService == null ? null : sService.get();
	}

	public static void reset() {
		sSessions.clear();
		sControllers.clear();
		sService = null;
	}

	private static Session sessionOf(MediaSession.Token token) {
		for (Session s : sSessions) {
			// Tokens are matched by equals; the result is null when no session with this token has
			// registered.
			if (s.session.getSessionToken().equals(token)) {
				return s;
			}
		}
		return null;
	}

	private static Session sessionOf(MediaSession session) {
		for (Session s : sSessions) {
			if (s.session == session) {
				return s;
			}
		}
		// First sight of a session registers it, which is how setCallback and setMetadata add
		// sessions.
		Session s = new Session();
		s.session = session;
		sSessions.add(s);
		return s;
	}

	/** Runs a command on the session's callback, on its handler, as the system would. */
	private static void dispatch(MediaController controller, java.util.function.Consumer<MediaSession.Callback> command) {
		final Session s = sessionOf(controller.getSessionToken());
		// The command is dropped silently when the session never registered or has no callback.
		if (s == null || s.callback == null) {
			return;
		}
		// Posting instead of calling makes the command asynchronous. A session set with no handler
		// gets the main looper.
		Handler handler = s.handler != null ? s.handler : new Handler(Looper.getMainLooper());
		handler.post(() -> command.accept(s.callback));
	}

	// ////////////////////////////////////////
	// SHADOWS
	// ////////////////////////////////////////

	@Implements(MediaSession.class)
	public static class BridgedMediaSession extends ShadowMediaSession {
		@RealObject
		private MediaSession mReal;

		@Implementation
		protected void setCallback(MediaSession.Callback callback) {
			setCallback(callback, null);
		}

		@Implementation
		protected void setCallback(MediaSession.Callback callback, Handler handler) {
			Session s = sessionOf(mReal);
			s.callback = callback;
			s.handler = handler;
		}

		@Implementation
		protected void setMetadata(MediaMetadata metadata) {
			Session s = sessionOf(mReal);
			s.metadata = metadata;
			// Iterates a copy, so a controller constructed from a metadata callback does not
			// disturb the loop.
			for (BridgedMediaController c : new ArrayList<BridgedMediaController>(sControllers)) {
				if (mReal.getSessionToken().equals(c.mToken)) {
					c.setMetadata(metadata);
					// setMetadata changes what the controller's getMetadata returns, and
					// executeOnMetadataChanged then notifies the controller's registered
					// callbacks.
					c.executeOnMetadataChanged(metadata);
				}
			}
		}

		@Implementation
		protected void setPlaybackState(PlaybackState state) {
			// The state is only forwarded, not stored, so a controller built later starts without
			// one until the next update.
			for (BridgedMediaController c : new ArrayList<BridgedMediaController>(sControllers)) {
				if (mReal.getSessionToken().equals(c.mToken)) {
					c.setPlaybackState(state);
				}
			}
		}

		@Implementation
		protected void release() {
			// sessionOf adds an entry if one is missing, so releasing an unknown session adds it
			// and removes it again, leaving the list unchanged.
			sSessions.remove(sessionOf(mReal));
		}
	}

	@Implements(MediaController.class)
	public static class BridgedMediaController extends ShadowMediaController {
		private MediaSession.Token mToken;

		@Override
		@Implementation
		protected void __constructor__(Context context, MediaSession.Token token) {
			super.__constructor__(context, token);
			// The controller registers itself and copies any metadata its session already set, so
			// getMetadata is current from the start.
			mToken = token;
			sControllers.add(this);
			Session s = sessionOf(token);
			if (s != null && s.metadata != null) {
				setMetadata(s.metadata);
			}
		}
	}

	@Implements(MediaController.TransportControls.class)
	public static class BridgedTransportControls {
		@RealObject
		private MediaController.TransportControls mReal;

		private MediaController controller() {
			try {
				// TransportControls is an inner class of MediaController, so its enclosing
				// controller is read from the synthetic this$0 field.
				Field outer = MediaController.TransportControls.class.getDeclaredField("this$0");
				outer.setAccessible(true);
				return (MediaController) outer.get(mReal);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		@Implementation
		protected void play() {
			// Each control below maps one-to-one to the same-named method of
			// MediaSession.Callback, with its arguments passed through unchanged.
			dispatch(controller(), MediaSession.Callback::onPlay);
		}

		@Implementation
		protected void pause() {
			dispatch(controller(), MediaSession.Callback::onPause);
		}

		@Implementation
		protected void stop() {
			dispatch(controller(), MediaSession.Callback::onStop);
		}

		@Implementation
		protected void seekTo(long pos) {
			dispatch(controller(), cb -> cb.onSeekTo(pos));
		}

		@Implementation
		protected void skipToNext() {
			dispatch(controller(), MediaSession.Callback::onSkipToNext);
		}

		@Implementation
		protected void skipToPrevious() {
			dispatch(controller(), MediaSession.Callback::onSkipToPrevious);
		}

		@Implementation
		protected void playFromMediaId(String mediaId, Bundle extras) {
			dispatch(controller(), cb -> cb.onPlayFromMediaId(mediaId, extras));
		}

		@Implementation
		protected void playFromUri(Uri uri, Bundle extras) {
			dispatch(controller(), cb -> cb.onPlayFromUri(uri, extras));
		}

		@Implementation
		protected void sendCustomAction(String action, Bundle args) {
			dispatch(controller(), cb -> cb.onCustomAction(action, args));
		}
	}
}
