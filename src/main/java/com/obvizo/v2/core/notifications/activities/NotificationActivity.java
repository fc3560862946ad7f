/*
 * An activity with no layout whose work is all in onCreate, which ends with finish(). Nothing of
 * its own stays on the back stack. The root screen is started before the url is handled, so the
 * url's screen has somewhere to return to.
 */
package com.obvizo.v2.core.notifications.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;

/**
 * Opens the url of a tapped notification (extras "url", "notifType", optionally "sectionId"): the
 * root browsing screen first (on the section when one is given), then the url above it, followed
 * as an app link when it is one, else shown in the app's browser.
 */
public class NotificationActivity extends Activity
{
	// ////////////////////////////////////////
	// ACTIVITY LIFE CYCLE
	// ////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String url = getIntent().getStringExtra("url");
		String sectionId = getIntent().getStringExtra("sectionId");

		// A section without a screen of its own (a sound section) is not opened under the url
		boolean hasScreen = sectionId != null && !(FragmentFactory.createSimpleNavbarFragment(sectionId, -1, true) instanceof NotFoundFragment);
		Intent rootIntent = NavigationAndDetailsFactory.getNavigationIntent(this, hasScreen ? sectionId : null);
		// getNavigationIntent may give null; then only the url is handled.
		if (rootIntent != null)
		{
			startActivity(rootIntent);
		}

		if (Utils.isStringValid(url))
		{
			GBLinkContextBundle contextBundle = new GBLinkContextBundle.Builder(this, url).setSectionId(sectionId).setFromOtherApp(true).build();
			// When processInternalLink returns false, the url is not an app link and opens in the
			// app's browser along with the section id.
			if (!GBLinksManager.instance().processInternalLink(url, contextBundle))
			{
				IntentUtils.startCustomBrowser(this, url, sectionId);
			}
		}

		finish();
	}
}
