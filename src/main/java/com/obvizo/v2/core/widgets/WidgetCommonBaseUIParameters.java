/*
 * Fills the inherited cell parameters from one widget's settings and adds the widget id and a text
 * font. Both public generators run the same fill and return this, so a caller can construct and
 * generate in one expression.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * UI parameters of the cells of one widget, read from its settings (gbsettings/widgets/<id>):
 * titlefont, subtitlefont, textfont, showinfos, showthumb, bordercolor, separatorcolor,
 * backgroundcolor. Subclasses add their own values and narrow the return types.
 */
public class WidgetCommonBaseUIParameters extends CommonListCellBaseUIParameters {

	public String mWidgetId;
	/**
	 * Font for body texts, next to the inherited title and subtitle fonts.
	 */
	public GBSettingsFont mTextsFont;

	/**
	 * @param sectionId the section showing the widget
	 */
	public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId, String widgetId) {
		fillWidgetParameters(sectionId, widgetId);
		return this;
	}

	/**
	 * Same values, for the cells inside a banner.
	 */
	public WidgetCommonBaseUIParameters generateWidgetBannerParameters(String sectionId, String widgetId) {
		fillWidgetParameters(sectionId, widgetId);
		return this;
	}

	private void fillWidgetParameters(String sectionId, String widgetId) {
		// Only the section id comes from the caller. Every other value is looked up by widget id,
		// so two sections showing the same widget get the same fonts and colours.
		mSectionId = sectionId;
		mWidgetId = widgetId;
		mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(widgetId);
		mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsSubtitlefont(widgetId);
		mTextsFont = WidgetsSettings.getGbsettingsWidgetsTextfont(widgetId);
		mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);
		mShowThumb = WidgetsSettings.getGbsettingsWidgetsShowthumb(widgetId);
		mBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(widgetId);
		mDividerColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(widgetId);
		mCellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsBackgroundcolor(widgetId);
	}
}
