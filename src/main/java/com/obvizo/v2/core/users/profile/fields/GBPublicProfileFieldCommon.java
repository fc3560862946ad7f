/*
 * Base for public profile field views: a full-width, content-high RelativeLayout with a top
 * padding taken from resources. Its initField copies a field's id, type, required flag, name and
 * visibility state from the profile section settings, and its text styles from the UI parameters.
 * Subclasses override initField to build their views after calling it. They implement
 * initFieldWithData and setFieldClickable to show a value and act on it. The getters expose the
 * loaded id, type and state to callers.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

public abstract class GBPublicProfileFieldCommon extends RelativeLayout {

	/**
	 * Position of the field within the profile section, used as the key for every settings lookup
	 * in initField.
	 */
	protected int mIndex;
	protected String mId;
	protected String mFieldTypeString;
	/**
	 * Stays UNKNOWN until initField reads the configured type.
	 */
	protected ProfileFieldType mFieldType = SettingsConstants.ProfileFieldType.UNKNOWN;
	protected boolean mIsRequired;

	/**
	 * Styling for the title ("entitled") and value ("infos") texts, copied from the UI parameters
	 * in initField.
	 */
	protected int mFieldEntitledColor;
	protected int mFieldEntitledSize;
	protected Typeface mFieldEntitledTypeface;
	protected int mFieldInfosColor;
	protected int mFieldInfosSize;
	protected Typeface mFieldInfosTypeface;

	protected String mName;
	
	/**
	 * Stays PUBLIC until initField replaces it with the configured state.
	 */
	private ProfileFieldState mFieldState = SettingsConstants.ProfileFieldState.PUBLIC;

	/**
	 * All three constructors apply the same layout params and top padding, so a field is sized the
	 * same whether built in code or inflated from XML.
	 */
	public GBPublicProfileFieldCommon(Context context) {
		super(context);
		setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setPadding(
				0,
				getResources().getDimensionPixelOffset(
						R.dimen.userprofile_infos_padding), 0, 0);
	}

	public GBPublicProfileFieldCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setPadding(
				0,
				getResources().getDimensionPixelOffset(
						R.dimen.userprofile_infos_padding), 0, 0);
	}

	public GBPublicProfileFieldCommon(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setPadding(
				0,
				getResources().getDimensionPixelOffset(
						R.dimen.userprofile_infos_padding), 0, 0);

	}

	/**
	 * Every lookup keys on Settings.getProfileSectionId() and index; sectionId is not read here
	 * and is only passed on for subclasses to use. UIParams must be non-null, since its fields are
	 * read directly.
	 */
	public void initField(String sectionId, int index,
			GBProfileFieldBaseUIParemeters UIParams) {
		mIndex = index;
		mId = Settings.getGbsettingsSectionsFieldsId(
				Settings.getProfileSectionId(), index);
		mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(
				Settings.getProfileSectionId(), index);
		mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(
				Settings.getProfileSectionId(), index);
		mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(
				Settings.getProfileSectionId(), index);

		mFieldEntitledColor = UIParams.mFieldEntitledColor;
		mFieldEntitledSize = UIParams.mFieldEntitledSize;
		mFieldEntitledTypeface = UIParams.mFieldEntitledTypeface;
		mFieldInfosColor = UIParams.mFieldInfosColor;
		mFieldInfosSize = UIParams.mFieldInfosSize;
		mFieldInfosTypeface = UIParams.mFieldInfosTypeface;

		mName = Settings.getGbsettingsSectionsFieldsName(
				Settings.getProfileSectionId(), index);
		
		mFieldState = Settings.getGbsettingsSectionsFieldsState(
				Settings.getProfileSectionId(), index);
	}

	/**
	 * Null until initField has run.
	 */
	public String getFieldId() {
		return mId;
	}

	public ProfileFieldType getFieldType() {
		return mFieldType;
	}

	public ProfileFieldState getFieldState() {
		return mFieldState;
	}

	/**
	 * Receives the stored value to display; in the basic field, a dropdown passes its choice index
	 * as text.
	 */
	public abstract void initFieldWithData(String data);

	public abstract void setFieldClickable(String data);

}
