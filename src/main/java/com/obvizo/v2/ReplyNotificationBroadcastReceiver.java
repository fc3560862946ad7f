/*
 * Handles the text typed into a chat notification's reply field. When the text, the recipient and
 * a valid logged-in user are all present, it builds a message from that user to the recipient and
 * sends it in the background. The notification is cancelled in every case.
 */
package com.obvizo.v2;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;

import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.users.data.GBAppApiUser;

/**
 * Inline reply of a chat notification: sends the typed text to the sender ("exp") and removes the
 * notification ("key_notify_id").
 */
public class ReplyNotificationBroadcastReceiver extends BroadcastReceiver {

	private static final String KEY_TEXT_REPLY = "inline_reply_notification";
	private static final String NOTIFICATION_ID = "key_notify_id";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle results = RemoteInput.getResultsFromIntent(intent);
		// A broadcast without remote input results leaves reply null, so nothing is sent.
		CharSequence reply = results != null ? results.getCharSequence(KEY_TEXT_REPLY) : null;
		String to = intent.getStringExtra("exp");
		// Empty text, a missing "exp" or no valid logged-in user skips the send, but the cancel
		// below still runs.
		if (reply != null && Utils.isStringValid(reply.toString()) && Utils.isStringValid(to) && GBAppApiUser.instance().isValid()) {
			GBChatMessage message = new GBChatMessage("", reply.toString(), "", GBAppApiUser.instance().getId(), to, false);
			GBChatApiManager.instance().sendMessageAsync(to, message, new GBChatApiManager.GBChatSendApiListener() {
				@Override
				public void onMessageSent(GBChatMessage pending, GBChatMessage sent) {
				}

				@Override
				public void onMessageFailed(GBChatMessage pending) {
				}
			});
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			// A missing id extra falls back to 0.
			manager.cancel(intent.getIntExtra(NOTIFICATION_ID, 0));
		}
	}
}
