/*
 * Renders one read-only profile field as a title line and an info line, inflated into this layout.
 * initField must run first: it lets the base class load the field's settings, then inflates the
 * layout, styles the title and info views, and sets their alignment. initFieldWithData then fills
 * the info text, mapping a dropdown's stored index to its choice label. Last, setFieldClickable
 * reads the text now shown to attach a dial or mail action.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBPublicProfileFieldBasic extends GBPublicProfileFieldCommon {

	private final static String TAG = GBPublicProfileFieldBasic.class
			.getSimpleName();

	/**
	 * Both views are null until initField inflates the layout.
	 */
	private TextView mEndtitle;
	private TextView mInfoTextView;

	public GBPublicProfileFieldBasic(Context context) {
		super(context);
	}

	public GBPublicProfileFieldBasic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBPublicProfileFieldBasic(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * Calls super first because it sets mFieldType, which getSpecificName below reads.
	 */
	@Override
	public void initField(String sectionId, int index,
			GBProfileFieldBaseUIParemeters UIParams) {

		super.initField(sectionId, index, UIParams);

		LayoutInflater.from(getContext()).inflate(
				R.layout.profile_field_basic, this, true);

		mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
		mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);

		
		mEndtitle.setTextColor(mFieldEntitledColor);
		mEndtitle.setTextSize(mFieldEntitledSize);
		mEndtitle.setTypeface(mFieldEntitledTypeface);

		// The configured name is used when it is valid (per Utils.isStringValid); otherwise a
		// localized name is chosen by field type.
		String name = Settings.getGbsettingsSectionsFieldsName(
				Settings.getProfileSectionId(), index);

		if (!Utils.isStringValid(name)) {
			name = getSpecificName();
		}
		
		mEndtitle.setText(name);

		mInfoTextView.setTextColor(mFieldInfosColor);
		mInfoTextView.setTextSize(mFieldInfosSize);
		mInfoTextView.setTypeface(mFieldInfosTypeface);

		setGravity(RelativeLayout.CENTER_VERTICAL);

		// The name, styling and separator colour come from the profile section id, while the
		// alignment below uses the sectionId argument.
		findViewById(R.id.profile_field_infos_separator).setBackgroundColor(
				Settings
						.getGbsettingsSectionsSeparatorcolor(Settings
								.getProfileSectionId()));

		setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId));
	}

	@Override
	public void initFieldWithData(String data) {

		// Does nothing if called before initField, when no view exists yet.
		if (mInfoTextView != null) {
			if (mFieldType != SettingsConstants.ProfileFieldType.DROPDOWN) {

				mInfoTextView.setText(data);

			} else {

				// If parsing fails, the exception is only logged and index stays 0, so non-numeric
				// data shows the first choice. For example, "2" with choices A, B, C shows C.
				int index = 0;

				try {
					index = Integer.parseInt(data);

					// A negative index or one past the last choice returns early and keeps
					// whatever text was already shown.
					if (index < 0 || index >= Settings.getGbsettingsSectionsFieldsChoices(
							Settings.getProfileSectionId(), mIndex).length) {
						return;
					}

				} catch (Exception e) {
					GBLog.e(TAG, e.toString());
				}

				String choice = Settings.getGbsettingsSectionsFieldsChoices(
						Settings.getProfileSectionId(), mIndex)[index];

				mInfoTextView.setText(choice);

			}
		}

	}

	/**
	 * Returns an empty string for any type other than NAME, DESCRIPTION or LOCATION.
	 */
	public String getSpecificName() {
		String name = "";

		switch (mFieldType) {
		case NAME:
			name = Languages.getName();
			break;
		case DESCRIPTION:
			name = Languages.getEventDescriptionTitle();
			break;
		case LOCATION:
			name = Languages.getLocation();
			break;
		default:
			break;
		}
		
		return name;
	}

	/**
	 * Ignores data and tests the text already shown, so it must follow initFieldWithData. A phone
	 * number gets a dialer on tap, and an email gets a mail composer with it as recipient.
	 * Anything else gets no listener.
	 */
	@Override
	public void setFieldClickable(String data) {
		if (Utils.isPhone(mInfoTextView.getText().toString())) {
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.dialNumber(getContext(), mInfoTextView
							.getText().toString());
				}
			});
		} else if (Utils.isEmail(mInfoTextView.getText().toString())) {
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.sendMail(getContext(), "", "", mInfoTextView
							.getText().toString());
				}
			});
		}
	}

	/**
	 * Changes only the horizontal text alignment of the two views; their placement in the layout
	 * stays as inflated.
	 */
	private void setupLayoutDirection(boolean rightToLeft) {
		mInfoTextView.setGravity(rightToLeft ? Gravity.RIGHT : Gravity.LEFT);
		mEndtitle.setGravity(rightToLeft ? Gravity.RIGHT : Gravity.LEFT);

	}

}
