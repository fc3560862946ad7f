/*
 * The checks read the permission state through the application context, so they need no activity
 * and report false while that context is null. Requests go through an activity or a fragment with
 * a fixed request code per group. The answer comes back to that caller's
 * onRequestPermissionsResult with the same code. The toast methods ask the user to allow the
 * permission in the app's settings.
 */
package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;

/**
 * The runtime permissions the app asks for: location, storage and camera.
 * Request codes: camera 0, location 1, storage 2, several at once 4 (as the callers' results expect).
 */
public class PermissionsUtils {

	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	public static final int REQUEST_CODE_CAMERA = 0;
	/**
	 * Codes 0, 1, 2 and 4 must stay distinct, since callers tell the answers apart by code alone.
	 */
	public static final int REQUEST_CODE_LOCATION = 1;
	public static final int REQUEST_CODE_STORAGE = 2;
	public static final int REQUEST_CODE_MULTIPLE = 4;

	/**
	 * Both location permissions are asked for together; isLocationPermissionGranted accepts either
	 * one.
	 */
	private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

	// ////////////////////////////////////////
	// CHECKS
	// ////////////////////////////////////////

	public static boolean isLocationPermissionGranted() {
		// Coarse alone is enough here, so a caller may hold only approximate location.
		return isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	public static boolean isStoragePermissionGranted() {
		return isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public static boolean isCameraPermissionGranted() {
		return isGranted(Manifest.permission.CAMERA);
	}

	private static boolean isGranted(String permission) {
		Context context = GBApplication.getAppContext();
		// A null application context makes every check false.
		return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	// ////////////////////////////////////////
	// REQUESTS
	// ////////////////////////////////////////

	public static void requestLocationPermissionFromActivity(Activity activity) {
		// On versions without runtime permissions, ActivityCompat answers at once with the current
		// state under the same code.
		ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_CODE_LOCATION);
	}

	public static void requestCameraPermissionFromActivity(Activity activity) {
		ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CODE_CAMERA);
	}

	/** The answer comes to the fragment's onRequestPermissionsResult. */
	public static void requestStoragePermissionFromFragment(Fragment fragment) {
		// The fragment's own requestPermissions sends the answer to the fragment, not to its
		// activity.
		fragment.requestPermissions(STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE);
	}

	public static void requestMultiplePermissionFromFragment(Fragment fragment, String[] permissions) {
		// Any list shares code 4, so the caller must read the permissions array of the answer to
		// learn which one was granted.
		fragment.requestPermissions(permissions, REQUEST_CODE_MULTIPLE);
	}

	// ////////////////////////////////////////
	// MESSAGES
	// ////////////////////////////////////////

	public static void showToastForLocationPermission() {
		toast("Allow the location in the settings of the app to see what is around you.");
	}

	public static void showToastForStoragePermission() {
		toast("Allow the storage in the settings of the app to save and send pictures.");
	}

	private static void toast(String text) {
		Context context = GBApplication.getAppContext();
		// Without an application context no message is shown.
		if (context != null)
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
