/*
 * Gathers the colour, size and typeface of a section's title font and subtitle font into one
 * object that profile field views read when they style themselves. generateParametersForSection
 * reads all six values from settings once. A screen with many fields can build it a single time
 * and give the same instance to each row, as the public profile screen does.
 */
package com.obvizo.v2.core.users.profile.utils;

import android.graphics.Typeface;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Text styles shared by the profile fields of a section: the field title ("entitled") uses the
 * section title font and the field value ("infos") its subtitle font.
 */
public class GBProfileFieldBaseUIParemeters {

	public int mFieldEntitledColor;
	public int mFieldEntitledSize;
	public Typeface mFieldEntitledTypeface;

	public int mFieldInfosColor;
	public int mFieldInfosSize;
	public Typeface mFieldInfosTypeface;

	/**
	 * Both typefaces are loaded through the data manager from the font URLs set for the section.
	 * The sizes and colours are copied as the settings return them.
	 */
	public static GBProfileFieldBaseUIParemeters generateParametersForSection(String sectionId) {
		GBProfileFieldBaseUIParemeters params = new GBProfileFieldBaseUIParemeters();

		params.mFieldEntitledColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		params.mFieldEntitledSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		params.mFieldEntitledTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));

		params.mFieldInfosColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		params.mFieldInfosSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		params.mFieldInfosTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));

		return params;
	}
}
