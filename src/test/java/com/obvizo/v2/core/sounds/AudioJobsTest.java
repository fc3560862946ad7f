/*
 * Exercises the audio features against StubServer under Robolectric, with MediaSessionBridge's
 * shadows standing in for the media session, controller and transport controls. setUp starts the
 * server, loads settings from the assets and installs the bridge, which returns the MusicService
 * whose session token each test uses to build a MediaControllerCompat. Tests open podcast,
 * sound_soundcloud or live_radio screens through NavigationAndDetailsFactory intents and press
 * buttons in their views. They then poll the controller's playback state and metadata with
 * AppDriver.waitFor, because playback changes land asynchronously. Notifications, dialogs and
 * started activities are read back through Robolectric shadows.
 */
package com.obvizo.v2.core.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.core.sounds.detail.activities.SoundCloudDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The audio jobs against the stand-in server: a podcast episode, a SoundCloud track, the live radio,
 * the media notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionBridge.BridgedMediaSession.class, MediaSessionBridge.BridgedMediaController.class, MediaSessionBridge.BridgedTransportControls.class})
public class AudioJobsTest {

	// Replaced in every setUp by the service that MediaSessionBridge.install() returns;
	// controller() reads its session token.
	private MusicService mService;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		Settings.loadSettings(new ObjectMapper().readTree(RuntimeEnvironment.getApplication().getAssets().open("settings.json")));
		mService = MediaSessionBridge.install();
	}

	@After
	public void tearDown() {
		// Paired with install() in setUp so that no bridged session carries over into the next
		// test.
		MediaSessionBridge.reset();
	}

	/** The items of a section, as a list screen or a widget gets them. */
	static ArrayList<GBItem> loadItems(String sectionId) {
		// Calls DataManager.getItems with the listener and waits up to 10000 ms for either
		// callback. Both callbacks set the one-element done flag, so on failure the list comes
		// back empty rather than the wait timing out.
		final ArrayList<GBItem> items = new ArrayList<GBItem>();
		final boolean[] done = new boolean[1];
		DataManager.instance().getItems(new IDataManager.ItemsListener() {
			@Override
			public void itemsRetrieved(IDataManager.ItemsContainer container) {
				items.addAll(container.items);
				done[0] = true;
			}

			@Override
			public void itemsNotRetrieved() {
				done[0] = true;
			}
		}, sectionId, 0, false);
		assertTrue(AppDriver.waitFor(() -> done[0], 10000));
		return items;
	}

	private MediaControllerCompat controller() throws Exception {
		// Builds a new controller on each call, bound to the current service's session; it must
		// run after setUp has installed the bridge.
		return new MediaControllerCompat(RuntimeEnvironment.getApplication(), mService.getSessionToken());
	}

	private static int state(MediaControllerCompat c) {
		// Returns -1 while the session has published no playback state, a value that matches none
		// of the PlaybackStateCompat state constants, so waits on a state keep polling.
		return c.getPlaybackState() == null ? -1 : c.getPlaybackState().getState();
	}

	/** The first view under root of this class (depth first), null when none. */
	static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> condition) {
		// Pre-order: root is tested before its children, and the predicate runs only on views of
		// the requested type. The first match wins, which is why callers add isShown() where
		// several views share an id.
		if (type.isInstance(root) && condition.test(type.cast(root))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type, condition);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown page's player of a podcast screen. */
	private static View currentPlayer(Activity activity) {
		ViewPager pager = activity.findViewById(R.id.viewpager);
		// Takes the fragment at the pager's current index from the adapter and looks up the player
		// inside its view, which must already be created.
		Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		return page.getView().findViewById(R.id.sound_player);
	}

	private Activity openPodcast(String sectionId, int position) {
		ArrayList<GBItem> items = loadItems(sectionId);
		// Every podcast section the tests use is served with exactly three episodes.
		assertEquals(3, items.size());
		Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(sectionId, items, position, RuntimeEnvironment.getApplication(), Settings.getGbsettingsSectionsService(sectionId), -1);
		// The factory must route these podcast sections to the classic podcast detail screen.
		assertEquals(SoundPodcastDetailClassicActivity.class.getName(), intent.getComponent().getClassName());
		Activity activity = AppDriver.start(intent);
		// Lets pending main-looper work run after start so that the pager's page views exist
		// before currentPlayer() reads them.
		AppDriver.idle();
		return activity;
	}

	// ////////////////////////////////////////
	// PODCAST
	// ////////////////////////////////////////

	@Test
	public void podcast_play_pause_seek_next_previous_miniPlayer() throws Exception {
		Activity activity = openPodcast("sound_podcast_up", 0);
		MediaControllerCompat c = controller();

		View player = currentPlayer(activity);
		View play = player.findViewById(R.id.player_play);
		play.performClick();
		assertTrue(AppDriver.waitFor(() -> state(c) == PlaybackStateCompat.STATE_PLAYING, 5000));
		// Position 0 is episode spu0.
		assertEquals("spu0", c.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
		// the duration of the served audio (95 s)
		assertEquals(95000, c.getMetadata().getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
		assertTrue(play.isSelected());
		// The seek bar's maximum is the duration in milliseconds, 95000 here.
		assertEquals(95000, ((SeekBar) player.findViewById(R.id.player_seekbar)).getMax());

		// pause, then play again from where it was
		play.performClick();
		assertTrue(AppDriver.waitFor(() -> state(c) == PlaybackStateCompat.STATE_PAUSED, 5000));
		// The play button's selected state mirrors the playback state: selected while playing,
		// cleared once paused.
		assertFalse(play.isSelected());
		play.performClick();
		assertTrue(AppDriver.waitFor(() -> state(c) == PlaybackStateCompat.STATE_PLAYING, 5000));

		// seek to 40 s with the seek bar
		SeekBar seekBar = player.findViewById(R.id.player_seekbar);
		seekBar.setProgress(40000);
		// setProgress alone only moves the bar; the seek is sent when the listener's
		// onStopTrackingTouch fires, as at the end of a drag.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		// Compares with >= because playback keeps advancing after the seek to 40000 ms.
		assertTrue(AppDriver.waitFor(() -> c.getPlaybackState().getPosition() >= 40000, 5000));

		// next: the pager follows, the next episode plays
		player.findViewById(R.id.player_forward).performClick();
		assertTrue(AppDriver.waitFor(() -> "spu1".equals(c.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) && state(c) == PlaybackStateCompat.STATE_PLAYING, 5000));
		// The pager moves to page 1 along with the episode, and that page's play button shows as
		// playing.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
		assertTrue(currentPlayer(activity).findViewById(R.id.player_play).isSelected());

		// the mini player fades in once the player is scrolled away, and controls the same playback
		SoundPodcastMiniPlayer mini = activity.findViewById(R.id.sound_miniplayer);
		// The mini player is hidden while the main player is on screen.
		assertFalse(mini.isShown());
		((SoundPodcastDetailClassicActivity) activity).onScroll(0, 2000, -100);
		assertEquals(View.VISIBLE, mini.getVisibility());
		// Shows the title of the episode now playing (spu1).
		assertEquals("Market day", ((TextView) mini.findViewById(R.id.miniplayer_title)).getText().toString());
		assertTrue(mini.findViewById(R.id.miniplayer_play).isSelected());
		// Rewind from spu1 returns to spu0 and moves the pager back to page 0; the mini player's
		// play button then pauses the same session.
		mini.findViewById(R.id.miniplayer_rewind).performClick();
		assertTrue(AppDriver.waitFor(() -> "spu0".equals(c.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) && state(c) == PlaybackStateCompat.STATE_PLAYING, 5000));
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals("The harbour stories", ((TextView) mini.findViewById(R.id.miniplayer_title)).getText().toString());
		mini.findViewById(R.id.miniplayer_play).performClick();
		assertTrue(AppDriver.waitFor(() -> state(c) == PlaybackStateCompat.STATE_PAUSED, 5000));
	}

	@Test
	public void podcast_favorite_download_share() throws Exception {
		Activity activity = openPodcast("sound_podcast_android", 1);
		// spa1 is the episode at position 1, read from the details cache by its id.
		GBItem sound = DataManager.instance().getItemsFromCacheForDetails(new ArrayList<String>(java.util.Arrays.asList("spa1"))).get(0);
		// The download and the favorite are removed up front, so the test starts from a state
		// where the item is neither favorite nor downloaded even if an earlier run stopped before
		// its own cleanup.
		GBDownloadManager.instance().deleteItemFromDownloadsDirectory(sound);
		DataManager.instance().deleteFavorite(sound);

		CommonToolbarItem favorite = find(activity.getWindow().getDecorView(), CommonToolbarItem.class, item -> item.getType() == CommonToolbarItem.ItemType.FAVORITE);
		assertNotNull(favorite);
		((ViewGroup) favorite).getChildAt(0).performClick();
		assertTrue(DataManager.instance().isFavorite(sound));
		assertTrue(favorite.isSelected());
		// Adding a favorite prompts to download the file; the positive button starts that
		// download.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Languages.getDoYouWantToDownloadFile(), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertTrue(GBDownloadManager.instance().isItemDownloadedOrDownloading(sound));
		// A reference of -1 means the item has left the download queue, which is taken here as
		// finished; the wait allows up to 10000 ms.
		assertTrue(AppDriver.waitFor(() -> GBDownloadManager.instance().getReferenceOfItemIfInQueue(sound) == -1, 10000));
		// Expected byte length 44 + 140 * 8000 = 1,120,044.
		assertEquals(44 + 140 * 8000, GBDownloadManager.instance().getDownloadedFile(sound).length());

		// the downloaded file is played
		MediaControllerCompat c = controller();
		currentPlayer(activity).findViewById(R.id.player_play).performClick();
		assertTrue(AppDriver.waitFor(() -> state(c) == PlaybackStateCompat.STATE_PLAYING, 5000));
		assertEquals("spa1", c.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
		// The downloaded file plays, reporting a duration of 140000 ms.
		assertEquals(140000, c.getMetadata().getLong(MediaMetadataCompat.METADATA_KEY_DURATION));

		CommonToolbarItem share = find(activity.getWindow().getDecorView(), CommonToolbarItem.class, item -> item.getType() == CommonToolbarItem.ItemType.SHARE);
		((ViewGroup) share).getChildAt(0).performClick();
		// Share starts a chooser that wraps an ACTION_SEND intent whose text contains the episode
		// path "podcasts/spa1".
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(String.valueOf(send.getStringExtra(Intent.EXTRA_TEXT)).contains("podcasts/spa1"));

		// Repeats the initial cleanup; it only runs if every assert above passed.
		DataManager.instance().deleteFavorite(sound);
		GBDownloadManager.instance().deleteItemFromDownloadsDirectory(sound);
	}

	// ////////////////////////////////////////
	// MEDIA NOTIFICATION
	// ////////////////////////////////////////

	@Test
	public void notification_showsTrack_andItsButtonsActOnTheService() throws Exception {
		Activity activity = openPodcast("sound_podcast_swipe", 0);
		MediaControllerCompat c = controller();
		currentPlayer(activity).findViewById(R.id.player_play).performClick();
		assertTrue(AppDriver.waitFor(() -> state(c) == PlaybackStateCompat.STATE_PLAYING, 5000));

		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Takes the first notification posted.
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("The harbour stories", shadowOf(notification).getContentTitle().toString());
		assertEquals("Radio Cantos", shadowOf(notification).getContentText().toString());
		// play/pause and next (no previous on the first track)
		assertEquals(2, notification.actions.length);
		assertEquals(app.getString(R.string.label_pause), notification.actions[0].title.toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashscreenActivity.class.getName(), open.getComponent().getClassName());
		// The notification's content intent opens SplashscreenActivity with a deep link that names
		// the section and the item.
		assertEquals("cantos://#!section=sound_podcast_swipe&item=1201", open.getDataString());
		// a tap on its body opens the episode (the user allowed location at the first start)
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Starting that intent and letting it settle must land on the episode's detail, showing
		// its title.
		assertEquals("The harbour stories", ((TextView) AppDriver.settle(AppDriver.start(open)).findViewById(R.id.sound_title)).getText().toString());

		// The package is set on each broadcast so that only this app receives it; the service
		// reacts to these action strings.
		app.sendBroadcast(new Intent("com.obvizo.cantoslldm2020.pause").setPackage(app.getPackageName()));
		assertTrue(AppDriver.waitFor(() -> state(c) == PlaybackStateCompat.STATE_PAUSED, 5000));
		notification = shadowOf(nm).getAllNotifications().get(0);
		// After the pause, the notification is posted again and action 0 now reads play.
		assertEquals(app.getString(R.string.label_play), notification.actions[0].title.toString());

		app.sendBroadcast(new Intent("com.obvizo.cantoslldm2020.play").setPackage(app.getPackageName()));
		assertTrue(AppDriver.waitFor(() -> state(c) == PlaybackStateCompat.STATE_PLAYING, 5000));

		// Next moves the session to sps1, which is then playing.
		app.sendBroadcast(new Intent("com.obvizo.cantoslldm2020.next").setPackage(app.getPackageName()));
		assertTrue(AppDriver.waitFor(() -> "sps1".equals(c.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) && state(c) == PlaybackStateCompat.STATE_PLAYING, 5000));
		// the screen's pager follows the notification
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
		notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Market day", shadowOf(notification).getContentTitle().toString());
		// On the second track a previous action is added, for three actions in total.
		assertEquals(3, notification.actions.length);
	}

	// ////////////////////////////////////////
	// SOUNDCLOUD
	// ////////////////////////////////////////

	@Test
	public void soundCloud_listAndPlayATrack() throws Exception {
		ArrayList<GBItem> items = loadItems("sound_soundcloud");
		assertEquals(3, items.size());
		// Position 1 of three sound_soundcloud tracks must route to SoundCloudDetailActivity and
		// open the pager on page 1.
		Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(RuntimeEnvironment.getApplication(), "sound_soundcloud", items, 1);
		assertEquals(SoundCloudDetailActivity.class.getName(), intent.getComponent().getClassName());
		Activity activity = AppDriver.start(intent);
		MediaControllerCompat c = controller();

		assertEquals(1, ((ViewPager) activity.findViewById(R.id.souncloud_viewpager)).getCurrentItem());
		assertTrue(AppDriver.visibleTexts(activity).contains("Harbour lights"));
		View player = activity.findViewById(R.id.souncloud_player);
		assertTrue(player.findViewById(R.id.player_rewind).isEnabled());
		// On the middle track both rewind and forward are enabled.
		assertTrue(player.findViewById(R.id.player_forward).isEnabled());

		player.findViewById(R.id.player_play).performClick();
		assertTrue(AppDriver.waitFor(() -> state(c) == PlaybackStateCompat.STATE_PLAYING, 5000));
		assertEquals("sc1", c.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
		// Track sc1 reports a duration of 180000 ms.
		assertEquals(180000, c.getMetadata().getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
		assertTrue(player.findViewById(R.id.player_play).isSelected());

		player.findViewById(R.id.player_forward).performClick();
		assertTrue(AppDriver.waitFor(() -> "sc2".equals(c.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) && state(c) == PlaybackStateCompat.STATE_PLAYING, 5000));
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.souncloud_viewpager)).getCurrentItem());
		// Forward moves to sc2, the last page (2), and disables forward there.
		assertFalse(player.findViewById(R.id.player_forward).isEnabled());

		player.findViewById(R.id.player_play).performClick();
		assertTrue(AppDriver.waitFor(() -> state(c) == PlaybackStateCompat.STATE_PAUSED, 5000));
	}

	// ////////////////////////////////////////
	// LIVE RADIO
	// ////////////////////////////////////////

	private static boolean shows(Activity activity, String text) {
		// Only checks texts that AppDriver reports as visible.
		return AppDriver.visibleTexts(activity).contains(text);
	}

	@Test
	public void live_playsTheStream_showsNowPlaying_andStops() throws Exception {
		Activity activity = AppDriver.start(NavigationAndDetailsFactory.createSectionIntent(RuntimeEnvironment.getApplication(), "live_radio"));
		// the now playing song, read from the stream's ICY metadata
		assertTrue(AppDriver.waitFor(() -> shows(activity, "Lena Marsh") || shows(activity, "The Quays") || shows(activity, "Nina Vale"), 10000));
		assertTrue(shows(activity, "Sea breeze") || shows(activity, "Harbour lights") || shows(activity, "Morning tide"));
		MediaControllerCompat c = controller();

		// Several cells may carry liveplus_cell_play, so only a shown one is taken.
		ImageButton play = find(activity.getWindow().getDecorView(), ImageButton.class, b -> b.getId() == R.id.liveplus_cell_play && b.isShown());
		assertNotNull(play);
		play.performClick();
		assertTrue(AppDriver.waitFor(() -> state(c) == PlaybackStateCompat.STATE_PLAYING, 5000));
		assertEquals("live_radio", c.getMetadata().getString(MusicService.METADATA_SECTION_ID));
		// Looked up again after playback starts, and the selected state is checked on that shown
		// button.
		play = find(activity.getWindow().getDecorView(), ImageButton.class, b -> b.getId() == R.id.liveplus_cell_play && b.isShown());
		assertTrue(play.isSelected());
		assertTrue(((EqualizatorLayout) activity.findViewById(R.id.equalizator_layout)).isStarted());

		// the media notification of a live: title from the stream, a stop button
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(AppDriver.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 5000));
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		// A live notification takes its title from the session metadata and has a single action.
		assertEquals(c.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE), shadowOf(notification).getContentTitle().toString());
		assertEquals(1, notification.actions.length);

		// volume bar drives the music stream
		SeekBar volume = activity.findViewById(R.id.liveplus_volume_bar);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// The volume bar's range is the music stream's range, and moving it to 3 sets the stream
		// volume to 3 at once.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
		volume.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// A second tap on the same button stops a live stream, giving STATE_STOPPED rather than
		// STATE_PAUSED, and also stops the equalizer.
		play.performClick();
		assertTrue(AppDriver.waitFor(() -> state(c) == PlaybackStateCompat.STATE_STOPPED, 5000));
		ImageButton stopped = find(activity.getWindow().getDecorView(), ImageButton.class, b -> b.getId() == R.id.liveplus_cell_play && b.isShown());
		assertFalse(stopped.isSelected());
		assertFalse(((EqualizatorLayout) activity.findViewById(R.id.equalizator_layout)).isStarted());
	}

	@Test
	public void live_offAir_showsTheOffAirPage() throws Exception {
		// Turned off before the section starts, so the first load already sees the station off
		// air.
		setOnAir(false);
		try {
			Activity activity = AppDriver.start(NavigationAndDetailsFactory.createSectionIntent(RuntimeEnvironment.getApplication(), "live_radio"));
			assertTrue(AppDriver.waitFor(() -> activity.findViewById(R.id.live_off_description).getVisibility() == View.VISIBLE, 10000));
			assertEquals(View.VISIBLE, activity.findViewById(R.id.live_off_image).getVisibility());
			assertEquals(View.INVISIBLE, activity.findViewById(R.id.liveplus_viewpager).getVisibility());
			assertTrue(shows(activity, "Radio Cantos"));
		} finally {
			// Restored in finally so that later tests find the station on air even if an assert
			// above failed.
			setOnAir(true);
		}
	}

	private static void setOnAir(boolean onAir) throws Exception {
		// A GET to StubServer's control URL with value 1 or 0; only a 200 status is required, and
		// the body is not read.
		HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.BASE_URL + "live/radio/onair?value=" + (onAir ? 1 : 0)).openConnection();
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}
}
