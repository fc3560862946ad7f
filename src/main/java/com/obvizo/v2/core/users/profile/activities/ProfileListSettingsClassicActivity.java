/*
 * Shows the profile settings screen for the current user: an editable login, a password change
 * dialog, logout, account deletion and, when the chat module is present, a switch for whether
 * other users may contact them. startActivity passes a section id, and onCreate uses it to look up
 * the background, navbar, colours, font sizes and text direction from per-section settings. The
 * Save button compares the field and switch with the values held by GBAppApiUser and sends only
 * the changed ones. Password change, logout and deletion each call GBApiUserManager and close the
 * screen only when the request succeeds.
 */
package com.obvizo.v2.core.users.profile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ProfileListSettingsClassicActivity extends Activity {

	/**
	 * Editable login field, assigned in onCreate after the Save listener that reads it is
	 * registered; this works because the listener only reads it when clicked.
	 */
	private EditText mLoginButton;

	/**
	 * Stays null unless the chat module is present, so every read of it must check for null first,
	 * as the Save handler does.
	 */
	private Switch mAllowContactSwitch;

	/**
	 * Stores the section id under "sectionId", the key onCreate reads back; the bottom-to-top
	 * slide matches the downward slide in finish.
	 */
	public static void startActivity(Activity activity, String sectionId) {
		final Intent i = new Intent(activity, ProfileListSettingsClassicActivity.class);
		i.putExtra("sectionId", sectionId);
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_settings_activity);

		// Can be null when the activity is launched without the extra; it is still passed to every
		// Settings lookup below.
		final String sid = getIntent().getStringExtra("sectionId");

		ImageView bgImage = (ImageView)findViewById(R.id.main_background);
		// The image is drawn over a background that is either the section's gradient or its plain
		// colour.
		bgImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(sid)));
		bgImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(sid), Settings.getGbsettingsSectionsBackgroundcolor(sid)));

		CommonNavbar navbar = NavbarUtils.generateNavbar(this, sid, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));
		navbar.setTitle(Languages.getSettings(), true);

		String cancelButton = Languages.getCancel();
		CommonNavbarButton navbarBtn = new CommonNavbarButton(this);
		navbarBtn.initUI(cancelButton, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sid), null);
		// Cancel only closes the screen; unsaved edits to the field or switch are dropped.
		navbar.addLeftButton(navbarBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		String savedButton = Languages.getSave();

		navbarBtn = new CommonNavbarButton(this);
		navbarBtn.initUI(savedButton, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sid), null);
		// Save sends only what differs from the current user, for example an unchanged login and a
		// switch turned from on to off give login null and allowUser "0".
		navbar.addRightButton(navbarBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An invalid or empty login makes Save do nothing: no message is shown and the
				// screen stays open.
				if (Utils.isStringValid(mLoginButton.getText().toString())) {

					boolean mailChanged = !mLoginButton.getText().toString().contentEquals(GBAppApiUser.instance().getLogin());
					// Without the chat module the switch is null, so allowChanged is false and
					// only the login can trigger a request.
					boolean allowChanged = (mAllowContactSwitch != null && mAllowContactSwitch.isChecked() != GBAppApiUser.instance().getAllowUser());

					if (mailChanged || allowChanged) {
						// A null login tells the manager to leave the login unchanged.
						String login = mailChanged ? mLoginButton.getText().toString() : null;

						// Spaces and colons are checked only for a changed login, so an unchanged
						// stored login is never rejected here.
						if (mailChanged && (Utils.containsWhiteSpace(login) || login.contains(":"))) {
							Toast.makeText(ProfileListSettingsClassicActivity.this, Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
							return;
						}

						String allowUser = allowChanged ? (mAllowContactSwitch.isChecked() ? "1" : "0") : null;
						// The screen closes only on success; on failure it stays open with the
						// user's edits.
						GBApiUserManager.instance().doSaveProfileSettings(v.getContext(), login, allowUser, new GBApiUserManager.GBApiUserListener() {
							@Override
							public void onRequestSuccess() {
								finish();
							}

							@Override
							public void onRequestFailed() {

							}
						});

					} else {
						// Nothing changed, so the screen closes without a request.
						finish();
					}
				}
			}
		});

		// Looked up after the navbar listeners are set, which is fine because they read the field
		// only at click time.
		mLoginButton = (EditText)findViewById(R.id.settings_email_button);
		TextView mPasswordButton = (TextView)findViewById(R.id.settings_password_button);
		TextView mLogoutButton = (TextView)findViewById(R.id.settings_logout_button);
		TextView mDeleteButton = (TextView)findViewById(R.id.settings_delete_button);

		mPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAndManageChangePasswordDialog(v.getContext());
			}
		});

		// Top padding equal to the collapsed navbar height keeps the settings content below the
		// navbar, with 15dp at the bottom.
		findViewById(R.id.profile_settings_container).setBackgroundColor(Settings.getGbsettingsSectionsOverlaycolor(sid));

		int navbarHeight = NavbarUtils.getCollapsedNavbarHeight(sid);
		findViewById(R.id.profile_settings_container).setPadding(0, navbarHeight, 0, UiUtils.convertDpToPixel(15));

		// Logout asks for confirmation first; the dialog is dismissed as soon as the request is
		// sent, and the screen closes only if it succeeds.
		mLogoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
				alertDialogBuilder.setMessage(Languages.getLogout());

				alertDialogBuilder.setPositiveButton(Languages.getYes(), new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GBApiUserManager.instance().doLogout(ProfileListSettingsClassicActivity.this
								, new GBApiUserManager.GBApiUserListener() {
									@Override
									public void onRequestSuccess() {
										finish();
									}

									@Override
									public void onRequestFailed() {

									}
								});
						dialog.dismiss();
					}
				});

				alertDialogBuilder.setNegativeButton(Languages.getNo(), new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				alertDialogBuilder.show();
			}
		});

		// Account deletion follows the same confirm, request, and close-on-success flow as logout.
		mDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
				alertDialogBuilder.setMessage(Languages.getAccountWillBeDeleted());

				alertDialogBuilder.setPositiveButton(Languages.getYes(), new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GBApiUserManager.instance().doDelete(ProfileListSettingsClassicActivity.this
								, new GBApiUserManager.GBApiUserListener() {
									@Override
									public void onRequestSuccess() {
										finish();
									}

									@Override
									public void onRequestFailed() {

									}
								});
						dialog.dismiss();
					}
				});

				alertDialogBuilder.setNegativeButton(Languages.getNo(), new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				alertDialogBuilder.show();
			}
		});

		// When the section disables unsubscribing, the delete row and its separator are hidden
		// together, so no stray separator is left.
		if (Settings.getGbsettingsSectionsDisableunsubscribe(sid)) {
			mDeleteButton.setVisibility(View.GONE);
			findViewById(R.id.settings_button_separator).setVisibility(View.GONE);
		}

// setting text

		int normalLabelsTextColor = Settings.getGbsettingsSectionsTitlefontColor(sid);
		// The section's info font size is used for the value rows; the label rows use a fixed size
		// of 13.
		int normalLabelsTextSize = Settings.getGbsettingsSectionsInfosfontSize(sid);

		TextView currentText = (TextView)findViewById(R.id.settings_email_label);
		currentText.setTextColor(normalLabelsTextColor);
		currentText.setTextSize(13);
		currentText.setText(Languages.getLogin());

		currentText = (TextView)findViewById(R.id.settings_password_label);
		currentText.setTextColor(normalLabelsTextColor);
		currentText.setTextSize(13);
		currentText.setText(Languages.getPassword());

		mLoginButton.setTextColor(Color.BLACK);
		mLoginButton.setTextSize(normalLabelsTextSize);
		// Prefilled with the current login, the same value Save compares against, so Save with no
		// edits just closes.
		mLoginButton.setText(GBAppApiUser.instance().getLogin());

		mPasswordButton.setTextColor(Color.BLACK);
		mPasswordButton.setTextSize(normalLabelsTextSize);
		mPasswordButton.setText(Languages.getModify());

		mLogoutButton.setTextColor(Color.BLACK);
		mLogoutButton.setTextSize(normalLabelsTextSize);
		mLogoutButton.setText(Languages.getLogout());

		mDeleteButton.setTextColor(Color.RED);
		mDeleteButton.setTextSize(normalLabelsTextSize);
		mDeleteButton.setText(Languages.getDeleteAccount());

		// The contact row is shown only when the chat module exists; otherwise mAllowContactSwitch
		// is never assigned.
		if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT)) {
			findViewById(R.id.settings_contact_rules_container).setVisibility(View.VISIBLE);
			currentText = (TextView)findViewById(R.id.settings_contact_rules_text);

			TextView mailRulesLabel = (TextView)findViewById(R.id.settings_contact_rules_label);
			mailRulesLabel.setTextColor(normalLabelsTextColor);
			mailRulesLabel.setTextSize(13);
			mailRulesLabel.setText(Languages.getContactRules());
			mailRulesLabel.setVisibility(View.VISIBLE);

			currentText.setTextColor(Color.BLACK);
			currentText.setTextSize(normalLabelsTextSize);
			currentText.setText(Languages.getAllowUsersToContactMe());
			currentText.setSelected(true);

			mAllowContactSwitch = (Switch)findViewById(R.id.settings_contact_rules_switch);
			// Starts from the user's current value, so allowChanged stays false until the switch
			// is toggled.
			mAllowContactSwitch.setChecked(GBAppApiUser.instance().getAllowUser());
		}

		// Runs last because it removes and re-adds the contact row's views after they have been
		// styled.
		setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sid));

	}

	/**
	 * Aligns every label and value right or left, always vertically centred, and reorders the
	 * contact row; the contact views are rearranged even when their container stays hidden.
	 */
	private void setupLayoutDirection(boolean isRtl) {
		TextView mEmailLabel = (TextView)findViewById(R.id.settings_email_label);
		EditText mEmailInput = (EditText)findViewById(R.id.settings_email_button);
		TextView mPasswordLabel = (TextView)findViewById(R.id.settings_password_label);
		TextView mPasswordInput = (TextView)findViewById(R.id.settings_password_button);
		TextView mallowContactLabel = (TextView)findViewById(R.id.settings_contact_rules_label);
		LinearLayout allowContactContainer = (LinearLayout)findViewById(R.id.settings_contact_rules_container);
		TextView mallowContactText = (TextView)findViewById(R.id.settings_contact_rules_text);
		Switch mallowContactSwitch = (Switch)findViewById(R.id.settings_contact_rules_switch);
		TextView mLogoutButton = (TextView)findViewById(R.id.settings_logout_button);
		TextView mDeleteButton = (TextView)findViewById(R.id.settings_delete_button);

		mEmailLabel.setGravity((isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		mEmailInput.setGravity((isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		mPasswordLabel.setGravity((isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		mPasswordInput.setGravity((isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);

		mallowContactLabel.setGravity((isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		allowContactContainer.setGravity((isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);

		// The container is emptied and rebuilt in order. In RTL the switch comes first and the
		// text gets left padding; otherwise the text comes first with right padding, so the gap
		// always sits between text and switch.
		allowContactContainer.removeAllViews();
		if (isRtl) {
			allowContactContainer.addView(mallowContactSwitch);
			allowContactContainer.addView(mallowContactText);
			mallowContactText.setPadding(getResources().getDimensionPixelSize(R.dimen.common_padding), 0, 0, 0);
		} else {
			allowContactContainer.addView(mallowContactText);
			allowContactContainer.addView(mallowContactSwitch);
			mallowContactText.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.common_padding), 0);
		}

		mLogoutButton.setGravity((isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		mDeleteButton.setGravity((isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		// Every close, including those after a successful request, slides the screen out downward.
		super.finish();
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		// The shared application counter goes up before tracking starts, so onStop's zero check
		// counts this screen.
		GBApplication.incrementCounter();
		if (StatsManager.getInstance().getIfStatManagerIsTracking() == false) {
			StatsManager.getInstance().startTracking();
		}
		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		// Tracking stops only when the shared counter returns to zero.
		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records a page view on each resume, not just when the screen is created.
		StatsManager.getInstance().trackPageView("UserProfileSettings");
		FacebookManager.getInstance().activateInstallTracker(this);
	}

	/*
	 * Show and manages the modify password dialog
	 */
	public void showAndManageChangePasswordDialog(final Context context) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setMessage(Languages.getPassword());
		// Back and outside taps cannot dismiss the dialog; only its buttons close it.
		alertDialogBuilder.setCancelable(false);
		LinearLayout passLayout = (LinearLayout)ProfileListSettingsClassicActivity.this.getLayoutInflater().inflate(
				R.layout.forgot_password_dialog, null);
		final EditText oldPasswordEditText = (EditText)passLayout.findViewById(R.id.old_password_edit);
		oldPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final EditText newPasswordEditText = (EditText)passLayout.findViewById(R.id.new_password_edit);
		newPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final EditText confirmNewPasswordEditText = (EditText)passLayout.findViewById(R.id.confirm_new_password_edit);
		confirmNewPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// A user without a password gets no old-password row, and oldPassword is sent as null.
		final boolean hasPassword = GBAppApiUser.instance().hasPassword();
		if (hasPassword == false) {
			oldPasswordEditText.setVisibility(View.GONE);
			passLayout.findViewById(R.id.old_password_text).setVisibility(View.GONE);
		} else {
			TextView oldPasswordTxtView = (TextView)passLayout.findViewById(R.id.old_password_text);
			oldPasswordTxtView.setText(Languages.getOldPassword());
		}

		TextView newPasswordTxtView = (TextView)passLayout.findViewById(R.id.new_password_text);
		newPasswordTxtView.setText(Languages.getNewPassword());

		TextView confirmNewPasswordTxtView = (TextView)passLayout.findViewById(R.id.confirm_new_password_text);
		confirmNewPasswordTxtView.setText(Languages.getConfirm());

		alertDialogBuilder.setView(passLayout);

		// Left empty because the default positive-button handling would always close the dialog;
		// the real handler is attached in onShow so that the dialog stays open on invalid input.
		alertDialogBuilder.setPositiveButton(Languages.getModify(), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alertDialogBuilder.setNegativeButton(Languages.getCancel(), new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		final AlertDialog mPassDialog = alertDialogBuilder.create();
		// getButton returns the positive button only once the dialog is shown, so the click
		// handler is replaced here.
		mPassDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Button button = mPassDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						String oldPassword = hasPassword ? oldPasswordEditText.getText().toString() : null;
						String newPassword = newPasswordEditText.getText().toString();
						String confirmationPassword = confirmNewPasswordEditText.getText().toString();

						// Checks run in order: old password present, then both new fields present,
						// then no spaces or colons, then matching. For example, new and confirm
						// both "abc d" gives the spaces message even though they match.
						if (hasPassword && !Utils.isStringValid(oldPassword)) {
							Toast.makeText(context, Languages.getEnterCurrentPass(), Toast.LENGTH_SHORT).show();
						} else if (!Utils.isStringValid(newPassword) || !Utils.isStringValid(confirmationPassword)) {
							Toast.makeText(context, Languages.getEnterAndConfirmNewPass(), Toast.LENGTH_SHORT).show();
						} else {
							if (!Utils.containsWhiteSpace(newPassword) && !newPassword.contains(":")) {
								if (!newPassword.contentEquals(confirmationPassword)) {
									Toast.makeText(context, Languages.getPassNotTheSame(), Toast.LENGTH_SHORT).show();
								} else {
									// Success closes the whole settings screen, not just the
									// dialog; the dialog itself is dismissed right after the
									// request is sent, whatever its result.
									GBApiUserManager.instance().doUpdatePassword(context, oldPassword, newPassword, new GBApiUserManager.GBApiUserListener() {
										@Override
										public void onRequestSuccess() {
											finish();
										}

										@Override
										public void onRequestFailed() {

										}
									});
									mPassDialog.dismiss();
								}
							} else {
								Toast.makeText(context, Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
							}

						}
					}
				});
			}
		});
		mPassDialog.show();

	}

}
