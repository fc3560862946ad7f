/*
 * A profile form field that holds one text value, either as an editable EditText (edit mode) or as
 * read-only labels. initField first lets the base class load the field's id, type and style, then
 * inflates a layout chosen by mode and type, styles the views and, in edit mode, sets the keyboard
 * and line rules for the field type. Its last step is to orient the views for right-to-left
 * sections. The base class combines isFieldFilled and isRegexOK to decide whether the value can be
 * sent. initFieldWithData and the value getters use views that are looked up in initField, so
 * initField must run first.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBProfileFieldBasic extends GBProfileFieldCommon {
	private EditText mInfoEditText;
	private TextView mEndtitle, mInfoTextView;
	
	
	public GBProfileFieldBasic(Context context) {
		super(context);
	}

	public GBProfileFieldBasic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBProfileFieldBasic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void initField(String sectionId, int fieldIndex, boolean isEditMode, GBProfileFieldBaseUIParemeters UIParams) {
		// The super call must come first because mFieldType and the size, colour and typeface
		// fields used below are set there.
		super.initField(sectionId, fieldIndex, isEditMode, UIParams);
		
		// Only a paragraph in edit mode gets its own layout; every other type uses the shared
		// edit-mode or read-mode layout.
		if (mFieldType == SettingsConstants.ProfileFieldType.PARAGRAPH && isEditMode)
			LayoutInflater.from(getContext()).inflate(R.layout.profile_field_basic_editmode_paragraph, this, true);
		else
			LayoutInflater.from(getContext()).inflate(isEditMode ? R.layout.profile_field_basic_editmode : R.layout.profile_field_basic, this, true);
		
		// In edit mode mInfoTextView shows the field name and mInfoEditText the value. In read
		// mode mEndtitle shows the name and mInfoTextView shows the value.
		mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
		mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);
		mInfoEditText = (EditText) findViewById(R.id.profile_field_infos_title_edittext);
		
		if (isEditMode) {
			setMinimumHeight(UiUtils.convertDpToPixel(45, getContext()));
			setBackgroundColor(Color.WHITE);
			mInfoTextView.setTextSize(mFieldInfosSize);
			mInfoTextView.setTypeface(mFieldInfosTypeface);
			mInfoTextView.setTextColor(Color.GRAY);

			String fieldName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);
			// If the configured name is not valid, the type's localized default is used instead;
			// types without a default get an empty title.
			if (!Utils.isStringValid(fieldName)) fieldName = getSpecificName();
			mInfoTextView.setText(fieldName);
			
			mInfoEditText.setBackgroundColor(Color.TRANSPARENT);
			mInfoEditText.setTextSize(mFieldInfosSize);
			mInfoEditText.setTypeface(mFieldInfosTypeface);
			mInfoEditText.setTextColor(Color.BLACK);
			
			findViewById(R.id.infos_separator).setVisibility(View.VISIBLE);
			
			// This runs after the shared edit styling, so the paragraph case can reset the 45 dp
			// minimum height set above.
			setEditTextInput();
		} else {
			mEndtitle.setTextColor(mFieldEntitledColor);
			mEndtitle.setTextSize(mFieldEntitledSize);
			mEndtitle.setTypeface(mFieldEntitledTypeface);
			
			String fieldName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);
			if (!Utils.isStringValid(fieldName)) fieldName = getSpecificName();
			mEndtitle.setText(fieldName);

			mInfoTextView.setTextColor(mFieldInfosColor);
			mInfoTextView.setTextSize(mFieldInfosSize);
			mInfoTextView.setTypeface(mFieldInfosTypeface);
			setGravity(RelativeLayout.CENTER_VERTICAL);
			
			findViewById(R.id.profile_field_infos_separator).setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(sectionId));
		}
		
		// Direction is applied last because it rewrites the layout params of the views inflated
		// above.
		setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId), isEditMode);
	}
	
	/**
	 * Types not listed here, such as DESCRIPTION, keep whatever input settings the inflated layout
	 * gives them.
	 */
	private void setEditTextInput() {
		switch (mFieldType) {
			case NAME:
				mInfoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				mInfoEditText.setMaxLines(1);
				mInfoEditText.setSingleLine(true);
				break;
			case PARAGRAPH:
				mInfoEditText.setSingleLine(false);
				// With no Enter action, the Enter key in this multi-line field starts a new line
				// instead of firing an editor action.
				mInfoEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
				mInfoEditText.setMinLines(2);
				mInfoEditText.setMaxLines(6);
				mInfoEditText.setGravity(Gravity.TOP);
				int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
				mInfoEditText.setPadding(0, padding, 0, padding);
				mInfoTextView.setPadding(0, padding, 0, 0);
				// A minimum height of zero lets the paragraph field size itself from its 2 to 6
				// lines instead of a 45 dp floor.
				setMinimumHeight(0);
				break;
			case NUMBER:
				// The three constants are separate bits, so adding them gives the same mask as
				// OR-ing them.
				mInfoEditText.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL + InputType.TYPE_NUMBER_FLAG_SIGNED);
				mInfoEditText.setMaxLines(1);
				mInfoEditText.setSingleLine(true);
				break;
			case MAIL:
				mInfoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				mInfoEditText.setMaxLines(1);
				mInfoEditText.setSingleLine(true);
				break;
			case PHONE:
				mInfoEditText.setInputType(InputType.TYPE_CLASS_PHONE);
				mInfoEditText.setMaxLines(1);
				mInfoEditText.setSingleLine(true);
				break;
			case TEXT:
			case LOCATION:
				mInfoEditText.setMaxLines(1);
				mInfoEditText.setSingleLine(true);
				break;
		}
	}
	
	@Override
	protected boolean isRegexOK() {
		boolean result = false;
		String content = mInfoEditText.getText().toString();
		
		switch (mFieldType) {
			case PHONE: result = Utils.isRegexValid(content, "^[0-9,. \\-()+*#]+$"); break;
			case LOCATION: result = true; break;
			case NAME: result = true; break;
			case TEXT: result = true; break;
			case NUMBER: content = content.replace(",", ".");
						 // The parsed value is thrown away; only whether parsing throws matters.
						 try {Float.parseFloat(content); result = true;} catch(Exception e){};
						 break;
			case MAIL: result = Utils.isRegexValid(content, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$"); break;
			case DESCRIPTION: result = true; break;
			default: result = true; break;
		}
		return result;
	}


	@Override
	protected boolean isFieldFilled() {
		return Utils.isStringValid(mInfoEditText.getText().toString());
	}

	@Override
	public void animateFieldError() {
		setErrorState();
		processErrorTranslateAnimationWithView(this);
		// Handler() binds to the calling thread's looper, so setNormalState runs there 2500 ms
		// after the shake starts.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setNormalState();				
			}
		}, 2500);
		
	}
	
	private void setErrorState() {
	}
	
	private void setNormalState() {
	}

	@Override
	public String getFieldDataAsSimpleString() {

		// Only NUMBER is changed: commas become dots so the sent value matches what isRegexOK
		// parsed, for example "3,5" is sent as "3.5".
		String result = mInfoEditText.getText().toString();
		
		switch (mFieldType) {
			case PHONE: break;
			case LOCATION: break;
			case TEXT: break;
			case NAME: break;
			case NUMBER: result = result.replace(",", ".");
						 break;
			case MAIL: break;
			case DESCRIPTION: break;
		}
		
		return result;
	}
	
	@Override
	public void initFieldWithData(String data, boolean isEditMode) {
		// The null checks allow a call before initField has looked up the views.
		if (isEditMode && mInfoEditText != null)
		    mInfoEditText.setText(data);
		else if (mInfoTextView != null)
		    mInfoTextView.setText(data);
	}
	
	/**
	 * Gives a localized title for NAME, LOCATION and DESCRIPTION and an empty string for any other
	 * type.
	 */
	public String getSpecificName() {
		String name = "";
		
		switch (mFieldType) {
		case NAME:
			name = Languages.getName();
			break;
		case LOCATION:
			name = Languages.getLocation();
			break;
		case DESCRIPTION:
			name = Languages.getEventDescriptionTitle();
			break;
	}
		
		return name;
	}
	
	/**
	 * In edit mode the name label is pinned to one parent edge, the opposite rule is cleared by
	 * setting it to 0, and the side margin is swapped. The EditText is then placed left or right
	 * of the label in the same way. In read mode only the text gravity of the two labels changes.
	 */
	private void setupLayoutDirection(boolean isRtl, boolean isEditMode) {
		if (isEditMode) {
			LayoutParams lp = (LayoutParams) mInfoTextView.getLayoutParams();
			lp.addRule(isRtl ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
			lp.addRule(isRtl ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_END, 0);
			lp.rightMargin = isRtl ? getResources().getDimensionPixelSize(R.dimen.common_padding) : 0;
			lp.leftMargin = isRtl ? 0 : getResources().getDimensionPixelSize(R.dimen.common_padding);
			mInfoTextView.setLayoutParams(lp);
			
			lp = (LayoutParams) mInfoEditText.getLayoutParams();
			lp.addRule(RelativeLayout.LEFT_OF, isRtl ? R.id.profile_field_infos_title : 0);
			lp.addRule(RelativeLayout.RIGHT_OF, isRtl ? 0 : R.id.profile_field_infos_title);
			mInfoEditText.setLayoutParams(lp);
			
			mInfoEditText.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
		} else {
			mInfoTextView.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
			mEndtitle.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
		}
	}
}
