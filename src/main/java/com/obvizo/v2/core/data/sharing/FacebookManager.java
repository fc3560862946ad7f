/*
 * Runs Facebook sign-in through a single shared instance. doLogin registers a callback on the
 * shared CallbackManager and starts the SDK login. On success, requestProfile asks the Graph API
 * for the user's profile and builds a GBUserFacebookProfile from the reply. It also records in
 * shared preferences that Facebook was used, then hands the profile to the caller. Every outcome
 * reaches the caller through OnFacebookLoginCallback, asynchronously. The screen that started the
 * login must pass its activity results to getCallbackManager(), or the login result never arrives.
 */
package com.obvizo.v2.core.data.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook sign-in: logs the user in with the Facebook SDK, reads the profile through the Graph
 * API and hands it to the caller. Screens forward their activity results to the callback manager.
 */
public class FacebookManager {

	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	private static final String TAG = FacebookManager.class.getSimpleName();

	/**
	 * Graph fields asked for in the profile request. picture.type(large) makes the reply carry
	 * picture.data.url, which the profile constructor reads.
	 */
	private static final String PROFILE_FIELDS = "id,name,email,picture.type(large),location";

	// ////////////////////////////////////////
	// INTERFACES
	// ////////////////////////////////////////

	public interface OnFacebookLoginCallback {
		void onSuccessLogin(GBUserFacebookProfile profile);

		void onCancelled();

		void onFailed(String errorMessage);
	}

	// ////////////////////////////////////////
	// CLASS
	// ////////////////////////////////////////

	private static FacebookManager sInstance;

	/**
	 * One callback manager for the life of the singleton. Screens forward results to this
	 * instance, so it must be the one the login callback is registered on.
	 */
	private final CallbackManager mCallbackManager;

	private FacebookManager() {
		mCallbackManager = CallbackManager.Factory.create();
	}

	/**
	 * Synchronized, so that two threads asking at the same time still get one instance and one
	 * callback manager.
	 */
	public static synchronized FacebookManager getInstance() {
		if (sInstance == null) {
			sInstance = new FacebookManager();
		}
		return sInstance;
	}

	public CallbackManager getCallbackManager() {
		return mCallbackManager;
	}

	/**
	 * Facebook is offered when the application has a Facebook application id and social
	 * authentication is not disabled.
	 */
	public static boolean hasValidCredentialsAndAuthEnabled() {
		// Both conditions must hold: a non-empty facebook_app_id string resource and the
		// compilation setting that disables social authentication being false.
		return Utils.isStringValid(GBApplication.getAppResources().getString(R.string.facebook_app_id))
				&& !Settings.getGbsettingsCompilationSharingAuthdisabled();
	}

	/**
	 * Reports the application start to Facebook (install tracking).
	 */
	public void activateInstallTracker(Activity activity) {
		if (hasValidCredentialsAndAuthEnabled()) {
			AppEventsLogger.activateApp(activity.getApplication());
		}
	}

	/**
	 * Logs in with Facebook, then reads the user's profile.
	 */
	public void doLogin(final Activity activity, final OnFacebookLoginCallback callback) {
		// The callback is registered again on each doLogin, with that call's activity and callback
		// captured.
		LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// A successful login only yields a token. onSuccessLogin is called later, from
				// requestProfile, once the profile request has completed.
				requestProfile(activity, loginResult.getAccessToken(), callback);
			}

			@Override
			public void onCancel() {
				callback.onCancelled();
			}

			@Override
			public void onError(FacebookException error) {
				GBLog.e(TAG, "facebook login error: " + error.getMessage());
				callback.onFailed(error.getMessage());
			}
		});
		// Asks only for the public profile and the email address; these permissions decide which
		// PROFILE_FIELDS the Graph API can return.
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
	}

	private void requestProfile(final Context context, final AccessToken accessToken, final OnFacebookLoginCallback callback) {
		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				// A null object means the Graph request gave no profile. The caller gets onFailed,
				// and no preference is written.
				if (object == null) {
					callback.onFailed("no Facebook profile");
					return;
				}
				// The access token string is kept with the profile so the caller can pass it on
				// with it.
				GBUserFacebookProfile profile = new GBUserFacebookProfile(object, accessToken.getToken());
				SharedPreferences prefs = context.getSharedPreferences(
						GBApplication.getSandboxDirPrefix() + CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, Context.MODE_PRIVATE);
				// The flag is written before the caller is told of success, under a preferences
				// file name that starts with the sandbox prefix.
				prefs.edit().putBoolean(CommonConstants.FACEBOOK_SHARED_PREFERENCES, true).apply();
				callback.onSuccessLogin(profile);
			}
		});
		Bundle parameters = new Bundle();
		parameters.putString("fields", PROFILE_FIELDS);
		request.setParameters(parameters);
		// The request runs asynchronously; onCompleted above is the only place where its result is
		// handled.
		request.executeAsync();
	}

	// ////////////////////////////////////////
	// PROFILE
	// ////////////////////////////////////////

	/**
	 * The Facebook profile given to the app's user API.
	 */
	public static class GBUserFacebookProfile {

		private final String mId;
		private final String mName;
		private final String mEmail;
		private final String mPictureUrl;
		private final String mLocation;
		private final String mToken;

		public GBUserFacebookProfile(JSONObject graphObject, String token) {
			// optString with a null fallback leaves any field that the reply lacks as null rather
			// than empty.
			mId = graphObject.optString("id", null);
			mName = graphObject.optString("name", null);
			mEmail = graphObject.optString("email", null);
			JSONObject picture = graphObject.optJSONObject("picture");
			JSONObject pictureData = picture != null ? picture.optJSONObject("data") : null;
			// The picture URL is nested as picture.data.url, and it is null when either level is
			// missing. The location keeps only the name of the location object.
			mPictureUrl = pictureData != null ? pictureData.optString("url", null) : null;
			JSONObject location = graphObject.optJSONObject("location");
			mLocation = location != null ? location.optString("name", null) : null;
			mToken = token;
		}

		public String getId() {
			return mId;
		}

		public String getName() {
			return mName;
		}

		public String getEmail() {
			return mEmail;
		}

		public String getPictureUrl() {
			return mPictureUrl;
		}

		public String getLocation() {
			return mLocation;
		}

		public String getToken() {
			return mToken;
		}
	}
}
