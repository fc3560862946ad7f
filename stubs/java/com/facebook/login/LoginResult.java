// Stand-in for com.facebook.login.LoginResult of the Facebook Android SDK (not available here).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

	private final AccessToken mAccessToken;

	/**
	 * The SDK also passes permission sets.
	 */
	public LoginResult(AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}
}
