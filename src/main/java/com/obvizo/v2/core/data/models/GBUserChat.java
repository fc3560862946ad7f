/*
 * Holds a chat correspondent's id, name and photo URL, built from separate values or from a JSON
 * object; the values never change after construction.
 */
package com.obvizo.v2.core.data.models;

import org.json.JSONObject;

/**
 * A chat correspondent. JSON: {"userId", "name", "urlPhoto"}.
 */
public class GBUserChat {

	private String mUserId;
	private String mName;
	private String mUrlPhoto;

	public GBUserChat(String userId, String name, String urlPhoto) {
		mUserId = userId;
		mName = name;
		mUrlPhoto = urlPhoto;
	}

	/**
	 * Keys missing from the JSON read as "" rather than null.
	 */
	public GBUserChat(JSONObject json) {
		this(json.optString("userId", ""), json.optString("name", ""), json.optString("urlPhoto", ""));
	}

	public String getUserId() {
		return mUserId;
	}

	public String getName() {
		return mName;
	}

	public String getUrlPhoto() {
		return mUrlPhoto;
	}
}
