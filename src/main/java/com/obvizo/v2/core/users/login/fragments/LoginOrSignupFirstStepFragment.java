/*
 * Builds the first screen of a login or sign-up form and sends what the user enters to
 * GBApiUserManager. The constructor stores the sign-up and next-step flags in the fragment
 * arguments, onCreate reads them back, and onCreateView inflates one shared layout and fills it
 * through either the login path or the sign-up path. Both paths share the "or" divider and the
 * Facebook and Twitter buttons. Button clicks check the fields, then call GBApiUserManager with
 * listeners taken from the host activity in onAttach. A Twitter login is finished in onResume
 * through a one-shot flag, and the getters let callers read the raw field text.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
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
import com.obvizo.v2.core.users.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The host activity must implement both GBApiUserManager.GBApiUserListener and
 * GBSocialLoginApiUserListener, because onAttach casts it to each one and every server request
 * made here reports back through those two references.
 */
public class LoginOrSignupFirstStepFragment extends Fragment
{
    private static final String TAG = LoginOrSignupFirstStepFragment.class.getSimpleName();

    /**
     * The same light grey border is passed when each field's background is built and to every
     * animateFieldError call, so normal and error styling use one border colour.
     */
    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

    /**
     * Chooses which of the two UI builders onCreateView runs. Its value comes only from the
     * arguments bundle.
     */
    private boolean mIsSignUp = false;
    /**
     * When true, the sign-up button only checks whether the email is available, the terms checkbox
     * is not shown, and the social logins use the mandatory-fields variants instead of logging in
     * directly.
     */
    private boolean mHasNextStep = false;
    /**
     * Set when the Twitter button is tapped and cleared by checkSocialConnectionState on the next
     * resume, so each tap starts at most one Twitter request.
     */
    private boolean mSignUpWithTwitter = false;
    
    /**
     * Assigned only by initSignupUI, so it stays null in login mode.
     */
    private EditText mRegisterName;
    private EditText mLogOrRegisterEmail;
    private EditText mPassword;
    /**
     * Stays null unless addAgreeTermsCheckBox ran, which happens only in sign-up mode with no next
     * step and when terms must be accepted.
     */
    private CheckBox mTermsCheckBox;
    /**
     * Both listeners point at the host activity and are set in onAttach. A listener stays null if
     * the activity does not implement its interface.
     */
    private GBApiUserManager.GBApiUserListener mInternLoginListener;
    private GBApiUserManager.GBSocialLoginApiUserListener mSocialLoginListener;

    /**
     * The flags go into the argument bundle rather than only into fields, so they survive when the
     * framework recreates the fragment with the no-argument constructor. For example, (true,
     * false) gives a sign-up form that creates the account directly.
     */
    public LoginOrSignupFirstStepFragment(boolean isSignUp, boolean hasNextStep)
    {
        super();
        // No arguments exist yet during construction, so this yields a fresh bundle.
        Bundle args = createOrGetBundle();
        args.putBoolean("isSignUp", isSignUp);
        args.putBoolean("hasNextStep", hasNextStep);
        setArguments(args);
    }

    /**
     * Used when the fragment is recreated; the flags are read back in onCreate once the arguments
     * have been restored.
     */
    public LoginOrSignupFirstStepFragment()
    {
        super();
        recoverBundle(getArguments());
    }

    /**
     * A null bundle leaves both flags unchanged. A bundle without the keys sets both to false,
     * which gives login mode with no next step.
     */
    protected void recoverBundle(Bundle bundle)
    {
        if (bundle != null)
        {
            mIsSignUp = bundle.getBoolean("isSignUp");
            mHasNextStep = bundle.getBoolean("hasNextStep");
        }
    }

    /**
     * Returns the current arguments, or a new empty bundle that is not attached until setArguments
     * is called.
     */
    public Bundle createOrGetBundle()
    {
        Bundle args = getArguments();
        if (args == null)
            args = new Bundle();
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The flags are restored before super.onCreate. They are read from the arguments, which
        // are kept across recreation.
        recoverBundle(getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // One layout serves both modes. Each init method styles the views it needs and makes its
        // mode-specific ones visible.
        View view = inflater.inflate(R.layout.login_or_signup_first_step_fragment, container, false);

        // The mode is fixed for the fragment's life; showing the other form needs a new instance
        // with different arguments.
        if (mIsSignUp)
            initSignupUI(view);
        else
            initLoginUI(view);

        // Keeps the soft keyboard closed when the form first appears, even though it contains text
        // fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, but only does work right after a Twitter login was started from
        // this fragment.
        checkSocialConnectionState();
    }

    /**
     * Fills the login form: title, username-or-email and password fields, the connect button and
     * the forgot-password link. If the fragment is detached it returns with nothing set up,
     * including the shared social parts.
     */
    private void initLoginUI(View parentView)
    {
        FragmentActivity act = getActivity();
        if (act == null)
            return;

        initCommonUIParts(parentView);

        String titleStr = Languages.getLogin();

        GBTextView titleText = parentView.findViewById(R.id.login_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
        // The gradient is applied only when enabled; otherwise the title is styled by the font
        // setting alone.
        GBSettingsGradient gradient = Settings.getGbsettingsLoginTitlefontColorgradient();
        if (gradient.isEnabled())
            titleText.setGBSettingsGradient(gradient);
        titleText.setText(titleStr);

        mLogOrRegisterEmail = parentView.findViewById(R.id.login_username_edit);
        mLogOrRegisterEmail.setBackground(LoginUtils.createButtonBackground(
                act,
                Color.WHITE,
                EDITTEXT_BORDER_COLOR,
                true
        ));
        mLogOrRegisterEmail.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mLogOrRegisterEmail.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mLogOrRegisterEmail.setHintTextColor(Color.GRAY);
        mLogOrRegisterEmail.setHint(Languages.getUserNameOrEmail());

        // When autofill is on, the username field starts with the last login that GBApiUserManager
        // reports as valid.
        if (Settings.getGbsettingsLoginAutofilllogin())
            mLogOrRegisterEmail.setText(GBApiUserManager.instance().getLastValidLogin());

        mPassword = parentView.findViewById(R.id.login_password_edit);
        mPassword.setBackground(LoginUtils.createButtonBackground(
                act,
                Color.WHITE,
                EDITTEXT_BORDER_COLOR,
                true
        ));
        mPassword.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mPassword.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mPassword.setHintTextColor(Color.GRAY);
        mPassword.setHint(Languages.getPassword());

        GBButton loginButton = parentView.findViewById(R.id.login_login_or_register_button);
        loginButton.setGBSettingsFont(Settings.getGbsettingsLoginLoginButtontextfont());
        loginButton.setText(Languages.getConnect());
        loginButton.styleButton(
                UiUtils.addOpacity(
                        Settings.getGbsettingsLoginLoginbuttonbackgroundcolor(),
                        Settings.getGbsettingsLoginLoginbuttonbackgroundopacity()
                ),
                Settings.getGbsettingsLoginLoginbuttonbackgroundcolorgradient(),
                Settings.getGbsettingsLoginLoginButtontextfont().getColor()
        );
        // Both fields must pass Utils.isStringValid before any request is sent. Otherwise each
        // failing field is animated and one toast is shown, so nothing reaches the server.
        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String username = mLogOrRegisterEmail.getText().toString();
                String password = mPassword.getText().toString();

                // If we have all information needed, we can try to log in
                if (Utils.isStringValid(username) && Utils.isStringValid(password))
                {
                    // Force soft keyboard hiding
                    UiUtils.hideSoftKeyboard(getActivity());

                    // The text is sent exactly as typed, and the result reaches the host activity
                    // through mInternLoginListener.
                    GBApiUserManager.instance().doInternLogin(v.getContext(), username, password, mInternLoginListener);
                }
                else // On indique à l'utilisateur qu'il doit entrer les bonnes informations
                {
                    // Each field is checked on its own, so an empty username with a filled
                    // password animates only the username field.
                    if (!Utils.isStringValid(username))
                        LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    if (!Utils.isStringValid(password))
                        LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);

                    Toast.makeText(v.getContext(), Languages.getPleaseEnterCredentials(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        GBButton forgotPassButton = parentView.findViewById(R.id.login_forgot_pass_button);
        forgotPassButton.setVisibility(View.VISIBLE);
        forgotPassButton.setTextColor(Color.GRAY);
        // With no background the button shows as plain grey link text below the form.
        forgotPassButton.setBackground(null);
        forgotPassButton.setText(Languages.getForgotPassword());
        forgotPassButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // GBApiUserManager shows and handles the dialog itself; this fragment does nothing
                // after the call.
                GBApiUserManager.instance().showAndManageForgotPasswordDialog(v.getContext());
            }
        });
    }

    /**
     * Fills the sign-up form. The title here is styled from separate size, colour and typeface
     * settings, not through setGBSettingsFont and a gradient as on the login title.
     */
    private void initSignupUI(View parentView)
    {
        FragmentActivity act = getActivity();
        if (act == null)
            return;
        
        initCommonUIParts(parentView);
        
        String titleStr = Languages.getSignup();
        
        TextView titleText = parentView.findViewById(R.id.login_title);
        titleText.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
        titleText.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
        titleText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
        titleText.setText(titleStr);

        mRegisterName = parentView.findViewById(R.id.login_name_edit);
        mRegisterName.setBackground(LoginUtils.createButtonBackground(
                act,
                Color.WHITE,
                EDITTEXT_BORDER_COLOR,
                true
        ));
        mRegisterName.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mRegisterName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mRegisterName.setHintTextColor(Color.GRAY);
        mRegisterName.setHint(Languages.getName());
        // The name field is made visible only on this path.
        mRegisterName.setVisibility(View.VISIBLE);

        mLogOrRegisterEmail = parentView.findViewById(R.id.login_username_edit);
        mLogOrRegisterEmail.setBackground(LoginUtils.createButtonBackground(
                act,
                Color.WHITE,
                EDITTEXT_BORDER_COLOR,
                true
        ));
        mLogOrRegisterEmail.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mLogOrRegisterEmail.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mLogOrRegisterEmail.setHintTextColor(Color.GRAY);
        // The field that holds the username when logging in takes an email address here, so only
        // the hint changes.
        mLogOrRegisterEmail.setHint(Languages.getEmail());

        mPassword = parentView.findViewById(R.id.login_password_edit);
        mPassword.setBackground(LoginUtils.createButtonBackground(
                act,
                Color.WHITE,
                EDITTEXT_BORDER_COLOR,
                true
        ));
        mPassword.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mPassword.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mPassword.setHintTextColor(Color.GRAY);
        mPassword.setHint(Languages.getPassword());
        
        GBButton signupButton = parentView.findViewById(R.id.login_login_or_register_button);
        signupButton.setGBSettingsFont( Settings.getGbsettingsLoginSigninButtontextfont());

        // With a next step the button only moves on, and the terms checkbox is never added. It is
        // added only on the direct-registration path when LoginUtils.mustAcceptTerms() is true.
        if (mHasNextStep)
            signupButton.setText(Languages.getNextStep());
        else
        {
            signupButton.setText(Languages.getRegister());

            if (LoginUtils.mustAcceptTerms())
                addAgreeTermsCheckBox(parentView);
        }

        signupButton.styleButton(
                UiUtils.addOpacity(
                        Settings.getGbsettingsLoginSigninbuttonbackgroundcolor(),
                        Settings.getGbsettingsLoginSigninbuttonbackgroundopacity()
                ),
                Settings.getGbsettingsLoginSiginbuttonbackgroundcolorgradient(),
                Settings.getGbsettingsLoginSigninButtontextfont().getColor()
        );
        // The checks run in a fixed order and the first one that fails stops the click: all three
        // fields filled, then email format, then password characters, then accepted terms.
        signupButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String email = mLogOrRegisterEmail.getText().toString();
                String password = mPassword.getText().toString();
                String name = mRegisterName.getText().toString();

                // If we have all information needed, we can try to sign up
                if (Utils.isStringValid(email) && Utils.isStringValid(password) && Utils.isStringValid(name))
                {
                    //Check if email match email format
                    if (!Utils.isRegexValid(email, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$") || Utils.containsWhiteSpace(email))
                    {
                        LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                        Toast.makeText(v.getContext(), Languages.getYourEmailIsInvalid(), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        //check if password does not contain a colon or whitespace
                        if (password.contains(":") || Utils.containsWhiteSpace(password))
                        {
                            // The password is wiped, so after a colon or space is rejected the
                            // user has to type the whole password again.
                            LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                            mPassword.setText("");
                            Toast.makeText(v.getContext(), Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // Force soft keyboard hiding
                            UiUtils.hideSoftKeyboard(getActivity());
                            // With a next step, only the email is sent, to check its availability.
                            // The name and password are not sent here and stay readable through
                            // getName and getPassword.
                            if (mHasNextStep)
                            {
                                GBApiUserManager.instance().doIsAvailable(
                                        v.getContext(),
                                        email,
                                        mInternLoginListener
                                );
                            }
                            else
                            {
                                // The terms check is skipped when the checkbox was never added,
                                // because mTermsCheckBox is then null. The toast uses the
                                // application context rather than the view's context.
                                if (LoginUtils.mustAcceptTerms() && mTermsCheckBox != null && !mTermsCheckBox.isChecked())
                                    Toast.makeText(
                                            GBApplication.getAppContext(),
                                            Languages.getYouMustAcceptTermsToSignup(),
                                            Toast.LENGTH_SHORT
                                    ).show();
                                else
                                    GBApiUserManager.instance().doInternCreate(v.getContext(), name, email, password, mInternLoginListener); 
                            }
                        }
                    }
                }
                else // On indique à l'utilisateur qu'il doit entrer les bonnes informations
                {
                    // Empty fields are flagged one by one, as in the login form, and the toast
                    // below is a fixed literal rather than a Languages string.
                    if (!Utils.isStringValid(email))
                        LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    if (!Utils.isStringValid(password))
                        LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    if (!Utils.isStringValid(name))
                        LoginUtils.animateFieldError(mRegisterName, Color.WHITE, EDITTEXT_BORDER_COLOR, true);

                    Toast.makeText(v.getContext(), "Please fill all information before sign up", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Shows the terms row and gives the checkbox a drawn indicator whose size is 29 dp converted
     * by UiUtils to pixels. Its fill colour is taken from the login text colour.
     */
    private void addAgreeTermsCheckBox(View parentView)
    {
        View termsContainer = parentView.findViewById(R.id.signup_terms_container);
        termsContainer.setVisibility(View.VISIBLE);

        int densityTerms = UiUtils.convertDpToPixel(29, GBApplication.getAppContext());
        mTermsCheckBox = parentView.findViewById(R.id.signup_terms_checkbox);

        // Only exact white is replaced by dark grey. A near-white value such as #FEFEFE is used
        // unchanged.
        int checkBoxColor = Settings.getGbsettingsLoginTextfontColor();
        int borderColor = Color.parseColor("#333333");

        // A white checkbox would be invisible, use a dark one instead
        if (checkBoxColor == Color.WHITE)
            checkBoxColor = Color.parseColor("#333333");

        mTermsCheckBox.setButtonDrawable(LoginUtils.createCheckboxDrawable(GBApplication.getAppContext(), checkBoxColor, borderColor, densityTerms));

        TextView termsText = parentView.findViewById(R.id.signup_terms_text);
        termsText.setText(Languages.getAgreeWithTermsOfSerfice());
        termsText.setTextSize(14);
        termsText.setTextColor(Settings.getGbsettingsLoginTextfontColor());

        // Tapping the text opens the terms screen, while tapping the box only toggles it. The
        // activity check skips the tap if the fragment is no longer attached.
        termsText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (getActivity() != null)
                    TermsDetailClassicActivity.startActivity(getActivity());
            }
        });
    }

    /**
     * Each provider button is shown only when both its credentials-and-auth check and its login
     * setting pass; otherwise it is left untouched. checkOrAndSocialContainerVisibility repeats
     * these same conditions.
     */
    private void initSocialButtons(View view)
    {
        // Facebook
        if (FacebookManager.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginFacebookenabled())
        {
            GBButtonIcon btn = view.findViewById(R.id.login_facebook_button);
            btn.setVisibility(View.VISIBLE);

            // Keeps the button's current typeface and only makes it bold.
            btn.getTextView().setTypeface(btn.getTextView().getTypeface(), Typeface.BOLD);

            btn.styleButtonWithIconSVG(
                    Color.parseColor("#425A8B"),
                    null,
                    R.drawable.facebook_login,
                    Color.WHITE,
                    GBButton.IconDim.NORMAL,
                    SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL
            );

            // Caps the icon height with a dimension resource so both social buttons keep matching
            // icon sizes.
            btn.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));

            btn.setText(Languages.ContinueWithFacebook());
            btn.setAllCaps(false);

            btn.setIconOnLeftWithTextCentered();
            btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // FacebookManager runs the login with the current activity. On success the
                    // returned profile is passed to GBApiUserManager; cancel and failure are only
                    // logged, so the user gets no message.
                    FacebookManager.getInstance().doLogin(
                            getActivity(),
                            new FacebookManager.OnFacebookLoginCallback()
                            {
                                @Override
                                public void onSuccessLogin(FacebookManager.GBUserFacebookProfile profile)
                                {
                                    // The next-step mode uses the mandatory-fields variant and
                                    // reports through mSocialLoginListener, while the direct mode
                                    // reports through mInternLoginListener.
                                    if (mHasNextStep)
                                    {
                                        GBApiUserManager.instance().doFacebookSocialLoginWithMandatoryFields(
                                                getActivity(),
                                                mSocialLoginListener,
                                                profile
                                        );
                                    }
                                    else
                                    {
                                        GBApiUserManager.instance().doFacebookSocialLogin(
                                                getActivity(),
                                                mInternLoginListener,
                                                profile
                                        );
                                    }
                                }

                                @Override
                                public void onCancelled()
                                {
                                    GBLog.important(TAG, "Facebook login callback - onCancelled");
                                }

                                @Override
                                public void onFailed(String errorMessage)
                                {
                                    GBLog.important(TAG, "Facebook login callback - onFailed. ErrorMessage : " + errorMessage);
                                }
                            }
                    );
                }
            });
        }
        
        // Twitter
        if (TwitterSharer.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginTwitterenabled())
        {
            GBButtonIcon btn = view.findViewById(R.id.login_twitter_button);
            btn.setVisibility(View.VISIBLE);

            btn.getTextView().setTypeface(btn.getTextView().getTypeface(), Typeface.BOLD);
            
            btn.styleButtonWithIconSVG(
                    Color.parseColor("#5DD3F9"),
                    null,
                    R.drawable.login_profile_twitter,
                    Color.WHITE,
                    GBButton.IconDim.NORMAL,
                    SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL
            );

            btn.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));

            btn.setText(Languages.ContinueWithTwitter());
            btn.setAllCaps(false);

            btn.setIconOnLeftWithTextCentered();
            btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The result is handled in onResume once Twitter login returns
                    mSignUpWithTwitter = true;
                    // No callback is passed here, so the result is taken up by
                    // checkSocialConnectionState when the fragment resumes after the Twitter flow.
                    TwitterSharer.getInstance().doLoginToTwitter(v.getContext());
                }
            });
        }
    }

    /**
     * The two divider lines and the "or" label all take the login text colour, so the divider
     * matches the other plain text.
     */
    private void initOrLayoutPart(View view)
    {
        view.findViewById(R.id.login_left_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        view.findViewById(R.id.login_right_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());

        TextView textOr = view.findViewById(R.id.login_or_text);
        textOr.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        textOr.setText(Languages.getOr());
    }

    /**
     * The order matters: the social buttons are set up first, then the divider and social
     * containers are hidden if neither provider is available.
     */
    private void initCommonUIParts(View view)
    {
        initOrLayoutPart(view);

        initSocialButtons(view);

        checkOrAndSocialContainerVisibility(view);
    }

    private void checkOrAndSocialContainerVisibility(View view)
    {
        // Hides both containers only when neither provider qualifies. For example, if the Facebook
        // setting is on but its credentials check fails and the Twitter setting is off, the form
        // shows no divider and no social buttons.
        if (!(FacebookManager.hasValidCredentialsAndAuthEnabled() &&
                Settings.getGbsettingsLoginFacebookenabled()) &&
                !(TwitterSharer.hasValidCredentialsAndAuthEnabled() &&
                        Settings.getGbsettingsLoginTwitterenabled()))
        {
            view.findViewById(R.id.login_break_container).setVisibility(View.GONE);
            view.findViewById(R.id.login_social_button_container).setVisibility(View.GONE);
        }
    }

    private void checkSocialConnectionState()
    {
        GBLog.d(TAG, "checkSocialConnectionState");
        
        if (mSignUpWithTwitter)
        {
            // The flag is cleared before the request, so a later resume such as returning from
            // another screen does not start a second Twitter login.
            mSignUpWithTwitter = false;
            if (mHasNextStep)
            {
                // The mandatory-fields variant reports through mSocialLoginListener; the direct
                // login below uses mInternLoginListener.
                GBApiUserManager.instance().doTwitterSocialLoginWithMandatoryFields(
                        getActivity(),
                        mSocialLoginListener
                );
            }
            else
                GBApiUserManager.instance().doTwitterLogin(getActivity(), mInternLoginListener);
        }
    }

    /**
     * The casts run one after the other. If the first fails, neither field is assigned. If only
     * the second fails, the intern listener is set and the social one is not. The exception is
     * logged and not rethrown.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            mInternLoginListener = (GBApiUserManager.GBApiUserListener) activity;
            mSocialLoginListener = (GBApiUserManager.GBSocialLoginApiUserListener) activity;
        }
        catch (ClassCastException e)
        {
            GBLog.e(TAG, "implementation issue, activity not implementing GBApiUserManager.GBApiUserListener", e);
        }
    }

    /**
     * After detach, any later path that passes mInternLoginListener passes null;
     * mSocialLoginListener is not changed here.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        mInternLoginListener = null;
    }

    /**
     * Valid only in sign-up mode after onCreateView, because mRegisterName is null otherwise and
     * reading it would throw a NullPointerException.
     */
    public String getName()
    {
        return mRegisterName.getText().toString();
    }

    /**
     * Holds the username or email in login mode and the email in sign-up mode, as typed and
     * without validation.
     */
    public String getLogin()
    {
        return mLogOrRegisterEmail.getText().toString();
    }

    /**
     * Returns the raw field text, which may be empty; any checks happen only in the click
     * handlers.
     */
    public String getPassword()
    {
        return mPassword.getText().toString();
    }
}
