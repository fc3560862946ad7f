/*
 * Shows and edits the signed-in user's profile. onCreateView adds the save button to the navbar,
 * wires the settings, notifications and log-out links, then calls refreshUser. refreshUser builds
 * one field view for each field of the section that is not hidden, fills it from GBAppApiUser, and
 * keeps it in mFields in the same order. saveProfile checks those fields in order and stops at the
 * first one that is not ready. It then sends the values as a JSON object keyed by field id, and on
 * success shows the display name again.
 */
package com.obvizo.v2.core.users.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.core.users.profile.activities.ProfileListSettingsClassicActivity;
import com.obvizo.v2.core.users.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldDropdown;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile section of the signed-in user: photo and name, the profile fields to edit (saved
 * with the navbar button), and the way to the account settings, the notifications and the log
 * out.
 */
public class ProfileClassicFragment extends SimpleNavbarFragment {

	/**
	 * Log tag for fields that could not be added to the save request.
	 */
	private static final String TAG = ProfileClassicFragment.class.getSimpleName();

	/**
	 * Exactly the rows on screen, in the order they are displayed; saveProfile reads and sends
	 * only these.
	 */
	private final List<GBProfileFieldCommon> mFields = new ArrayList<>();

	public ProfileClassicFragment() {
		super();
	}

	public ProfileClassicFragment(String sectionId, int subsectionIndex) {
		super(sectionId, subsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.profile_classic_fragment, getContentView(), true);
		// The top padding equals the navbar height, so the content starts below the navbar; the
		// bottom gets 15dp.
		rootView.findViewById(R.id.profile_classic_content).setPadding(0, mNavbar.getNavBarHeight(), 0, UiUtils.convertDpToPixel(15));

		CommonNavbarButton saveButton = new CommonNavbarButton(getActivity());
		saveButton.initUI(Languages.getSave(), NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
		// Saving is triggered only from this navbar button; editing a field sends nothing on its
		// own.
		mNavbar.addRightButton(saveButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProfile();
			}
		});

		TextView settings = (TextView) rootView.findViewById(R.id.profile_classic_settings);
		settings.setText(Languages.getSettings());
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileListSettingsClassicActivity.startActivity(getActivity(), mSectionId);
			}
		});

		TextView pushs = (TextView) rootView.findViewById(R.id.profile_classic_pushs);
		pushs.setText(Languages.getPush());
		pushs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfilePushsListActivity.startActivity(getActivity(), mSectionId, false);
			}
		});

		TextView logout = (TextView) rootView.findViewById(R.id.profile_classic_logout);
		logout.setText(Languages.getLogout());
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The log out goes through the manager. On success, the host activity is told only
				// if it implements the logout listener; otherwise nothing on screen changes.
				GBApiUserManager.instance().doLogout(getActivity(), new GBApiUserManager.GBApiUserListener() {
					@Override
					public void onRequestSuccess() {
						// The screen behind (the root) shows the login again
						if (getActivity() instanceof UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener) {
							((UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener) getActivity()).onLogoutDone();
						}
					}

					@Override
					public void onRequestFailed() {
					}
				});
			}
		});

		refreshUser(rootView);
		return rootView;
	}

	/**
	 * Shows the signed-in user: photo, name and one editable row per field that is not hidden.
	 */
	private void refreshUser(View rootView) {
		GBAppApiUser user = GBAppApiUser.instance();
		RoundedImageView photo = (RoundedImageView) rootView.findViewById(R.id.profile_classic_photo);
		photo.setImageRadius(1);
		// The placeholder drawable is handed to the loader together with the picture URL, which
		// may be null.
		DataManager.instance().loadItemImage(user.getProfilePictureUrl(), photo,
				DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
		TextView name = (TextView) rootView.findViewById(R.id.profile_classic_name);
		name.setText(user.getDisplayName());
		name.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));

		LinearLayout container = (LinearLayout) rootView.findViewById(R.id.profile_classic_fields_container);
		// The rows share their views' ids: a view state restored by id would give every row the
		// last row's value, so the rows are filled from the user alone
		container.setSaveFromParentEnabled(false);
		// Both the views and the list are cleared, so a second call does not duplicate rows or
		// send stale fields.
		container.removeAllViews();
		mFields.clear();
		GBProfileFieldBaseUIParemeters params = GBProfileFieldBaseUIParemeters.generateParametersForSection(mSectionId);
		int count = Settings.getGbsettingsSectionsFieldsCount(mSectionId);
		for (int i = 0; i < count; i++) {
			// Hidden fields get no row and are therefore never sent on save.
			if (Settings.getGbsettingsSectionsFieldsState(mSectionId, i) == ProfileFieldState.HIDDEN) {
				continue;
			}
			GBProfileFieldCommon field;
			// Only DROPDOWN fields use the dropdown view; every other type uses the basic field.
			if (Settings.getGbsettingsSectionsProfileFieldsFieldtype(mSectionId, i) == ProfileFieldType.DROPDOWN) {
				field = new GBProfileFieldDropdown(getActivity());
			} else {
				field = new GBProfileFieldBasic(getActivity());
			}
			field.initField(mSectionId, i, true, params);
			// The NAME field shows the account's display name; every other field reads its own
			// entry in the user's "fields", which gives "" when the entry is missing.
			String value = field.getFieldType() == ProfileFieldType.NAME ? user.getDisplayName() : user.getFieldValue(field.getFieldId());
			// The sign-up sends the location and the description apart from the other fields
			if (!Utils.isStringValid(value) && field.getFieldType() == ProfileFieldType.LOCATION) {
				value = user.getLocalization();
			} else if (!Utils.isStringValid(value) && field.getFieldType() == ProfileFieldType.DESCRIPTION) {
				value = user.getDescription();
			}
			// The value may still be null here, when both the field entry and the fallback are
			// missing.
			field.initFieldWithData(value, true);
			container.addView(field);
			mFields.add(field);
		}
	}

	private void saveProfile() {
		JSONObject infos = new JSONObject();
		for (GBProfileFieldCommon field : mFields) {
			// The first field that is not ready shakes, and the whole save stops. For example, if
			// the third field is invalid, nothing at all is sent.
			if (!field.isFieldReadyToBeSent()) {
				field.animateFieldError();
				return;
			}
			try {
				// A field that cannot be put into the JSON is only logged; the rest of the profile
				// is still sent without it.
				infos.put(field.getFieldId(), field.getFieldDataAsJson());
			} catch (Exception e) {
				GBLog.e(TAG, "field not added: " + field.getFieldId());
			}
		}
		// The keyboard is hidden only once every field has passed the check, just before the
		// request.
		UiUtils.hideSoftKeyboard(getActivity());
		GBApiUserManager.instance().doSaveProfile(getActivity(), infos, new GBApiUserManager.GBApiUserListener() {
			@Override
			public void onRequestSuccess() {
				// The view may have been destroyed before the response arrives; the display name
				// is then left alone.
				if (getView() != null) {
					((TextView) getView().findViewById(R.id.profile_classic_name)).setText(GBAppApiUser.instance().getDisplayName());
				}
			}

			@Override
			public void onRequestFailed() {
			}
		});
	}
}
