/*
 * A profile field that picks one of the section's configured choices: a Spinner in edit mode, a
 * text label otherwise. The stored value is the chosen index as a decimal string. In edit mode an
 * optional field gets an empty first entry, so spinner positions run one ahead of stored indexes;
 * getFieldDataAsSimpleString removes that shift and initFieldWithData adds it back. Both check
 * methods return true, so isFieldReadyToBeSent is true for this field whatever is selected.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.forms.adapters.FormsDrowpdownCustomAdapter;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GBProfileFieldDropdown extends GBProfileFieldCommon {
	private Spinner mSpinner;
	private FormsDrowpdownCustomAdapter mAdapter;
	private ArrayList<String> mChoices;
	private TextView mEndtitle, mInfoTextView;
	private String mSectionId;
	
	public GBProfileFieldDropdown(Context context) {
		super(context);
	}

	public GBProfileFieldDropdown(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBProfileFieldDropdown(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void initField(String sectionId, int fieldIndex, boolean isEditMode, GBProfileFieldBaseUIParemeters UIParams) {
		super.initField(sectionId, fieldIndex, isEditMode, UIParams);
		// Kept because generateSpinnerElements reads the section's right-to-left flag later.
		mSectionId = sectionId;
		
		LayoutInflater.from(getContext()).inflate(isEditMode ? R.layout.profile_field_dropdown_editmode : R.layout.profile_field_dropdown, this, true);
	
		mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
		
		mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);
		
		String[] choices = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldIndex);
		boolean required = Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldIndex);

		mChoices = new ArrayList<String>();
		// The blank entry lets an optional field be left unset. It is only added in edit mode, so
		// in read mode stored indexes map straight onto choices.
		if (isEditMode && !required)
			mChoices.add("");
		
		if (choices.length > 0)
			mChoices.addAll(Arrays.asList(choices));
		
		if (isEditMode) {
			// The fixed 45 dp height here and the zero padding below replace the wrap-content
			// height and top padding set by the base constructor.
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(45, getContext())));
			setBackgroundColor(Color.WHITE);
			mInfoTextView.setTextSize(mFieldInfosSize);
			mInfoTextView.setTypeface(mFieldInfosTypeface);
			mInfoTextView.setTextColor(Color.GRAY);
			mInfoTextView.setText(Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex));
			
			mSpinner = (Spinner) findViewById(R.id.profile_field_spinner);
			mSpinner.setBackground(null);
			setPadding(0, 0, 0, 0);

			generateSpinnerElements();
		} else {
			mEndtitle.setTextColor(mFieldEntitledColor);
			mEndtitle.setTextSize(mFieldEntitledSize);
			mEndtitle.setTypeface(mFieldEntitledTypeface);
			mEndtitle.setText(Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex));
			
			mInfoTextView.setTextColor(mFieldInfosColor);
			mInfoTextView.setTextSize(mFieldInfosSize);
			mInfoTextView.setTypeface(mFieldInfosTypeface);
			
			findViewById(R.id.profile_field_infos_separator).setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(sectionId));
		}
		
		setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId), isEditMode);
	}
	

	
	/**
	 * Copies mChoices into a new list, which becomes the adapter's data.
	 */
	private void generateSpinnerElements() {
		List<String> choices = new ArrayList<String>();
		for (int i = 0; i < mChoices.size(); i++)
			choices.add(mChoices.get(i));
			
		mAdapter = new FormsDrowpdownCustomAdapter(
				getContext(),
				android.R.layout.simple_spinner_dropdown_item,
				choices,
				Color.BLACK,
				mFieldInfosSize,
				mFieldInfosTypeface, false,
				Settings.getGbsettingsSectionsIsrtl(mSectionId));
		
		mSpinner.setAdapter(mAdapter);
	}
	
	@Override
	public String getFieldDataAsSimpleString() {
		// For an optional field with choices A and B, the spinner holds "", A, B; selecting B
		// (position 2) returns "1", and the blank entry returns "". For a required field the
		// position is returned as is. The result is "" only when nothing is selected or the
		// adapter is empty.
		String result = "";
		
		if (!mIsRequired && mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 1) {
			result = formatToJson(String.valueOf(mSpinner.getSelectedItemPosition() - 1));
		} else if (mIsRequired && mSpinner.getSelectedItemPosition() > -1 && mAdapter.getCount() > 0) {
			result = formatToJson(String.valueOf(mSpinner.getSelectedItemPosition()));
		}
		
		return result;
	}
	
	/**
	 * Returns its input unchanged.
	 */
	private String formatToJson(String content) {
		return content;
	}
	
	@Override
	public void initFieldWithData(String data, boolean isEditMode) {
		if (isEditMode && mSpinner != null) {
			int index = -1;
			try {
				index = Integer.valueOf(data);
				if (!mIsRequired) {
					index++;
				}
				
			} catch (Exception e) {}
			
			if (index > -1 && index < mChoices.size())
				mSpinner.setSelection(index);
		} else {
			if (mInfoTextView != null) {
				int index = -1;
				try {
					index = Integer.valueOf(data);
				} catch (Exception e) {}
				
				if (index > -1 && index < mChoices.size())
					mInfoTextView.setText(mChoices.get(index));
				else
					mInfoTextView.setText("");
			}
		}
	}
	
	@Override
	protected boolean isRegexOK() {
		return true;
	}
	
	@Override
	public void animateFieldError() {

	}
	
	@Override
	protected boolean isFieldFilled() {
		return true;
	}
	
	/**
	 * Mirrors the text field's layout logic, with the spinner in place of the EditText.
	 */
	private void setupLayoutDirection(boolean isRtl, boolean isEditMode) {
		if (isEditMode) {
			LayoutParams lp = (LayoutParams) mInfoTextView.getLayoutParams();
			lp.addRule(isRtl ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
			lp.addRule(isRtl ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_END, 0);
			lp.rightMargin = isRtl ? getResources().getDimensionPixelSize(R.dimen.common_padding) : 0;
			lp.leftMargin = isRtl ? 0 : getResources().getDimensionPixelSize(R.dimen.common_padding);
			mInfoTextView.setLayoutParams(lp);

			lp = (LayoutParams) mSpinner.getLayoutParams();
			lp.addRule(RelativeLayout.LEFT_OF, isRtl ? R.id.profile_field_infos_title : 0);
			lp.addRule(RelativeLayout.RIGHT_OF, isRtl ? 0 : R.id.profile_field_infos_title);
			mSpinner.setLayoutParams(lp);

			mSpinner.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
		} else {
			mInfoTextView.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
			mEndtitle.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
		}
	}
}
