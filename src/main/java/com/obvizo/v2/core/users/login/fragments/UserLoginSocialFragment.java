/*
 * Builds a login screen from Settings values: a username-or-email and password form, plus optional
 * Facebook and Twitter buttons, a sign-up link, a terms link and a skip button. Credentials go to
 * the inherited doLogin. A Facebook success is handed to GBApiUserManager right away. A Twitter
 * attempt only sets mSignUpWithTwitter, and checkSocialConnectionState picks that up on the next
 * onResume. For both social paths, hasNextStep chooses between the plain login call and the
 * variant that collects mandatory fields, and onSocialRequestSuccess later either opens
 * LoginOrSignupActivity or reports success. onCreateView must run first, because it sets
 * mProfileSectionId and the field references that the click handlers and callbacks read.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.core.users.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class UserLoginSocialFragment extends UserLoginFragment implements GBApiUserManager.GBSocialLoginApiUserListener {

    private EditText mEmailOrUsernameField;
    private EditText mPasswordField;

    private String mProfileSectionId;
    private boolean mSignUpWithTwitter = false;

    public UserLoginSocialFragment() {
        super();
    }

    /**
     * Passes all three arguments to the parent; the inherited mSectionId, mGBUserApiLoginListener,
     * mShowFragmentNavbar and mNavbar used below come from there.
     */
    public UserLoginSocialFragment(String sectionId, GBUserApiLoginListener gbUserApiLoginListener, boolean showFragmentNavbar) {
        super(sectionId, gbUserApiLoginListener, showFragmentNavbar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Attaches the social layout into the parent's content container, so later lookups through
        // rootView find these views.
        inflater.inflate(R.layout.login_view_social, getContentView(), true);
        // Read once here; hasNextStep relies on it, so social callbacks only give a meaningful
        // answer after the view has been built.
        mProfileSectionId = Settings.getProfileSectionId();

        //Button login
        GBButton loginButton = (GBButton) rootView.findViewById(R.id.login_login_button);
        loginButton.setGBSettingsFont(Settings.getGbsettingsLoginLoginButtontextfont());
        loginButton.setText(Settings.getGbsettingsLoginLoginbuttontext().toUpperCase());
        // The background colour gets the configured opacity through addOpacity, and the text
        // colour comes from the button's font setting.
        loginButton.styleButton(UiUtils.addOpacity(Settings.getGbsettingsLoginLoginbuttonbackgroundcolor(), Settings.getGbsettingsLoginLoginbuttonbackgroundopacity()), Settings.getGbsettingsLoginLoginbuttonbackgroundcolorgradient(), Settings.getGbsettingsLoginLoginButtontextfont().getColor());
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are assigned further down in onCreateView, but a click can only
                // arrive after the view exists, so they are set by then.
                String login = mEmailOrUsernameField.getText().toString();
                String password = mPasswordField.getText().toString();
                // Each field is checked on its own, so an empty login and an empty password both
                // animate an error border, while only one toast is shown.
                if (Utils.isStringValid(login) && Utils.isStringValid(password)) {
                    doLogin(login, password);
                } else {
                    if (!Utils.isStringValid(login)) {
                        LoginUtils.animateFieldError(mEmailOrUsernameField, -1, EDITTEXT_BORDER_COLOR, true);
                    }
                    if (!Utils.isStringValid(password)) {
                        LoginUtils.animateFieldError(mPasswordField, -1, EDITTEXT_BORDER_COLOR, true);
                    }
                    Toast.makeText(v.getContext(), Languages.getPleaseEnterCredentials(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        if( mShowFragmentNavbar ) {
            //Add padding for the navbar
            final View loginContainer = rootView.findViewById(R.id.login_container);
            // The navbar sits over the content, so the container is pushed down by the navbar
            // height plus the common padding.
            loginContainer.setPadding(0, mNavbar.getNavBarHeight()+getResources().getDimensionPixelOffset(R.dimen.common_padding),0,0);
        } else {
            mNavbar.setVisibility(View.GONE);
        }

        //Background layout
        ImageView background = (ImageView) mRootView.findViewById(R.id.main_background);
        int color = Settings.getGbsettingsLoginBackgroundcolor();
        if (color == 0) {            //when gbsettings.login.backgroundcolor == 0 then we ignore it and display it to white
            color = Color.WHITE;
        }
        // The effect image is drawn as the foreground, over a gradient or plain-colour background
        // built from the same login settings.
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), color));

        //baseline
        String baseline = Settings.getGbsettingsLoginBaseline();
        // If the baseline fails the check, the view keeps whatever visibility the layout gives it.
        if(Utils.isStringValid(baseline)) {
            TextView baselineText= (TextView) rootView.findViewById(R.id.login_baseline);
            baselineText.setVisibility(View.VISIBLE);
            baselineText.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
            baselineText.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
            baselineText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
            baselineText.setText(baseline);
        }

        //logo or title
        String logoUrl= Settings.getGbsettingsLoginLogoImageurl();
        String title = Settings.getGbsettingsLoginTitle();
        // The logo takes precedence: the title is styled only when there is no valid logo URL, and
        // if both fail neither view is made visible.
        if(Utils.isStringValid(logoUrl)) {
            final ImageView logo = (ImageView) rootView.findViewById(R.id.login_logo);
            logo.setVisibility(View.VISIBLE);
            logo.setImageBitmap(DataManager.instance().getSettingsBitmap(logoUrl));
        } else if (Utils.isStringValid(title)) {
            GBTextView loginTitle = (GBTextView) rootView.findViewById(R.id.login_title);
            loginTitle.setVisibility(View.VISIBLE);
            loginTitle.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
            GBSettingsGradient gradient = Settings.getGbsettingsLoginTitlefontColorgradient();
            // The gradient is applied only when enabled; otherwise the text keeps the colour set
            // by setGBSettingsFont.
            if(gradient.isEnabled()){
                loginTitle.setGBSettingsGradient(gradient);
            }
            loginTitle.setText(title);
        }

        //First Field : Email : username
        mEmailOrUsernameField = (EditText) rootView.findViewById(R.id.login_username_edit);
        mEmailOrUsernameField.setBackground(LoginUtils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mEmailOrUsernameField.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mEmailOrUsernameField.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mEmailOrUsernameField.setHintTextColor(Color.GRAY);
        mEmailOrUsernameField.setHint(Languages.getUserNameOrEmail());
        // Only the login is prefilled from the last valid login; the password field is never
        // filled in.
        if (Settings.getGbsettingsLoginAutofilllogin()) {
            mEmailOrUsernameField.setText(GBApiUserManager.instance().getLastValidLogin());
        }
        //Second Field : Password
        mPasswordField = (EditText) rootView.findViewById(R.id.login_password_edit);
        mPasswordField.setBackground(LoginUtils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mPasswordField.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mPasswordField.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mPasswordField.setHintTextColor(Color.GRAY);
        mPasswordField.setHint(Languages.getPassword());

        //Forgot password button
        GBButton forgottenPassword = (GBButton) rootView.findViewById(R.id.login_forgot_pass_button);
        forgottenPassword.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        // With the background removed, the button displays as plain coloured text.
        forgottenPassword.setBackground(null);
        forgottenPassword.setText(Languages.getForgotPassword());
        forgottenPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBApiUserManager.instance().showAndManageForgotPasswordDialog(v.getContext());
            }
        });

        //Or Text
        View leftLine = rootView.findViewById(R.id.login_left_line);
        leftLine.setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        View rightLine = rootView.findViewById(R.id.login_right_line);
        rightLine.setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        TextView orText = (TextView) rootView.findViewById(R.id.login_or_text);
        orText.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        orText.setText(Languages.getOr());

        /**Facebook**/
        if (FacebookManager.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginFacebookenabled()) {
            GBButtonIcon fbLoginBt = (GBButtonIcon) rootView.findViewById(R.id.login_facebook_button);
            fbLoginBt.setVisibility(View.VISIBLE);
            fbLoginBt.getTextView().setTypeface(fbLoginBt.getTextView().getTypeface(), Typeface.BOLD);
            fbLoginBt.styleButtonWithIconSVG(Color.parseColor("#425A8B"), null, R.drawable.facebook_login, Color.WHITE, GBButton.IconDim.NORMAL, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            fbLoginBt.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));
            fbLoginBt.setText(Languages.ContinueWithFacebook());
            fbLoginBt.setAllCaps(false);
            fbLoginBt.setIconOnLeftWithTextCentered();
            fbLoginBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FacebookManager.getInstance().doLogin(getActivity(), new FacebookManager.OnFacebookLoginCallback() {
                        @Override
                        public void onSuccessLogin(FacebookManager.GBUserFacebookProfile fbProfile) {
                            // With required profile fields pending, the mandatory-fields variant
                            // is used; the outcome returns through onSocialRequestSuccess on this
                            // fragment.
                            if(hasNextStep()) {
                                GBApiUserManager.instance().doFacebookSocialLoginWithMandatoryFields(getActivity(), UserLoginSocialFragment.this, fbProfile);
                            } else {
                                GBApiUserManager.instance().doFacebookSocialLogin(getActivity(), UserLoginSocialFragment.this, fbProfile);
                            }
                        }

                        // Cancelling or failing the Facebook login leaves the screen unchanged.
                        @Override
                        public void onCancelled() {
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                        }
                    });
                }
            });
        }

        /**Twitter*/
        if (TwitterSharer.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginTwitterenabled()) {
            GBButtonIcon twittLoginBt = (GBButtonIcon) rootView.findViewById(R.id.login_twitter_button);
            twittLoginBt.setVisibility(View.VISIBLE);
            twittLoginBt.getTextView().setTypeface(twittLoginBt.getTextView().getTypeface(), Typeface.BOLD);
            twittLoginBt.styleButtonWithIconSVG(Color.parseColor("#5DD3F9"), null, R.drawable.login_profile_twitter, Color.WHITE, GBButton.IconDim.NORMAL, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            twittLoginBt.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));
            twittLoginBt.setText(Languages.ContinueWithTwitter());
            twittLoginBt.setAllCaps(false);
            twittLoginBt.setIconOnLeftWithTextCentered();
            twittLoginBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before the Twitter login leaves the screen; onResume reads
                    // it when the user comes back and then starts the API login.
                    mSignUpWithTwitter = true;
                    TwitterSharer.getInstance().doLoginToTwitter(v.getContext());
                }
            });
        }

        //Check OR + Social container : to hide the view or social is not activated
        checkOrAndSocialContainerVisibility();

        /**Sign Up**/
        if (Settings.getGbsettingsLoginSignupenabled()) {
            GBButton signUp = (GBButton) rootView.findViewById(R.id.login_signup_button);
            signUp.setVisibility(View.VISIBLE);
            signUp.setTextColor(Settings.getGbsettingsLoginTextfontColor());
            signUp.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTextfontUrl()));
            signUp.setText(Languages.getNotYetRegistred() + " " + Languages.getSignup());
            signUp.setBackground(null);
            signUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginOrSignupActivity.startActivity(getActivity(), true);
                }
            });

            /**Terms Of Service**/
            String terms = Settings.getGbsettingsLoginTerms();
            // Terms are only considered inside the sign-up block, so they stay hidden whenever
            // sign-up is disabled.
            if (Utils.isStringValid(terms)) {
                TextView tos = (TextView) rootView.findViewById(R.id.login_terms_of_service);
                tos.setVisibility(View.VISIBLE);
                tos.setTextColor(Settings.getGbsettingsLoginTextfontColor());
                tos.setText(Languages.getAgreeWithTermsOfSerfice());
                tos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TermsDetailClassicActivity.startActivity(getActivity());
                    }
                });
            }
        }

        /**Skip Btn**/
        if (showSkipButton(Settings.getGbsettingsSectionsType(mSectionId))) {
            GBButton skipButton = (GBButton) rootView.findViewById(R.id.login_skip_button);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setGBSettingsFont(Settings.getGbsettingsLoginSkipButtontextfont());
            skipButton.setText(Languages.getSkip());
            skipButton.styleButton(Settings.getGbsettingsLoginSkipbuttonbackgroundcolor(), null, Settings.getGbsettingsLoginSkipButtontextfont().getColor());
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GBApiUserManager.instance().setHasSkipped(true);
                    if (mGBUserApiLoginListener != null) {
                        mGBUserApiLoginListener.loginSuccessful();
                    }
                }
            });
        }

        /**Keep the keyboard hidden*/
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the Twitter login started by the
        // Twitter button.
        checkSocialConnectionState();
    }

    private void checkOrAndSocialContainerVisibility() {
        // Example: Facebook credentials are missing and Twitter is disabled in settings, so both
        // halves are true and the social container is hidden. The break container is hidden as
        // well only when sign-up is also off.
        if ((!FacebookManager.hasValidCredentialsAndAuthEnabled() || !Settings.getGbsettingsLoginFacebookenabled())
                && (!TwitterSharer.hasValidCredentialsAndAuthEnabled() || !Settings.getGbsettingsLoginTwitterenabled())) {
            if(!Settings.getGbsettingsLoginSignupenabled()) {
                getContentView().findViewById(R.id.login_break_container).setVisibility(View.GONE);
            }
            // Hide the social container as there is no social network available
            getContentView().findViewById(R.id.login_social_button_container).setVisibility(View.GONE);
        }
    }

    public void checkSocialConnectionState() {
        if (mSignUpWithTwitter) {
            // The flag is cleared before the call, so a later resume does not start a second
            // Twitter login.
            mSignUpWithTwitter = false;
            if(hasNextStep()) {
                GBApiUserManager.instance().doTwitterSocialLoginWithMandatoryFields(getActivity(), UserLoginSocialFragment.this);
            } else {
                GBApiUserManager.instance().doTwitterLogin(getActivity(), UserLoginSocialFragment.this);
            }
        }

    }

    /**
     * True only when a profile section id passes the string check and that section has at least
     * one qualifying required field. Example: with an empty id, the result is false without
     * reading any fields.
     */
    private boolean hasNextStep() {
        boolean res = Utils.isStringValid(mProfileSectionId);

        res = res && hasRequiredFields(mProfileSectionId);

        return res;
    }

    private boolean hasRequiredFields(String sectionId) {

        // A count of 0 skips the loop and returns false.
        final int count = Settings.getGbsettingsSectionsFieldsCount(sectionId);

        for (int i = 0; i < count; i++) {
            boolean isRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId, i);
            // A required field counts only if it is neither a NAME field nor in the HIDDEN state.
            // Example: a section whose only required field is NAME returns false.
            boolean isNotNameField = (Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, i) != SettingsConstants.ProfileFieldType.NAME);
            boolean isNotHiddenField = (Settings.getGbsettingsSectionsFieldsState(sectionId, i) != SettingsConstants.ProfileFieldState.HIDDEN);
            if (isRequired && isNotNameField && isNotHiddenField) {
                // Returns on the first qualifying field; the remaining indices are not read.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSocialRequestSuccess(boolean isNextStepNeeded) {
        if(isNextStepNeeded) {
            LoginOrSignupActivity.startActivity(this.getActivity(), true);
        } else {
            onRequestSuccess();
        }
    }

    @Override
    public void onSocialRequestFailed() {
    }


}
