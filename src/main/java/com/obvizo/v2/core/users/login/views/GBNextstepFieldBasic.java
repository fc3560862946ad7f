/*
 * Shows one EditText inside the profile field base view and sets it up from Settings for a section
 * and field index, with input type, line count and layout chosen by mFieldType. initField must run
 * first, because every other method uses mInfoEditText, which stays null until then. isFieldFilled
 * passes the trimmed text to Utils.isStringValid, and isRegexOK checks the text against a rule for
 * each type. getFieldDataAsSimpleString returns the raw text, except that NUMBER fields have
 * commas turned into dots, matching the parse done during validation.
 */
package com.obvizo.v2.core.users.login.views;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;

/**
 * Nextstep field used to display inputs with text like mail, text or number
 */
public class GBNextstepFieldBasic extends GBProfileFieldCommon {

    /**
     * Created and added as a child in initField; null before that call.
     */
    private EditText mInfoEditText;
    /**
     * The same border colour goes to createButtonBackground and to animateFieldError, so both draw
     * with one border colour.
     */
    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

    public GBNextstepFieldBasic(Context context) {
        super(context);
    }

    public GBNextstepFieldBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBNextstepFieldBasic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Init the field with custom params.
     *
     * @param sectionId   the section id
     * @param fieldIndex  the index for the field in the array json
     * @param isNextstep  unused, false is always passed to the parent
     * @param uiParameter custom parameters.
     */
    @Override
    public void initField(String sectionId, int fieldIndex, boolean isNextstep, GBProfileFieldBaseUIParemeters uiParameter) {
        // false is passed to the parent whatever the caller gave for isNextstep.
        super.initField(sectionId, fieldIndex, false, uiParameter);
        mInfoEditText = new EditText(getContext());
        // The PARAGRAPH branch of setEditTextInput later reads these layout params and casts them
        // to RelativeLayout.LayoutParams, so the view must be added before setEditTextInput runs.
        addView(mInfoEditText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 40dp floor for single-line fields; the PARAGRAPH branch resets it to 0.
        setMinimumHeight((int) UiUtils.convertDpToPixel(40, getContext()));
        mInfoEditText.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mInfoEditText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mInfoEditText.setTextColor(Color.BLACK);
        mInfoEditText.setHintTextColor(Color.GRAY);
        mInfoEditText.setBackground(LoginUtils.createButtonBackground(getContext(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        String name = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);
        // When Settings has no usable name, the hint falls back to getSpecificName, which is empty
        // for TEXT, PARAGRAPH and every type it does not list.
        if (!Utils.isStringValid(name)){
            name = getSpecificName();
        }

        boolean required = Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldIndex);
        // Required fields get an asterisk in the hint, e.g. "Name" becomes "Name*"; with an empty
        // fallback name the hint is just "*".
        if (required) {
            name += "*";
        }
        mInfoEditText.setHint(name);
        // This reads mFieldType, which this class never assigns itself, so it has to run after
        // super.initField.
        setEditTextInput();
    }

    private void setEditTextInput() {
        // LOCATION and TEXT keep the default input type and only become single line; the default
        // case, e.g. DESCRIPTION, leaves the EditText as created.
        switch (mFieldType) {
            case NUMBER:
                // Decimal and signed flags let the keyboard enter values such as "-3.5", which the
                // NUMBER check in isRegexOK then parses.
                mInfoEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case PHONE:
                mInfoEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case NAME:
                mInfoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case LOCATION:
            case TEXT:
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case MAIL:
                mInfoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case PARAGRAPH:
                mInfoEditText.setSingleLine(false);
                // With no enter action, the Enter key inserts a newline instead of firing an IME
                // action.
                mInfoEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                mInfoEditText.setMinLines(2);
                mInfoEditText.setGravity(Gravity.TOP);
                int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
                mInfoEditText.setPadding(padding, padding, padding, padding);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mInfoEditText.getLayoutParams();
                // A rule value of 0 removes CENTER_VERTICAL, so the multi-line box is no longer
                // centred vertically in its parent.
                params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                mInfoEditText.setLayoutParams(params);
                // Lets the paragraph box size itself from its two minimum lines instead of the
                // 40dp floor.
                setMinimumHeight(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isFieldFilled() {
        // Trimming makes a field holding only spaces count as empty.
        return Utils.isStringValid(mInfoEditText.getText().toString().trim());
    }

    @Override
    protected boolean isRegexOK() {

        // The text is not trimmed here, so surrounding spaces reach the patterns and the number
        // parse.
        String currentText = mInfoEditText.getText().toString();
        switch (mFieldType) {
            case PHONE:
                // At least one character from digits, comma, dot, space, dash, parentheses, plus,
                // star and hash; "+33 (0)1-23" passes, "12a" fails.
                return Utils.isRegexValid(currentText, "^[0-9,. \\-()+*#]+$");
            case MAIL:
                return Utils.isRegexValid(currentText, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$");
            case NUMBER:
                boolean isNumber;
                // Commas become dots before parsing, so "3,5" is read as 3.5; an empty string
                // makes parseFloat throw, which gives false.
                currentText = currentText.replace(",", ".");
                try {
                    Float.parseFloat(currentText);
                    isNumber = true;
                } catch (Exception e) {
                    isNumber = false;
                }
                return isNumber;
            case TEXT:
            case LOCATION:
            case NAME:
            case PARAGRAPH:
            case DESCRIPTION:
            default:
                // Free-text types accept any content; emptiness is judged separately by
                // isFieldFilled.
                return true;
        }
    }

    @Override
    public void animateFieldError() {
        LoginUtils.animateFieldError(mInfoEditText, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
    }

    @Override
    public String getFieldDataAsSimpleString() {
        switch (mFieldType) {
            case NUMBER:
                String currentText = mInfoEditText.getText().toString();
                // Same comma-to-dot step as in isRegexOK, so the stored value is the one that was
                // validated: "3,5" is returned as "3.5".
                currentText = currentText.replace(",",".");
                return  currentText;
            case PHONE:
            case MAIL:
            case TEXT:
            case NAME:
            case LOCATION:
            case PARAGRAPH:
            case DESCRIPTION:
            default:
                return mInfoEditText.getText().toString();
        }
    }

    @Override
    public void initFieldWithData(String data, boolean needsUnformatting) {
        // needsUnformatting is ignored; the data is shown exactly as given.
        mInfoEditText.setText(data);
    }

    /**
     * Return the default name if none were provided in the json
     */
    public String getSpecificName() {
        // Only NAME, LOCATION and DESCRIPTION get a localized label from Languages; all other
        // types return "".
        String name = "";

        switch (mFieldType) {
            case TEXT:
                //TODO need specific name
                name = "";
                break;
            case NAME:
                name = Languages.getName();
                break;
            case LOCATION:
                name = Languages.getLocation();
                break;
            case PARAGRAPH:
                //TODO need specific name
                name = "";
                break;
            case DESCRIPTION:
                name = Languages.getEventDescriptionTitle();
                break;
        }
        return name;
    }
}
