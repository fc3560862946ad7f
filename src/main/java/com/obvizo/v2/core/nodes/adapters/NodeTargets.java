/*
 * Reads a hub section's target list and, for each target, the look that the template token gives
 * it. These go into parallel arrays indexed like targets, and the options shared by the whole
 * section go into single fields. All the work, including loading and recolouring icon bitmaps,
 * happens in the constructor. Callers then only index the arrays, which all have targets.length
 * entries.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The entries of a hub section (sections/<sid>/targets) with the look its template token gives each
 * of them: title and colour, cell colour and opacity or picture, and icon (coloured or textured
 * unless the target's icon is a coloured picture).
 */
class NodeTargets {

	final String[] targets;
	final String[] titles;
	final int[] titleColors;
	final int[] cellColors;
	final float[] cellOpacities;
	final String[] cellImages;
	final Drawable[] icons;

	final Typeface titleTypeface;
	final int titleSize;
	final boolean showIcon;
	final boolean showTitle;
	final SettingsConstants.VerticalAlign verticalAlign;
	final SettingsConstants.HorizontalAlign horizontalAlign;
	final SettingsConstants.EffectImage effectImage;
	final boolean isRtl;

	NodeTargets(Resources res, String sectionId, String templateString, boolean isColorMode) {
		String[] sectionTargets = Settings.getGbsettingsSectionsTargets(sectionId);
		// A section without targets gives empty arrays and size 0, so callers never meet a null
		// array.
		targets = sectionTargets != null ? sectionTargets : new String[0];
		int size = targets.length;
		titles = new String[size];
		titleColors = new int[size];
		cellColors = new int[size];
		cellOpacities = new float[size];
		cellImages = new String[size];
		icons = new Drawable[size];

		// Font, size, icon and title visibility, alignments and picture effect are the same for
		// every target. Only showIcon depends on colour mode.
		titleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, templateString));
		titleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, templateString);
		showIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, templateString, isColorMode);
		showTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, templateString);
		verticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, templateString);
		horizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, templateString);
		effectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, templateString);
		isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

		// A single pass fills index i of every array, which keeps them aligned with targets.
		for (int i = 0; i < size; i++) {
			String target = targets[i];
			titles[i] = Settings.getGbsettingsSectionsPrettytitle(target);
			titleColors[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, templateString, target);
			cellColors[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, templateString, target);
			cellOpacities[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, templateString, target);
			cellImages[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, templateString, target);

			// No valid URL, or no bitmap loaded for it, leaves the icon null. A picture flagged as
			// coloured is used as it is. Any other icon is redrawn with the target's texture when
			// one loads, else with its icon colour.
			String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(target);
			Bitmap iconBitmap = Utils.isStringValid(iconUrl) ? DataManager.instance().getSettingsBitmap(iconUrl) : null;
			if (iconBitmap == null) {
				icons[i] = null;
			} else if (Settings.getGbsettingsSectionsIconImageIscolored(target)) {
				icons[i] = new BitmapDrawable(res, iconBitmap);
			} else {
				String textureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, templateString, target);
				Bitmap texture = Utils.isStringValid(textureUrl) ? DataManager.instance().getSettingsBitmap(textureUrl) : null;
				int iconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, templateString, target);
				icons[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(iconBitmap, texture, iconColor));
			}
		}
	}

	int size() {
		return targets.length;
	}
}
