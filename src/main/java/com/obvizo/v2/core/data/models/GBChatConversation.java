/*
 * Immutable chat list entry, built directly or from a JSON object. The JSON constructor
 * substitutes a default for every missing field, so a parsed conversation has no null field.
 */
package com.obvizo.v2.core.data.models;

import org.json.JSONObject;

/**
 * One conversation of the chat list: the correspondent and the last message.
 * JSON: {"user": {GBUserChat}, "lastMessage", "date", "unread"}.
 */
public class GBChatConversation {

	private GBUserChat mUser;
	private String mLastMessage;
	private String mDate;
	private int mUnread;

	public GBChatConversation(GBUserChat user, String lastMessage, String date, int unread) {
		mUser = user;
		mLastMessage = lastMessage;
		mDate = date;
		mUnread = unread;
	}

	public GBChatConversation(JSONObject json) {
		// A missing or non-object "user" is replaced by an empty JSON object so GBUserChat always
		// gets one. Missing text defaults to "", and a missing unread count to 0.
		this(new GBUserChat(json.optJSONObject("user") == null ? new JSONObject() : json.optJSONObject("user")),
				json.optString("lastMessage", ""), json.optString("date", ""), json.optInt("unread", 0));
	}

	public GBUserChat getUser() {
		return mUser;
	}

	public String getLastMessage() {
		return mLastMessage;
	}

	public String getDate() {
		return mDate;
	}

	public int getUnread() {
		return mUnread;
	}
}
