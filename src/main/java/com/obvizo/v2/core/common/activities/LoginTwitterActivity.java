/*
 * Runs the Twitter OAuth sign-in flow through Scribe. onCreate builds an OAuthService from the
 * TwitterSharer singleton's consumer key, secret and callback URL. It then either reuses a stored
 * request token, when no access token exists yet, or fetches a new one on a background task. With
 * a request token, openWebView shows Twitter's authorization page in a full-screen WebView and
 * watches navigation for the callback URL, whose oauth_verifier is exchanged for an access token
 * on a second background task. mReqToken, mAccessToken and mService are shared between the UI
 * thread and those tasks; on success the three go to TwitterSharer and the activity closes, and on
 * failure an error dialog is shown.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.lang.ref.WeakReference;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * This activity is used to login the user on Twitter.
 */
public class LoginTwitterActivity extends Activity {

    /**
     * Log tag passed to every GBLog call in this activity.
     */
    private static final String TAG = "LoginTwitterActivity";

    // Used for sharing on Twitter.
    private Token mReqToken;
    /**
     * Written by AccessTokenAsyncTask on its background thread and read in that task's
     * onPostExecute on the UI thread.
     */
    private Token mAccessToken;
    /**
     * Built once in onCreate before either task can start; openWebView and both tasks depend on
     * it.
     */
    private OAuthService mService;

    /**
     * Singleton that supplies the app credentials and callback URL and receives the finished
     * tokens.
     */
    private TwitterSharer mTwitterSharer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTwitterSharer = TwitterSharer.getInstance();
        // checking in application if we have a request token
        mReqToken = mTwitterSharer.getTwitterRequestToken();
        // creating an oAuth service to receive the access token or request
        // token
        mService = new ServiceBuilder()
                .provider(TwitterApi.SSL.class)
                .apiKey(mTwitterSharer.getTwitterConsumerKey())
                .apiSecret(mTwitterSharer.getTwitterConsumerSecret())
                .callback(mTwitterSharer.getCallbackUrlforTwitter()).build();
        // if request token is already existing we will call the web view to
        // authorize this request token
        if (mReqToken != null
                && TwitterSharer.getInstance().getTwitterAccessToken() == null) {
            // A leftover request token is sent straight to authorization, skipping the
            // request-token network call.
            openWebView();
        } else {
            // if we don't have a request token or an access toke we will create
            // it
            try {
                // Reached when there is no request token or an access token already exists; the
                // task opens the WebView itself once a token arrives.
                new RequestTokenAsyncTask(this).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onStart() {
        // Shared counter of started activities; onStop decrements it and stops tracking only when
        // it returns to zero.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    private void openWebView() {
        GBLog.e(TAG, "openWebView mReqToken " + (mReqToken != null));
        // The authorization URL is derived from the current request token, so a token must have
        // been loaded or fetched first.
        final String url = mService.getAuthorizationUrl(mReqToken);
        try {
            WebView wv = new WebView(LoginTwitterActivity.this);
            wv.setWebViewClient(new CustomWebViewClient() {
                // The url parameter is the page about to load and shadows the outer authorization
                // URL.
                public boolean shouldOverrideUrlLoading(WebView wv, String url) {
                    GBLog.e(TAG, "shouldOverrideUrlLoading ");
                    // The match is a substring test, so a callback URL followed by query
                    // parameters such as oauth_token and oauth_verifier still matches; returning
                    // true keeps the WebView from loading the callback itself.
                    if (url.contains(mTwitterSharer.getCallbackUrlforTwitter())) {
                        Uri uri = Uri.parse(url);
                        finishLoginForTwitter(uri);
                        return true;
                    }
                    return false;
                }
            });
            // Replaces the activity's whole content with the WebView, filling the screen.
            LoginTwitterActivity.this.setContentView(wv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            wv.requestFocus(View.FOCUS_DOWN);
            wv.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishLoginForTwitter(Uri uri) {

        // Twitter appends the verifier to the callback query; it becomes the task's single
        // argument, params[0].
        String oauthVerifier = uri.getQueryParameter("oauth_verifier");
        new AccessTokenAsyncTask(this).execute(oauthVerifier);
    }

    private class AccessTokenAsyncTask extends AsyncTask<String, Void, Boolean> {
        private final WeakReference<LoginTwitterActivity> loginActivityWeakRef;

        public AccessTokenAsyncTask(LoginTwitterActivity context) {
            this.loginActivityWeakRef = new WeakReference<LoginTwitterActivity>(context);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            GBLog.e(TAG, "AccessTokenAsyncTask ");
            try {
                // Any exception during the exchange, including a network failure, is caught and
                // reported as false.
                Verifier v = new Verifier(params[0]);
                // requesting the access token
                mAccessToken = mService.getAccessToken(mReqToken, v);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isTokenValid) {
            // Whatever the outcome, finish() runs after this branch, so the activity always closes
            // once the exchange ends.
            if (isTokenValid) {
                // Hands the access token, service and request token to the sharer for later
                // posting.
                mTwitterSharer.setTwitterdata(mAccessToken, mService, mReqToken);
            } else {
                // The weak reference check skips the dialog when the activity has been collected
                // or is already finishing.
                if (loginActivityWeakRef.get() != null
                        && !loginActivityWeakRef.get().isFinishing()) {
                    // we display an Dialog to warn the user an error occurred
                    // during authorisation
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            loginActivityWeakRef.get());
                    builder.setTitle(Languages.getErrorTitle());
                    builder.setNeutralButton(getString(R.string.ok_string),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            }
            // closing the activity
            finish();
        }
    }

    /**
     * Asynchronous task for the request token. The activity is held as a weak reference.
     */
    private class RequestTokenAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<LoginTwitterActivity> loginActivityWeakRef;

        public RequestTokenAsyncTask(LoginTwitterActivity context) {
            this.loginActivityWeakRef = new WeakReference<LoginTwitterActivity>(context);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            GBLog.e(TAG, "RequestTokenAsyncTask ");
            try {
                // Blocking network call; only OAuthException is turned into false, other
                // exceptions are not caught here.
                mReqToken = mService.getRequestToken();
                return true;
            } catch (OAuthException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isTokenValid) {
            if (isTokenValid) {
                // onPostExecute runs on the UI thread, so the WebView can be created here.
                openWebView();
            } else {
                if (loginActivityWeakRef.get() != null
                        && !loginActivityWeakRef.get().isFinishing()) {
                    // we display an Dialog to warn the user an error occurred
                    // during authorisation
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            loginActivityWeakRef.get());
                    builder.setTitle(Languages.getErrorTitle());
                    // Here the activity closes only when the user taps OK; if the dialog was
                    // skipped, the activity stays open.
                    builder.setNeutralButton(getString(R.string.ok_string),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                    dialog.dismiss();
                                    // closing the activity
                                    finish();
                                }
                            });
                    builder.show();
                }
            }
        }
    }

}
