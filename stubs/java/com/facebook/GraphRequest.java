// Stand-in for com.facebook.GraphRequest of the Facebook Android SDK (not available here): the
// Graph API cannot be reached, so a request completes with no object.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final GraphJSONObjectCallback mCallback;

	private GraphRequest(GraphJSONObjectCallback callback) {
		mCallback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(callback);
	}

	public void setParameters(Bundle parameters) {
	}

	public void executeAsync() {
		if (mCallback != null) {
			mCallback.onCompleted(null, new GraphResponse());
		}
	}
}
