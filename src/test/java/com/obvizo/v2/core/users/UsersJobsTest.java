/*
 * Drives the users features of the app end to end under Robolectric against StubServer: password
 * and social log in, the two-step sign-up, the users search and public profile, the push history,
 * chat and the submit form, plus the field rules the forms apply. setUp starts StubServer, reloads
 * the settings asset and logs out locally before every test, so each test begins signed out with
 * no skip flag carried over. Tests build activities directly or through AppDriver, type into views
 * found by id and click. They then use AppDriver.waitFor to let server answers arrive before
 * asserting on toasts, on finishing state or on the shared GBAppApiUser singleton. The helpers at
 * the end sign in without a screen, post raw requests and search view trees.
 */
package com.obvizo.v2.core.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.LoginTwitterActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.core.users.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.core.users.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.core.users.login.views.GBNextstepFieldBasic;
import com.obvizo.v2.core.users.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldDropdown;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.search.activities.UsersSearchActivity;
import com.obvizo.v2.core.users.search.fragments.UsersSearchFragment;
import com.obvizo.v2.data.Settings;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The users jobs against the stand-in server: log in, sign up, users search and public profile,
 * notifications, chat, submit form; and the rules the forms apply.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersJobsTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Settings are reloaded from the asset on every run because
		// logIn_shortTemplate_opensTheForm loads an altered tree; without this, later tests could
		// inherit the short login template.
		Settings.loadSettings(new ObjectMapper().readTree(RuntimeEnvironment.getApplication().getAssets().open("settings.json")));
		// GBApiUserManager and GBAppApiUser are singletons shared across tests, so logging out and
		// clearing the skipped flag here gives every test the signed-out start its isValid checks
		// assume.
		GBApiUserManager.instance().doLocalLogout();
		GBApiUserManager.instance().setHasSkipped(false);
	}

	// ////////////////////////////////////////
	// LOG IN AND SIGN UP
	// ////////////////////////////////////////

	@Test
	public void logIn_emptyField_wrongPassword_thenGoodOne() {
		// setup() drives the activity through create, start and resume, and idle lets posted
		// main-thread work run before any view is looked up.
		Activity login = Robolectric.buildActivity(GBLoginActivity.class).setup().get();
		AppDriver.idle();
		EditText email = login.findViewById(R.id.login_username_edit);
		EditText password = login.findViewById(R.id.login_password_edit);
		View button = login.findViewById(R.id.login_login_button);

		email.setText("anna@example.com");
		button.performClick();
		// The toast is asserted at once, with no waiting: an empty password is refused before
		// anything depends on a server answer.
		assertEquals(Languages.getPleaseEnterCredentials(), ShadowToast.getTextOfLatestToast());

		password.setText("wrong");
		button.performClick();
		// The wrong password does reach StubServer, so its refusal toast is awaited, and the
		// shared user must stay invalid afterwards.
		assertTrue(AppDriver.waitFor(() -> "Wrong login or password".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(GBAppApiUser.instance().isValid());

		password.setText("anna1234");
		button.performClick();
		// A successful login finishes the activity; only then are the display name and the
		// remembered last login read from the singletons.
		assertTrue(AppDriver.waitFor(login::isFinishing, 5000));
		assertTrue(GBAppApiUser.instance().isValid());
		assertEquals("Anna Martin", GBAppApiUser.instance().getDisplayName());
		assertEquals("anna@example.com", GBApiUserManager.instance().getLastValidLogin());
	}

	@Test
	public void signUp_refusesBadEmailAndSpaces_thenSecondStepCreatesAccount() {
		// The isSignup extra opens LoginOrSignupActivity as the sign-up form, whose submit button
		// is login_login_or_register_button rather than the plain login button.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginOrSignupActivity.class).putExtra("isSignup", true);
		FragmentActivity signup = Robolectric.buildActivity(LoginOrSignupActivity.class, intent).setup().get();
		AppDriver.idle();
		EditText name = signup.findViewById(R.id.login_name_edit);
		EditText email = signup.findViewById(R.id.login_username_edit);
		EditText password = signup.findViewById(R.id.login_password_edit);
		View button = signup.findViewById(R.id.login_login_or_register_button);

		name.setText("Zoe Test");
		// The trailing space and word make the email invalid; the same mixed-case address is
		// accepted on the next attempt, which shows that case alone is not refused.
		email.setText("ZOE.signup@Example.COM x");
		password.setText("zoe12345");
		button.performClick();
		assertEquals(Languages.getYourEmailIsInvalid(), ShadowToast.getTextOfLatestToast());

		email.setText("ZOE.signup@Example.COM");
		password.setText("zoe 12345");
		button.performClick();
		assertEquals(Languages.getSpacesNotAllowed(), ShadowToast.getTextOfLatestToast());
		// A space in the password gives the spaces toast and also empties the password field, so
		// the password must be typed again below.
		assertEquals("", password.getText().toString());

		// The profile section has a required city: the second step follows
		password.setText("zoe12345");
		button.performClick();
		// A valid first step does not finish the activity, because the section needs a city: the
		// second step is detected by its register button appearing in the same activity.
		assertTrue(AppDriver.waitFor(() -> signup.findViewById(R.id.nextstep_register_button) != null, 5000));
		ViewGroup fields = signup.findViewById(R.id.nextstep_fields_container);
		GBNextstepFieldBasic city = null;
		// The loop keeps the last GBNextstepFieldBasic child of the container, and the test takes
		// that one to be the city field.
		for (int i = 0; i < fields.getChildCount(); i++) {
			if (fields.getChildAt(i) instanceof GBNextstepFieldBasic) {
				city = (GBNextstepFieldBasic) fields.getChildAt(i);
			}
		}
		assertNotNull(city);
		// findEditText searches the field's own children, because the field is a container and not
		// an EditText itself.
		findEditText(city).setText("Caen");
		((CheckBox) signup.findViewById(R.id.nextstep_terms_checkbox)).setChecked(true);
		signup.findViewById(R.id.nextstep_register_button).performClick();

		assertTrue(AppDriver.waitFor(signup::isFinishing, 5000));
		assertTrue(GBAppApiUser.instance().isValid());
		assertEquals("Zoe Test", GBAppApiUser.instance().getDisplayName());
		// getLocalization returns the city typed in the second step, which shows the value was
		// sent with the account.
		assertEquals("Caen", GBAppApiUser.instance().getLocalization());

		// The profile shows the rows after logging out and in again, as after the sign-up
		FragmentActivity profile = AppDriver.openSection("profile");
		assertTrue(AppDriver.visibleTexts(profile).containsAll(Arrays.asList("City", "Caen")));
		// Logging out turns the profile section into a login page in the same activity; only the
		// password is typed below, so the test relies on the login field still holding the
		// account's email.
		assertTrue(AppDriver.tapText(profile, Languages.getLogout()));
		assertTrue(AppDriver.waitFor(() -> !GBAppApiUser.instance().isValid(), 5000));
		((EditText) profile.findViewById(R.id.login_password_edit)).setText("zoe12345");
		profile.findViewById(R.id.login_login_button).performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(profile).contains("Log out"), 5000));
		List<String> texts = AppDriver.visibleTexts(profile);
		// visibleTexts lists texts in screen order, so a row's value is the entry right after its
		// label; a missing label gives indexOf -1, and -1 + 1 reads entry 0 and fails. The list
		// itself is the failure message, so it shows what was on screen.
		assertEquals(texts.toString(), "Caen", texts.get(texts.indexOf("City") + 1));
		assertEquals(texts.toString(), "Zoe Test", texts.get(texts.indexOf("Name") + 1));
	}

	@Test
	public void signUp_isStillTheOneFormAfterRecreation() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginOrSignupActivity.class).putExtra("isSignup", true);
		ActivityController<LoginOrSignupActivity> controller = Robolectric.buildActivity(LoginOrSignupActivity.class, intent).setup();
		AppDriver.idle();
		// recreate() rebuilds the activity as a configuration change would, which is where a form
		// fragment could be added a second time.
		controller.recreate();
		AppDriver.idle();

		FragmentActivity signup = controller.get();
		// Exactly one fragment proves the form was not duplicated, and the sign-up title proves
		// the isSignup mode survived the rebuild.
		assertEquals(1, signup.getSupportFragmentManager().getFragments().size());
		assertEquals(Languages.getSignup(), ((TextView) signup.findViewById(R.id.login_title)).getText().toString());
	}

	@Test
	public void terms_aLinkNoAppOpens_leavesTheTermsShown() {
		// checkActivities(true) makes startActivity throw when no activity resolves the intent, so
		// the nohandler scheme below reproduces a link that no installed app can open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity terms = Robolectric.buildActivity(TermsDetailClassicActivity.class).setup().get();
		WebView web = terms.findViewById(R.id.settings_detail_classic_webview);
		// The WebViewClient must claim the URL by returning true and absorb the failed start; the
		// terms activity must stay open afterwards.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nohandler://terms"));
		assertFalse(terms.isFinishing());
	}

	@Test
	public void facebookSignIn_fromTheLoginPage_endsWithTheProfileShown() {
		socialSignIn(Languages.ContinueWithFacebook(), "Maela Le Goff", "Lannion");
	}

	@Test
	public void twitterSignIn_fromTheLoginPage_endsWithTheProfileShown() {
		// Twitter's sign-in page (the stand-in's) agrees, then the social log in runs
		socialSignIn(Languages.ContinueWithTwitter(), "Ewen Kerbrat", "Brest");
	}

	/**
	 * Taps the social button of the profile section's login page; the section asks for a city, so
	 * the second step shows the social profile's name and city; registering there shows the
	 * member's profile.
	 */
	private static void socialSignIn(String button, String name, String city) {
		FragmentActivity profile = AppDriver.openSection("profile");
		AppDriver.clearStarted();
		// Intents recorded before this point are cleared first, so the activity that settle
		// follows starts from the social button's tap.
		assertTrue(AppDriver.tapText(profile, button));

		Activity nextStep = AppDriver.settle(profile);
		// The flow must end on LoginOrSignupActivity as the second step, and that step shows the
		// name and city taken from the social profile; the class name is the failure message.
		assertTrue(nextStep.getClass().getName(), nextStep instanceof LoginOrSignupActivity);
		assertTrue(AppDriver.visibleTexts(nextStep).containsAll(Arrays.asList(name, city)));
		((CheckBox) nextStep.findViewById(R.id.nextstep_terms_checkbox)).setChecked(true);
		nextStep.findViewById(R.id.nextstep_register_button).performClick();
		assertTrue(AppDriver.waitFor(nextStep::isFinishing, 5000));
		assertTrue(GBAppApiUser.instance().isValid());
		assertEquals(name, GBAppApiUser.instance().getDisplayName());

		// Back on the section, the member's profile
		assertEquals(profile, AppDriver.settle(nextStep));
		assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(profile).contains(Languages.getLogout()), 5000));
		List<String> texts = AppDriver.visibleTexts(profile);
		assertEquals(texts.toString(), city, texts.get(texts.indexOf("City") + 1));
		assertEquals(texts.toString(), name, texts.get(texts.indexOf("Name") + 1));
	}

	@Test
	public void twitterSignIn_wrongVerifier_endsInTheErrorDialog() {
		FragmentActivity profile = AppDriver.openSection("profile");
		AppDriver.clearStarted();
		assertTrue(AppDriver.tapText(profile, Languages.ContinueWithTwitter()));
		// The Twitter login activity is started by hand from the recorded intent, instead of
		// through settle, so the test can call finishLoginForTwitter itself once the WebView
		// exists.
		LoginTwitterActivity login = (LoginTwitterActivity) AppDriver.start(AppDriver.nextStarted());
		assertTrue(AppDriver.waitFor(() -> AppDriver.find(login.getWindow().getDecorView(), WebView.class) != null, 5000));

		// The callback URL carries a verifier that StubServer refuses; the activity must finish
		// and leave an alert with the error title, with no user signed in.
		login.finishLoginForTwitter(Uri.parse(TwitterSharer.getInstance().getCallbackUrlforTwitter() + "?oauth_verifier=wrong"));
		assertTrue(AppDriver.waitFor(login::isFinishing, 5000));
		assertEquals(Languages.getErrorTitle(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(GBAppApiUser.instance().isValid());
	}

	@Test
	public void logIn_shortTemplate_opensTheForm() throws Exception {
		ObjectNode root = (ObjectNode) new ObjectMapper().readTree(RuntimeEnvironment.getApplication().getAssets().open("settings.json"));
		((ObjectNode) root.path("gbsettings").path("login")).put("template", "short");
		Settings.loadSettings(root);

		Activity login = Robolectric.buildActivity(GBLoginActivity.class).setup().get();
		AppDriver.idle();
		login.findViewById(R.id.login_login_button).performClick();
		// In the short template the login button does not sign in: it starts
		// LoginOrSignupActivity, which is then built from that exact intent so its extras carry
		// over.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginOrSignupActivity.class.getName(), next.getComponent().getClassName());
		Activity form = Robolectric.buildActivity(LoginOrSignupActivity.class, next).setup().get();
		AppDriver.idle();
		((EditText) form.findViewById(R.id.login_username_edit)).setText("bruno@example.com");
		((EditText) form.findViewById(R.id.login_password_edit)).setText("bruno1234");
		form.findViewById(R.id.login_login_or_register_button).performClick();
		assertTrue(AppDriver.waitFor(form::isFinishing, 5000));
		assertEquals("Bruno Petit", GBAppApiUser.instance().getDisplayName());
	}

	@Test
	public void notAuthorized_thenLogOutShowsTheLogin() {
		logIn("gaelle@example.com", "gaelle1234");
		// The shell_restricted section is opened through the section intent factory after signing
		// in, and for this account it answers with Access denied and a logout choice.
		Activity home = AppDriver.start(NavigationAndDetailsFactory.createSectionIntent(RuntimeEnvironment.getApplication(), "shell_restricted"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(home).contains("Access denied"), 5000));
		assertTrue(AppDriver.tapText(home, Languages.getLogout()));
		// The null check must come first, because the login button does not exist until logging
		// out swaps the page in the same activity.
		assertTrue(AppDriver.waitFor(() -> home.findViewById(R.id.login_login_button) != null
				&& home.findViewById(R.id.login_login_button).isShown(), 5000));
		assertFalse(GBAppApiUser.instance().isValid());
	}

	// ////////////////////////////////////////
	// USERS AND PROFILES
	// ////////////////////////////////////////

	@Test
	public void searchUsers_thenOpenPublicProfile() {
		// The sectionId extra selects the users_list section's settings for the search screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsersSearchActivity.class).putExtra("sectionId", "users_list");
		FragmentActivity search = Robolectric.buildActivity(UsersSearchActivity.class, intent).setup().get();
		AppDriver.idle();
		UsersSearchFragment fragment = (UsersSearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.container);
		// onSearchPressed is called on the fragment directly, so the test never types into the
		// search field.
		fragment.onSearchPressed("chloe");
		AppDriver.idle();

		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(search.getWindow().getDecorView(), "Chloe Durand") != null, 5000));
		assertTrue(AppDriver.tapText(search, "Chloe Durand"));
		Activity profile = AppDriver.settle(search);
		// The city appears only once the public profile has loaded, so it is awaited before the
		// name is checked.
		assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(profile).contains("Marseille"), 5000));
		assertTrue(AppDriver.visibleTexts(profile).contains("Chloe Durand"));
	}

	@Test
	public void usersMap_liesBelowTheNavbar() {
		FragmentActivity users = AppDriver.openSection("users_list");
		// A positive top margin on the map container is what keeps the map from lying under the
		// navbar.
		assertTrue(((ViewGroup.MarginLayoutParams) users.findViewById(R.id.map_container).getLayoutParams()).topMargin > 0);
	}

	@Test
	public void searchUsers_resultsOutliveRecreation() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsersSearchActivity.class).putExtra("sectionId", "users_list");
		ActivityController<UsersSearchActivity> controller = Robolectric.buildActivity(UsersSearchActivity.class, intent).setup();
		AppDriver.idle();
		((UsersSearchFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container)).onSearchPressed("chloe");
		AppDriver.idle();
		// The search runs before recreate, but its results are only awaited on the rebuilt
		// activity, so they must be kept or fetched again across the rebuild.
		controller.recreate();
		AppDriver.idle();

		FragmentActivity search = controller.get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(search.getWindow().getDecorView(), "Chloe Durand") != null, 5000));
	}

	@Test
	public void searchUsers_withAdvancedFilter() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsersSearchActivity.class).putExtra("sectionId", "users_list");
		FragmentActivity search = Robolectric.buildActivity(UsersSearchActivity.class, intent).setup().get();
		AppDriver.idle();
		((UsersSearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.container)).onSearchPressed("e");
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(search.getWindow().getDecorView(), "Bruno Petit") != null, 5000));

		// The job filter (a dropdown: all, Designer, Developer, Teacher, Other) set to Teacher
		search.findViewById(R.id.users_result_filter_bar).performClick();
		Spinner job = findSpinner(search.findViewById(R.id.search_filter_fields_container));
		// findSpinner returns the first Spinner in the filter container. Counting positions 0 all,
		// 1 Designer, 2 Developer, position 3 is Teacher.
		job.setSelection(3);
		search.findViewById(R.id.search_filter_apply).performClick();
		// Both conditions are awaited together, since the unfiltered rows can still show until the
		// filtered answer arrives.
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(search.getWindow().getDecorView(), "Bruno Petit") == null
				&& AppDriver.findText(search.getWindow().getDecorView(), "Chloe Durand") != null, 5000));
		assertNotNull(AppDriver.findText(search.getWindow().getDecorView(), "Gaelle Roux"));
	}

	@Test
	public void pushHistory_ofSignedInUser() {
		logIn("anna@example.com", "anna1234");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilePushsListActivity.class).putExtra("sectionId", "profile");
		Activity pushs = Robolectric.buildActivity(ProfilePushsListActivity.class, intent).setup().get();
		// The list fills only after the request returns, so its count is awaited until it is
		// exactly two.
		assertTrue(AppDriver.waitFor(() -> ((ListView) pushs.findViewById(R.id.profile_pushs_list)).getCount() == 2, 5000));
	}

	// ////////////////////////////////////////
	// CHAT
	// ////////////////////////////////////////

	@Test
	public void chat_sendThenSeeTheReply() throws Exception {
		logIn("anna@example.com", "anna1234");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class)
				.putExtra("sectionId", "chat").putExtra("userId", "4").putExtra("userName", "David Leroy");
		Activity chat = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
		ListView list = chat.findViewById(R.id.chat_detail_list);

		((EditText) chat.findViewById(R.id.chat_detail_input)).setText("Hello David");
		chat.findViewById(R.id.chat_detail_send).performClick();
		// The sent message must become the only row, with some text on screen.
		assertTrue(AppDriver.waitFor(() -> list.getCount() == 1 && !AppDriver.visibleTexts(chat).isEmpty(), 5000));

		// David answers from his own session
		JSONObject david = post("apiv3/user/login", "login", "david@example.com", "password", "david1234");
		String token = david.getJSONObject("user").getString("token");
		JSONObject sent = post("apiv3/chat/send", "token", token, "userId", "1", "message", "Hi Anna!");
		assertEquals("ok", sent.getString("stat"));

		// The main looper clock is moved six seconds forward, so main-thread work posted with a
		// delay comes due before the list is checked for the second row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(AppDriver.waitFor(() -> list.getCount() == 2, 5000));
		assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(chat).contains("Hi Anna!"), 2000));
	}

	// ////////////////////////////////////////
	// SUBMIT
	// ////////////////////////////////////////

	@Test
	public void submit_emptyAuthorRefused_thenSent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitDetailClassicActivity.class)
				.putExtra("sectionId", "submit").putExtra("serviceIndex", 1);
		Activity submit = Robolectric.buildActivity(SubmitDetailClassicActivity.class, intent).setup().get();
		AppDriver.idle();
		assertTrue(AppDriver.tapText(submit, "Send"));
		// A waitFor on a condition that is never true serves only as a 300 pause that gives any
		// finish time to happen; its result is ignored on purpose.
		AppDriver.waitFor(() -> false, 300);
		assertFalse(submit.isFinishing());

		((EditText) submit.findViewById(R.id.submit_detail_classic_email_edittext)).setText("reader@example.com");
		((EditText) submit.findViewById(R.id.submit_detail_classic_text_edittext)).setText("A story for the app");
		assertTrue(AppDriver.tapText(submit, "Send"));
		assertTrue(AppDriver.waitFor(submit::isFinishing, 5000));
		// Once the email and text are filled, Send finishes the activity and leaves the thank-you
		// toast.
		assertEquals("Thank you, your post has been received", ShadowToast.getTextOfLatestToast());
	}

	// ////////////////////////////////////////
	// RULES
	// ////////////////////////////////////////

	@Test
	public void rules_emailRegexIgnoresCase_andFields() {
		// The pattern has only upper-case classes, so the lower-case address passing shows
		// isRegexValid matches ignoring case; the leading (?!\\.) lookahead rejects an address
		// that starts with a dot.
		String regex = "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$";
		assertTrue(com.obvizo.v2.core.common.utils.Utils.isRegexValid("anna.martin@example.com", regex));
		assertFalse(com.obvizo.v2.core.common.utils.Utils.isRegexValid(".anna@example.com", regex));

		// An optional dropdown of the profile (job: Designer, Developer, ...): picking the second
		// choice sends "1", the blank first entry sends ""
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GBProfileFieldDropdown job = new GBProfileFieldDropdown(activity);
		// initField takes the section, a field index and a flag, and index 2 of the profile
		// section is the job dropdown. The sent value lags the spinner position by one: position 2
		// sends "1".
		job.initField("profile", 2, true, GBProfileFieldBaseUIParemeters.generateParametersForSection("profile"));
		Spinner spinner = findSpinner(job);
		spinner.setSelection(2);
		assertEquals("1", job.getFieldDataAsSimpleString());
		spinner.setSelection(0);
		assertEquals("", job.getFieldDataAsSimpleString());

		// A required field left empty is not ready; a number is sent with a dot
		GBNextstepFieldBasic city = new GBNextstepFieldBasic(activity);
		// Field index 1 is the required city, and with nothing typed it reports that it is not
		// ready to be sent.
		city.initField("profile", 1, true, GBProfileFieldBaseUIParemeters.generateParametersForSection("profile"));
		assertFalse(city.isFieldReadyToBeSent());
		GBNextstepFieldBasic age = new GBNextstepFieldBasic(activity);
		age.initField("profile", 5, true, GBProfileFieldBaseUIParemeters.generateParametersForSection("profile"));
		// A comma decimal typed as 3,5 must be sent as 3.5.
		findEditText(age).setText("3,5");
		assertEquals("3.5", age.getFieldDataAsSimpleString());
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static void logIn(String login, String password) {
		// Signs in with no screen and waits for the shared user to become valid, so a test that
		// needs a session can start from it.
		GBApiUserManager.instance().doInternLogin(RuntimeEnvironment.getApplication(), login, password, null);
		assertTrue(AppDriver.waitFor(() -> GBAppApiUser.instance().isValid(), 5000));
	}

	private static JSONObject post(String action, String... keyValues) throws Exception {
		Map<String, String> params = new HashMap<>();
		// The varargs are read as key, value pairs, so ("token", t, "userId", "1") gives {token=t,
		// userId=1}; an odd count runs past the array on the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		HttpResult result = GBNetworkManager.instance().post(StubServer.BASE_URL + action, params);
		// The body is parsed as JSON, so a body that is not a JSON object throws JSONException and
		// fails the test.
		return new JSONObject(result.getBody());
	}

	/**
	 * Depth-first search, the view itself included, returning the first EditText in child order,
	 * or null when there is none.
	 */
	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Same depth-first search as findEditText, but for the first Spinner.
	 */
	private static Spinner findSpinner(View view) {
		if (view instanceof Spinner) {
			return (Spinner) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Spinner found = findSpinner(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
