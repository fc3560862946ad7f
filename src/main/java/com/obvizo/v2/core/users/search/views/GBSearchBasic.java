/*
 * A single-line or multi-line text search field. Each constructor inflates search_field_basic into
 * this view. initField calls the superclass initField, then finds the EditText, applies the field
 * colors, sets keyboard and line behavior by mFieldType, and sets a hint.
 * getFieldDataAsSimpleString reads the typed text and keeps a raw copy in lastValue, and
 * recoverLastSelection writes that copy back. initField must run before either of those methods,
 * since both use the EditText it looks up.
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

/**
 * EditText view for input fields.
 */
public class GBSearchBasic extends GBSearch {

    // ==================================================================================================================
    // LOCAL VARS
    // ==================================================================================================================

    /** Member. EditText. */
    private EditText mBasicEditText;

    /** Member. Last value. */
    private String lastValue;


    // ==================================================================================================================
    // CONSTRUCTORS
    // ==================================================================================================================

    public GBSearchBasic(Context context) {

        super(context);

        // attachToRoot is true, so the layout's views become children of this view, which lets
        // findViewById in initField find the EditText.
        LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);
        // null means no value has been read yet, and recoverLastSelection then leaves the text as
        // it is.
        lastValue = null;
    }

    public GBSearchBasic(Context context, AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);
        lastValue = null;
    }

    public GBSearchBasic(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);
        lastValue = null;
    }


    // ==================================================================================================================
    // INITIALIZATION
    // ==================================================================================================================

    @Override
    public void initField(final String jsonSectionId, final String realSectionId, final int fieldIndex) {

        // Everything below reads inherited state (field type and colors), so this call comes
        // first.
        super.initField(jsonSectionId, realSectionId, fieldIndex);

        // mBasicEditText stays null until this point, which is why the getters and
        // recoverLastSelection depend on initField having run.
        mBasicEditText = (EditText) findViewById(R.id.form_field_singleline_edittext);

        // load colors
        mBasicEditText.setTextColor(mFieldTextColor);
        mBasicEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, false));

        // Called only after mBasicEditText is assigned, because every branch of setEditTextInput
        // configures it.
        setEditTextInput();

        // Edittext.hint
        String hint = Settings.getGbsettingsSectionsFieldsName(realSectionId, fieldIndex);
        // If the configured field name fails Utils.isStringValid, the generic name is used
        // instead. For types that getSpecificName doesn't handle, that is "", so the hint ends up
        // empty.
        if (!Utils.isStringValid(hint)) {
            hint = getSpecificName(); // generic values (Name, Description, Location...)
        }
        mBasicEditText.setHint(hint);
    }

    /**
     * Configure the edittext field for constraints and behaviors associated with the field's type
     */
    private void setEditTextInput() {

        // TEXT and LOCATION only limit the line count and keep the layout's input type.
        // DESCRIPTION and every unlisted type fall to default and are left unchanged.
        switch (mFieldType) {

            case NAME:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;

            case MAIL:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;

            case TEXT:
            case LOCATION:
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;

            case NUMBER:
                // Signed and decimal flags let the keyboard offer a minus sign and a decimal
                // separator. A comma entered here is turned into a dot when the value is read.
                mBasicEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;

            case PHONE:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;

            // Multi-line field: at least two lines, text anchored at the top, and Enter is not
            // replaced by an IME action. Passing 0 to addRule removes the vertical centering, and
            // a zero minimum height lets the field's height follow its content.
            case PARAGRAPH:
                mBasicEditText.setSingleLine(false);
                mBasicEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                mBasicEditText.setMinLines(2);
                mBasicEditText.setGravity(Gravity.TOP);
                // The cast needs the EditText's parent in the layout to be a RelativeLayout, or it
                // throws ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBasicEditText.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                mBasicEditText.setLayoutParams(layoutParams);
                ((RelativeLayout.LayoutParams) mBasicEditText.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
                this.setMinimumHeight(0);
                break;

            default:
                break;
        }
    }


    // ==================================================================================================================
    // GETTERS
    // ==================================================================================================================

    @Override
    public String getFieldDataAsSimpleString() {

        String result = mBasicEditText.getText().toString();
        // The raw text is stored before normalization, so a NUMBER entry "3,5" is returned as
        // "3.5" but restored later as "3,5".
        lastValue = result;

        // Only NUMBER values are normalized, and only by swapping every comma for a dot; other
        // types are returned exactly as typed.
        switch (mFieldType) {
            case NUMBER:
                result = result.replace(",", ".");
                break;
        }

        return result;
    }

    /**
     * Recover last value entered in this field
     */
    @Override
    public void recoverLastSelection() {
        // Has no effect until getFieldDataAsSimpleString has run at least once; an empty string
        // read earlier is restored as empty text.
        if (lastValue != null) {
            mBasicEditText.setText(lastValue);
        }
    }

    /**
     * Fallback hint: a localized label for NAME and DESCRIPTION, the fixed text "Location" for
     * LOCATION, and "" for every other type.
     */
    public String getSpecificName() {

        String result = "";

        switch (mFieldType) {

            case NAME:
                result = Languages.getName();
                break;

            case LOCATION:
                result = "Location";
                break;

            case DESCRIPTION:
                result = Languages.getEventDescriptionTitle();
                break;

            default:
                break;
        }

        return result;
    }
}
