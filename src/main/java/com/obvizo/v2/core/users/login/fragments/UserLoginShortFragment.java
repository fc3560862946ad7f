/*
 * Builds the compact login landing screen from Settings values, inflating login_view_short into
 * the base fragment's content view. Login and signup buttons are marked selected, which is not
 * done in the long layout. Optional pieces (baseline, logo or title, skip, signup, terms) appear
 * only when their settings allow. Login and signup open LoginOrSignupActivity with a signup
 * boolean; skip records the skip and reports success to the listener. super.onCreateView must run
 * first because the inherited root, navbar and section fields come from it.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.core.users.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;

public class UserLoginShortFragment extends UserLoginFragment {

	/**
	 * Stores the section id, listener and navbar flag through the base constructor for use in
	 * onCreateView.
	 */
	public UserLoginShortFragment(String sectionId, GBUserApiLoginListener listener, boolean showNavbar) {
		super(sectionId, listener, showNavbar);
	}

    /**
     * No-argument form for Android recreation; nothing reaches the base fields from here.
     */
    public UserLoginShortFragment() {
        super();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		
		// Adds the short layout's views into the base content container.
		inflater.inflate(R.layout.login_view_short, getContentView(), true);
		
		/* Main Button: Login */
		final GBButton mainButton = (GBButton) rootView.findViewById(R.id.login_login_button);
		
		mainButton.setGBSettingsFont(Settings.getGbsettingsLoginLoginButtontextfont());
		mainButton.setText(Settings.getGbsettingsLoginLoginbuttontext().toUpperCase());
		// Selected state changes which state-list drawable entries apply to the button.
		mainButton.setSelected(true);
		mainButton.styleButton(
				UiUtils.addOpacity(Settings.getGbsettingsLoginLoginbuttonbackgroundcolor(), 
                        Settings.getGbsettingsLoginLoginbuttonbackgroundopacity()), 
				Settings.getGbsettingsLoginLoginbuttonbackgroundcolorgradient(),
				Settings.getGbsettingsLoginLoginButtontextfont().getColor());

		mainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginOrSignupActivity.startActivity(getActivity(), false);
			}
		});

		
		/* Background Image */
		ImageView background = (ImageView) mRootView.findViewById(R.id.main_background);
		
		// A color of 0 becomes opaque white 0xffffffff; other values pass through unchanged.
		int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
		if (backgroundColor == 0x000000)
			backgroundColor = 0xffffffff;
		
		background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
		background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));

		
		/* Background Image Baseline */
		String baseline = Settings.getGbsettingsLoginBaseline();
		
		if (Utils.isStringValid(baseline)){
			TextView baselineView = (TextView) rootView.findViewById(R.id.login_baseline);
			baselineView.setVisibility(View.VISIBLE);
			baselineView.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
			baselineView.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
			baselineView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
			baselineView.setText(baseline);
		}

		/* Logo / Title */
		String logoUrl = Settings.getGbsettingsLoginLogoImageurl();
		String title = Settings.getGbsettingsLoginTitle();
		
		// Logo has priority over title; neither shows if both settings are invalid.
		if (Utils.isStringValid(logoUrl)){
			ImageView loginLogo = (ImageView) rootView.findViewById(R.id.login_logo);			
			loginLogo.setVisibility(View.VISIBLE);
			loginLogo.setImageBitmap(DataManager.instance().getSettingsBitmap(logoUrl));
		} else if (Utils.isStringValid(title)){
			GBTextView loginTitleView = (GBTextView) rootView.findViewById(R.id.login_title);
			loginTitleView.setVisibility(View.VISIBLE);
			loginTitleView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
			
			GBSettingsGradient titleFontColor = Settings.getGbsettingsLoginTitlefontColorgradient();
			if (titleFontColor.isEnabled())
				loginTitleView.setGBSettingsGradient(titleFontColor);
			
			loginTitleView.setText(title);			
		}
		
		/* Skip Button */
		if (showSkipButton(Settings.getGbsettingsSectionsType(mSectionId))) {
			GBButton skipButton = (GBButton) rootView.findViewById(R.id.login_skip_button);
			skipButton.setVisibility(View.VISIBLE);
			
			skipButton.setGBSettingsFont(Settings.getGbsettingsLoginSkipButtontextfont());
			skipButton.setText(Languages.getSkip());
			skipButton.styleButton(Settings.getGbsettingsLoginSkipbuttonbackgroundcolor(), null, 
					Settings.getGbsettingsLoginSkipButtontextfont().getColor());			
			
			skipButton.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// The manager's skipped flag is set even when no listener was supplied.
					GBApiUserManager.instance().setHasSkipped(true);

					if (null != mGBUserApiLoginListener)
						mGBUserApiLoginListener.loginSuccessful();
				}
			});
			
			if (mShowFragmentNavbar) {
				// Place the skip button below the navbar
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
				// Pushes the button below the navbar: navbar height plus padding, e.g. 48 px + 16
				// px = 64 px.
				params.topMargin = mNavbar.getNavBarHeight() + getResources().getDimensionPixelOffset(R.dimen.common_padding);
				skipButton.setLayoutParams(params);
			}
		}

		// Done after the skip branch, so the margin above is only applied while the navbar stays
		// visible.
		if (!mShowFragmentNavbar) {
			mNavbar.setVisibility(View.GONE);
		}
		
		/* Signup Button */
		if (Settings.getGbsettingsLoginSignupenabled()){
			/* Create Account button */
			final GBButton signupButton = (GBButton) rootView.findViewById(R.id.login_signup_button);
			signupButton.setVisibility(View.VISIBLE);
			
			signupButton.setGBSettingsFont(Settings.getGbsettingsLoginSigninButtontextfont());
			signupButton.setText(Settings.getGbsettingsLoginSigninbuttontext().toUpperCase());
			// Selected like the login button, so both share the same selected-state look.
			signupButton.setSelected(true);
			signupButton.styleButton(
					UiUtils.addOpacity(Settings.getGbsettingsLoginSigninbuttonbackgroundcolor(), 
	                        Settings.getGbsettingsLoginSigninbuttonbackgroundopacity()), 
					Settings.getGbsettingsLoginSiginbuttonbackgroundcolorgradient(),
					Settings.getGbsettingsLoginSigninButtontextfont().getColor());

			signupButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {	
					// true asks the shared activity for the signup side.
					LoginOrSignupActivity.startActivity(getActivity(), true);
				}
			});

			/* Terms */
			String terms = Settings.getGbsettingsLoginTerms();
			if (Utils.isStringValid(terms)){
				final TextView termsButton = (TextView) rootView.findViewById(R.id.login_terms_of_service);
				termsButton.setVisibility(View.VISIBLE);
				
				termsButton.setTextColor(Settings.getGbsettingsLoginTextfontColor());
				// The terms text comes from Languages; the terms setting only decides whether the
				// link shows.
				termsButton.setText(Languages.getAgreeWithTermsOfSerfice());
				
				termsButton.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						// Opens the terms detail screen on top of this activity.
						TermsDetailClassicActivity.startActivity(getActivity());
					}
				});
			}
		}

		return rootView;
	}	

}
