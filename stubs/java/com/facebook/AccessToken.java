// Stand-in for com.facebook.AccessToken of the Facebook Android SDK (not available here).
package com.facebook;

public class AccessToken {

	private final String mToken;
	private final String mUserId;

	/**
	 * The SDK's constructor takes more arguments.
	 */
	public AccessToken(String token, String userId) {
		mToken = token;
		mUserId = userId;
	}

	public String getToken() {
		return mToken;
	}

	public String getUserId() {
		return mUserId;
	}
}
