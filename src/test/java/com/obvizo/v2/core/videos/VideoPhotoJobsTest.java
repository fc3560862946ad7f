/*
 * Drives the video and photo sections under Robolectric against StubServer: each video list
 * template, the four video detail screens, sharing and favorites, the fullscreen players, the
 * YouTube and Dailymotion handling, and the gestures of a photo section. setUp registers a browser
 * for http and https and the YouTube standalone player in the shadow package manager, so intents
 * to them resolve. tearDown deletes every favorite, so each test starts with an empty favorites
 * store. Tests open a section, tap a cell to capture the intent it starts, and start that intent
 * with AppDriver. For videos, they read the HTML loaded into the page's WebView and call its
 * Android bridge just as the page script would.
 */
package com.obvizo.v2.core.videos;

import static com.obvizo.v2.AppDriver.clearStarted;
import static com.obvizo.v2.AppDriver.nextStarted;
import static com.obvizo.v2.AppDriver.openSection;
import static com.obvizo.v2.AppDriver.page;
import static com.obvizo.v2.AppDriver.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.core.common.activities.DailymotionVideoPlayerActivity;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * Video sections in each list template and their badges, the four video detail screens,
 * the players (fullscreen with ExoPlayer or VideoView, YouTube, Dailymotion), and the photos of a
 * photo section.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPhotoJobsTest
{
	/**
	 * Component of the YouTube standalone player; setUp registers it and one test removes it to
	 * reproduce a device without the app.
	 */
	private static final ComponentName YOUTUBE = new ComponentName("com.google.android.youtube", "com.google.android.youtube.api.StandalonePlayerActivity");

	@Before
	public void setUp() throws Exception
	{
		StubServer.start();
		Settings.loadSettings(new ObjectMapper().readTree(RuntimeEnvironment.getApplication().getAssets().open("settings.json")));
		// Apps of the device: a browser and the YouTube app
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
		packages.addActivityIfNotPresent(browser);
		// The browser answers ACTION_VIEW on http and https with the default category, which
		// implicit intents passed to startActivity carry.
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addDataScheme("http");
		view.addDataScheme("https");
		packages.addIntentFilterForActivity(browser, view);
		packages.addActivityIfNotPresent(YOUTUBE);
		// The YouTube component answers its START action, so the app finds the player installed.
		IntentFilter player = new IntentFilter("com.google.android.youtube.api.StandalonePlayerActivity.START");
		player.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForActivity(YOUTUBE, player);
		// Drops intents started during setup, so the first nextStarted sees only what the test
		// itself starts.
		clearStarted();
	}

	@After
	public void tearDown()
	{
		// The keys are copied first, so deleting favorites does not change the set being iterated.
		for (GBItem item : new ArrayList<>(DataManager.instance().getFavorites().keySet()))
		{
			DataManager.instance().deleteFavorite(item);
		}
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	/** Taps the cell showing the title and returns the intent it started. */
	private static Intent tapInList(FragmentActivity list, String title)
	{
		// The title is awaited before clearing, so the cell exists; clearing just before the tap
		// makes the returned intent the one this tap started.
		assertTrue(title, AppDriver.waitFor(() -> AppDriver.findText(list.getWindow().getDecorView(), title) != null, 5000));
		clearStarted();
		assertTrue(AppDriver.tapText(list, title));
		Intent detail = nextStarted();
		assertNotNull(detail);
		return detail;
	}

	/** The video detail screen of the section on the video with this title. */
	private static Activity openVideo(String sectionId, String title)
	{
		Activity detail = AppDriver.start(tapInList(openSection(sectionId), title));
		page(detail, title);
		return detail;
	}

	/** Taps the video in the page: the page's script hands its URL to the app's bridge. */
	private static void tapVideo(WebView webView) throws Exception
	{
		// Finds the first Android.openVideo('url', true|false) call in the HTML last loaded with a
		// base URL; group 1 is the URL and group 2 the flag.
		Matcher call = Pattern.compile("Android\\.openVideo\\('([^']+)', (true|false)\\)").matcher(shadowOf(webView).getLastLoadDataWithBaseURL().data);
		assertTrue(call.find());
		Object bridge = shadowOf(webView).getJavascriptInterface("Android");
		// The bridge registered under the name Android is fetched from the shadow WebView, and its
		// openVideo(String, boolean) is invoked by reflection with the parsed arguments.
		bridge.getClass().getMethod("openVideo", String.class, boolean.class).invoke(bridge, call.group(1), Boolean.parseBoolean(call.group(2)));
		AppDriver.idle();
	}

	private static void tapToolbar(Activity activity, CommonToolbarItem.ItemType type)
	{
		// Clicks the image button of the first CommonToolbarItem of this type in the window; if no
		// item matches, the test fails with an AssertionError.
		for (CommonToolbarItem item : views(activity.getWindow().getDecorView(), CommonToolbarItem.class))
		{
			if (item.getType() == type)
			{
				item.mImageButton.performClick();
				AppDriver.idle();
				return;
			}
		}
		throw new AssertionError("no toolbar button " + type);
	}

	/** A finger on the view for holdMs, then lifted. */
	private static void touch(View view, long holdMs)
	{
		// Both events share the down time and the view's centre. The looper is advanced by holdMs
		// between them, so a hold of 1000 acts as a long press and 50 as a tap.
		long down = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// The final 500 of idle time runs work posted with a delay after the finger lifts, before
		// the caller checks visibility.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	// ////////////////////////////////////////
	// JOBS
	// ////////////////////////////////////////

	@Test
	public void videoSections_eachListTemplateShowsItsBadge_andOpensTheDetailScreenOfTheSection()
	{
		// section, badge ("duration", "play" or "camera"), the detail screen its template names
		Object[][] cases = {
				{ "video_classic", "duration", VideoDetailClassicActivity.class },
				{ "video_classicune", "play", VideoDetailToolbarUpActivity.class },
				{ "video_grid", "camera", VideoDetailToolbarSwipeActivity.class },
				{ "video_slideshow", "duration", VideoDetailToolbarAndroidActivity.class },
				{ "video_visuels", "play", VideoDetailClassicActivity.class } };
		// Each case sets whether 1:35 must show, which only the duration badge allows; the camera
		// badge also needs icon_camera shown. The tap's intent must name the template's detail
		// class and carry the section as sectionIndex.
		for (Object[] c : cases)
		{
			FragmentActivity list = openSection((String) c[0]);
			assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(list).contains("The harbour at sunrise"), 5000));
			// The first video lasts 1:35: its duration shows only as the duration badge
			assertEquals(c[0] + " duration badge", c[1].equals("duration"), AppDriver.visibleTexts(list).contains("1:35"));
			if (c[1].equals("camera"))
			{
				assertTrue(list.findViewById(R.id.icon_camera).isShown());
			}

			Intent detail = tapInList(list, "The harbour at sunrise");
			assertEquals(((Class<?>) c[2]).getName(), detail.getComponent().getClassName());
			assertEquals(c[0], detail.getStringExtra("sectionIndex"));
			// items_ids and selectedItem together must lead back, through the cache, to the very
			// video that was tapped.
			assertEquals("The harbour at sunrise", DataManager.instance().getItemsFromCacheForDetails(detail.getStringArrayListExtra("items_ids"))
					.get(detail.getIntExtra("selectedItem", -1)).getTitle());
		}
	}

	@Test
	public void watchingAVideo_inEachDetailScreen_thenSwipingToTheNext()
	{
		for (String section : new String[] { "video_classic", "video_classicune", "video_grid", "video_slideshow", "video_visuels" })
		{
			Activity detail = openVideo(section, "The harbour at sunrise");
			String html = shadowOf(page(detail, "The harbour at sunrise")).getLastLoadDataWithBaseURL().data;
			// The page HTML must carry the openVideo call with the media URL and true, and no
			// template placeholder may be left unreplaced.
			assertTrue(section, html.contains("Android.openVideo('http://127.0.0.1:8089/media/harbour.mp4', true)"));
			assertFalse(section, html.contains("[EMBEDHTML]") || html.contains("[TITLE]"));

			ViewPager pager = detail.findViewById(R.id.viewpager);
			// Moving the pager to index 1 must show the next video's page in the same detail
			// screen.
			pager.setCurrentItem(1);
			AppDriver.idle();
			assertEquals(1, pager.getCurrentItem());
			page(detail, "Drone over the cliffs");
		}
	}

	@Test
	public void videoToolbar_sharesAndBookmarksTheVideo()
	{
		Activity detail = openVideo("video_classic", "The harbour at sunrise");
		clearStarted();

		tapToolbar(detail, CommonToolbarItem.ItemType.SHARE);
		// SHARE starts a wrapper intent, as a chooser is, with the send intent in EXTRA_INTENT;
		// its text is the title, " : ", then the media URL.
		Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("The harbour at sunrise : http://127.0.0.1:8089/media/harbour.mp4", send.getStringExtra(Intent.EXTRA_TEXT));

		tapToolbar(detail, CommonToolbarItem.ItemType.FAVORITE);
		// tearDown cleared the favorites after the last test, so the first key must be the video
		// just bookmarked.
		assertEquals("The harbour at sunrise", DataManager.instance().getFavorites().keySet().iterator().next().getTitle());
	}

	@Test
	public void fullscreenVideo_playsInExoPlayerOrVideoViewAsTheSectionSays() throws Exception
	{
		// ExoPlayer enabled
		tapVideo(page(openVideo("video_grid", "The harbour at sunrise"), "The harbour at sunrise"));
		Intent intent = nextStarted();
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8089/media/harbour.mp4", intent.getStringExtra("player_url"));
		Activity exo = AppDriver.start(intent);
		PlayerView playerView = views(exo.getWindow().getDecorView(), PlayerView.class).get(0);
		assertTrue(playerView.isShown());
		assertFalse(exo.findViewById(R.id.video_player).isShown());
		assertEquals(Player.STATE_READY, playerView.getPlayer().getPlaybackState());
		assertTrue(playerView.getPlayer().getPlayWhenReady());

		// ExoPlayer disabled: the framework's VideoView
		tapVideo(page(openVideo("video_classic", "The harbour at sunrise"), "The harbour at sunrise"));
		intent = nextStarted();
		// The default given here is true, so a missing exoplayer_enabled extra would fail this
		// check; video_classic must send false.
		assertFalse(intent.getBooleanExtra("exoplayer_enabled", true));
		Activity plain = AppDriver.start(intent);
		VideoView videoView = plain.findViewById(R.id.video_player);
		assertTrue(videoView.isShown());
		assertEquals("http://127.0.0.1:8089/media/harbour.mp4", shadowOf(videoView).getVideoURIString());
	}

	@Test
	public void youtubeAndDailymotionVideos_goToTheirPlayers_orTheBrowserWithoutYouTube() throws Exception
	{
		Activity detail = openVideo("video_classic", "Drone over the cliffs");
		WebView youtubePage = page(detail, "Drone over the cliffs");
		tapVideo(youtubePage);
		Intent youtube = nextStarted();
		assertEquals("com.google.android.youtube", youtube.getPackage());
		assertEquals("M7lc1UVf-VE", youtube.getStringExtra("video_id"));
		// The player's result goes to its page alone: a failed start opens that video outside
		clearStarted();
		// receiveResult hands detail a cancelled result for the YouTube intent. The page then
		// opens the watch URL, and a null second nextStarted shows that exactly one intent was
		// started.
		shadowOf(detail).receiveResult(youtube, Activity.RESULT_CANCELED, null);
		assertEquals("https://www.youtube.com/watch?v=M7lc1UVf-VE", nextStarted().getDataString());
		assertNull(nextStarted());

		tapVideo(page(detail, "The boat race"));
		Intent dailymotion = nextStarted();
		assertEquals(DailymotionVideoPlayerActivity.class.getName(), dailymotion.getComponent().getClassName());
		Activity player = AppDriver.start(dailymotion);
		WebView web = views(player.getWindow().getDecorView(), WebView.class).get(0);
		// The Dailymotion player loads the embed URL built from the video id into its WebView.
		assertEquals("https://www.dailymotion.com/embed/video/x7tgad0", shadowOf(web).getLastLoadedUrl());

		// Without the YouTube app: the user is told, and the video opens in the browser
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(YOUTUBE);
		tapVideo(youtubePage);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.youtube.com/watch?v=M7lc1UVf-VE", browser.getDataString());
	}

	@Test
	public void photoSection_openAPhoto_swipe_tapHidesAndShowsTheBars_longPressOffersToSave()
	{
		FragmentActivity list = openSection("photo_grid");
		ViewGroup grid = list.findViewById(R.id.list);
		// The grid must load six cells; tapping the one at index 1 opens PhotoDetailActivity at
		// pager index 1, so grid order and pager order match.
		assertTrue(AppDriver.waitFor(() -> grid.getChildCount() == 6, 5000));
		clearStarted();
		grid.getChildAt(1).performClick();
		Intent intent = nextStarted();
		assertEquals(PhotoDetailActivity.class.getName(), intent.getComponent().getClassName());
		PhotoDetailActivity detail = (PhotoDetailActivity) AppDriver.start(intent);
		ViewPager pager = detail.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());

		pager.setCurrentItem(2);
		AppDriver.idle();
		View shown = null;
		// The pager keeps neighbouring pages as children, so the page at index 2 is found by its
		// description starting with Market rather than by child position.
		for (int i = 0; i < pager.getChildCount(); i++)
		{
			TextView text = pager.getChildAt(i).findViewById(R.id.desc_text);
			if (text != null && text.getText().toString().startsWith("Market"))
			{
				shown = pager.getChildAt(i);
			}
		}
		assertNotNull(shown);
		View image = shown.findViewById(R.id.photo_image);
		View description = shown.findViewById(R.id.desc_text);

		// Each short touch toggles the bars: the first leaves the navbar and the description
		// INVISIBLE, not GONE, and the second makes both visible again.
		touch(image, 50);
		assertEquals(View.INVISIBLE, detail.getDetailPhotoNavbar().getVisibility());
		assertEquals(View.INVISIBLE, description.getVisibility());
		touch(image, 50);
		assertEquals(View.VISIBLE, detail.getDetailPhotoNavbar().getVisibility());
		assertEquals(View.VISIBLE, description.getVisibility());

		// A 1000 hold counts as a long press and must leave the save dialog showing.
		touch(image, 1000);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Saving a picture that has not come in yet does nothing
		((ImageView) image).setImageDrawable(null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With no drawable and the write permission granted, the positive button must neither
		// crash nor finish the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertFalse(detail.isFinishing());
	}
}
