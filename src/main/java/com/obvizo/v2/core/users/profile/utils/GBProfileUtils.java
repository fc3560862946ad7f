/*
 * Chooses the view class for one field of the sign-up second step from the field type stored in
 * settings, then initialises that view with the shared text styles.
 */
package com.obvizo.v2.core.users.profile.utils;

import android.content.Context;

import com.obvizo.v2.core.users.login.views.GBNextstepFieldBasic;
import com.obvizo.v2.core.users.login.views.GBNextstepFieldDropdown;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

/**
 * Builds the profile field views from the fields of a profile section.
 */
public class GBProfileUtils {

	/**
	 * The sign-up second step view of one field: a dropdown for DROPDOWN fields, a text field for
	 * any other type.
	 */
	public static GBProfileFieldCommon createNextStepField(Context context, String sectionId, int fieldIndex,
			GBProfileFieldBaseUIParemeters params) {
		GBProfileFieldCommon field;
		// Only DROPDOWN gets its own view; every other type, including ones added later, falls
		// through to the basic text field.
		if (Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, fieldIndex) == ProfileFieldType.DROPDOWN) {
			field = new GBNextstepFieldDropdown(context);
		} else {
			field = new GBNextstepFieldBasic(context);
		}
		// Both kinds are initialised the same way, with the section, the field index and the
		// shared styles, so each field reads its own settings.
		field.initField(sectionId, fieldIndex, true, params);
		return field;
	}
}
