/*
 * Checks the audio rules against the app's real classes under Robolectric. ICY parsing and the
 * bounded song history are checked directly. The playlist test drives MusicService through a
 * compat media controller that MediaSessionBridge joins to the service's session, and it polls the
 * playback state because commands arrive as posted messages. Each test first starts the stub HTTP
 * server and loads settings.json from the assets into Settings, and tearDown empties the bridge's
 * static lists so no session outlives its test. The push tests call NotificationUtils directly and
 * read what was posted from the shadow NotificationManager.
 */
package com.obvizo.v2.core.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.ReplyNotificationBroadcastReceiver;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.notifications.activities.NotificationActivity;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The rules of the audio area: ICY metadata, the live history, the playlist's next/previous, and
 * the push notifications (sound, target, history, chat reply).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionBridge.BridgedMediaSession.class, MediaSessionBridge.BridgedMediaController.class, MediaSessionBridge.BridgedTransportControls.class})
public class AudioRulesTest {

	// The parsed settings.json tree, kept so setPushHistory can edit one flag in it and load the
	// whole tree again.
	private JsonNode mSettings;

	@Before
	public void setUp() throws Exception {
		// The stub server answers the local http urls these tests use, such as the pushed picture
		// and the info page.
		StubServer.start();
		mSettings = new ObjectMapper().readTree(RuntimeEnvironment.getApplication().getAssets().open("settings.json"));
		Settings.loadSettings(mSettings);
	}

	@After
	public void tearDown() {
		// Sessions and controllers held in the bridge's static lists would otherwise keep
		// receiving updates in the next test.
		MediaSessionBridge.reset();
	}

	// ////////////////////////////////////////
	// LIVE METADATA
	// ////////////////////////////////////////

	@Test
	public void icyMetadata_parsing() {
		// The StreamTitle splits at ' - ' into artist and title, StreamUrl becomes the purchase
		// url, the trailing NUL padding is ignored, and this string yields no cover art url.
		IceCastMetadata song = IceCastMetadata.parse("StreamTitle='Lena Marsh - Sea breeze';StreamUrl='http://127.0.0.1:8089/buy';\0\0\0");
		assertEquals("Lena Marsh", song.getArtist());
		assertEquals("Sea breeze", song.getTitle());
		assertEquals("http://127.0.0.1:8089/buy", song.getPurchaseUrl());
		assertNull(song.getCoverartUrl());

		// a title alone, a dash inside the title, no purchase url
		song = IceCastMetadata.parse("StreamTitle='Jingle';StreamUrl='';");
		// Without a ' - ' the whole StreamTitle is the title and the artist is empty rather than
		// null; an empty StreamUrl gives a null purchase url.
		assertEquals("", song.getArtist());
		assertEquals("Jingle", song.getTitle());
		assertNull(song.getPurchaseUrl());
		// Only the first ' - ' separates: 'A - B - C' gives artist A and title 'B - C'.
		song = IceCastMetadata.parse("StreamTitle='A - B - C';");
		assertEquals("A", song.getArtist());
		assertEquals("B - C", song.getTitle());

		// A missing or empty StreamTitle gives null instead of a song.
		assertNull(IceCastMetadata.parse("StreamUrl='x';"));
		assertNull(IceCastMetadata.parse("StreamTitle='';"));
		// The parsed song has no purchase url while the other has 'u', yet isSameSong still holds,
		// so the purchase url plays no part in this match.
		assertTrue(IceCastMetadata.parse("StreamTitle='A - B';").isSameSong(new IceCastMetadata("A", "B", "u", null)));
	}

	@Test
	public void metadataList_keepsTheNewestSongs_newestLast() {
		// With capacity 2, adding a, b and c drops a. Later, other (capacity 5) holds b, c, d, and
		// adding all of them to list keeps only the newest two, c then d.
		MetadataList list = new MetadataList(2);
		list.add(new IceCastMetadata("a", "1", null, null));
		list.add(new IceCastMetadata("b", "2", null, null));
		list.add(new IceCastMetadata("c", "3", null, null));
		assertEquals(2, list.size());
		assertEquals("b", list.get(0).getArtist());
		assertEquals("c", list.getLast().getArtist());
		MetadataList other = new MetadataList(5);
		other.addAll(list);
		other.add(new IceCastMetadata("d", "4", null, null));
		list.addAll(other);
		assertEquals(2, list.size());
		assertEquals("c", list.get(0).getArtist());
		assertEquals("d", list.get(1).getArtist());
	}

	// ////////////////////////////////////////
	// PLAYLIST
	// ////////////////////////////////////////

	private static String mediaId(MediaControllerCompat c) {
		// The controller has no metadata until the session first sets it through the bridge, hence
		// the null check.
		return c.getMetadata() == null ? null : c.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
	}

	private static boolean playing(MediaControllerCompat c, String id) {
		// True only when the session both names this id and reports STATE_PLAYING. It is polled
		// through AppDriver.waitFor because the bridge posts each command to the session's
		// handler.
		return id.equals(mediaId(c)) && c.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING;
	}

	@Test
	public void playlist_nextAndPrevious_followTheList() throws Exception {
		// install() comes first so the service and its session exist before the controller is
		// built from the session token.
		MusicService service = MediaSessionBridge.install();
		ArrayList<GBItem> items = AudioJobsTest.loadItems("sound_podcast_up");
		MediaControllerCompat c = new MediaControllerCompat(RuntimeEnvironment.getApplication(), service.getSessionToken());
		final List<String> skips = new ArrayList<String>();
		// Records each ACTION_CMD local broadcast as 'command:mediaId', so the test can check
		// which skips the service announced and in what order.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				skips.add(intent.getStringExtra("CMD_NAME") + ":" + intent.getStringExtra("EXTRA_MEDIA_ID"));
			}
		}, new IntentFilter("ACTION_CMD"));

		Bundle playlist = new Bundle();
		ArrayList<String> ids = new ArrayList<String>();
		for (GBItem item : items) {
			ids.add(item.getId());
		}
		// The custom action carries the track ids in list order, the section and playlist ids, and
		// the id to start with.
		playlist.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", ids);
		// played from a Home widget: the metadata names the track's own section
		playlist.putString("BUNDLE_SECTION_ID", "widgets_home");
		playlist.putString("BUNDLE_PLAYLIST_ID", "sound_podcast_up-1");
		playlist.putString("BUNDLE_MEDIA_ID", "spu0");
		c.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", playlist);
		// On the first track previous is not offered and next is. The section id in the metadata
		// is the track's own section, not 'widgets_home' from the bundle.
		assertTrue(AppDriver.waitFor(() -> playing(c, "spu0"), 5000));
		long actions = c.getPlaybackState().getActions();
		assertEquals(0, actions & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
		assertTrue((actions & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0);
		assertEquals("sound_podcast_up", c.getMetadata().getString("__SECTION_ID__"));
		assertEquals("sound_podcast_up-1", c.getMetadata().getString("__PLAYLIST_ID__"));
		assertEquals("1001", c.getMetadata().getString("__UNFORMATTED_ID__"));

		// A middle track offers both previous and next.
		c.getTransportControls().skipToNext();
		assertTrue(AppDriver.waitFor(() -> playing(c, "spu1"), 5000));
		actions = c.getPlaybackState().getActions();
		assertTrue((actions & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0);
		assertTrue((actions & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0);

		c.getTransportControls().skipToNext();
		assertTrue(AppDriver.waitFor(() -> playing(c, "spu2"), 5000));
		// The last track offers no next. The extra skipToNext below leaves spu2 in place.
		assertEquals(0, c.getPlaybackState().getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
		// nothing after the last one
		c.getTransportControls().skipToNext();
		// Idling lets the posted skip run before the test checks that the track did not change.
		AppDriver.idle();
		assertEquals("spu2", mediaId(c));

		c.getTransportControls().skipToPrevious();
		assertTrue(AppDriver.waitFor(() -> playing(c, "spu1"), 5000));
		// Exactly three broadcasts: the skip past the last track sent none.
		assertEquals("[CMD_NEXT:spu1, CMD_NEXT:spu2, CMD_PREV:spu1]", skips.toString());

		// the end of a track plays the next one; the end of the last one stops
		c.getTransportControls().seekTo(139000);
		AppDriver.idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(AppDriver.waitFor(() -> playing(c, "spu2"), 5000));
		assertEquals("CMD_NEXT:spu2", skips.get(skips.size() - 1));
		c.getTransportControls().seekTo(209000);
		AppDriver.idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(AppDriver.waitFor(() -> c.getPlaybackState().getState() == PlaybackStateCompat.STATE_STOPPED, 5000));

		// paused while the track still prepares: it stays paused until play
		c.getTransportControls().playFromMediaId("spu0", null);
		// pause is sent before the looper runs, so both posted commands run in order while spu0 is
		// still preparing, and the state must stay PAUSED until play.
		c.getTransportControls().pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(PlaybackStateCompat.STATE_PAUSED, c.getPlaybackState().getState());
		c.getTransportControls().play();
		assertTrue(AppDriver.waitFor(() -> playing(c, "spu0"), 5000));

		// playing again from the list, then stopped by the app (before a video)
		c.getTransportControls().playFromMediaId("spu0", null);
		assertTrue(AppDriver.waitFor(() -> playing(c, "spu0"), 5000));
		// The stop comes from the app side, not from the controller; the controller must still see
		// STATE_STOPPED.
		Utils.stopMusicService();
		assertTrue(AppDriver.waitFor(() -> c.getPlaybackState().getState() == PlaybackStateCompat.STATE_STOPPED, 5000));
	}

	// ////////////////////////////////////////
	// PUSH NOTIFICATIONS
	// ////////////////////////////////////////

	/** Push history on: one notification per push; off: one per push type. */
	private void setPushHistory(boolean keep) {
		((ObjectNode) mSettings.path("gbsettings")).put("keeppushhistory", keep);
		// The tree is edited in place and then loaded again so Settings picks up the changed flag.
		Settings.loadSettings(mSettings);
	}

	private static NotificationManager notificationManager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Uri rawUri(int id) {
		// The android.resource uri of a raw resource by its numeric id, the form in which the
		// bundled push sounds are compared.
		return Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + id);
	}

	@Test
	public void push_soundAndTarget_fromThePayload() {
		Application app = RuntimeEnvironment.getApplication();
		setPushHistory(false);
		String url = "http://127.0.0.1:8089/pages/info.html";
		// With history off the push type (7) is also the notification id. Then come the message,
		// push id, sound tag, url and section id. The eighth argument is null in every call here,
		// and the last one is the image url.
		NotificationUtils.generateNotification(app, 7, "Hello", "n1", "03", url, "article_classic", null, null);
		Notification notification = shadowOf(notificationManager()).getNotification(7);
		assertNotNull(notification);
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
		assertEquals("Hello", shadowOf(notification).getContentText().toString());
		// the bundled sound of tag "03"
		assertEquals(rawUri(R.raw.track03), notification.sound);
		// The tap intent opens SplashscreenActivity and carries the url, section id, push id and
		// push type as extras.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashscreenActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(url, tap.getStringExtra("url"));
		assertEquals("article_classic", tap.getStringExtra("sectionId"));
		assertEquals("n1", tap.getStringExtra("notif_id"));
		assertEquals(7, tap.getIntExtra("notifType", -1));

		// 'museum' maps to its own raw sound, an unknown tag '99' falls back to the default
		// notification ringtone, and a null tag gives no sound at all.
		NotificationUtils.generateNotification(app, 2, "Museum", "n2", "museum", null, null, null, null);
		assertEquals(rawUri(R.raw.museum), shadowOf(notificationManager()).getNotification(2).sound);
		NotificationUtils.generateNotification(app, 4, "Unknown sound", "n3", "99", null, null, null, null);
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), shadowOf(notificationManager()).getNotification(4).sound);
		NotificationUtils.generateNotification(app, 5, "No sound", "n4", null, null, null, null, null);
		assertNull(shadowOf(notificationManager()).getNotification(5).sound);

		// same type, no history: replaced
		NotificationUtils.generateNotification(app, 7, "Hello again", "n5", null, null, null, null, null);
		// A second push of type 7 with history off reuses id 7, so its text replaces the first
		// one.
		assertEquals("Hello again", shadowOf(shadowOf(notificationManager()).getNotification(7)).getContentText().toString());
	}

	@Test
	public void push_withHistory_eachPushKeepsItsOwnNotification() {
		Application app = RuntimeEnvironment.getApplication();
		setPushHistory(true);
		// The 'notifications' preferences are cleared first so the pushes start from an empty
		// store. With that, both type 0 pushes are expected under ids 101 and 102, not 0.
		app.getSharedPreferences("notifications", Context.MODE_PRIVATE).edit().clear().commit();
		NotificationUtils.generateNotification(app, 0, "First", "n1", null, null, null, null, null);
		NotificationUtils.generateNotification(app, 0, "Second", "n2", null, null, null, null, null);
		assertEquals("First", shadowOf(shadowOf(notificationManager()).getNotification(101)).getContentText().toString());
		assertEquals("Second", shadowOf(shadowOf(notificationManager()).getNotification(102)).getContentText().toString());
	}

	@Test
	public void push_withImage_showsTheBigPicture() {
		Application app = RuntimeEnvironment.getApplication();
		setPushHistory(false);
		NotificationUtils.generateNotification(app, 6, "Picture", "n6", null, null, null, null, "http://127.0.0.1:8089/images/push_picture.png");
		// This notification appears asynchronously, so the test waits up to 10 s for it before
		// checking the big picture.
		assertTrue(AppDriver.waitFor(() -> shadowOf(notificationManager()).getNotification(6) != null, 10000));
		assertNotNull(shadowOf(shadowOf(notificationManager()).getNotification(6)).getBigPicture());
	}

	@Test
	public void push_tap_opensNotificationActivityWithTheUrl() {
		Application app = RuntimeEnvironment.getApplication();
		setPushHistory(false);
		String url = "http://127.0.0.1:8089/pages/info.html";
		NotificationUtils.generateNotification(app, 7, "Hello", "n1", null, url, null, null, null);
		Intent tap = shadowOf(shadowOf(notificationManager()).getNotification(7).contentIntent).getSavedIntent();
		// Both location permissions are granted before the activity chain from the tap starts.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Activity current = AppDriver.start(tap);
		List<String> reached = new ArrayList<String>();
		Intent opened = null;
		// Follows the activities started from the tap, at most six hops, starting each one in turn
		// until one asks for NotificationActivity. reached collects short class names for the
		// failure message.
		for (int i = 0; i < 6 && opened == null; i++) {
			final Activity watched = current;
			// The wait's result is ignored: if nothing was started, getNextStartedActivity returns
			// null and the loop breaks.
			AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				break;
			}
			reached.add(next.getComponent().getShortClassName());
			if (next.getComponent().getClassName().equals(NotificationActivity.class.getName())) {
				opened = next;
			} else {
				current = AppDriver.start(next);
			}
		}
		assertNotNull("NotificationActivity not reached: " + reached, opened);
		assertEquals(url, opened.getStringExtra("url"));
	}

	@Test
	public void chat_inlineReply_reachesTheReceiver_ofItsSender() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A chat notification's id is its sender (42 and 43 here). Tag '01' gives the first one
		// the bundled track01 sound.
		NotificationUtils.generateChatNotification(app, "hi", "m1", "42", "chat", "01");
		NotificationUtils.generateChatNotification(app, "hello", "m2", "43", "chat", null);
		Notification first = shadowOf(notificationManager()).getNotification(42);
		assertNotNull(first);
		assertEquals("hi", shadowOf(first).getContentText().toString());
		assertEquals(rawUri(R.raw.track01), first.sound);
		// The first action is the inline reply; its RemoteInput result key is what the receiver
		// reads the typed text from.
		Notification.Action reply = first.actions[0];
		assertEquals("inline_reply_notification", reply.getRemoteInputs()[0].getResultKey());
		// each sender's reply answers that sender
		Intent replyIntent = shadowOf(reply.actionIntent).getSavedIntent();
		// Each reply intent targets ReplyNotificationBroadcastReceiver and carries its own sender
		// as 'exp', so two senders' replies never share a target.
		assertEquals(ReplyNotificationBroadcastReceiver.class.getName(), replyIntent.getComponent().getClassName());
		assertEquals("42", replyIntent.getStringExtra("exp"));
		assertEquals("43", shadowOf(shadowOf(notificationManager()).getNotification(43).actions[0].actionIntent).getSavedIntent().getStringExtra("exp"));

		Intent results = new Intent();
		Bundle typed = new Bundle();
		typed.putCharSequence("inline_reply_notification", "on my way");
		// Fills an intent as the system does when text is typed in the reply field, then sends the
		// PendingIntent with that intent as fill-in.
		RemoteInput.addResultsToIntent(reply.getRemoteInputs(), results, typed);
		reply.actionIntent.send(app, 0, results);
		AppDriver.idle();
		// the receiver answered and took the notification away
		assertNull(shadowOf(notificationManager()).getNotification(42));
		assertNotNull(shadowOf(notificationManager()).getNotification(43));
	}
}
