/*
 * Shows a login-or-signup screen that begins with a first-step fragment and, when the configured
 * profile section has visible required fields, can move on to a second-step profile fragment.
 * onCreate styles the screen, reads the isSignup extra and picks which fragment to show; the
 * listener callbacks then either advance to the second step or finish. The first-step fragment is
 * found by its tag, so the callbacks depend on goToFirstStepFragment having added it under that
 * same tag. onStart and onStop keep an app-wide counter and start or stop stats tracking around
 * it.
 */
package com.obvizo.v2.core.users.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.fragments.LoginNextStepFragment;
import com.obvizo.v2.core.users.login.fragments.LoginOrSignupFirstStepFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class LoginOrSignupActivity extends FragmentActivity implements GBApiUserManager.GBApiUserListener,
		GBApiUserManager.GBSocialLoginApiUserListener
{
	/**
	 * Read once in onCreate and handed to the second-step fragment; hasNextStep also checks it.
	 */
	private String mProfileSectionId;
	private boolean mIsSignup;

	public static void startActivity(Activity activity, boolean isSignup)
	{
		Intent intent = new Intent(activity, LoginOrSignupActivity.class);
		intent.putExtra("isSignup", isSignup);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}

	@Override
	public void finish()
	{
		super.finish();
		// Slides the screen back down, matching the bottom-to-top entry animation used by
		// startActivity.
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_second_step_login_or_register);

		mProfileSectionId = Settings.getProfileSectionId();

		ImageView cross = (ImageView) findViewById(R.id.login_cross);
		cross.setColorFilter(Settings.getGbsettingsLoginTitlefontColor(), PorterDuff.Mode.MULTIPLY);
		cross.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		ImageView background = (ImageView) findViewById(R.id.login_background);
		int color = Settings.getGbsettingsLoginBackgroundcolor();
		// A stored colour of 0 counts as unset and falls back to white.
		color = (color == 0) ? Color.WHITE : color;

		background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
		background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), color));

		// Opened from Signup
		mIsSignup = getIntent().getBooleanExtra("isSignup", false);
		// True shows the first-step fragment; it becomes false only when a signup is opened by an
		// already valid user.
		boolean goToSecondStep = true;

		// User is already logged in and wants to make an app account (only for signup)
		if (mIsSignup && GBAppApiUser.instance().isValid())
		{
			goToSecondStep = false; // so we directly go to second step
		}

		if (goToSecondStep)
		{
			// On recreation the fragment manager restores the first-step fragment, so adding it
			// again would stack a second copy.
			if (savedInstanceState == null)
				goToFirstStepFragment(mIsSignup, hasNextStep());
		}
		else
		{
			// replace swaps out whatever is in the container, so this branch runs even after
			// recreation without duplicating fragments.
			goToSecondStepFragmentForSocialLogin();
		}

	}

	private boolean hasNextStep()
	{
		// If there is not section or if the section has not any required fields
		// we don't need a second step
		return Utils.isStringValid(mProfileSectionId) && hasRequiredFields(mProfileSectionId);
	}

	private boolean hasRequiredFields(String sectionId)
	{
		// A field counts only if it is required, is not a NAME field and is not HIDDEN. Example:
		// three fields, a required NAME, a required but HIDDEN field and an optional one, returns
		// false, so no second step.
		int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(sectionId);
		for (int i = 0; i < fieldsCount; i++)
		{
			if (Settings.getGbsettingsSectionsFieldsRequired(sectionId, i)
					&& Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, i) != SettingsConstants.ProfileFieldType.NAME
					&& Settings.getGbsettingsSectionsFieldsState(sectionId, i) != SettingsConstants.ProfileFieldState.HIDDEN)
				return true;
		}
		return false;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Tracking stops in onStop only when the counter reports 0 after this activity's
		// decrement.
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
		{
			StatsManager.getInstance().startTracking();
		}
		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		StatsManager.getInstance().trackPageView("LoginDetail");
		FacebookManager.getInstance().activateInstallTracker(this);
	}

	@Override
	public void onStop()
	{
		GBApplication.decrementCounter();
		if (GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

	@Override
	public void onRequestSuccess()
	{
		// A login (not signup), a missing first-step fragment or no required fields all just
		// finish.
		if (mIsSignup && getSupportFragmentManager().findFragmentByTag("firstStepSignUpTag") != null && hasNextStep())
		{
			LoginOrSignupFirstStepFragment fragment = (LoginOrSignupFirstStepFragment) getSupportFragmentManager().findFragmentByTag(
					"firstStepSignUpTag");
			// Any exception from reading the entered values shows an error toast and closes the
			// screen.
			try
			{
				String name = fragment.getName();
				String login = fragment.getLogin();
				String password = fragment.getPassword();
				if (Utils.areStringValid(name, login, password))
					goToSecondStepFragment(name, login, password);
				else
					finish();
			}
			catch (Exception e)
			{
				Toast.makeText(this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		else
			finish();
	}

	@Override
	public void onRequestFailed()
	{
		// NOTHING TO DO HERE
	}

	private void goToSecondStepFragment(String name, String login, String password)
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right,
				R.anim.swipe_out_left_to_right);
		// The first step's name, login and password are passed on so the second step can complete
		// the signup with them.
		ft.replace(R.id.login_or_register_fragment_container, new LoginNextStepFragment(mProfileSectionId, name, login, password),
				"secondStepSignUpTag");
		ft.commit();
	}

	private void goToSecondStepFragmentForSocialLogin()
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right,
				R.anim.swipe_out_left_to_right);
		ft.replace(R.id.login_or_register_fragment_container, new LoginNextStepFragment(mProfileSectionId, GBAppApiUser.instance()),
				"secondStepSignUpTag");
		ft.commit();
	}

	private void goToFirstStepFragment(boolean isSignup, boolean showRegisterButton)
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// This tag is the one both success callbacks look up.
		ft.add(R.id.login_or_register_fragment_container, new LoginOrSignupFirstStepFragment(isSignup, showRegisterButton),
				"firstStepSignUpTag");
		ft.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the Facebook callback manager so a Facebook login started from this
		// screen receives its outcome.
		FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSocialRequestSuccess(boolean canGoToSecondStep)
	{

		// All four conditions must hold, including the caller's canGoToSecondStep flag; otherwise
		// the screen closes.
		if (getSupportFragmentManager().findFragmentByTag("firstStepSignUpTag") != null && hasNextStep() && GBAppApiUser.instance().isValid()
				&& canGoToSecondStep)
			goToSecondStepFragmentForSocialLogin();
		else
			finish();
	}

	/**
	 * Failure leaves the screen open on its current fragment.
	 */
	@Override
	public void onSocialRequestFailed()
	{

	}
}
