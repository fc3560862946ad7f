/*
 * Provides the Android Application object that stores the application Context and instance in
 * static fields, so that code outside components, including CommonConstants' static initializers,
 * can reach resources, assets and preferences. attachBaseContext installs MultiDex before onCreate
 * runs. onCreate then records the context, checks Google Play services and creates the
 * StatsManager instance. Static counters track navigation depth and a foreground/background
 * balance. A set of getters selects between sandbox values and CommonConstants or bundled
 * drawables based on isSandboxApp.
 */
package com.obvizo.v2;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class GBApplication extends MultiDexApplication {
	
	
	private static final String TAG = GBApplication.class.getSimpleName();
	
	private static String mCurrentAppId = "";
	
	/**
	 * This is null until onCreate runs; every static getter that uses it throws a
	 * NullPointerException before then.
	 */
	private static Context context;
	
	private static Application application;
	
	private static String mApiKey;
	private static String mApiSecret;
	private static String mAppName;
	private static Bitmap mAppIcon;
	private static String mAppSplashscreen;
	private static boolean mIsStaging;
	private static String mSandboxAppBaseUrl;

	private static int mDefaultSplash = -1;
	
	private static int mNavigationDepth;
	private static int mCounterForBackground;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// These are assigned first so that StatsManager and anything that loads CommonConstants
		// can already use getAppContext.
		application = this;
		context = getApplicationContext();
		
		// A failed check is only logged, and startup continues.
		final int isGooglePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (isGooglePlayServicesAvailable != ConnectionResult.SUCCESS) {
			GBLog.e(TAG, GooglePlayServicesUtil.getErrorString(isGooglePlayServicesAvailable));
		}	
		
		StatsManager.getInstance();

        GBLog.important(TAG,"false");
	}

	@Override
	protected void attachBaseContext(final Context ctx) {
		super.attachBaseContext(ctx);
		// The install must happen before any class from a secondary dex file is loaded, which is
		// why it runs here rather than in onCreate.
		MultiDex.install(this);
	}

	public static Context getAppContext() {
		return context;
	}

	public static Resources getAppResources() {
		return context.getResources();
	}

	public static AssetManager getAppAssetManager() {
		return context.getAssets();
	}

	public static Application getApplication() {
		return application;
	}
	
	public static void incrementCounter(){
		mCounterForBackground++;
		GBLog.d(TAG, "counterBackground;"+String.valueOf(mCounterForBackground));
	}
	
	/**
	 * The counter has no lower bound. The background message is logged only when the counter lands
	 * exactly on 0, so two increments followed by two decrements log it once.
	 */
	public static void decrementCounter(){
		mCounterForBackground--;
		GBLog.d(TAG, "counterBackground;"+String.valueOf(mCounterForBackground));
		if(mCounterForBackground==0){
			GBLog.d(TAG, "applicatiion is in background");
		}
	}
	
	public static int getCounterStateForBackground(){
		return mCounterForBackground;
	}
	
	public static int getNavigationDepth() {
		return mNavigationDepth;
	}
	
	public static void initNavigationDepth(int value) {
		mNavigationDepth = value;
	}
	
	public static void incrementNavigationDepth() {
		mNavigationDepth++;
		GBLog.d(TAG, "navigationDepth;"+String.valueOf(mNavigationDepth));
	}
	
	public static void decrementNavigationDepth() {
		mNavigationDepth--;
		GBLog.d(TAG, "navigationDepth;"+String.valueOf(mNavigationDepth));
	}
	
	public static String getAppBaseUrl() {
		return CommonConstants.BASE_URL;
	}
	
	public static String getAppCustomSettingsUrl() {
		return CommonConstants.CUSTOM_SETTINGS_URL;
	}

	/**
	 * With mCurrentAppId "" and mIsStaging false the prefix is empty, so the general preferences
	 * file is named exactly "GB_app_general_preferences". In staging it is "_staging" plus that
	 * name.
	 */
	public static String getSandboxDirPrefix(){
		return mCurrentAppId + getSandboxSettingsSuffix();
	}

	public static String getSandboxSettingsSuffix(){
		return mIsStaging ? "_staging" : "";
	}
	
	/**
	 * When isSandboxApp is false this returns the value read from resources by CommonConstants.
	 */
	public static String getApiKey() {
		if(isSandboxApp()){
			return mApiKey;
		} 
		return CommonConstants.WM_API_KEY;
	}

	public static String getApiSecretKey() {
		if(isSandboxApp()){
			return mApiSecret;
		} 
		return CommonConstants.WM_API_SECRET;
	}

	public static String getAppName() {
		if (isSandboxApp()){
			return mAppName;
		} 
		return CommonConstants.APP_NAME;
	}
	
	/**
	 * get The App icon :
	 * -if sandbox and the uploaded icon is set : that bitmap is returned
	 * -otherwise : R.drawable.icon is returned
	 * @return The App icon
	 */
	public static Bitmap getAppIcon() {
		if (isSandboxApp() && mAppIcon != null){
			return mAppIcon;
		} else {
			// The bitmap is decoded anew on every call.
			return BitmapFactory.decodeResource(getAppResources(),  R.drawable.icon);
		}
	}

	/**
	 * get The splash screen :
	 * -if sandbox : return downloaded splash screen or default GB splash screen
	 * -if prod : return R.drawable.splash2x
	 */
	public static Bitmap getAppSplashscreen() {
		if (isSandboxApp()){
			if (mAppSplashscreen != null){
				try {
					// The file is looked up by name in the app-private "splashscreens" directory.
					// If it does not exist, the exception is swallowed and the default splash
					// resource is decoded instead.
					File mypath= new File(getAppContext().getDir("splashscreens", Context.MODE_PRIVATE),mAppSplashscreen);
					FileInputStream istr = new FileInputStream(mypath);   
					return BitmapFactory.decodeStream(istr);
				}  catch (final FileNotFoundException fe) {}
			}
			return BitmapFactory.decodeResource(getAppContext().getResources(), mDefaultSplash);
		} else {
			return BitmapFactory.decodeResource(getAppResources(), R.drawable.splash2x);
		}
	}

	public static void setAppActive(boolean active) {
		// commit writes synchronously on the calling thread.
		context.getSharedPreferences(getSandboxDirPrefix()+CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("GB_IS_WEBZINE_ACTIVE", active).commit();
	}

	public static boolean isAppActive() {
		// This returns true when the flag has never been written.
		return context.getSharedPreferences(getSandboxDirPrefix()+CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE).getBoolean("GB_IS_WEBZINE_ACTIVE", true);
	}

	/**
	 * Return true if application is a sandbox
	 */
	public static boolean isSandboxApp(){
		// Every sandbox check in this class reads this value. With false, the getters return the
		// CommonConstants values and the bundled drawables.
		return false;
	}
}
