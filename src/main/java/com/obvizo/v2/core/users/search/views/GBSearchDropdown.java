/*
 * A dropdown search field. Each constructor inflates search_field_dropdown, and initField styles
 * the spinner and fills it with an "all" entry followed by the choices configured for this profile
 * field. getFieldDataAsSimpleString turns the spinner position into the chosen choice's index
 * within the configured list, or "" for "all", and stores the raw position in mLastSelection.
 * recoverLastSelection reselects that stored position later. Both methods use the spinner found in
 * initField, so initField must run first.
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Spinner;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.adapters.SearchDropdownAdapter;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * To display a dropdown field.
 */
public class GBSearchDropdown extends GBSearch {

    // ==================================================================================================================
    // LOCAL VARS
    // ==================================================================================================================

    /** Member. Spinner. */
    private Spinner mSpinner;

    /** Member. Adapter */
    private SearchDropdownAdapter mAdapter;

    /** Member. Last selected item. */
    private int mLastSelection;


    // ==================================================================================================================
    // CONSTRUCTORS
    // ==================================================================================================================

    public GBSearchDropdown(Context context) {

        super(context);

        LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);

        // -1 means no selection has been read yet, and recoverLastSelection skips in that case.
        mLastSelection = -1;
    }

    public GBSearchDropdown(Context context, AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);

        mLastSelection = -1;
    }

    public GBSearchDropdown(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);

        mLastSelection = -1;
    }


    // ==================================================================================================================
    // INITIALIZATION
    // ==================================================================================================================

    @Override
    public void initField(final String jsonSectionId, final String realSectionId, final int fieldIndex) {

        // The inherited colors and text color used below are read only after this call.
        super.initField(jsonSectionId, realSectionId, fieldIndex);

        // Spinner
        mSpinner = (Spinner) findViewById(R.id.form_field_spinner);
        mSpinner.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, false));

        generateSpinnerElements(realSectionId, fieldIndex);
    }

    /**
     * Create and add each spinner item
     */
    private void generateSpinnerElements(final String realSectionId, final int position) {

        final String[] items = Settings.getGbsettingsSectionsFieldsChoices(realSectionId, position);
        List<String> spinnerChoices = new ArrayList<String>();
        // The "all" entry takes position 0, so every configured choice sits one spinner position
        // after its index in items.
        spinnerChoices.add(Languages.getTabText("all"));
        Collections.addAll(spinnerChoices, items);

        // The adapter gets the combined list, the field text color and the configured field name.
        mAdapter = new SearchDropdownAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, spinnerChoices, mFieldTextColor, Settings.getGbsettingsSectionsFieldsName(realSectionId, position));

        mSpinner.setAdapter(mAdapter);
    }


    // ==================================================================================================================
    // GETTERS
    // ==================================================================================================================

    @Override
    public String getFieldDataAsSimpleString() {

        // Stays "" when "all" is selected or nothing is selected.
        String result = "";

        // Stored before the check below, so choosing "all" (position 0) is remembered and restored
        // too.
        mLastSelection = mSpinner.getSelectedItemPosition();

        // Example: with items {"A","B","C"} the spinner holds [all, A, B, C]. Selecting B at
        // position 2 returns "1", and selecting "all" returns "".
        if (mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 0) {
            result = String.valueOf(mSpinner.getSelectedItemPosition() - 1);
        }

        return result;
    }

    /**
     * Recover the last item selected for this spinner
     */
    @Override
    public void recoverLastSelection() {

        if (mLastSelection != -1) {
            // Posting queues the reselection on the UI thread instead of running it during this
            // call. The Runnable reads mLastSelection when it runs, not when it is posted.
            mSpinner.post(new Runnable() {
                @Override
                public void run() {
                    mSpinner.setSelection(mLastSelection);
                }
            });
        }
    }
}
