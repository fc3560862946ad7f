// Stand-in for com.facebook.appevents.AppEventsLogger of the Facebook Android SDK (not available
// here): install tracking is not sent anywhere.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

	public static void activateApp(Application application) {
	}
}
