/*
 * Static helpers for the push server. doPushPing posts synchronously and turns any failure into an
 * IOException. apiUrl and getDeviceToken are package-visible, so GeopushManager builds its
 * requests the same way.
 */
package com.obvizo.v2.core.geopush;

import android.content.Context;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.data.Settings;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Tells the push server that a push notification was opened: POST <base url>push/ping with the
 * notification id and the device token.
 */
public class PushAPIUtils
{
	// ////////////////////////////////////////
	// PINGS
	// ////////////////////////////////////////

	/**
	 * Blocking: call it off the main thread. Throws when the server cannot be reached or refuses
	 * the ping.
	 */
	public static void doPushPing(String notificationId) throws IOException
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("notif_id", notificationId);
		params.put("device_token", getDeviceToken());

		HttpResult result = GBNetworkManager.instance().post(apiUrl("push/ping"), params);
		if (result == null || !result.is2XX())
		{
			// A null result is reported as status -1.
			throw new IOException("Push ping refused: " + (result != null ? result.getStatusCode() : -1));
		}
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	static String apiUrl(String path)
	{
		String base = Settings.getBaseUrl();
		// Puts exactly one slash between base and path: "api" or "api/" plus "push/ping" gives
		// "api/push/ping".
		return base.endsWith("/") ? base + path : base + "/" + path;
	}

	static String getDeviceToken()
	{
		// Read from the statistics preferences under "deviceToken"; it is an empty string when
		// never stored.
		return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("deviceToken", "");
	}
}
