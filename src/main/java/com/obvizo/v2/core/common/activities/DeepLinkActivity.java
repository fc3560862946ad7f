/*
 * Acts as a pass-through. It starts the root navigation intent, hands the link to the links
 * manager flagged as coming from another app, and finishes within the same onCreate, so it never
 * shows a screen of its own. The root screen is started first so that the link's screen lands
 * above it.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;

/**
 * Opens a link of the app received from another app (extra "externalLinkIntentData", or the
 * intent data): the root browsing screen first, then the link's screen above it. A link the app
 * does not handle leaves the root screen shown.
 */
public class DeepLinkActivity extends Activity
{
	private static final String TAG = "DeepLinkActivity";

	// ////////////////////////////////////////
	// ACTIVITY LIFE CYCLE
	// ////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String link = getIntent().getStringExtra("externalLinkIntentData");
		if (!Utils.isStringValid(link))
		{
			// The intent's own data URI is the fallback when the extra is absent or invalid.
			link = getIntent().getDataString();
		}
		GBLog.i(TAG, "Deep link " + link);

		Intent rootIntent = NavigationAndDetailsFactory.getNavigationIntent(this, null);
		if (rootIntent != null)
		{
			startActivity(rootIntent);
		}

		if (Utils.isStringValid(link))
		{
			GBLinkContextBundle contextBundle = new GBLinkContextBundle.Builder(this, link).setFromOtherApp(true).build();
			if (!GBLinksManager.instance().processInternalLink(link, contextBundle))
			{
				GBLog.w(TAG, "Link not handled by the app: " + link);
			}
		}

		// The activity finishes in every case, whether or not the link was handled.
		finish();
	}
}
