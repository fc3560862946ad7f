// Stand-in for com.facebook.GraphRequest of the Facebook Android SDK (the Graph API is a service
// that is not rebuilt here): the "me" request of a signed-in access token answers, on the main
// thread, the profile of the stand-in's Facebook user (id, name, email, picture, location); without
// a token it answers no object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	/** The Facebook user whom LoginManager signs in. */
	public static final String SIGNED_IN_USER_ID = "100042";

	private final AccessToken mAccessToken;
	private final GraphJSONObjectCallback mCallback;

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		mAccessToken = accessToken;
		mCallback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	/**
	 * Ignored here; the SDK sends these parameters, such as the fields asked for, with the
	 * request.
	 */
	public void setParameters(Bundle parameters) {
	}

	/**
	 * Returns nothing here; the SDK's executeAsync returns the task it starts.
	 */
	public void executeAsync() {
		if (mCallback == null) {
			return;
		}
		final JSONObject me = mAccessToken != null && SIGNED_IN_USER_ID.equals(mAccessToken.getUserId()) ? signedInUser() : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mCallback.onCompleted(me, new GraphResponse());
			}
		});
	}

	private static JSONObject signedInUser() {
		try {
			return new JSONObject()
					.put("id", SIGNED_IN_USER_ID)
					.put("name", "Maela Le Goff")
					.put("email", "maela.legoff@example.org")
					.put("picture", new JSONObject().put("data", new JSONObject().put("url", "http://127.0.0.1:8089/images/facebook_maela_3B5998.png")))
					.put("location", new JSONObject().put("name", "Lannion"));
		} catch (JSONException e) {
			return null;
		}
	}
}
