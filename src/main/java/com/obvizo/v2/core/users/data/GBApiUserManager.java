/*
 * Every request goes through callApi. It drops null parameters, adds the session token and posts
 * to the settings base URL plus apiv3/ and the action. It then hands the parsed answer to an
 * ApiResultListener, or null on any failure after toasting the reason. requestUser and
 * requestSocialUser wrap it for actions that answer with a user: keepUser stores that user in
 * GBAppApiUser, records the last login in shared preferences and tells the weakly held
 * OnUserStateChanged listeners. Log out and delete clear the local user through doLocalLogout.
 * mHasSkipped records, in memory only, that the application lock was skipped.
 */
package com.obvizo.v2.core.users.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Toast;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The application's user API: log in, sign up (plain or through Facebook/Twitter), account
 * settings and log out, against {base_url}apiv3/user/<action>. The signed-in user is kept in
 * GBAppApiUser. Requests run in the background and answer on the main thread; a failure is shown
 * to the user here (the server's message, or a generic one), so screens only react to success.
 */
public class GBApiUserManager {

	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	private static final String TAG = GBApiUserManager.class.getSimpleName();

	/**
	 * Appended after the base URL, which callApi first ends with a slash.
	 */
	private static final String API_PATH = "apiv3/";
	private static final String PROVIDER_FACEBOOK = "facebook";
	private static final String PROVIDER_TWITTER = "twitter";

	// ////////////////////////////////////////
	// INTERFACES
	// ////////////////////////////////////////

	public interface GBApiUserListener {
		void onRequestSuccess();

		void onRequestFailed();
	}

	public interface GBSocialLoginApiUserListener {
		/**
		 * @param canGoToSecondStep true when the new account still needs its mandatory fields
		 */
		void onSocialRequestSuccess(boolean canGoToSecondStep);

		void onSocialRequestFailed();
	}

	public interface OnUserStateChanged {
		void onUserStateChanged(UserState state);
	}

	public enum UserState {
		LOGGED_IN, LOGGED_OUT, UPDATED
	}

	/**
	 * Answer of an API call, on the main thread: the JSON answer when the server accepted the
	 * request, else null.
	 */
	public interface ApiResultListener {
		void onApiResult(JSONObject answer);
	}

	// ////////////////////////////////////////
	// CLASS
	// ////////////////////////////////////////

	private static GBApiUserManager sInstance;

	/**
	 * Weak references keep screens from being held alive by this singleton; cleared entries are
	 * removed during the next notification.
	 */
	private final List<WeakReference<OnUserStateChanged>> mStateListeners = new ArrayList<>();
	/**
	 * Not persisted. A successful keepUser or a logout sets it back to false.
	 */
	private boolean mHasSkipped = false;

	private GBApiUserManager() {
	}

	/**
	 * Created lazily on first use; synchronized, so concurrent first calls share one instance.
	 */
	public static synchronized GBApiUserManager instance() {
		if (sInstance == null) {
			sInstance = new GBApiUserManager();
		}
		return sInstance;
	}

	// ////////////////////////////////////////
	// STATE
	// ////////////////////////////////////////

	public boolean isLoggedIn() {
		return GBAppApiUser.instance().isValid();
	}

	public boolean showLoginViewForSection(String sectionId) {
		return !isLoggedIn();
	}

	/**
	 * A signed-in user whose account may not open the section ("root": the application).
	 */
	public boolean showUnauthorizedScreen(String sectionId) {
		return isLoggedIn() && GBAppApiUser.instance().isUnauthorizedFor(sectionId);
	}

	/**
	 * The application lock asks for a login until the user logs in or skips it.
	 */
	public boolean showRootLoginView() {
		return !isLoggedIn() && !mHasSkipped;
	}

	public void setHasSkipped(boolean hasSkipped) {
		mHasSkipped = hasSkipped;
	}

	/**
	 * The login of the last successful log in, to fill the login field.
	 */
	public String getLastValidLogin() {
		// Empty until some log in has succeeded through keepUser.
		return prefs().getString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, "");
	}

	public void addOnUserStateChangedListener(OnUserStateChanged listener) {
		mStateListeners.add(new WeakReference<>(listener));
	}

	private void notifyUserState(UserState state) {
		// Removal goes through the iterator so that cleared references can be pruned while the
		// listeners are notified.
		Iterator<WeakReference<OnUserStateChanged>> it = mStateListeners.iterator();
		while (it.hasNext()) {
			OnUserStateChanged listener = it.next().get();
			if (listener == null) {
				it.remove();
			} else {
				listener.onUserStateChanged(state);
			}
		}
	}

	// ////////////////////////////////////////
	// LOG IN / SIGN UP
	// ////////////////////////////////////////

	public void doInternLogin(Context context, String login, String password, GBApiUserListener listener) {
		Map<String, String> params = new HashMap<>();
		params.put("login", login);
		params.put("password", password);
		requestUser(context, "user/login", params, listener);
	}

	public void doInternCreate(Context context, String name, String email, String password, GBApiUserListener listener) {
		Map<String, String> params = new HashMap<>();
		params.put("name", name);
		params.put("email", email);
		params.put("password", password);
		requestUser(context, "user/create", params, listener);
	}

	/**
	 * Succeeds when no account uses this e-mail yet.
	 */
	public void doIsAvailable(final Context context, String email, final GBApiUserListener listener) {
		Map<String, String> params = new HashMap<>();
		params.put("email", email);
		// Success means the server answered with stat ok; a refusal is toasted by callApi, since a
		// context is given, before failure is called.
		callApi(context, "user/isAvailable", params, new ApiResultListener() {
			@Override
			public void onApiResult(JSONObject answer) {
				if (answer != null) {
					success(listener);
				} else {
					failure(listener);
				}
			}
		});
	}

	/**
	 * Sign-up with the second step: the profile fields ({fieldId: {type, value, name}}), the photo
	 * file, the description and the location.
	 */
	public void doInternCreateWithAttribs(Context context, String name, String login, String password, JSONObject infos, String photoPath,
			String description, String location, GBApiUserListener listener) {
		Map<String, String> params = new HashMap<>();
		params.put("name", name);
		params.put("email", login);
		params.put("password", password);
		// The login is sent as the e-mail.
		putProfile(params, infos, photoPath, description, location);
		requestUser(context, "user/create", params, listener);
	}

	// ////////////////////////////////////////
	// SOCIAL
	// ////////////////////////////////////////

	public void doFacebookSocialLogin(Context context, GBApiUserListener listener, FacebookManager.GBUserFacebookProfile profile) {
		// With mandatory 0 the caller only learns success or failure, and never whether a second
		// step is needed.
		requestUser(context, "user/social", facebookParams(profile, false), listener);
	}

	public void doFacebookSocialLoginWithMandatoryFields(Context context, GBSocialLoginApiUserListener listener,
			FacebookManager.GBUserFacebookProfile profile) {
		requestSocialUser(context, facebookParams(profile, true), listener);
	}

	public void doTwitterLogin(final Context context, final GBApiUserListener listener) {
		retrieveTwitterParams(new TwitterParamsListener() {
			@Override
			public void onTwitterParams(Map<String, String> params) {
				// Null params mean the Twitter profile could not be read. With no answer,
				// showFailure falls back to the generic message.
				if (params == null) {
					showFailure(context, null);
					failure(listener);
				} else {
					// The map is the fresh HashMap built in retrieveTwitterParams, so adding to it
					// is allowed.
					params.put("mandatory", "0");
					requestUser(context, "user/social", params, listener);
				}
			}
		});
	}

	public void doTwitterSocialLoginWithMandatoryFields(final Context context, final GBSocialLoginApiUserListener listener) {
		retrieveTwitterParams(new TwitterParamsListener() {
			@Override
			public void onTwitterParams(Map<String, String> params) {
				if (params == null) {
					showFailure(context, null);
					if (listener != null) {
						listener.onSocialRequestFailed();
					}
				} else {
					params.put("mandatory", "1");
					requestSocialUser(context, params, listener);
				}
			}
		});
	}

	/**
	 * Completes a social sign-up with the mandatory profile fields.
	 */
	public void doSocialLoginWithMandatoryFieldsSecondStep(Context context, String socialCredentials, String description, String location,
			JSONObject infos, String photoPath, GBApiUserListener listener) {
		Map<String, String> params = new HashMap<>();
		params.put("credentials", socialCredentials);
		putProfile(params, infos, photoPath, description, location);
		requestUser(context, "user/socialSecondStep", params, listener);
	}

	/**
	 * Profile values that are null, such as a missing e-mail, are later dropped by callApi.
	 */
	private Map<String, String> facebookParams(FacebookManager.GBUserFacebookProfile profile, boolean mandatory) {
		Map<String, String> params = new HashMap<>();
		params.put("provider", PROVIDER_FACEBOOK);
		params.put("socialId", profile.getId());
		params.put("socialToken", profile.getToken());
		params.put("name", profile.getName());
		params.put("email", profile.getEmail());
		params.put("picture", profile.getPictureUrl());
		params.put("location", profile.getLocation());
		params.put("mandatory", mandatory ? "1" : "0");
		return params;
	}

	private interface TwitterParamsListener {
		void onTwitterParams(Map<String, String> params);
	}

	/**
	 * Reads the Twitter profile of the signed-in Twitter account (a network call, so in the
	 * background) and gives the parameters of the social log in on the main thread.
	 */
	private void retrieveTwitterParams(final TwitterParamsListener listener) {
		// The profile is read off the main thread, and the result is handed back through
		// runOnMainThread, so listeners may touch views.
		GBNetworkManager.instance().runAsync(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = null;
				try {
					TwitterSharer.TwitterPerson person = TwitterSharer.getInstance().retrieveTwitterPersonForGBUserApi();
					if (person != null) {
						params = new HashMap<>();
						params.put("provider", PROVIDER_TWITTER);
						params.put("socialId", person.getId());
						params.put("name", person.getName());
						params.put("picture", person.getBiggerProfileImageURL());
						params.put("location", person.getLocation());
						// The token is sent only when an access token is held; otherwise the
						// request goes without socialToken.
						if (TwitterSharer.getInstance().getTwitterAccessToken() != null) {
							params.put("socialToken", TwitterSharer.getInstance().getTwitterAccessToken().getToken());
						}
					}
				} catch (Exception e) {
					GBLog.e(TAG, "twitter profile not read", e);
				}
				final Map<String, String> result = params;
				GBNetworkManager.instance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						listener.onTwitterParams(result);
					}
				});
			}
		});
	}

	// ////////////////////////////////////////
	// ACCOUNT
	// ////////////////////////////////////////

	/**
	 * Forgets the user on this device only.
	 */
	public void doLocalLogout() {
		// LOGGED_OUT is sent only when a user was actually signed in, so a repeated logout sends
		// no second event.
		boolean wasLoggedIn = isLoggedIn();
		GBAppApiUser.instance().clear();
		if (wasLoggedIn) {
			notifyUserState(UserState.LOGGED_OUT);
		}
	}

	/**
	 * Ends the session on the server, then here; the user is logged out here even when the server
	 * cannot be reached.
	 */
	public void doLogout(Context context, final GBApiUserListener listener) {
		Map<String, String> params = new HashMap<>();
		callApi(context, "user/logout", params, new ApiResultListener() {
			@Override
			public void onApiResult(JSONObject answer) {
				// Runs for a null answer too, so the local logout always happens. A server refusal
				// is still toasted by callApi. Resetting mHasSkipped makes the application lock
				// ask for a login again.
				mHasSkipped = false;
				doLocalLogout();
				success(listener);
			}
		});
	}

	public void doDelete(Context context, final GBApiUserListener listener) {
		callApi(context, "user/delete", new HashMap<String, String>(), new ApiResultListener() {
			@Override
			public void onApiResult(JSONObject answer) {
				// The local user is kept when the server refuses the deletion.
				if (answer != null) {
					doLocalLogout();
					success(listener);
				} else {
					failure(listener);
				}
			}
		});
	}

	/**
	 * Changes the login (null: unchanged) and whether other users may contact the user ("1", "0",
	 * null: unchanged).
	 */
	public void doSaveProfileSettings(Context context, String login, String allowUser, GBApiUserListener listener) {
		Map<String, String> params = new HashMap<>();
		if (login != null) {
			params.put("login", login);
		}
		if (allowUser != null) {
			params.put("allowUser", allowUser);
		}
		requestUser(context, "user/settings", params, listener);
	}

	/**
	 * Saves the profile fields of the user ({fieldId: {type, value, name}}).
	 */
	public void doSaveProfile(Context context, JSONObject infos, GBApiUserListener listener) {
		Map<String, String> params = new HashMap<>();
		// infos must be non-null, since toString is called on it.
		params.put("attribs", infos.toString());
		requestUser(context, "user/profile", params, listener);
	}

	/**
	 * @param oldPassword null for an account without password (social sign-up)
	 */
	public void doUpdatePassword(Context context, String oldPassword, String newPassword, final GBApiUserListener listener) {
		Map<String, String> params = new HashMap<>();
		// Without an old password, the "old" key is not sent at all.
		if (oldPassword != null) {
			params.put("old", oldPassword);
		}
		params.put("new", newPassword);
		requestUser(context, "user/password", params, listener);
	}

	/**
	 * Sends the last known position of the device for the signed-in user (users near me).
	 */
	public void doUpdateGeolocAsync() {
		Location location = GBGeolocManager.getInstance().getLastLocation();
		// Does nothing when no one is signed in or no position is known. With a null context and
		// listener, a failure passes silently.
		if (!isLoggedIn() || location == null) {
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("lat", String.valueOf(location.getLatitude()));
		params.put("lng", String.valueOf(location.getLongitude()));
		callApi(null, "user/geoloc", params, null);
	}

	/**
	 * Asks for the e-mail of the account, then asks the server to send a new password.
	 */
	public void showAndManageForgotPasswordDialog(final Context context) {
		final EditText emailField = new EditText(context);
		emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailField.setHint(Languages.getEmail());
		emailField.setText(getLastValidLogin());

		new AlertDialog.Builder(context)
				.setTitle(Languages.getForgotPassword())
				.setView(emailField)
				.setNegativeButton(Languages.getCancel(), null)
				.setPositiveButton(Languages.getEnvoyer(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The input is trimmed first, so an entry of only spaces counts as
						// invalid; the dialog closes either way.
						String email = emailField.getText().toString().trim();
						if (!Utils.isStringValid(email)) {
							Toast.makeText(context, Languages.getYourEmailIsInvalid(), Toast.LENGTH_SHORT).show();
							return;
						}
						Map<String, String> params = new HashMap<>();
						params.put("email", email);
						callApi(context, "user/forgotPassword", params, new ApiResultListener() {
							@Override
							public void onApiResult(JSONObject answer) {
								// Only a success with a message shows it; a failure has already
								// been toasted by callApi.
								if (answer != null && Utils.isStringValid(answer.optString("message", null))) {
									Toast.makeText(context, answer.optString("message"), Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				})
				.show();
	}

	// ////////////////////////////////////////
	// REQUESTS
	// ////////////////////////////////////////

	/**
	 * A request whose answer is the user: the user is kept and the listeners are told.
	 */
	private void requestUser(Context context, String action, Map<String, String> params, final GBApiUserListener listener) {
		callApi(context, action, params, new ApiResultListener() {
			@Override
			public void onApiResult(JSONObject answer) {
				// A stat ok answer still fails when keepUser finds no valid user in it.
				if (answer != null && keepUser(answer)) {
					success(listener);
				} else {
					failure(listener);
				}
			}
		});
	}

	private void requestSocialUser(Context context, Map<String, String> params, final GBSocialLoginApiUserListener listener) {
		callApi(context, "user/social", params, new ApiResultListener() {
			@Override
			public void onApiResult(JSONObject answer) {
				if (answer != null && keepUser(answer)) {
					if (listener != null) {
						// A missing nextStep means no second step, so the value defaults to false.
						listener.onSocialRequestSuccess(answer.optBoolean("nextStep", false));
					}
				} else if (listener != null) {
					listener.onSocialRequestFailed();
				}
			}
		});
	}

	private boolean keepUser(JSONObject answer) {
		// The answer must hold a "user" object that makes GBAppApiUser valid. Otherwise false is
		// returned, though the new user object has already been set.
		JSONObject user = answer.optJSONObject("user");
		if (user == null) {
			return false;
		}
		boolean wasLoggedIn = isLoggedIn();
		GBAppApiUser.instance().setUser(user);
		if (!isLoggedIn()) {
			return false;
		}
		// A real sign-in clears the skip and records the login and time. A user who was already
		// signed in, for example after a settings change, gets UPDATED instead of LOGGED_IN.
		mHasSkipped = false;
		prefs().edit()
				.putString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, GBAppApiUser.instance().getLogin())
				.putLong(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP, System.currentTimeMillis())
				.apply();
		notifyUserState(wasLoggedIn ? UserState.UPDATED : UserState.LOGGED_IN);
		return true;
	}

	/**
	 * Posts the parameters (plus the session token when signed in) to {base_url}apiv3/<action>.
	 * The answer is {"stat": "ok", ...} or {"stat": "error", "message": ...}; on an error the
	 * message is toasted when a context is given, and the listener gets null.
	 */
	public void callApi(final Context context, String action, Map<String, String> params, final ApiResultListener listener) {
		// A new map is built, so the caller's map is never changed and null values are never sent.
		Map<String, String> body = new HashMap<>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				body.put(entry.getKey(), entry.getValue());
			}
		}
		String token = GBAppApiUser.instance().getToken();
		if (Utils.isStringValid(token)) {
			// Added after the copy, so it replaces any "token" key passed in params.
			body.put("token", token);
		}
		String base = Settings.getBaseUrl();
		// Works for a base URL with or without a trailing slash; either way the result is base,
		// one slash, apiv3/ and then the action.
		if (!base.endsWith("/")) {
			base += "/";
		}
		GBNetworkManager.instance().post(base + API_PATH + action, body, new GBNetworkManager.ResultListener() {
			@Override
			public void onResult(HttpResult result) {
				JSONObject answer = null;
				try {
					// A missing or non-JSON body leaves answer null, which counts as a failure.
					if (result.getBody() != null) {
						answer = new JSONObject(result.getBody());
					}
				} catch (Exception e) {
					GBLog.e(TAG, "unreadable answer");
				}
				// All three must hold. For example, a successful HTTP status with stat "error" and
				// a message toasts that message and hands the listener null.
				boolean ok = result.isSuccessful() && answer != null && "ok".equals(answer.optString("stat"));
				if (!ok) {
					showFailure(context, answer);
				}
				if (listener != null) {
					listener.onApiResult(ok ? answer : null);
				}
			}
		});
	}

	private void showFailure(Context context, JSONObject answer) {
		// Without a context, failures stay silent, as in doUpdateGeolocAsync.
		if (context == null) {
			return;
		}
		String message = answer != null ? answer.optString("message", null) : null;
		Toast.makeText(context, Utils.isStringValid(message) ? message : Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
	}

	private static void success(GBApiUserListener listener) {
		if (listener != null) {
			listener.onRequestSuccess();
		}
	}

	private static void failure(GBApiUserListener listener) {
		if (listener != null) {
			listener.onRequestFailed();
		}
	}

	/**
	 * A null description or location is dropped later by callApi; the photo is added only when its
	 * file could be read and encoded.
	 */
	private static void putProfile(Map<String, String> params, JSONObject infos, String photoPath, String description, String location) {
		if (infos != null) {
			params.put("attribs", infos.toString());
		}
		params.put("description", description);
		params.put("location", location);
		String photo = encodeFile(photoPath);
		if (photo != null) {
			params.put("photo", photo);
		}
	}

	/**
	 * The file as base64, or null when there is none or it cannot be read.
	 */
	public static String encodeFile(String path) {
		// A null, empty or missing path gives null without any attempt to open it.
		if (!Utils.isStringValid(path) || !new File(path).isFile()) {
			return null;
		}
		try (InputStream in = new FileInputStream(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			// read returns -1 at end of file, which ends the loop. NO_WRAP keeps the Base64 text
			// on one line for the form field.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			GBLog.e(TAG, "file not read: " + path);
			return null;
		}
	}

	/**
	 * The preferences file name starts with the sandbox prefix, so each sandbox keeps its own last
	 * login.
	 */
	private static SharedPreferences prefs() {
		return GBApplication.getAppContext().getSharedPreferences(
				GBApplication.getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}
}
