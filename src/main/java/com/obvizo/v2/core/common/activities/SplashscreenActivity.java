package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ShortcutHelper;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.geofence.GBGeofenceManager;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.notifications.activities.NotificationActivity;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsStrategy;

/**
 * 
 * This class is called when the app is launched. It initializes all data
 * needed to run through {@link DataManager#instance()} init
 * 
 */
public class SplashscreenActivity extends Activity implements IDataManager.InitListener
{

	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	private static final String TAG = "SplashscreenActivity";
	private ProgressBar mProgress;

	// ////////////////////////////////////////
	// ACTIVITY LIFE CYCLE
	// ////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashcreen_activity);
		
		// We update the splashscreen in the sandbox app
		if (GBApplication.isSandboxApp())
		{
			ImageView splashscreen = (ImageView) findViewById(R.id.splashcreen_image);
			splashscreen.setImageBitmap(GBApplication.getAppSplashscreen());
		}
		mProgress = (ProgressBar) findViewById(R.id.progress);
		
		// Realign progress bar on devices running Android Lollipop, bellow the
		// status bar
		if (Utils.hasLollipop_API21())
		{
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mProgress.getLayoutParams();
			lp.topMargin = UiUtils.getStatusBarHeight(this);
			mProgress.setLayoutParams(lp);
		}

		// This is where it all begins.
		DataManager.instance().init(this);
	}

	// ////////////////////////////////////////
	// LOGIC METHODS
	// ////////////////////////////////////////

	/**
	 * 
	 * Method called to increment or reset rating dialog counter
	 */
	private void updateRateDialogPreferences()
	{
		// Check if we have to show the rate dialog
		if (Settings.getGbsettingsRatingpopupEnabled())
		{
			// Get the RatingDialog shared preferences
			SharedPreferences ratingDialogPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, MODE_PRIVATE);
			// Get the previous start count
			int startCount = ratingDialogPreferences.getInt("GB_START_COUNT", 0);
			// If it has reached the launching rate threshold we reset the count
			int newCount = (startCount + 1) % (Settings.getGbsettingsRatingpopupLaunchingrate() + 1);
			// Save the new start count
			ratingDialogPreferences.edit().putInt("GB_START_COUNT", newCount).commit();
		}

	}

	// ////////////////////////////////////////
	// INITLISTENER METHOD
	// ////////////////////////////////////////

	@Override
	public void onInitDone(boolean success)
	{
		// if successful, launch the correct activity relying found settings and menu and set
		// if error, display a toast and close the app
		if (success)
		{
			// Reinit formatters
			Utils.reinitFormatters();

			// The start count wraps at the launching rate plus one: with a rate of 3 the stored
			// value runs 1, 2, 3, 0, 1, and so on.
			updateRateDialogPreferences();

			// Force creation of system sections navigation path cache before using any url
			NavigationAndDetailsFactory.instance().createNavigationPathForEachSection();

			// Check if app was precedently killed
			SharedPreferences settings = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, MODE_PRIVATE);
			// A missing key counts as killed, so a first launch also goes through the location
			// permission check.
			boolean appWasKilled = settings.getBoolean("AppWasKilled", true);
			if (appWasKilled)
			{
				// Ask for the location permission before continuing if not granted yet
				if (PermissionsUtils.isLocationPermissionGranted())
				{
					finishInitialization();
				} else
				{
					// Initialization continues in onRequestPermissionsResult whatever the user
					// answers.
					PermissionsUtils.requestLocationPermissionFromActivity(this);
				}
			} else
			{
				finishInitialization();
			}

		} else
		{
			Toast.makeText(GBApplication.getAppContext(), "A problem occured on the first launch. Please retry.", Toast.LENGTH_SHORT).show();
			finish();
		}
	}


	private void finishInitialization ()
	{
		// An inactive app opens GoneFishingActivity instead; the splash finishes in both cases.
		if (GBApplication.isAppActive())
		{
			// Init the stats after the initialisation
			StatsManager.getInstance().initStats(this);

			// Create the AdsStrategy instance
			AdsStrategy.getInstance();
			
			//Init or remove all geofences regarding settings
			if (PermissionsUtils.isLocationPermissionGranted())
			{
				// Geofences are set up or cleared only when location is granted; otherwise the
				// cached ones stay as they are.
				if(!Settings.getGbsettingsGeofenceDisabled())
				{
					GBGeofenceManager.getInstance().initGeofences();
				} else
				{
					if (GBGeofenceManager.getInstance().hasGeofences())
					{
						GBGeofenceManager.getInstance().resetGeofences();
						GBGeofenceManager.getInstance().removeGeofencesFromCache();
					}
				}
			}
			// For valid users, we do a geoloc update every time the app is launched
			if (GBAppApiUser.instance().isValid())
				GBApiUserManager.instance().doUpdateGeolocAsync();

			// Retrieve the correct activity to launch
			{
				// depending of the retrieved root type, display the dedicated
				// activity (portrait + hamburger menu, tab bar, grid)
				BrowsingSettings.GBBrowsingModeType rootType = Settings.getGbsettingsRootType();
				GBLog.i(TAG, "RootType " + rootType.toString());

				//Default intent called will be based on root mode
				Intent i = NavigationAndDetailsFactory.getNavigationIntent(this, null);
				// With no navigation intent nothing is launched, but the splash still finishes
				// below.
				if (i!=null)
				{
					String scheme = getIntent().getDataString();
					String startupGeopushProUrl = getIntent().getStringExtra("notif_id");
					String currentSectionIdExtra = getIntent().getStringExtra("sectionId");
					// Only one launch source applies, in this order: notification, then section
					// id, then deep link scheme.
					if(startupGeopushProUrl != null)
					{
						int notifType = getIntent().getIntExtra("notifType", 0);
						// Notification types 1 and 3 are pinged as geopush, the others as push
						if(notifType != 1 && notifType != 3){
							doPushPing(startupGeopushProUrl);
						}else{
							GeopushManager.getInstance().doGeopushPing(startupGeopushProUrl,"opened");
						}

						String url = getIntent().getStringExtra("url");
						if(url != null)
						{
							// A notification url replaces the root navigation intent; a section id
							// is then added to the notification intent.
							i = new Intent(this, NotificationActivity.class);
							i.putExtra("url",url);
							i.putExtra("notifType", notifType);
						}

						if(currentSectionIdExtra != null){
							if(getIntent().getBooleanExtra("isNotification", false)){
								// For notifications all launch extras are copied, not just the
								// section id.
								i.putExtras(getIntent());
							}else{
								i.putExtra("sectionId", currentSectionIdExtra);
							}
						}

					}else if (Utils.isStringValid(currentSectionIdExtra))
					{
						i.putExtra("sectionId", currentSectionIdExtra);
					}else if(scheme!=null && 
							( scheme.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || scheme.startsWith(getString(R.string.deep_link_custom_scheme))))
					{
						// A deep link replaces the root navigation intent, and the raw scheme
						// string is passed on.
						i = new Intent(this, DeepLinkActivity.class);
						i.putExtra("externalLinkIntentData", scheme);
					}

					// Shortcuts are only added when an activity is actually launched.
					ShortcutHelper.addShortcuts(this.getBaseContext());

					//launching the right intent
					startActivity(i);
				}
			}
		}else
		{
			Intent mIntent = new Intent (this, GoneFishingActivity.class);
			startActivity(mIntent);
		}
		//Close Splashscreen activity
		finish();		
	}
	
	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults)
	{
			// Runs whatever the request code or grant result; with the permission denied, the
			// geofence step is skipped.
			finishInitialization ();	
	}

	@Override
	public void onInitProgress(final int percentage)
	{
		// Progress can be reported off the UI thread; views are only touched on it.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mProgress.setVisibility(View.VISIBLE);
				mProgress.setProgress(percentage);
			}
		});
	}


	private void doPushPing(String analyticsProKey) {
		// The ping is a network call, so it runs on an AsyncTask off the main thread.
		new doPushAsync().execute(analyticsProKey);
	}
	private class doPushAsync extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try
			{
				PushAPIUtils.doPushPing(params[0]);
			} catch (Exception e)
			{
				// Failures are only logged, so a failed ping never blocks the launch.
				GBLog.e(TAG, "Error while doing doPing", e);
			}
			return null;
		}

	}
}
