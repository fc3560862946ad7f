package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Arrays;
import java.util.List;

/**
 * This is the filter view. It contains all the fields present in the Advanced Search form.
 */
public class SearchFilter extends RelativeLayout {

    // ==================================================================================================================
    // LOCAL VARS
    // ==================================================================================================================

    /** Member. Fields container. */
    private LinearLayout mSearchFields;

    /** Member. has filters. */
    private boolean hasFilters;

    // ==================================================================================================================
    // CONSTRUCTORS
    // ==================================================================================================================

    public SearchFilter(Context context) {

        super(context);

        // This becomes true as soon as initUI adds one field, and only initUI changes it.
        hasFilters = false;

        LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
    }

    public SearchFilter(Context context, AttributeSet attrs) {

        super(context, attrs);

        hasFilters = false;

        LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
    }

    public SearchFilter(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        hasFilters = false;

        LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
    }


    // ==================================================================================================================
    // INITIALIZATION
    // ==================================================================================================================

    /**
     * Initialize the view.
     *
     * @param context   Current activity's context
     * @param jsonSectionId   Current section
     */
    public void initUI(Context context, final String jsonSectionId) {

        // Background
        findViewById(R.id.search_filter_container).setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(jsonSectionId), Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(jsonSectionId)));

        // Views
        mSearchFields = (LinearLayout) findViewById(R.id.search_filter_fields_container);

        // We have our filters, now we will create a view pointing for each field type present in
        // our filters list

        List<String> usedSearchFilters = Arrays.asList(Settings.getGbsettingsSectionsSearchAdvancedsearchFilters(jsonSectionId));

        // get associated profile section. If we don't have any, we will skip filters entirely.
        final String realSectionId = Settings.getProfileSectionId();
        // With no configured filters or no profile section, no field views are created and
        // hasFilters is left as it was.
        if (usedSearchFilters.isEmpty() || realSectionId == null) {
            return;
        }

        // The loop walks the profile section's fields, not the filter list. The form therefore
        // follows the profile field order, and filter ids matching no profile field are ignored.
        int realSectionCount = Settings.getGbsettingsSectionsFieldsCount(realSectionId);

        // create a view for each type of field activated in the filters
        for (int j = 0; j < realSectionCount; j++) {

            SettingsConstants.ProfileFieldState state = Settings.getGbsettingsSectionsFieldsState(realSectionId, j);

            // Hidden and private profile fields are never offered as filters, even when their id
            // is listed.
            if (state != SettingsConstants.ProfileFieldState.HIDDEN && state != SettingsConstants.ProfileFieldState.PRIVATE && usedSearchFilters.contains(Settings.getGbsettingsSectionsFieldsId(realSectionId, j))) {

                GBSearch field;
                switch (Settings.getGbsettingsSectionsProfileFieldsFieldtype(realSectionId, j)) {

                    case DROPDOWN:
                        field = new GBSearchDropdown(context);
                        break;

                    case NUMBER:
                    case PARAGRAPH:
                    case PHONE:
                    case MAIL:
                    case TEXT:
                    case LOCATION:
                    case NAME:
                    case DESCRIPTION:
                        field = new GBSearchBasic(context);

                        break;

                    // We create a placeholder for other types of fields
                    default:
                        // Other field types get a GBSearchEmpty, so every child of the container
                        // is still a GBSearch, as recoverLastValues requires.
                        field = new GBSearchEmpty(context);
                        break;
                }

                // j is the field index in the profile section. jsonSectionId is the search
                // section, used for settings such as the hint.
                field.initField(jsonSectionId, realSectionId, j);
                mSearchFields.addView(field);

                hasFilters = true;
            }
        }
    }

    /**
     * Recover last valid value entered for all fields
     */
    public void recoverLastValues() {

        // Every child is cast to GBSearch. This holds because initUI adds only GBSearch views.
        for (int i = 0; i < mSearchFields.getChildCount(); i++) {
            ((GBSearch) mSearchFields.getChildAt(i)).recoverLastSelection();
        }
    }

    /**
     * Reset fields values
     * @param context   Current activity's context
     * @param jsonSectionId   Current section
     */
    public void resetUI(Context context, final String jsonSectionId) {

        // mSearchFields is null until initUI has run once. The fields are rebuilt as new views, so
        // values remembered before a reset are not restored by recoverLastValues.
        if (mSearchFields != null) {
            mSearchFields.removeAllViews();
        }

        initUI(context, jsonSectionId);
    }


    // ==================================================================================================================
    // GETTERS
    // ==================================================================================================================

    /**
     * Get fields views
     * @return LinearLayout
     */
    public LinearLayout getSearchFields() {

        // This returns null if initUI has not been called yet.
        return mSearchFields;
    }

    /**
     * Check if filters have been added
     * @return boolean
     */
    public boolean hasFilters() {

        return hasFilters;
    }
}
