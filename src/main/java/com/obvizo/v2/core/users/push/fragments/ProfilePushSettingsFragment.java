/*
 * Three switches mirror the push settings the server keeps. When the view is created, the fragment
 * calls the API with no key, which only reads the settings. Each later toggle by the user sends
 * that one key as "1" or "0". Every answer is written back into all three switches, and
 * mIsRefreshing is set around that write-back so the change listeners don't send the server's own
 * values back.
 */
package com.obvizo.v2.core.users.push.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Which notifications the signed-in user receives: all of them, the chat messages, the new
 * media. Each switch is saved at once to {base_url}apiv3/push/settings.
 */
public class ProfilePushSettingsFragment extends SimpleNavbarFragment {

	private Switch mAllowSwitch;
	private Switch mMessagesSwitch;
	private Switch mMediaSwitch;
	// Switches set from the server answer must not send it back
	private boolean mIsRefreshing = false;

	public ProfilePushSettingsFragment() {
		super();
	}

	public static ProfilePushSettingsFragment newInstance(String sectionId) {
		ProfilePushSettingsFragment fragment = new ProfilePushSettingsFragment();
		Bundle args = new Bundle();
		args.putString("sectionId", sectionId);
		args.putInt("subsection_index", -1);
		fragment.setArguments(args);
		fragment.showBackButton(true);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		showBackButton(true);
		mNavbar.setTitle(Languages.getSettings(), true);
		inflater.inflate(R.layout.profile_push_settings_fragment, getContentView(), true);
		rootView.findViewById(R.id.profile_push_settings_container).setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

		// The keys given here are the parameter names sent to the server and also the names read
		// back from its answer.
		mAllowSwitch = initSwitch(rootView, R.id.profile_push_settings_allow, Languages.getAllowPush(), "allow");
		mMessagesSwitch = initSwitch(rootView, R.id.profile_push_settings_messages, Languages.getNotifMessages(), "messages");
		mMediaSwitch = initSwitch(rootView, R.id.profile_push_settings_media, Languages.getNotifMedia(), "media");

		// Called with no key, so the request only fetches the current settings and fills the
		// switches from the answer.
		saveSetting(null, false);
		return rootView;
	}

	private Switch initSwitch(View rootView, int id, String title, final String key) {
		Switch settingSwitch = (Switch) rootView.findViewById(id);
		settingSwitch.setText(title);
		settingSwitch.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
		settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Example: the user turns messages off, so {messages: "0"} is sent. When the
				// answer sets the switches, this listener sees mIsRefreshing true and sends
				// nothing.
				if (!mIsRefreshing) {
					saveSetting(key, isChecked);
				}
			}
		});
		return settingSwitch;
	}

	/**
	 * Sends one setting (none: only reads them) and shows the settings the server keeps.
	 */
	private void saveSetting(String key, boolean value) {
		Map<String, String> params = new HashMap<>();
		if (key != null) {
			params.put(key, value ? "1" : "0");
		}
		GBApiUserManager.instance().callApi(getActivity(), "push/settings", params, new GBApiUserManager.ApiResultListener() {
			@Override
			public void onApiResult(JSONObject answer) {
				// Nothing is updated when there is no answer or when the switches do not exist
				// yet.
				if (answer == null || mAllowSwitch == null) {
					return;
				}
				mIsRefreshing = true;
				// A missing key counts as on, so an answer without settings shows every switch
				// checked.
				mAllowSwitch.setChecked(answer.optBoolean("allow", true));
				mMessagesSwitch.setChecked(answer.optBoolean("messages", true));
				mMediaSwitch.setChecked(answer.optBoolean("media", true));
				// The two detailed switches can be changed only while all notifications are
				// allowed. This is recomputed only here, after each server answer, not when the
				// allow switch is toggled.
				mMessagesSwitch.setEnabled(mAllowSwitch.isChecked());
				mMediaSwitch.setEnabled(mAllowSwitch.isChecked());
				mIsRefreshing = false;
			}
		});
	}
}
