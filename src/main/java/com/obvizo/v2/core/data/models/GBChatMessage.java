/*
 * Chat message value, parsed from JSON or built directly, whose display strings are cut from a
 * date text in a fixed layout. Whether it is incoming is fixed at construction from the sender id.
 * The error flag is the only state that changes afterwards, through setMessageInError.
 */
package com.obvizo.v2.core.data.models;

import org.json.JSONObject;

/**
 * One message of a conversation. JSON: {"id", "message", "date" ("yyyy-MM-dd HH:mm:ss"),
 * "fromUserId", "toUserId"}. A message is incoming when it was not sent by the current user.
 * The time separator is the day of the message (messages of one day share it).
 */
public class GBChatMessage {

	private String mId;
	private String mMessage;
	private String mDate;
	private String mFromUserId;
	private String mToUserId;
	private boolean mIncoming;
	private boolean mInError;

	public GBChatMessage(String id, String message, String date, String fromUserId, String toUserId, boolean incoming) {
		mId = id;
		// Null message and date become empty strings, so the substring getters below never see
		// null.
		mMessage = message == null ? "" : message;
		mDate = date == null ? "" : date;
		mFromUserId = fromUserId;
		mToUserId = toUserId;
		mIncoming = incoming;
	}

	/**
	 * @param currentUserId the logged-in user: his messages are the sent ones
	 */
	public GBChatMessage(JSONObject json, String currentUserId) {
		this(json.optString("id", ""), json.optString("message", ""), json.optString("date", ""),
				json.optString("fromUserId", ""), json.optString("toUserId", ""),
				currentUserId == null || !currentUserId.equals(json.optString("fromUserId", "")));
	}

	public String getId() {
		return mId;
	}

	public String getMessage() {
		return mMessage;
	}

	/** The full date text of the message. */
	public String getDate() {
		return mDate;
	}

	/** The hour shown under the message ("HH:mm" of "yyyy-MM-dd HH:mm:ss"). */
	public String getDateMsg() {
		// In the documented layout, characters 11 to 15 hold the HH:mm part. A text shorter than
		// 16 characters is returned unchanged.
		return mDate.length() >= 16 ? mDate.substring(11, 16) : mDate;
	}

	/** The day of the message, never null. */
	public String getTimeSeparator() {
		// The first ten characters are the yyyy-MM-dd part; shorter text is returned whole.
		return mDate.length() >= 10 ? mDate.substring(0, 10) : mDate;
	}

	public String getFromUserId() {
		return mFromUserId;
	}

	public String getToUserId() {
		return mToUserId;
	}

	public boolean isIncomingMessage() {
		return mIncoming;
	}

	public boolean isMessageInError() {
		return mInError;
	}

	public void setMessageInError(boolean inError) {
		mInError = inError;
	}
}
