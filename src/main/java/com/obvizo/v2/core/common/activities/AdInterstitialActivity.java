/*
 * Closes itself from onCreate, so launching it shows nothing, and its finish override replaces the
 * close transition with the stay animation on both sides so no movement is seen.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.os.Bundle;

import com.obvizo.cantoslldm2020.R;

/**
 * The full screen ad shown when the app comes back after a while. No interstitial ad network is
 * configured in this app, so the screen shows nothing and closes at once, without transition.
 */
public class AdInterstitialActivity extends Activity
{
	// ////////////////////////////////////////
	// ACTIVITY LIFE CYCLE
	// ////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		finish();
	}

	@Override
	public void finish()
	{
		super.finish();
		// This must come after super.finish(), because a pending transition applies to the finish
		// just requested.
		overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
	}
}
