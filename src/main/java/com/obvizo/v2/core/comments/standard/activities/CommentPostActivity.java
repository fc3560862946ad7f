/*
 * Shows a form for posting a comment on one item and sends it to a server URL template. The
 * template, item id and title come from the launching intent's extras. onCreate lays out the form
 * by login state: signed-in users post under their account name, and guests type a username and
 * email, which are saved and restored on the next visit. Every edit reruns refreshUi, which
 * enables the post button only when the fields pass validation. sendRequest fills the template,
 * runs a background GET and closes with RESULT_OK on success, while onStart and onStop share an
 * application counter that controls stats tracking.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class CommentPostActivity extends GBNavbarActivity implements TextWatcher {

    private static final String TAG = CommentPostActivity.class.getSimpleName();
    /**
     * URL template whose [name], [email] and [content] placeholders are replaced with
     * already-encoded values in doInBackground.
     */
    private String postCommentUrl;
    private EditText mAuthorEmail, mAuthorUsername;
    private EditText mPostBody;
    private GBTextView mPostButton;

    private String itemId;
    private String itemTitle;
    /**
     * Assigned only on the guest paths, in onCreate and sendRequest; it stores the last typed
     * username and email in a preferences file whose name is prefixed by the sandbox directory
     * prefix.
     */
    private SharedPreferences mSharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The launching intent must carry extras; getExtras returns null otherwise and the next
        // line would throw.
        Bundle args = getIntent().getExtras();

        postCommentUrl = args.getString("postCommentUrl");
        itemId = args.getString("itemId");
        itemTitle = args.getString("itemTitle");

        getLayoutInflater().inflate(R.layout.comment_post_activity, mContent, true);

        // The form background comes from the comments-list background color of the current
        // section.
        findViewById(android.support.design.R.id.container).setBackgroundColor(Settings.getGbsettingsSectionCommentsListbackgroundcolor(mSectionId));

        GBTextView authorName = findViewById(R.id.comment_author);
        mAuthorEmail = findViewById(R.id.comment_author_email);
        mAuthorUsername = findViewById(R.id.comment_author_username);
        AuthorDefaultAvatarView authorAvatar = findViewById(R.id.comment_author_avatar);

        mPostBody = findViewById(R.id.comments_post_body);

        // Set header margin
        ViewGroup headerLayout = findViewById(R.id.comment_post_header);
        // The cast requires the header's parent to be a RelativeLayout; the top margin equals the
        // collapsed navbar height so the header starts below the navbar, which isNavbarCollapsed
        // keeps collapsed.
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        headerParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        headerLayout.setLayoutParams(headerParams);

        // A signed-in user sees the avatar header and no username field; the email field appears
        // only when the account has no email, because sendRequest falls back to the typed email in
        // that case.
        if (GBApiUserManager.instance().isLoggedIn()) {
            authorAvatar.setAvatarUI(GBAppApiUser.instance().getProfilePictureUrl(), GBAppApiUser.instance().getDisplayName());

            findViewById(R.id.comment_post_header_logged_user).setVisibility(View.VISIBLE);
            findViewById(R.id.comment_post_header_logged_user_border).setVisibility(View.VISIBLE);
            findViewById(R.id.comment_post_header_logged_user_border).setBackgroundColor(Color.LTGRAY);

            if (Utils.isStringNonNull(GBAppApiUser.instance().getEmail())) {
                mAuthorEmail.setVisibility(View.GONE);
            } else {
                mAuthorEmail.setVisibility(View.VISIBLE);
            }

            findViewById(R.id.comment_author_email_border).setVisibility(View.GONE);
            mAuthorUsername.setVisibility(View.GONE);
            findViewById(R.id.comment_author_username_border).setVisibility(View.GONE);
        } else {
            findViewById(R.id.comment_post_header_logged_user).setVisibility(View.GONE);
            findViewById(R.id.comment_post_header_logged_user_border).setVisibility(View.GONE);
            mAuthorEmail.setVisibility(View.VISIBLE);

            findViewById(R.id.comment_author_email_border).setVisibility(View.VISIBLE);
            mAuthorUsername.setVisibility(View.VISIBLE);
            findViewById(R.id.comment_author_username_border).setVisibility(View.VISIBLE);

            // A guest gets back the values saved by the previous send, so they need not be typed
            // again.
            mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_COMMENT_USER_DATA", MODE_PRIVATE);
            // The isStringValid check keeps the empty default from being written into the field
            // when nothing was saved.
            if (Utils.isStringValid(mSharedPreferences.getString("comment_username", ""))) {
                mAuthorUsername.setText(mSharedPreferences.getString("comment_username", ""));
            }

            if (Utils.isStringValid(mSharedPreferences.getString("comment_email", ""))) {
                mAuthorEmail.setText(mSharedPreferences.getString("comment_email", ""));
            }
        }

        // Change layout if RTL
        if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
            authorName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mPostBody.setGravity(Gravity.RIGHT);
            mAuthorEmail.setGravity(Gravity.RIGHT);
            mAuthorUsername.setGravity(Gravity.RIGHT);
        }

        mNavBar.setTitle(Languages.getCommentPostTitle(), true);
        // The close button and onBackPressed both finish with the same slide-down exit animation.
        mNavBar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
            }
        });


        mPostButton = findViewById(R.id.comment_post_button);
        mPostButton.setTextColor(Settings.getGbsettingsSectionCommentsPostbariconcolor(mSectionId));
        mPostButton.setBackgroundColor(Settings.getGbsettingsSectionCommentsPostbarbackgroundcolor(mSectionId));
        mPostButton.setText(Languages.getEnvoyer());
        mPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });

        authorName.setGBSettingsFont(Settings.getGbsettingsSectionCommentsAuthorfont(mSectionId));
        // The display name is set on every path, but its header row is visible only for signed-in
        // users.
        authorName.setText(GBAppApiUser.instance().getDisplayName());

        GBSettingsFont commentTextFont = Settings.getGbsettingsSectionCommentsTextfont(mSectionId);

        mAuthorEmail.setTextColor(commentTextFont.getColor());
        // A size of zero or less leaves the layout's own text size in place.
        if (commentTextFont.getSize() > 0) {
            mAuthorEmail.setTextSize(commentTextFont.getSize());
        }
        mAuthorEmail.setTypeface(DataManager.instance().getTypeface(commentTextFont.getUrlFont()));
        mAuthorEmail.setHint(Languages.getEmail() + "*");
        mAuthorEmail.setHintTextColor(commentTextFont.getColor());
        // The same listener is registered on all three fields, so a change in any of them
        // recomputes the button state.
        mAuthorEmail.addTextChangedListener(this);
        findViewById(R.id.comment_author_email_border).setBackgroundColor(Color.LTGRAY);


        mAuthorUsername.setTextColor(commentTextFont.getColor());
        if (commentTextFont.getSize() > 0) {
            mAuthorUsername.setTextSize(commentTextFont.getSize());
        }
        mAuthorUsername.setTypeface(DataManager.instance().getTypeface(commentTextFont.getUrlFont()));
        mAuthorUsername.setHint(Languages.getCommentUsername() + "*");
        mAuthorUsername.setHintTextColor(commentTextFont.getColor());
        mAuthorUsername.addTextChangedListener(this);
        findViewById(R.id.comment_author_username_border).setBackgroundColor(Color.LTGRAY);


        mPostBody.setTextColor(commentTextFont.getColor());
        mPostBody.setHint(Languages.getCommentEnterText());
        mPostBody.setHintTextColor(commentTextFont.getColor());
        mPostBody.addTextChangedListener(this);
        findViewById(R.id.comment_post_body_border).setBackgroundColor(Color.LTGRAY);

        // Sets the first button state before any typing, so an empty form starts disabled.
        refreshUi();
    }

    /**
     * Builds the name, email and body as URL-encoded arguments, in that order, and starts the
     * task. An UnsupportedEncodingException is only logged, and no request is made.
     */
    private void sendRequest() {
        try {
            AsyncTask<String, Void, Boolean> task = new AsyncTask<String, Void, Boolean>() {

                @Override
                protected void onPreExecute() {
                    // The button stays disabled while the request runs, which blocks duplicate
                    // posts; onPostExecute enables it again.
                    mPostButton.setEnabled(false);
                    super.onPreExecute();
                }

                @Override
                protected Boolean doInBackground(String... params) {
                    try {

                        // params[0..2] match the execute order name, email, content; for example a
                        // username of "Jo Doe" arrives as "Jo+Doe" and replaces [name].
                        String dataUrl = postCommentUrl.replace("[name]", params[0]).
                                replace("[email]", params[1]).
                                replace("[content]", params[2]);

                        if (GBApplication.isSandboxApp()) {
                            // The appended parameter is joined with "&", so the template is
                            // expected to already contain a query string.
                            dataUrl += "&local=1";
                        }

                        HttpResult fetchResult = GBNetworkManager.instance().get(dataUrl, null);

                        // Any non-2xx status counts as a failure without reading the body.
                        if (!fetchResult.is2XX()) {
                            return false;
                        }

                        JSONObject responseJson = new JSONObject(Utils.getTextFromStream(fetchResult.getDownloadStream()));

                        // A "status" of "pending" counts as posted. Otherwise success needs "stat"
                        // equal to "ok"; optString returns an empty string for a missing key, so
                        // neither key present gives false.
                        if ("pending".equals(responseJson.optString("status"))) {
                            return true;
                        }

                        return "ok".equals(responseJson.optString("stat"));
                    } catch (Exception e) {
                        GBLog.e(TAG, "Error while posting comment", e);
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    Toast.makeText(CommentPostActivity.this, success ?
                            Languages.getCommentPosted() : Languages.getCommentNotPosted(), Toast.LENGTH_LONG).show();

                    mPostButton.setEnabled(true);
                    // Only on success is the comment counted in stats and an empty RESULT_OK
                    // intent returned before the activity closes; on failure the form stays open
                    // for another try.
                    if (success) {
                        StatsManager.getInstance().trackItemCommented(itemId, mSectionId, itemTitle);

                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
                    }
                    super.onPostExecute(success);
                }
            };

            if (GBApiUserManager.instance().isLoggedIn()) {
                // The account email is preferred; the typed field is used only when the account
                // has none.
                String email = GBAppApiUser.instance().getEmail();
                if (!Utils.isStringNonNull(email)) {
                    email = mAuthorEmail.getText().toString();
                }

                if (Settings.getGbsettingsSectionsServiceName(mSectionId).contentEquals("mcms")) {
                    email = URLEncoder.encode(email, "UTF-8");
                }

                task.execute(URLEncoder.encode(GBAppApiUser.instance().getDisplayName(), "UTF-8"),
                        URLEncoder.encode(email, "UTF-8"),
                        URLEncoder.encode(mPostBody.getText().toString(), "UTF-8"));
            } else {
                mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_COMMENT_USER_DATA", MODE_PRIVATE);
                // commit writes synchronously before the request starts, so the entries are kept
                // even if the post fails.
                mSharedPreferences.edit().putString("comment_email", mAuthorEmail.getText().toString())
                        .putString("comment_username", mAuthorUsername.getText().toString()).commit();

                // The guest email is encoded once here, and for "mcms" a second time just below,
                // mirroring the signed-in branch.
                String email = URLEncoder.encode(mAuthorEmail.getText().toString(), "UTF-8");
                if (Settings.getGbsettingsSectionsServiceName(mSectionId).contentEquals("mcms")) {
                    email = URLEncoder.encode(email, "UTF-8");
                }
                task.execute(URLEncoder.encode(mAuthorUsername.getText().toString(), "UTF-8"),
                        email,
                        URLEncoder.encode(mPostBody.getText().toString(), "UTF-8"));
            }

        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "problem on posting comments");
        }
    }

    private void refreshUi() {
        // For a signed-in user with an account email this is true regardless of the field;
        // otherwise the trimmed typed email must be non-empty and match the address pattern
        // through Utils.isRegexValid.
        boolean isEmailValid = (GBApiUserManager.instance().isLoggedIn() ?
                (Utils.isStringNonNull(GBAppApiUser.instance().getEmail())
                        ||
                        (Utils.isStringValid(mAuthorEmail.getText().toString().trim()) &&
                                Utils.isRegexValid(mAuthorEmail.getText().toString().trim(), "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")))
                :
                (Utils.isStringValid(mAuthorEmail.getText().toString().trim()) &&
                        Utils.isRegexValid(mAuthorEmail.getText().toString().trim(), "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")));


        // Sending needs a valid email, plus either a signed-in user or a non-blank trimmed
        // username, plus a non-empty body. The body is not trimmed, so a body of only spaces
        // passes while a username of "  " does not.
        boolean isSendButtonEnabled = ((GBApiUserManager.instance().isLoggedIn() && isEmailValid) || (isEmailValid && Utils.isStringValid(mAuthorUsername.getText().toString().trim())))
                && (mPostBody.getText().length() > 0);

        mPostButton.setEnabled(isSendButtonEnabled);
        // A disabled button is drawn at half opacity.
        mPostButton.setAlpha(isSendButtonEnabled ? 1.0f : 0.5f);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Incremented here and decremented in onStop; the shared count reaching zero is what stops
        // tracking.
        GBApplication.incrementCounter();
        // Tracking is started only if it is not already running, so activities opening one after
        // another don't restart it.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }

        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page view is recorded on every resume, including a return to this screen.
        StatsManager.getInstance().trackPageView("PostComment");
        FacebookManager.getInstance().activateInstallTracker(this);
        // Recomputed on resume because validity reads the current login state as well as the
        // fields.
        refreshUi();
    }

    @Override
    public void onStop() {
        // The decrement comes before the check, so zero means no other counted activity is still
        // started.
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }

        StatsManager.getInstance().stopTrackingExternStats(this);

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

    /**
     * Empty; only afterTextChanged is used.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each edit in any of the three fields.
        refreshUi();
    }

    @Override
    public boolean isNavbarCollapsed() {
        // Always collapsed, which matches the header margin taken from the collapsed navbar height
        // in onCreate.
        return true;
    }

}
