/*
 * Reads one section's list-cell appearance from Settings into public fields in a single pass.
 * generateParameters fills every field for the given section id and returns this, so a caller can
 * build and fill the object in one expression. Until that call the fields hold Java defaults
 * (null, 0, false), and a second call with another id overwrites all of them.
 */
package com.obvizo.v2.core.common.cell_parameters;

import android.graphics.Bitmap;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * UI parameters every list cell of a section shares: fonts, colours, borders, divider and
 * thumbnail. Subclasses add their own and narrow the return type of generateParameters.
 */
public class CommonListCellBaseUIParameters extends BaseUIParameters {

	public String mSectionId;

	public GBSettingsFont mTitleFont;
	public GBSettingsFont mSubtitleFont;
	public int mCellBackgroundColor;
	public int mBorderColor;
	public int mDividerColor;
	public SettingsConstants.SeparatorType mDividerType;
	public boolean mIsRtl;

	public boolean mShowThumb;
	public boolean mShowInfos;
	public boolean mShowSummary;
	public int mCesureOffset;
	public SettingsConstants.ThumbPosition mThumbPosition;
	public SettingsConstants.ThumbFormat mThumbFormat;
	public Bitmap mDefaultBitmap;

	public CommonListCellBaseUIParameters generateParameters(String sectionId) {
		mSectionId = sectionId;

		mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId);
		mSubtitleFont = Settings.getGbsettingsSectionsSubtitlefont(sectionId);
		// The list background colour and its separate opacity setting are merged by
		// UiUtils.addOpacity into one colour int.
		mCellBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId),
				Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

		mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		// sections/<sid>/showsummary
		mShowSummary = Settings.readBoolean(Settings.getSectionNode(sectionId, "showsummary"), false);
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
		// sections/<sid>/thumb/position and thumb/format
		mThumbPosition = Settings.readEnum(Settings.getSectionNode(sectionId, "thumb", "position"), SettingsConstants.ThumbPosition.LEFT);
		mThumbFormat = Settings.readEnum(Settings.getSectionNode(sectionId, "thumb", "format"), SettingsConstants.ThumbFormat.SQUARE);
		// The default thumbnail is resolved once per call, so every cell drawn with this
		// parameters object uses this one Bitmap.
		mDefaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		return this;
	}
}
