/*
 * Keeps one shared Twitter login session for the app and loads the signed-in user's profile.
 * doLoginToTwitter clears earlier tokens, reads the consumer key and secret from resources,
 * records the context and opens LoginTwitterActivity. setTwitterdata then stores the OAuth service
 * and tokens, saves a logged-in flag in shared preferences and starts RequestPersonTask. That task
 * calls verify_credentials in the background and, on success, registers the parsed TwitterPerson
 * with StatsManager. retrieveTwitterPersonForGBUserApi makes the same signed call synchronously.
 * The service and access token are static, and mContext must be set by doLoginToTwitter before
 * setTwitterdata runs.
 */
package com.obvizo.v2.core.data.sharing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.LoginTwitterActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.GBSocialUser;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

public class TwitterSharer {
    private static final String TAG = TwitterSharer.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance normally returns this object and only
     * builds a new one if the field is null.
     */
    private static TwitterSharer singleTwitterSharer = new TwitterSharer();
    /**
     * Filled from string resources by the first doLoginToTwitter and then reused; the getters
     * return null until that call.
     */
    private String TW_CONSUMER_KEY, TW_CONSUMER_SECRET;
    private boolean isLoggedOnTwitter = false;
    private Context mContext;
    /**
     * Static and null until setTwitterdata; both request paths sign with it, so neither can run
     * before a login completes.
     */
    private static OAuthService mTwitterService;
    private Token mReqToken;
    private static Token mAccessToken;

    /**
     * Holds the last parsed profile; cleared on each new login and replaced by every successful
     * verify_credentials call on either path.
     */
    private TwitterPerson twitterPerson = null;


    private TwitterSharer() {
    }

    public static TwitterSharer getInstance() {
        if (singleTwitterSharer == null)
            singleTwitterSharer = new TwitterSharer();
        return singleTwitterSharer;
    }

    public void doLoginToTwitter(Context context) {
        Intent loginTwitter;

        // Clearing the tokens first means retrieveTwitterPersonForGBUserApi returns null instead
        // of using an earlier session until setTwitterdata supplies new tokens.
        twitterPerson = null;
        mAccessToken = null;
        mReqToken = null;
        mContext = context;

        // Resources are read only while both values are still null, so later logins reuse the
        // loaded pair.
        if (TW_CONSUMER_KEY == null && TW_CONSUMER_SECRET == null) {
            TW_CONSUMER_KEY = context.getResources().getString(R.string.twitter_consumer_key);
            TW_CONSUMER_SECRET = context.getResources().getString(R.string.twitter_consumer_secret_key);
        }

        loginTwitter = new Intent(context, LoginTwitterActivity.class);
        context.startActivity(loginTwitter);
    }

    /**
     * Uses mContext for the preferences, so doLoginToTwitter must have run first or
     * getSharedPreferences is called on null.
     */
    public void setTwitterdata(Token accessToken, OAuthService service, Token requestToken) {
        mTwitterService = service;
        mAccessToken = accessToken;
        mReqToken = requestToken;
        isLoggedOnTwitter = true;

        // Save the fact you're logged with twitter
        SharedPreferences sPrefs = mContext.getSharedPreferences
                (GBApplication.getSandboxDirPrefix() + CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putBoolean(CommonConstants.TWITTER_SHARED_PREFERENCES, true);
        // commit writes synchronously, so the flag is stored before the profile request starts.
        editor.commit();

        GBLog.i(TAG, "setTwitterdata");
        // The profile loads off the main thread; setTWSocialUser is reached only from
        // onPostExecute after a successful response.
        new RequestPersonTask(mContext).execute();
    }

    private void setTWSocialUser() {
        StatsManager.setSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_TWITTER, new GBSocialUser(twitterPerson));
    }


    public String getTwitterConsumerKey() {
        return TW_CONSUMER_KEY;
    }

    public String getTwitterConsumerSecret() {
        return TW_CONSUMER_SECRET;
    }

    public Token getTwitterRequestToken() {
        return mReqToken;
    }

    public Token getTwitterAccessToken() {
        return mAccessToken;
    }

    /**
     * Returns true only when the response is successful and no OAuthException is thrown. JSON
     * errors are caught inside TwitterPerson, so a body missing fields still yields true with some
     * fields left null.
     */
    private class RequestPersonTask extends AsyncTask<Void, Void, Boolean> {
        Context context;
        private ProgressDialog dialog;

        public RequestPersonTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Loading...");
        }

        @Override
        protected Boolean doInBackground(final Void... args) {
            GBLog.i(TAG, "RequestPersonTask ");
            try {
                OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.twitter.com/1.1/account/verify_credentials.json");
                // Needs setTwitterdata to have run, because it signs with the static service and
                // access token.
                mTwitterService.signRequest(mAccessToken, request);
                Response response;
                response = request.send();

                if (response.isSuccessful()) {
                    GBLog.i(TAG, "ok \n" + response.getBody());
                    twitterPerson = new TwitterPerson(response.getBody());
                } else {
                    GBLog.i(TAG, "error " + response.getBody());
                    return false;
                }
            } catch (OAuthException e) {
                e.printStackTrace();
                GBLog.i(TAG, "RequestTask OAuthException " + e.getMessage());
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The dialog is dismissed on both the success and failure paths, and also on cancel.
            dialog.dismiss();
            if (success) {
                setTWSocialUser();
            } else {
                GBLog.i(TAG, "RequestPersonTask finish error");
            }
        }

        @Override
        protected void onCancelled() {
            dialog.dismiss();
        }
    }

    public class TwitterPerson {
        private String screen_name;
        private String id;
        private String name;
        private String profile_image_url;
        private String profile_image_url_big;
        private String profile_image_url_original;
        private String lang;
        private String location;
        private String followers_count;

        /**
         * getString throws on the first missing key, so that field and every later one stay null.
         * The two larger image URLs come from profile_image_url, e.g. ".../abc_normal.jpg" gives
         * ".../abc_bigger.jpg" and ".../abc.jpg".
         */
        public TwitterPerson(String response) {
            GBLog.i(TAG, "TumblrPerson response " + response);

            try {
                JSONObject json = new JSONObject(response);
                screen_name = json.getString("screen_name");
                id = json.getString("id");
                name = json.getString("name");
                profile_image_url = json.getString("profile_image_url");
                lang = json.getString("lang");
                location = json.getString("location");
                followers_count = json.getString("followers_count");
                // replace changes every "_normal." in the URL; if none is present, both derived
                // URLs equal profile_image_url.
                profile_image_url_big = profile_image_url.replace("_normal.", "_bigger.");
                profile_image_url_original = profile_image_url.replace("_normal.", ".");

                GBLog.i(TAG, "TwitterPerson screen_name " + screen_name);
                GBLog.i(TAG, "TwitterPerson id " + id);
                GBLog.i(TAG, "TwitterPerson name " + name);
                GBLog.i(TAG, "TwitterPerson profile_image_url " + profile_image_url);
                GBLog.i(TAG, "TwitterPerson profile_image_url_big " + profile_image_url_big);
                GBLog.i(TAG, "TwitterPerson profile_image_url_original " + profile_image_url_original);
                GBLog.i(TAG, "TwitterPerson lang " + lang);
                GBLog.i(TAG, "TwitterPerson location " + location);
                GBLog.i(TAG, "TwitterPerson followers_count " + followers_count);
            } catch (JSONException e) {
                e.printStackTrace();
                GBLog.i(TAG, "TwitterPerson exception " + e.getMessage());
            }
        }

        public String getName() {
            return name;
        }

        public String getScreenName() {
            return screen_name;
        }

        public String getId() {
            return id;
        }

        public String getProfileImageURL() {
            return profile_image_url;
        }

        public String getBiggerProfileImageURL() {
            return profile_image_url_big;
        }

        public String getOriginalProfileImageURL() {
            return profile_image_url_original;
        }

        public String getLang() {
            return lang;
        }

        public String getLocation() {
            return location;
        }

        public String getFollowersCount() {
            return followers_count;
        }

    }

    /**
     * Static and needs no login: true only when both resource strings pass Utils.isStringValid and
     * the sharing-auth-disabled setting is false.
     */
    public static boolean hasValidCredentialsAndAuthEnabled() {
        return Utils.isStringValid(GBApplication.getAppResources().getString(R.string.twitter_consumer_key)) &&
                Utils.isStringValid(GBApplication.getAppResources().getString(R.string.twitter_consumer_secret_key)) &&
                !Settings.getGbsettingsCompilationSharingAuthdisabled();
    }

    // Performs a network request: must be called from a background thread
    public TwitterPerson retrieveTwitterPersonForGBUserApi() {

        // Without an access token, it returns null without making a network call.
        if (mAccessToken == null) return null;

        try {
            OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.twitter.com/1.1/account/verify_credentials.json");

            if (mTwitterService == null) return null;

            mTwitterService.signRequest(mAccessToken, request);
            Response response;
            response = request.send();

            if (response.isSuccessful()) {
                GBLog.i(TAG, "ok \n" + response.getBody());
                twitterPerson = new TwitterPerson(response.getBody());
            } else {
                GBLog.i(TAG, "error " + response.getBody());
                return null;
            }
        } catch (OAuthException e) {
            e.printStackTrace();
            GBLog.i(TAG, "RequestTask OAuthException " + e.getMessage());
            return null;
        }
        // The result is also stored in twitterPerson, but unlike RequestPersonTask this path does
        // not pass it to StatsManager.
        return twitterPerson;
    }

    public String getCallbackUrlforTwitter() {
        String callback = "http://127.0.0.1";

        return callback;
    }

    /**
     * Arguments are joined without URL encoding, e.g. userId "12" and screenName "abc" give
     * ...follow?user_id=12&screen_name=abc, so callers must pass query-safe values.
     */
    public static String getFollowUrlForActionView(String userId, String screenName) {
        return "https://twitter.com/intent/follow?user_id=" + userId + "&screen_name=" + screenName;
    }

    public static String getRetweetUrlForActionView(String tweetId) {
        return "https://twitter.com/intent/retweet?tweet_id=" + tweetId;
    }

    public static String getReplyUrlForActionView(String tweetId) {
        return "https://twitter.com/intent/tweet?in_reply_to=" + tweetId;
    }

}
