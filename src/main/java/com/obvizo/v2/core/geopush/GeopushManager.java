/*
 * Process-wide singleton that posts one geopush status to the push server for each doGeopushPing
 * call. It borrows PushAPIUtils for the url and the stored device token.
 */
package com.obvizo.v2.core.geopush;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the push server what became of a geolocated push (geofence notification): POST
 * <base url>geopush/ping with its id, the new status ("opened"...) and the device token.
 */
public class GeopushManager
{
	private static final String TAG = "GeopushManager";

	private static GeopushManager sInstance;

	// ////////////////////////////////////////
	// INSTANCE
	// ////////////////////////////////////////

	public static GeopushManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new GeopushManager();
		}
		return sInstance;
	}

	private GeopushManager()
	{
	}

	// ////////////////////////////////////////
	// PINGS
	// ////////////////////////////////////////

	/**
	 * Sent in the background; a failure is only logged.
	 */
	public void doGeopushPing(String geopushId, String status)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", geopushId);
		params.put("status", status);
		// This is empty when no device token has been stored.
		params.put("device_token", PushAPIUtils.getDeviceToken());

		// Uses the same slash joining and base url as the other push calls.
		GBNetworkManager.instance().postAsync(PushAPIUtils.apiUrl("geopush/ping"), params, new GBNetworkManager.HttpResultListener()
		{
			@Override
			public void onHttpResult(HttpResult result)
			{
				// Nothing is retried or returned, so the caller never learns the outcome.
				if (result == null || !result.is2XX())
				{
					GBLog.w(TAG, "Geopush ping not delivered");
				}
			}
		});
	}
}
