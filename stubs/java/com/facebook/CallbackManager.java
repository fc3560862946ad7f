// Stand-in for com.facebook.CallbackManager of the Facebook Android SDK (not available here):
// only the members the app calls. No Facebook activity ever answers, so results are not handled.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					// The SDK's manager hands matching results to registered callbacks.
					return false;
				}
			};
		}
	}
}
