/*
 * Turns an incoming push broadcast into a system notification. The notification channels are
 * checked first, so either notification has a channel to post to. A non-empty "msg_id" extra
 * chooses a chat notification; without it a general notification is built from the other extras.
 */
package com.obvizo.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * A push message of the push service (its RECEIVE broadcast): a chat message ("userId",
 * "chatSectionId", "msg_id") becomes a chat notification, any other ("message", "notif_id",
 * "notifType", "sound", "url", "sectionId", "itemId", "image") a notification that opens its url
 * or section.
 */
public class PushBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs for every message, before either kind of notification is built.
		NotificationUtils.checkNotificationChannels(NotificationUtils.CHANNEL_ID_DEFAULT, NotificationUtils.CHANNEL_ID_MESSAGE);
		String message = intent.getStringExtra("message");
		String sound = intent.getStringExtra("sound");
		if (Utils.isStringValid(intent.getStringExtra("msg_id"))) {
			NotificationUtils.generateChatNotification(context, message, intent.getStringExtra("msg_id"), intent.getStringExtra("userId"),
					intent.getStringExtra("chatSectionId"), sound);
		} else {
			// NumberUtils.toInt turns a missing or non-numeric notifType into 0 instead of
			// throwing.
			NotificationUtils.generateNotification(context, NumberUtils.toInt(intent.getStringExtra("notifType")), message, intent.getStringExtra("notif_id"),
					sound, intent.getStringExtra("url"), intent.getStringExtra("sectionId"), intent.getStringExtra("itemId"), intent.getStringExtra("image"));
		}
	}
}
