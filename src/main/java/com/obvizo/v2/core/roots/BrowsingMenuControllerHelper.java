/*
 * Connects menu requests to a root browsing activity through LocalBroadcastManager. Static senders
 * post a toggle or hide action from any context, and an instance registers one receiver that turns
 * each action into a call on the activity it was registered with. The instance keeps the receiver
 * and an application context so unregisterBroadcast can remove it later. registerBroadcast
 * unregisters first, so repeated calls leave a single receiver. hasBrowsingModeMenuButton decides
 * from the configured root type whether a navbar menu button applies.
 */
package com.obvizo.v2.core.roots;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.data.Settings;

/**
 * Lets any part of the app (navbar menu button, old grid close cross...) open, close or toggle the
 * root menu of the running root browsing activity, through local broadcasts.
 */
public class BrowsingMenuControllerHelper {

	/**
	 * Action strings shared by the senders and the receiver's filter; they go only through
	 * LocalBroadcastManager, so they stay inside this app's process.
	 */
	private static final String ACTION_TOGGLE_MENU = "com.obvizo.v2.core.roots.ACTION_TOGGLE_MENU";
	private static final String ACTION_HIDE_MENU = "com.obvizo.v2.core.roots.ACTION_HIDE_MENU";

	private BroadcastReceiver mReceiver;
	private Context mContext;

	// ////////////////////////////////////////
	// RECEIVER
	// ////////////////////////////////////////

	/**
	 * Registers a receiver that drives the menu of the given activity. A previous registration of
	 * this helper is dropped first, so onResume can call it again.
	 */
	public void registerBroadcast(final AbsRootBrowsingActivity activity) {
		unregisterBroadcast();

		// Kept so unregisterBroadcast can reach the same LocalBroadcastManager after this method
		// returns.
		mContext = activity.getApplicationContext();
		// The receiver holds the activity, so it has to be unregistered before that activity is
		// gone; actions other than the two are ignored.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (ACTION_TOGGLE_MENU.equals(intent.getAction())) {
					activity.toggleMenu();
				} else if (ACTION_HIDE_MENU.equals(intent.getAction())) {
					activity.hideMenu();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_TOGGLE_MENU);
		filter.addAction(ACTION_HIDE_MENU);
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
	}

	public void unregisterBroadcast() {
		// Does nothing on a first call or after an earlier unregistration, since mReceiver is then
		// null.
		if (mReceiver != null && mContext != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
		}
		// Clearing the field makes a second call do nothing; mContext is left as is until the next
		// registration replaces it.
		mReceiver = null;
	}

	// ////////////////////////////////////////
	// ACTIONS
	// ////////////////////////////////////////

	public static void sendToggleMenuVisibilityAction(Context context) {
		// Reaches only receivers registered through LocalBroadcastManager; with none registered
		// the action is simply dropped.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_TOGGLE_MENU));
	}

	public static void sendHideMenuAction(Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_HIDE_MENU));
	}

	/**
	 * True when the root menu of the current browsing mode is opened from a navbar menu button
	 * (the drawers, the old grid and the slate). The tab bar is always on screen and has none.
	 */
	public static boolean hasBrowsingModeMenuButton() {
		// Any other value, the tab bar or null, gives false.
		BrowsingSettings.GBBrowsingModeType rootType = Settings.getGbsettingsRootType();
		return rootType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID
				|| rootType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE
				|| rootType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE
				|| rootType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE;
	}
}
