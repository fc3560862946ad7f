/*
 * Base view of one advanced-search field: a full-width row with top padding, which initField
 * points at a profile-section field and colours from the search section. Subclasses report the
 * field's current value through getFieldDataAsSimpleString and restore it through
 * recoverLastSelection. mFieldId and mFieldType stay null and UNKNOWN until initField has run, so
 * it must be called before either is read.
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

/**
 * One field of the advanced users search. It stands for a field of the profile section; its
 * look comes from the search section.
 */
public abstract class GBSearch extends RelativeLayout {

	// ////////////////////////////////////////
	// CLASS
	// ////////////////////////////////////////

	protected String mFieldId;
	protected ProfileFieldType mFieldType = ProfileFieldType.UNKNOWN;
	protected int mFieldTextColor;
	protected int mFieldBackgroundColor;
	protected int mFieldBorderColor;

	public GBSearch(Context context) {
		super(context);
		init();
	}

	public GBSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GBSearch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Shared by all three constructors, so a field built from code or from XML gets the same
	 * width, height and top padding.
	 */
	private void init() {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}

	// ////////////////////////////////////////
	// INITIALIZATION
	// ////////////////////////////////////////

	/**
	 * @param jsonSectionId the search (users list) section, which gives the colours
	 * @param realSectionId the profile section, which holds the field
	 * @param fieldIndex    the field index in the profile section
	 */
	public void initField(String jsonSectionId, String realSectionId, int fieldIndex) {
		mFieldId = Settings.getGbsettingsSectionsFieldsId(realSectionId, fieldIndex);
		mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(realSectionId, fieldIndex);
		// Text and background colours are fixed here whatever the section says; only the border
		// colour is read from the search section.
		mFieldTextColor = Color.BLACK;
		mFieldBackgroundColor = Color.WHITE;
		mFieldBorderColor = Settings.getGbsettingsSectionsBordercolor(jsonSectionId);
	}

	// ////////////////////////////////////////
	// GETTERS
	// ////////////////////////////////////////

	public String getFieldId() {
		return mFieldId;
	}

	/**
	 * The value to filter on; "" when the field does not filter.
	 */
	public abstract String getFieldDataAsSimpleString();

	/**
	 * Puts back the value read by the last getFieldDataAsSimpleString.
	 */
	public abstract void recoverLastSelection();
}
