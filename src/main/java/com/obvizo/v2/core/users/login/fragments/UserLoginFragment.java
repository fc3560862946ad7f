/*
 * Base of the login screens. Subclasses call doLogin, and the manager reports back to this
 * fragment through onRequestSuccess or onRequestFailed. A success is forwarded to the login
 * listener. That listener is given to the constructor, or taken from the host activity after the
 * system recreates the fragment. The navbar flag is kept in the arguments so that it survives
 * recreation.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

/**
 * Base of the login screens (short, long, social). It keeps the section, the listener told of a
 * successful login and the navbar flag, and runs the e-mail and password login through
 * GBApiUserManager. Failures are reported to the user by the manager.
 */
public abstract class UserLoginFragment extends SimpleNavbarFragment implements GBApiUserManager.GBApiUserListener {

	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	protected static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

	/**
	 * Argument key for the navbar flag, read back in recoverBundle.
	 */
	private static final String ARG_SHOW_NAVBAR = "showFragmentNavbar";

	// ////////////////////////////////////////
	// INTERFACES
	// ////////////////////////////////////////

	public interface GBUserApiLoginListener {
		void loginSuccessful();
	}

	// ////////////////////////////////////////
	// CLASS
	// ////////////////////////////////////////

	protected GBUserApiLoginListener mGBUserApiLoginListener;
	/**
	 * Defaults to true, as does the value read back when the arguments lack the key.
	 */
	protected boolean mShowFragmentNavbar = true;

	public UserLoginFragment() {
		super();
	}

	public UserLoginFragment(String sectionId, GBUserApiLoginListener listener, boolean showFragmentNavbar) {
		super(sectionId, -1);
		mGBUserApiLoginListener = listener;
		mShowFragmentNavbar = showFragmentNavbar;
		// The listener cannot go into a Bundle; only the navbar flag is saved, and onAttach makes
		// up for the lost listener.
		Bundle args = createOrGetBundle();
		args.putBoolean(ARG_SHOW_NAVBAR, showFragmentNavbar);
		setArguments(args);
	}

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
		if (bundle != null) {
			mShowFragmentNavbar = bundle.getBoolean(ARG_SHOW_NAVBAR, true);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A fragment rebuilt by the system has lost its listener; the hosting screen is the one
		// that listens then.
		if (mGBUserApiLoginListener == null && context instanceof GBUserApiLoginListener) {
			mGBUserApiLoginListener = (GBUserApiLoginListener) context;
		}
	}

	/**
	 * Skipping is offered only on the application lock (a login tied to no section, in a locked
	 * application): a skipped section login would keep the section locked, and the modal login
	 * is left with its cross.
	 */
	protected boolean showSkipButton(ModuleType sectionType) {
		// Example: a login whose type is UNKNOWN, in a restricted application, gives true; any
		// real section type, or an application that is not restricted, gives false.
		return (sectionType == null || sectionType == ModuleType.UNKNOWN) && Settings.getGbsettingsIsrestricted();
	}

	protected void doLogin(String login, String password) {
		// This fragment is the callback, so the result comes back through onRequestSuccess or
		// onRequestFailed below.
		GBApiUserManager.instance().doInternLogin(getActivity(), login, password, this);
	}

	// ////////////////////////////////////////
	// GBApiUserListener
	// ////////////////////////////////////////

	@Override
	public void onRequestSuccess() {
		// No listener means a success produces no visible step from this base class.
		if (mGBUserApiLoginListener != null) {
			mGBUserApiLoginListener.loginSuccessful();
		}
	}

	@Override
	public void onRequestFailed() {
	}
}
