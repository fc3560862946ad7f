// Stand-in for com.facebook.login.LoginManager of the Facebook Android SDK (sign-in is a service
// that is not rebuilt here): a log-in signs in the stand-in's Facebook user, whose profile the "me"
// request of GraphRequest answers, and hands the registered callback its access token on the main
// thread, as the SDK does once its sign-in page closes. Where the user cancels that page
// (setCancelled), the callback gets onCancel instead.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

	private static final LoginManager INSTANCE = new LoginManager();

	private FacebookCallback<LoginResult> mCallback;
	private boolean mCancelled;

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The callback manager is ignored here; the SDK ties the callback to it and answers through
	 * its onActivityResult.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		mCallback = callback;
	}

	/**
	 * The user's answer on the sign-in page: cancelled, or signed in (the default).
	 */
	public void setCancelled(boolean cancelled) {
		mCancelled = cancelled;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final FacebookCallback<LoginResult> callback = mCallback;
		if (callback == null) {
			return;
		}
		final boolean cancelled = mCancelled;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					callback.onCancel();
				} else {
					callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), GraphRequest.SIGNED_IN_USER_ID)));
				}
			}
		});
	}

	/**
	 * Does nothing here; the SDK clears the current access token and profile.
	 */
	public void logOut() {
	}
}
