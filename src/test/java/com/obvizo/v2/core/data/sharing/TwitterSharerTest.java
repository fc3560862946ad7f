/*
 * Drives TwitterSharer's sign-in in Robolectric against StubServer. Each test first starts
 * StubServer, loads settings.json from the assets and clears the stored Twitter social user, so no
 * test sees another's sign-in. The first test stops StubServer before the login, so
 * LoginTwitterActivity gets no request token and must show an alert dialog. The second hands
 * setTwitterdata tokens the server never issued, then checks what is kept and what the two profile
 * lookups return. The third parses a profile JSON into a TwitterPerson and a GBSocialUser without
 * any request.
 */
package com.obvizo.v2.core.data.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.LoginTwitterActivity;
import com.obvizo.v2.core.data.stats.GBSocialUser;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

import stubserver.StubServer;

/**
 * Signing in to Twitter to share (TwitterSharer), against the stand-in of Twitter's API: an error
 * dialog when no request token comes back, no social user when the profile request is refused,
 * and a social user made from the profile the service answers.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterSharerTest
{
	/**
	 * Plain activity built fresh in setUp; doLoginToTwitter is called with it.
	 */
	private Activity mActivity;

	@Before
	public void setUp() throws Exception
	{
		StubServer.start();
		// Settings are reloaded from the asset before every test, so each test reads the same
		// configuration.
		Settings.loadSettings(new ObjectMapper().readTree(RuntimeEnvironment.getApplication().getAssets().open("settings.json")));
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// Clears the Twitter social user, so the null check in the second test passes only if that
		// test's own profile request set none.
		StatsManager.setSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_TWITTER, null);
	}

	@Test
	public void login_serviceNotAnswering_reportsItsFailure()
	{
		// Stopped before the login so nothing answers; the credentials check below still holds
		// with nothing answering.
		StubServer.stop();
		assertTrue(TwitterSharer.hasValidCredentialsAndAuthEnabled());

		TwitterSharer.getInstance().doLoginToTwitter(mActivity);
		// Under Robolectric the login screen is only recorded as started; its intent is taken here
		// and the screen is built by hand below.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginTwitterActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("local-twitter-key", TwitterSharer.getInstance().getTwitterConsumerKey());
		assertNull(TwitterSharer.getInstance().getTwitterAccessToken());

		// The request token is asked of the service; no answer: the screen reports an error
		Robolectric.buildActivity(LoginTwitterActivity.class, intent).setup();
		// Polls for up to 10 s, because the failure of the token request arrives asynchronously
		// and the dialog only appears after it.
		assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void accessGranted_isKeptAndTheProfileRequestReportsItsResult() throws Exception
	{
		TwitterSharer sharer = TwitterSharer.getInstance();
		sharer.doLoginToTwitter(mActivity);
		// The service is built with Scribe's TwitterApi.SSL from the sharer's own consumer key,
		// secret and callback.
		OAuthService service = new ServiceBuilder().provider(TwitterApi.SSL.class)
				.apiKey(sharer.getTwitterConsumerKey()).apiSecret(sharer.getTwitterConsumerSecret())
				.callback(sharer.getCallbackUrlforTwitter()).build();
		Token access = new Token("access-token", "access-secret");

		sharer.setTwitterdata(access, service, new Token("request-token", "request-secret"));

		assertEquals(access, sharer.getTwitterAccessToken());
		// The preferences file name carries the app's sandbox prefix; reading the bare constant
		// would not find the flag.
		assertTrue(mActivity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, Context.MODE_PRIVATE)
				.getBoolean(CommonConstants.TWITTER_SHARED_PREFERENCES, false));
		// The profile request (verify_credentials) is refused for a token the service never gave:
		// no social user is set, and the same request made for the users API gives none
		AppDriver.waitFor(() -> false, 1500);
		assertNull(StatsManager.getSocialUser(GBSocialUser.SERVICE_TYPE_TWITTER));
		assertNull(sharer.retrieveTwitterPersonForGBUserApi());
	}

	@Test
	public void profileAnswer_becomesTheSocialUser()
	{
		// TwitterPerson is an inner class, so it is created through the sharer instance; its
		// constructor parses the JSON string.
		TwitterSharer.TwitterPerson person = TwitterSharer.getInstance().new TwitterPerson("{\"screen_name\":\"townhall\",\"id\":\"42\","
				+ "\"name\":\"Town Hall\",\"profile_image_url\":\"http://127.0.0.1:8089/images/th_normal.png\",\"lang\":\"en\","
				+ "\"location\":\"Harbour\",\"followers_count\":\"7\"}");
		assertEquals("townhall", person.getScreenName());
		// Both sizes are derived from profile_image_url: th_normal.png becomes th_bigger.png for
		// the bigger one and th.png for the original.
		assertEquals("http://127.0.0.1:8089/images/th_bigger.png", person.getBiggerProfileImageURL());
		assertEquals("http://127.0.0.1:8089/images/th.png", person.getOriginalProfileImageURL());

		// Only the presence of the picture URL is checked, not which size GBSocialUser takes.
		GBSocialUser user = new GBSocialUser(person);
		assertEquals("42", user.getId());
		assertEquals("Town Hall", user.getName());
		assertNotNull(user.getPictureUrl());
	}
}
