/*
 * Fills a fixed layout with the app icon and name taken from the application object, plus a fixed
 * notice string. It has no actions and reads no extras.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;

/**
 * Shown instead of the app when the app is no longer active: its icon, its name and a notice.
 */
public class GoneFishingActivity extends Activity
{
	// ////////////////////////////////////////
	// ACTIVITY LIFE CYCLE
	// ////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the views below are looked up.
		setContentView(R.layout.gone_fishing_activity);

		((ImageView) findViewById(R.id.gone_fishing_icon)).setImageBitmap(GBApplication.getAppIcon());
		((TextView) findViewById(R.id.gone_fishing_title)).setText(GBApplication.getAppName());
		((TextView) findViewById(R.id.gone_fishing_text)).setText(R.string.gone_fishing_text);
	}
}
