/*
 * Shows another user's public profile: photo, display name, an optional distance, a message button
 * and one row per public profile field. The user comes from the constructor. When the system
 * rebuilds the fragment from its arguments, onCreate looks the user up again in the items cache by
 * the saved id, so every view step depends on onCreate having run first. onCreateView stops after
 * setting the top padding when no user was found, which leaves the layout empty. Colours, fonts
 * and text direction come from the settings of mSectionId, while the list of fields comes from the
 * app's profile section.
 */
package com.obvizo.v2.core.users.profile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.profile.fields.GBPublicProfileFieldBasic;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

/**
 * The public profile of one user: photo, name and the public fields of the profile section that
 * the user has filled. Phone numbers and e-mail addresses can be tapped.
 */
public class ProfilePublicDetailFragment extends Fragment {

	/**
	 * Section whose navbar height, colours, fonts and text direction style the screen; read back
	 * from the arguments in onCreate.
	 */
	private String mSectionId;
	/**
	 * Set by the constructor. After a rebuild it is null until onCreate finds the cached user, and
	 * it stays null when the cache no longer holds that id.
	 */
	private GBUser mUser;

	public ProfilePublicDetailFragment() {
	}

	/**
	 * The arguments keep only the user id, not the user, so a rebuild can look the user up again;
	 * a null user saves a null id.
	 */
	public ProfilePublicDetailFragment(String sectionId, GBUser user, int position) {
		mUser = user;
		Bundle args = new Bundle();
		args.putString("sectionId", sectionId);
		args.putString("userId", user != null ? user.getId() : null);
		args.putInt("position", position);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mSectionId = args.getString("sectionId");
			// The cache lookup is skipped when the constructor already set the user.
			if (mUser == null) {
				// Rebuilt by the system: the user comes back from the items cache
				GBItem item = DataManager.instance().getItemByIdInCache(args.getString("userId"));
				// The instanceof test also rejects a null result, such as an id with nothing
				// cached or an item that is not a user.
				if (item instanceof GBUser) {
					mUser = (GBUser) item;
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.profile_public_detail_fragment, container, false);
		// The top padding equals the navbar height so the content starts below the navbar; it is
		// applied before the null check, so the empty screen gets it too.
		view.findViewById(R.id.profile_public_content).setPadding(0, NavbarUtils.getNavbarHeight(mSectionId), 0, 0);
		if (mUser == null) {
			return view;
		}
		boolean isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		RoundedImageView photo = (RoundedImageView) view.findViewById(R.id.profile_public_photo);
		photo.setImageRadius(1);
		DataManager.instance().loadItemImage(mUser.getUrlPhoto(), photo,
				DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));

		TextView name = (TextView) view.findViewById(R.id.profile_public_name);
		name.setText(mUser.getDisplayName());
		name.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
		name.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

		TextView distance = (TextView) view.findViewById(R.id.profile_public_distance);
		String distanceText = mUser.getDistanceString();
		// The distance view keeps the visibility the layout gives it unless the user has a
		// distance text; only then is it filled, coloured and shown.
		if (Utils.isStringValid(distanceText)) {
			distance.setText(distanceText);
			distance.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
			distance.setVisibility(View.VISIBLE);
		}

		initMessageButton((TextView) view.findViewById(R.id.profile_public_message));

		LinearLayout fields = (LinearLayout) view.findViewById(R.id.profile_public_fields_container);
		// Right-to-left sections align the field rows to the right, others to the left.
		fields.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
		addPublicFields(fields);
		return view;
	}

	/**
	 * A signed-in user can write to another user when the application has a chat.
	 */
	private void initMessageButton(TextView messageButton) {
		// Returns before the button is made visible when the app has no chat section, nobody is
		// signed in, or the profile belongs to the signed-in user.
		final String chatSectionId = Settings.getChatSectionId();
		if (!Utils.isStringValid(chatSectionId) || !GBAppApiUser.instance().isValid()
				|| mUser.getId().equals(GBAppApiUser.instance().getId())) {
			return;
		}
		messageButton.setVisibility(View.VISIBLE);
		messageButton.setText(Languages.getYourMessage());
		messageButton.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
		messageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chat screen opens on the chat section with the other user's id, name and
				// photo, flagged as a new message.
				Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
				intent.putExtra("sectionId", chatSectionId);
				intent.putExtra("userId", mUser.getId());
				intent.putExtra("userName", mUser.getDisplayName());
				intent.putExtra("userPic", mUser.getUrlPhoto());
				intent.putExtra("newMessage", true);
				startActivity(intent);
			}
		});
	}

	/**
	 * One row per public field of the profile section with a value for this user; the name is
	 * already the title.
	 */
	private void addPublicFields(LinearLayout container) {
		// Fields are listed from the profile section, while their styles come from this screen's
		// section through params.
		String profileSectionId = Settings.getProfileSectionId();
		if (!Utils.isStringValid(profileSectionId)) {
			return;
		}
		GBProfileFieldBaseUIParemeters params = GBProfileFieldBaseUIParemeters.generateParametersForSection(mSectionId);
		int count = Settings.getGbsettingsSectionsFieldsCount(profileSectionId);
		for (int i = 0; i < count; i++) {
			// Only PUBLIC fields are shown, and the NAME field is skipped because the display name
			// is already the title.
			if (Settings.getGbsettingsSectionsFieldsState(profileSectionId, i) != ProfileFieldState.PUBLIC
					|| Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionId, i) == ProfileFieldType.NAME) {
				continue;
			}
			String value = mUser.getFieldValue(Settings.getGbsettingsSectionsFieldsId(profileSectionId, i));
			// The sign-up sends the location and the description apart from the other fields
			ProfileFieldType type = Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionId, i);
			// Example: a LOCATION field with no stored value falls back to the "localization" key
			// of the user's JSON; if that key is missing too, the empty default makes the check
			// below skip the row.
			if (!Utils.isStringValid(value) && type == ProfileFieldType.LOCATION) {
				value = mUser.getJson().optString("localization", "");
			} else if (!Utils.isStringValid(value) && type == ProfileFieldType.DESCRIPTION) {
				value = mUser.getJson().optString("description", "");
			}
			if (!Utils.isStringValid(value)) {
				continue;
			}
			// Each row gets its field index i so it can read its own settings, then the value.
			// setFieldClickable also receives the value.
			GBPublicProfileFieldBasic field = new GBPublicProfileFieldBasic(getActivity());
			field.initField(mSectionId, i, params);
			field.initFieldWithData(value);
			field.setFieldClickable(value);
			container.addView(field);
		}
	}
}
