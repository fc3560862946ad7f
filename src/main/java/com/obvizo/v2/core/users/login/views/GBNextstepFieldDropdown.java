/*
 * Shows a Spinner whose first entry is the field name (with "*" when required) and is drawn as a
 * hint, followed by the choices Settings gives for the section and field index. Values are read
 * and restored as zero-based indexes into those settings choices, so every conversion shifts by
 * one to skip the hint row. initField must run before the other methods, since it creates mSpinner
 * and mAdapter.
 */
package com.obvizo.v2.core.users.login.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.forms.adapters.FormsDrowpdownCustomAdapter;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Nextstep field used to display dropdown list
 */
public class GBNextstepFieldDropdown extends GBProfileFieldCommon {

    /**
     * Null until initField; only initFieldWithData checks for that.
     */
    private Spinner mSpinner;
    private String mSectionId;
    /**
     * Index 0 holds the title or hint; settings choice i sits at index i + 1.
     */
    private ArrayList<String> mChoices;
    private FormsDrowpdownCustomAdapter mAdapter;
    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

    public GBNextstepFieldDropdown(Context context) {
        super(context);
    }

    public GBNextstepFieldDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBNextstepFieldDropdown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Init the field with custom params.
     *
     * @param sectionId   the section id
     * @param fieldIndex  the index for the field in the array json
     * @param isNextstep  passed on to the parent
     * @param uiParameter custom parameters.
     */
    @Override
    public void initField(String sectionId, int fieldIndex, boolean isNextstep, GBProfileFieldBaseUIParemeters uiParameter) {
        // Unlike the basic field, the caller's isNextstep value is passed to the parent unchanged.
        super.initField(sectionId, fieldIndex, isNextstep, uiParameter);
        mSectionId = sectionId;
        mSpinner = new Spinner(getContext());
        addView(mSpinner, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Retrieve the choices from the settings
        String[] tmpChoices = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldIndex);
        mChoices = new ArrayList<>();

        // No fallback name is used here, so the title comes straight from Settings.
        String name = Settings.getGbsettingsSectionsFieldsName(sectionId,fieldIndex);

        boolean required = Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldIndex);
        if (required) {
            name += "*";
        }

        mChoices.add(name);

        // With no choices the list holds only the title, so isFieldFilled can never be true.
        if (tmpChoices.length > 0) {
            mChoices.addAll(Arrays.asList(tmpChoices));
        }

        mSpinner.setMinimumHeight((int) UiUtils.convertDpToPixel(40, getContext()));
        mSpinner.setBackground(LoginUtils.createButtonBackground(getContext(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        // The left padding is kept, vertical padding is removed and common_padding is used on the
        // right.
        mSpinner.setPadding(mSpinner.getPaddingLeft(), 0, padding, 0);

        generateSpinnerElements();
    }

    /**
     * Generates the spinner adapter with the previous data
     */
    private void generateSpinnerElements() {
        // Creation of the drop down
        List<String> values = new ArrayList<String>();
        // The adapter gets its own copy of the choices rather than the mChoices list itself.
        for (int i = 0; i < mChoices.size(); i++) {
            values.add(mChoices.get(i));
        }
        mAdapter = new FormsDrowpdownCustomAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, values, Color.BLACK,Settings.getGbsettingsLoginFieldtextfontSize(),  DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()), true, Settings.getGbsettingsSectionsIsrtl(mSectionId));
        // Makes the title entry at position 0 appear as a hint rather than as a selectable value.
        mAdapter.setShowFirstChoiceAsHint(true);

        mSpinner.setAdapter(mAdapter);
    }

    @Override
    protected boolean isFieldFilled() {
        boolean isValid;
        // Position 0 is the hint, so only a real choice counts, and getCount() > 1 means at least
        // one real choice exists.
        if (mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 1) {
            isValid = true;
        } else {
            isValid = false;
        }
        return isValid;
    }

    @Override
    protected boolean isRegexOK() {
        return true;// Already OK because we can't enter custom values
    }

    @Override
    public void animateFieldError() {
        LoginUtils.animateFieldError(mSpinner, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
    }

    @Override
    public void initFieldWithData(String data, boolean needsUnformatting) {
        if (mSpinner != null){
            int position = -1;
            try{
                // Data "2" selects spinner position 3. Non-numeric data is logged and leaves -1,
                // so the selection stays as it was.
                position = Integer.valueOf(data) + 1; //Because we added a dummy title choice on top
            } catch (Exception e ){
                GBLog.e("nextstep dropdown", "problem on spinner", e);
            }
            // Positions past the last choice are ignored; "-1" gives position 0 and selects the
            // hint row.
            if (position > -1 && position < mChoices.size()) {
                mSpinner.setSelection(position);
            }
        }
    }

    @Override
    public String getFieldDataAsSimpleString() {
        String choice = "";
        if (mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 1) {
            // Spinner position 3 is stored as "2", the index in the settings choices; with nothing
            // chosen the result is "".
            choice = formatToJson(String.valueOf(mSpinner.getSelectedItemPosition() - 1));// Because the index won't match
        }
        return choice;
    }

    /**
     * Returns the value unchanged
     */
    private String formatToJson(String data) {
        // Identity step between the index string and the returned value.
        return data;
    }
}
