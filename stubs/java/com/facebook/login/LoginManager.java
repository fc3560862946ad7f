// Stand-in for com.facebook.login.LoginManager of the Facebook Android SDK (not available here):
// there is no Facebook app or sign-in page on this device, so every log-in attempt ends in an error
// given to the registered callback.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

	private static final LoginManager INSTANCE = new LoginManager();

	private FacebookCallback<LoginResult> mCallback;

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		mCallback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		if (mCallback != null) {
			mCallback.onError(new FacebookException("Facebook sign-in is not available on this device"));
		}
	}

	public void logOut() {
	}
}
