/*
 * An abstract RelativeLayout base for profile form fields. initField reads the field's id, type,
 * type string, required flag, name and visibility state from Settings for a section id and field
 * index. It also copies the style values from the UI parameter object into protected fields, which
 * subclasses use when they build their views. Subclasses supply the value string, the filled and
 * format checks, data loading and the error animation. isFieldReadyToBeSent and getFieldDataAsJson
 * combine those hooks, and every method that reads these fields expects initField to have run
 * first.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

import org.json.JSONObject;

abstract public class GBProfileFieldCommon extends RelativeLayout {
	private static final String TAG = "GBProfileFieldCommon";

	
	protected String mId, mName, mFieldTypeString;
	protected boolean mIsRequired;
	/**
	 * Stays UNKNOWN until initField replaces it with the configured type.
	 */
	protected ProfileFieldType mFieldType = ProfileFieldType.UNKNOWN;
	protected int mFieldEntitledColor, mFieldEntitledSize, mFieldInfosColor, mFieldInfosSize;
	protected Typeface mFieldEntitledTypeface, mFieldInfosTypeface;
	
	/**
	 * Stays PUBLIC until initField reads the configured state.
	 */
	private ProfileFieldState mFieldState = ProfileFieldState.PUBLIC;
	

	public GBProfileFieldCommon(Context context) {
		super(context);
		
		// Every constructor gives full width, wrap-content height and a top padding from
		// resources. Subclasses may replace these in initField, as the dropdown does in edit mode.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}
	
	public GBProfileFieldCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}
	
	public GBProfileFieldCommon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}
	
	public void initField(String sectionId, int fieldIndex, boolean isEditMode, GBProfileFieldBaseUIParemeters UIParams) {
		mId = Settings.getGbsettingsSectionsFieldsId(sectionId, fieldIndex);
		mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, fieldIndex);
		mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(sectionId, fieldIndex);
		mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldIndex);
		mFieldEntitledColor = UIParams.mFieldEntitledColor;
		mFieldEntitledSize = UIParams.mFieldEntitledSize;
		mFieldEntitledTypeface = UIParams.mFieldEntitledTypeface;
		mFieldInfosColor = UIParams.mFieldInfosColor;
		mFieldInfosSize = UIParams.mFieldInfosSize;
		mFieldInfosTypeface = UIParams.mFieldInfosTypeface;
		
		mName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);
		mFieldState = Settings.getGbsettingsSectionsFieldsState(sectionId, fieldIndex);
	}
	
	public String getFieldId() {
		return mId;
	}
	
	public ProfileFieldType getFieldType() {
		return mFieldType;
	}

	abstract public String getFieldDataAsSimpleString();
	
	/**
	 * The keys are "type", "value" and "name". If building fails, the error is logged and the
	 * object is returned with whatever keys were already put.
	 */
	public JSONObject getFieldDataAsJson() {
		JSONObject data = new JSONObject();
		try {
			data.put("type", mFieldTypeString);
			data.put("value", getFieldDataAsSimpleString());
			data.put("name", mName);
		} catch (Exception e) {
			GBLog.e(TAG, "error on building field data json");
		}
		
		return data;
	}

	abstract protected boolean isFieldFilled();
	
	abstract protected boolean isRegexOK();
	
	/**
	 * An empty optional field is ready and an empty required field is not. A filled field is ready
	 * only if its format check passes, whatever its required flag.
	 */
	public boolean isFieldReadyToBeSent() {
		if (isFieldFilled()) {
			return isRegexOK();
		} else {
			return !mIsRequired;
		}
	}
	
	abstract public void initFieldWithData(String data, boolean isEditMode);

	abstract public void animateFieldError();
	
	/**
	 * Five 100 ms sideways moves start at 0, 100, 200, 300 and 400 ms. Their offsets of 40, -80,
	 * 80, -80 and 40 dp sum to zero, and the whole shake lasts 500 ms.
	 */
	protected void processErrorTranslateAnimationWithView(View viewToAnimate) {
		int offset = UiUtils.convertDpToPixel(40, getContext());
		AnimationSet animationSet = new AnimationSet(true);
		
		TranslateAnimation translationAnim = new TranslateAnimation(0, offset, 0, 0);
		translationAnim.setDuration(100);
		animationSet.addAnimation(translationAnim);
		
		translationAnim = new TranslateAnimation(0, -2 * offset, 0, 0);
		translationAnim.setDuration(100);
		translationAnim.setStartOffset(100);
		animationSet.addAnimation(translationAnim);
		
		translationAnim = new TranslateAnimation(0, 2 * offset, 0, 0);
		translationAnim.setDuration(100);
		translationAnim.setStartOffset(200);
		animationSet.addAnimation(translationAnim);
		
		translationAnim = new TranslateAnimation(0, -2 * offset, 0, 0);
		translationAnim.setDuration(100);
		translationAnim.setStartOffset(300);
		animationSet.addAnimation(translationAnim);
		
		translationAnim = new TranslateAnimation(0, offset, 0, 0);
		translationAnim.setDuration(100);
		translationAnim.setStartOffset(400);
		animationSet.addAnimation(translationAnim);

		viewToAnimate.startAnimation(animationSet);
	}

	public ProfileFieldState getFieldState() {
		return mFieldState;
	}

}
