/*
 * Single entry point to the signed-in user's chat API, turning JSON answers into conversation,
 * user and message models and passing them to listener callbacks. Every request goes through
 * GBApiUserManager.callApi, and a null answer counts as a failure. Correspondents found in user
 * lookups and in conversation lists are stored in one shared cache keyed by user id. Each listener
 * therefore receives the whole cache, not just the users of that request. Results arrive only
 * through the listeners, after the calling method has returned.
 */
package com.obvizo.v2.core.chat.data;

import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat API of the signed-in user ({base_url}apiv3/chat/<action>): the conversations, the
 * correspondents (kept in a cache for the notifications), the messages of a conversation and
 * sending a message.
 */
public class GBChatApiManager {

	// ////////////////////////////////////////
	// INTERFACES
	// ////////////////////////////////////////

	public interface GBChatListApiListener {
		/**
		 * Called with the whole users cache, before onRequestSuccess when conversations are read.
		 */
		void onUserListDownload(Map<String, GBUserChat> usersList);

		void onRequestSuccess(List<GBChatConversation> list);

		void onRequestFailed();
	}

	public interface GBChatOne2OneResendMessageClickListener {
		void onErrorMessageClicked(GBChatMessage message);
	}

	public interface GBChatMessagesApiListener {
		void onMessagesDownload(List<GBChatMessage> messages);

		void onRequestFailed();
	}

	public interface GBChatSendApiListener {
		/**
		 * @param sent the message as the server stored it
		 */
		void onMessageSent(GBChatMessage pending, GBChatMessage sent);

		void onMessageFailed(GBChatMessage pending);
	}

	// ////////////////////////////////////////
	// CLASS
	// ////////////////////////////////////////

	private static GBChatApiManager sInstance;

	/**
	 * Shared by every request; a user seen again replaces the earlier entry for the same id.
	 */
	private final Map<String, GBUserChat> mUsersCache = new HashMap<>();
	/**
	 * Counts only getInfoChatUsersListAsync calls; it is never reset.
	 */
	private int mRequestCount = 0;

	private GBChatApiManager() {
	}

	/**
	 * Synchronized so two threads asking at once cannot create two instances.
	 */
	public static synchronized GBChatApiManager instance() {
		if (sInstance == null) {
			sInstance = new GBChatApiManager();
		}
		return sInstance;
	}

	/**
	 * The correspondents met so far, by user id; never null.
	 */
	public Map<String, GBUserChat> getChatListUsersCache() {
		return mUsersCache;
	}

	/**
	 * Reads a correspondent into the users cache.
	 *
	 * @return the number of this request
	 */
	public int getInfoChatUsersListAsync(String userId, final GBChatListApiListener listener) {
		Map<String, String> params = new HashMap<>();
		params.put("userId", userId);
		GBApiUserManager.instance().callApi(null, "chat/users", params, new GBApiUserManager.ApiResultListener() {
			@Override
			public void onApiResult(JSONObject answer) {
				if (answer == null) {
					listener.onRequestFailed();
					return;
				}
				JSONArray users = answer.optJSONArray("users");
				// A missing "users" array adds nobody, but the listener is still given the cache.
				for (int i = 0; users != null && i < users.length(); i++) {
					GBUserChat user = new GBUserChat(users.optJSONObject(i));
					mUsersCache.put(user.getUserId(), user);
				}
				listener.onUserListDownload(mUsersCache);
			}
		});
		// Returned as soon as the request is started, before its answer arrives: the first call
		// returns 1, the second 2.
		return ++mRequestCount;
	}

	/**
	 * The conversations of the signed-in user, last message first in each.
	 */
	public void getConversationsAsync(final GBChatListApiListener listener) {
		GBApiUserManager.instance().callApi(null, "chat/conversations", new HashMap<String, String>(), new GBApiUserManager.ApiResultListener() {
			@Override
			public void onApiResult(JSONObject answer) {
				if (answer == null) {
					listener.onRequestFailed();
					return;
				}
				List<GBChatConversation> conversations = new ArrayList<>();
				JSONArray items = answer.optJSONArray("items");
				for (int i = 0; items != null && i < items.length(); i++) {
					GBChatConversation conversation = new GBChatConversation(items.optJSONObject(i));
					conversations.add(conversation);
					// The conversation's correspondent is cached as well, replacing any earlier
					// entry with the same id.
					mUsersCache.put(conversation.getUser().getUserId(), conversation.getUser());
				}
				// Users are reported first, so a listener can fill its user data before it shows
				// the conversations.
				listener.onUserListDownload(mUsersCache);
				listener.onRequestSuccess(conversations);
			}
		});
	}

	/**
	 * The messages exchanged with this user, oldest first.
	 */
	public void getMessagesAsync(String otherUserId, final GBChatMessagesApiListener listener) {
		Map<String, String> params = new HashMap<>();
		params.put("userId", otherUserId);
		GBApiUserManager.instance().callApi(null, "chat/messages", params, new GBApiUserManager.ApiResultListener() {
			@Override
			public void onApiResult(JSONObject answer) {
				if (answer == null) {
					listener.onRequestFailed();
					return;
				}
				// The signed-in user's id goes into every message built from this answer.
				String myId = GBAppApiUser.instance().getId();
				List<GBChatMessage> messages = new ArrayList<>();
				JSONArray items = answer.optJSONArray("items");
				for (int i = 0; items != null && i < items.length(); i++) {
					messages.add(new GBChatMessage(items.optJSONObject(i), myId));
				}
				listener.onMessagesDownload(messages);
			}
		});
	}

	/**
	 * Sends the text of the pending message to this user.
	 */
	public void sendMessageAsync(String otherUserId, final GBChatMessage pending, final GBChatSendApiListener listener) {
		Map<String, String> params = new HashMap<>();
		params.put("userId", otherUserId);
		params.put("message", pending.getMessage());
		GBApiUserManager.instance().callApi(null, "chat/send", params, new GBApiUserManager.ApiResultListener() {
			@Override
			public void onApiResult(JSONObject answer) {
				// A null answer and an answer without an "item" object are both reported as a
				// failure.
				JSONObject item = answer != null ? answer.optJSONObject("item") : null;
				if (item == null) {
					listener.onMessageFailed(pending);
				} else {
					// The pending object is handed back untouched, so the caller can find it in
					// its own list and swap in the stored message.
					listener.onMessageSent(pending, new GBChatMessage(item, GBAppApiUser.instance().getId()));
				}
			}
		});
	}
}
