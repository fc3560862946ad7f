/*
 * Drives the push receiver by broadcasting the push service's RECEIVE action, limited to the app's
 * package and category, and then reads posted notifications through Robolectric's
 * NotificationManager shadow. Each test launches the app, sends a broadcast and idles the main
 * looper so the receiver's work finishes. It then requires exactly one notification and checks its
 * channel, text and the intent saved in its content PendingIntent. The first test also follows
 * that intent to the activity that finally shows.
 */
package com.obvizo.v2.core.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.obvizo.v2.AppDriver;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Push messages as the push service broadcasts them to the app's receiver: a notification whose
 * tap opens its target, and a chat message's notification that opens the conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	/**
	 * URL carried in the push. The tapped notification must reach a browser screen with this exact
	 * value.
	 */
	private static final String PAGE = "http://127.0.0.1:8089/pages/festival.html";

	@Test
	public void push_showsANotification_whoseTapOpensItsUrlOverTheRoot() {
		AppDriver.launch();
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(push().putExtra("message", "The festival starts tonight").putExtra("notif_id", "n7")
				.putExtra("notifType", "2").putExtra("url", PAGE).putExtra("sectionId", "article_classic"));
		// Runs the queued work, so the notification is posted before it is read.
		AppDriver.idle();

		Notification notification = onlyNotification();
		// A regular push uses the default channel, while the chat tests expect the message
		// channel.
		assertEquals(NotificationUtils.CHANNEL_ID_DEFAULT, notification.getChannelId());
		assertEquals("The festival starts tonight", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
		// getSavedIntent reads the intent wrapped by the PendingIntent without firing it.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// The tap opens the splash screen first, which then routes to the push's target.
		assertEquals(SplashscreenActivity.class.getName(), tap.getComponent().getClassName());

		// Forgets earlier activity starts, so settle follows only the chain begun by this tap.
		AppDriver.clearStarted();
		Activity shown = AppDriver.settle(AppDriver.start(tap));
		// From the splash screen the URL push ends in the in-app browser, with the url extra
		// passed along.
		assertEquals(CustomBrowserActivity.class, shown.getClass());
		assertEquals(PAGE, shown.getIntent().getStringExtra("url"));
	}

	@Test
	public void chatPush_showsAMessageNotification_thatOpensTheConversations() {
		AppDriver.launch();
		RuntimeEnvironment.getApplication().sendBroadcast(push().putExtra("message", "Great, see you there.").putExtra("msg_id", "m3")
				.putExtra("userId", "2").putExtra("chatSectionId", Settings.getChatSectionId()));
		AppDriver.idle();

		Notification notification = onlyNotification();
		assertEquals(NotificationUtils.CHANNEL_ID_MESSAGE, notification.getChannelId());
		assertEquals("Great, see you there.", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ChatDetailActivity.class.getName(), tap.getComponent().getClassName());
		// The chat section id from settings travels into the tap intent, so the conversation opens
		// in the right section.
		assertEquals(Settings.getChatSectionId(), tap.getStringExtra("sectionId"));
	}

	@Test
	public void chatPush_fromASenderIdPastTheIntRange_isShownToo() {
		AppDriver.launch();
		// 12345678901 is larger than Integer.MAX_VALUE (2147483647), yet the notification must
		// still appear with its text.
		RuntimeEnvironment.getApplication().sendBroadcast(push().putExtra("message", "On my way.").putExtra("msg_id", "m4")
				.putExtra("userId", "12345678901").putExtra("chatSectionId", Settings.getChatSectionId()));
		AppDriver.idle();

		assertEquals("On my way.", onlyNotification().extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
	}

	private static Intent push() {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage plus the package-name category restrict delivery to this app's receiver.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).addCategory(app.getPackageName());
	}

	private static Notification onlyNotification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(manager).getAllNotifications();
		// Exactly one notification is required: none or a duplicate post fails here.
		assertEquals(1, all.size());
		return all.get(0);
	}
}
