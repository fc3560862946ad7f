/*
 * Holds the signed-in account as one JSON object that mirrors a string kept in the application's
 * private shared preferences. The singleton is created lazily, and its constructor reads that
 * string back once. setUser and clear replace the object and write it out straight away. The
 * getters only read fields from the in-memory object: text() gives null for an absent or JSON-null
 * key, and isValid needs both a login and a token. A corrupt stored string falls back to an empty
 * user, which is not valid.
 */
package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user of the application as the user API knows it: account data and session token. It is
 * kept in the preferences, so the session survives a restart; an empty user is "not valid".
 */
public class GBAppApiUser {

	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	private static final String TAG = GBAppApiUser.class.getSimpleName();

	/**
	 * Preference key under which the whole user is stored as one JSON string, token included.
	 */
	private static final String PREF_USER = "api_user";

	// ////////////////////////////////////////
	// CLASS
	// ////////////////////////////////////////

	private static GBAppApiUser sInstance;

	/**
	 * Never null: every assignment puts either a given object or a new empty one here, so the
	 * getters can read it without checks.
	 */
	private JSONObject mData = new JSONObject();

	private GBAppApiUser() {
		load();
	}

	/**
	 * Synchronized so that concurrent first calls cannot build two instances that each load and
	 * save separately. The first call reads the preferences, so it needs the application context
	 * to be available.
	 */
	public static synchronized GBAppApiUser instance() {
		if (sInstance == null) {
			sInstance = new GBAppApiUser();
		}
		return sInstance;
	}

	/**
	 * True when a user is signed in: an account login with its session token.
	 */
	public boolean isValid() {
		return Utils.isStringValid(getLogin()) && Utils.isStringValid(getToken());
	}

	// ////////////////////////////////////////
	// GETTERS
	// ////////////////////////////////////////

	public String getId() {
		return text("id");
	}

	public String getLogin() {
		return text("login");
	}

	public String getEmail() {
		return text("email");
	}

	public String getDisplayName() {
		return text("displayName");
	}

	public String getProfilePictureUrl() {
		return text("profilePictureUrl");
	}

	public String getLocalization() {
		return text("localization");
	}

	public String getDescription() {
		return text("description");
	}

	public boolean getAllowUser() {
		return mData.optBoolean("allowUser", false);
	}

	public boolean hasPassword() {
		return mData.optBoolean("hasPassword", false);
	}

	/**
	 * The value of a profile field, "" when the user has none.
	 */
	public String getFieldValue(String fieldId) {
		JSONObject fields = mData.optJSONObject("fields");
		// isNull is tested first so that a missing key and an explicit JSON null both give "", as
		// does a missing "fields" object or a null id.
		return (fields == null || fieldId == null || fields.isNull(fieldId)) ? "" : fields.optString(fieldId, "");
	}

	String getToken() {
		return text("token");
	}

	/**
	 * The account may not open this section ("root": the application).
	 */
	boolean isUnauthorizedFor(String sectionId) {
		JSONArray sections = mData.optJSONArray("unauthorizedSections");
		if (sections == null || sectionId == null) {
			return false;
		}
		// Linear scan comparing the text of each entry; a null "unauthorizedSections" array or a
		// null section id means nothing is forbidden.
		for (int i = 0; i < sections.length(); i++) {
			if (sectionId.equals(sections.optString(i))) {
				return true;
			}
		}
		return false;
	}

	private String text(String key) {
		// Null for a missing key or a JSON null; any other value, a number for example, comes back
		// as its text.
		return mData.isNull(key) ? null : mData.optString(key, null);
	}

	// ////////////////////////////////////////
	// STATE
	// ////////////////////////////////////////

	/**
	 * Takes the user given by the API (with its token) and keeps it.
	 */
	void setUser(JSONObject user) {
		// A null user becomes an empty object, so after this call isValid is false, and that empty
		// state is also what gets saved.
		mData = (user != null) ? user : new JSONObject();
		save();
	}

	void clear() {
		mData = new JSONObject();
		save();
	}

	private static SharedPreferences prefs() {
		return GBApplication.getAppContext().getSharedPreferences(
				GBApplication.getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}

	private void save() {
		// apply() writes in the background; the getters see the new mData at once, because they
		// never read the preferences again.
		prefs().edit().putString(PREF_USER, mData.toString()).apply();
	}

	private void load() {
		String stored = prefs().getString(PREF_USER, null);
		if (stored != null) {
			try {
				// If the stored text cannot be parsed, the user starts empty and therefore not
				// signed in, instead of the constructor failing.
				mData = new JSONObject(stored);
			} catch (Exception e) {
				GBLog.e(TAG, "stored user unreadable");
				mData = new JSONObject();
			}
		}
	}
}
