/*
 * Shows the second signup step, where a new user fills in the profile fields that the section
 * marks as required. It runs after a classic signup (name, login, password) or after a social
 * login. The arguments bundle carries that data and is read again in onCreate. initUI builds the
 * avatar picker, the field views and the optional terms checkbox. The register button calls
 * registerUser, which reads the fields back and hands them to GBApiUserManager along with the
 * listener that onAttach took from the activity. Picking a photo goes from a permission check to a
 * chooser launched with request code 789, then through onActivityResult and processPhotoPicked or
 * processPhotoCaptured, and ends in showNewThumbnail, which leaves the chosen path in mPhotoPath.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager.GBApiUserListener;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.core.users.login.views.GBNextstepFieldBasic;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginNextStepFragment extends Fragment {
	private static final String TAG = LoginNextStepFragment.class.getSimpleName();

	private String mProfileSectionId;
	private String mSocialCredentials;
	private String mSocialPictureUrl;
	private String mSocialDisplayName;
	private String mSocialLocation;
	private String mSocialMail;

	private String mPhotoPath = null;
	private Uri mCameraPhotoUri = null;

	private String mName;
	private String mLogin;
	private String mPassword;
	private boolean mIsInternSignup = false;

	private RoundedImageView mProfilePicture;
	private LinearLayout mFieldsContainer;
	private CheckBox mTermsCheckBox;

	private GBApiUserListener mInternLoginListener;

	public LoginNextStepFragment() {
		// A freshly built fragment has no arguments yet, so this call finds null and sets nothing;
		// onCreate reads the bundle again once the framework has set it.
		this.recoverBundle(this.getArguments());
	}

	public LoginNextStepFragment(String profileSectionId, GBAppApiUser socialUser) {
		super();
		// Social signup data
		Bundle args = createOrGetBundle();
		args.putString("profileSectionId", profileSectionId);
		// The concatenation turns the login into a String whatever getLogin returns; registerUser
		// later checks this value before sending the social second step.
		args.putString("socialCredentials", "" + socialUser.getLogin());
		args.putString("socialEmail", socialUser.getEmail());
		args.putString("socialName", socialUser.getDisplayName());
		args.putString("socialPictureUrl", socialUser.getProfilePictureUrl());
		args.putString("socialLocation", socialUser.getLocalization());
		this.setArguments(args);
	}

	public LoginNextStepFragment(String profileSectionId, String name, String login, String password) {
		super();
		// Classic signup data
		Bundle args = createOrGetBundle();
		args.putString("profileSectionId", profileSectionId);
		args.putString("name", name);
		// The login is stored under the key "email", and recoverBundle reads it back from that key
		// into mLogin.
		args.putString("email", login);
		args.putString("password", password);
		this.setArguments(args);
	}


	protected void recoverBundle(Bundle args) {
		if (args != null) {
			mProfileSectionId = args.getString("profileSectionId");
			mName = args.getString("name");
			mLogin = args.getString("email");
			mPassword = args.getString("password");

			mSocialCredentials = args.getString("socialCredentials");
			mSocialMail = args.getString("socialEmail");
			mSocialDisplayName = args.getString("socialName");
			mSocialPictureUrl = args.getString("socialPictureUrl");
			mSocialLocation = args.getString("socialLocation");

			// The social constructor never writes name, email or password, so for a social bundle
			// these read as null; the classic flow is chosen only when areStringValid accepts all
			// three.
			mIsInternSignup = Utils.areStringValid(mName, mLogin, mPassword);
		}
	}

	public Bundle createOrGetBundle() {
		Bundle returnedBundle = this.getArguments();
		return returnedBundle == null ? new Bundle() : returnedBundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The saved state holds a copy of the arguments made in onSaveInstanceState, so both
		// branches read the same keys.
		if (savedInstanceState != null) {
			recoverBundle(savedInstanceState);
		}
		else {
			recoverBundle(getArguments());
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies every argument key into the saved state, so onCreate can rebuild the signup data
		// after the fragment is recreated.
		outState.putAll(createOrGetBundle());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.login_second_step_fragment, container, false);
		initUI(contentView);

		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Log out the local user before signing up
		GBApiUserManager.instance().doLocalLogout();
		return contentView;
	}


	private void initUI(View view) {
		RelativeLayout photoAddContainer = (RelativeLayout)view.findViewById(R.id.nextstep_photo_container);

		// When the section does not allow avatars, mProfilePicture stays null and the photo flow
		// can't be reached.
		if (Settings.getGbsettingsSectionsAllowavatar(mProfileSectionId)) {
			// Add photo
			photoAddContainer.setVisibility(View.VISIBLE);
			photoAddContainer.setBackground(UiUtils.createOvalBackground(Color.WHITE));
			TextView addPhotoText = (TextView)view.findViewById(R.id.nextstep_add_photo_textview);
			addPhotoText.setText(Languages.getAddYourPhoto());

			photoAddContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getActivity() == null) {
						return;
					}

					if (PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted()) {
						// The returned URI is kept for a camera capture, because the result intent
						// may carry no data URI; onActivityResult matches the same code, 789.
						mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(LoginNextStepFragment.this, 789);
					}
					else {
						// Building needed permission list depending on situation
						List<String> permissionList = new ArrayList<>();
						// Only the missing permissions are requested, so a user who has already
						// granted storage is asked only for the camera.
						if (!PermissionsUtils.isStoragePermissionGranted()) {
							permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
						}
						if (!PermissionsUtils.isCameraPermissionGranted()) {
							permissionList.add("android.permission.CAMERA");
						}

						String[] permissionArray = permissionList.toArray(new String[permissionList.size()]);
						// The answer arrives in onRequestPermissionsResult, which reopens the
						// chooser only for request code 4.
						PermissionsUtils.requestMultiplePermissionFromFragment(LoginNextStepFragment.this, permissionArray);
					}
				}
			});

			// Profile picture view
			mProfilePicture = (RoundedImageView)view.findViewById(R.id.nextstep_photo);
			mProfilePicture.setImageRadius(1.0F);
		}

		// Setting title
		GBTextView titleTextView = (GBTextView)view.findViewById(R.id.next_step_name);
		titleTextView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());

		GBSettingsGradient titleFontColorGradient = Settings.getGbsettingsLoginTitlefontColorgradient();
		// The gradient is applied only when enabled; otherwise the title keeps the color from its
		// font settings.
		if (titleFontColorGradient.isEnabled()) {
			titleTextView.setGBSettingsGradient(titleFontColorGradient);
		}

		// Initializing fields
		mFieldsContainer = (LinearLayout)view.findViewById(R.id.nextstep_fields_container);
		int numberOfFields = Settings.getGbsettingsSectionsFieldsCount(mProfileSectionId);
		GBProfileFieldBaseUIParemeters fieldUiParameters = GBProfileFieldBaseUIParemeters.generateParametersForSection(mProfileSectionId);

		// In both branches only fields flagged as required and not HIDDEN are shown. A basic NAME
		// field is never added to the container; its value becomes the title instead, so
		// registerUser never sees it.
		if (mIsInternSignup) {
			// We didn't use social method, so we don't have data yet, we just add the different fields
			for (int i = 0; i < numberOfFields; i++) {
				if (Settings.getGbsettingsSectionsFieldsRequired(mProfileSectionId, i)) {
					GBProfileFieldCommon fieldView = GBProfileUtils.createNextStepField(view.getContext(), mProfileSectionId, i, fieldUiParameters);
					if (fieldView.getFieldState() != ProfileFieldState.HIDDEN) {
						if (fieldView instanceof GBNextstepFieldBasic && fieldView.getFieldType() == ProfileFieldType.NAME) {
							// The name was already typed in the first step; it is sent separately
							// as mName, not through profileInfos.
							titleTextView.setText(mName);
						}
						else {
							mFieldsContainer.addView(fieldView);
						}
					}
				}
			}
		}
		else {
			// Initializing social profile picture
			if (null != mProfilePicture) {
				// The social picture is shown only when the avatar view exists; it is not put into
				// mPhotoPath, so registration sends no photo path unless the user picks one.
				DataManager.instance().loadItemImage(mSocialPictureUrl, mProfilePicture, null);
			}

			// Setting default fields with social user data
			for (int i = 0; i < numberOfFields; i++) {
				// We add only required fields
				if (Settings.getGbsettingsSectionsFieldsRequired(mProfileSectionId, i)) {
					GBProfileFieldCommon fieldView = GBProfileUtils.createNextStepField(view.getContext(), mProfileSectionId, i, fieldUiParameters);
					if (fieldView.getFieldState() != ProfileFieldState.HIDDEN) {
						if (fieldView instanceof GBNextstepFieldBasic) {
							if (fieldView.getFieldType() == ProfileFieldType.NAME) {
								titleTextView.setText(mSocialDisplayName);
								// Skips addView, so the social display name appears only as the
								// title.
								continue;
							}
							else if (fieldView.getFieldType() == ProfileFieldType.MAIL) {
								// Mail and location fields are prefilled from the social account;
								// every other required field starts empty.
								fieldView.initFieldWithData(mSocialMail, true);
							}
							else if (fieldView.getFieldType() == ProfileFieldType.LOCATION) {
								fieldView.initFieldWithData(mSocialLocation, true);
							}
						}
						mFieldsContainer.addView(fieldView);
					}
				}
			}
		}

		// Init terms if needed
		if (LoginUtils.mustAcceptTerms()) {
			// When terms are not required, mTermsCheckBox stays null, and the register button's
			// check lets registration go through.
			addAgreeTermsCheckBox(view);
		}

		initRegisterButton(view);
	}

	private void addAgreeTermsCheckBox(View view) {
		View linearLayout = view.findViewById(R.id.nextstep_terms_container);
		linearLayout.setVisibility(View.VISIBLE);

		// Converts a 25 dp checkbox size to pixels for the current screen density.
		int height = UiUtils.convertDpToPixel(25, GBApplication.getAppContext());
		int gbsettingsLoginTextfontColor = Settings.getGbsettingsLoginTextfontColor();
		int black = Color.parseColor("#333333");

		mTermsCheckBox = (CheckBox) view.findViewById(R.id.nextstep_terms_checkbox);
		// A white login text color is swapped for the dark gray #333333 as the checkbox's first
		// color; any other color, say red, is used as is. The second color is always that gray.
		Drawable createCheckboxDrawable = LoginUtils.createCheckboxDrawable(GBApplication.getAppContext(),
				gbsettingsLoginTextfontColor == Color.WHITE ? Color.parseColor("#333333") : gbsettingsLoginTextfontColor, black,
				height);
		mTermsCheckBox.setButtonDrawable(createCheckboxDrawable);

		TextView agreeTerms = (TextView) view.findViewById(R.id.nextstep_terms_text);
		agreeTerms.setText(Languages.getAgreeWithTermsOfSerfice());
		agreeTerms.setTextSize(10);
		agreeTerms.setTextColor(gbsettingsLoginTextfontColor);

		agreeTerms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					TermsDetailClassicActivity.startActivity(getActivity());

				}
			}
		});
	}

	private void initRegisterButton(View view) {
		// Setting button
		GBButton registerButton = (GBButton)view.findViewById(R.id.nextstep_register_button);
		registerButton.setGBSettingsFont(Settings.getGbsettingsLoginSigninButtontextfont());
		registerButton.setText(Languages.getRegister());
		registerButton.styleButton(UiUtils.addOpacity(Settings.getGbsettingsLoginSigninbuttonbackgroundcolor(), Settings.getGbsettingsLoginSigninbuttonbackgroundopacity()), Settings.getGbsettingsLoginSiginbuttonbackgroundcolorgradient(), Settings.getGbsettingsLoginSigninButtontextfont().getColor());
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Registration is blocked only while terms are required, the checkbox exists and
				// it is unchecked.
				if (LoginUtils.mustAcceptTerms() && null != mTermsCheckBox && !mTermsCheckBox.isChecked()) {
					Toast.makeText(GBApplication.getAppContext(), Languages.getYouMustAcceptTermsToSignup(), Toast.LENGTH_SHORT).show();
				}
				else {
					registerUser();
				}
			}
		});

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Making sure that container implement the API listener
		try {
			// If the activity does not implement the listener, the error is only logged and the
			// signup calls later receive a null listener.
			mInternLoginListener = (GBApiUserListener) activity;
		} catch (ClassCastException e) {
			GBLog.e(TAG, "implementation issue, activity not implementing GBApiUserManager.GBApiUserListener", e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		GBLog.d(TAG, "on activity result");
		// With RESULT_OK, a data URI means a gallery pick. With no data URI, the stored camera URI
		// means a capture. With neither, the user sees a generic error toast.
		if (requestCode == 789) {
			GBLog.i(TAG, "photo requested");
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					if (data.getData() != null) {
						processPhotoPicked(data.getData());
					}
					else if (null != mCameraPhotoUri){
						processPhotoCaptured();
					}
					else {
						Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
					}
				}
				else if (null != mCameraPhotoUri){
					processPhotoCaptured();
				}
				else {
					Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
				}
			}
			else {
				Toast.makeText(getActivity(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
			}
		}

		// Cleared after every result, including other request codes, so a later result can't reuse
		// an old camera URI.
		mCameraPhotoUri = null;
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void processPhotoCaptured() {
		try {
			// The path is resolved before the photo is added to the gallery; any exception from
			// either step only shows a toast and keeps the previous mPhotoPath.
			mPhotoPath = ImageUtils.getPath(getActivity(), mCameraPhotoUri);
			ImageUtils.addMediaToGallery(getActivity(), mCameraPhotoUri);
			showNewThumbnail();
		}
		catch (Exception e) {
			GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
			Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}
	}

	private void processPhotoPicked(Uri uri) {
		try {
			mPhotoPath = ImageUtils.getPath(getActivity(), uri);
			GBLog.i(TAG, "File Selected: " + mPhotoPath);
			showNewThumbnail();
		}
		catch (Exception e) {
			GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
			Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}
	}

	private void showNewThumbnail() {
		if (Utils.isStringValid(mPhotoPath)) {
			int viewWidth = mProfilePicture.getWidth();
			int viewHeight = mProfilePicture.getHeight();

			// If the view has not been laid out yet, no thumbnail is drawn, but mPhotoPath stays
			// set and is still sent at registration.
			if (viewWidth == 0 || viewHeight == 0) {
				return;
			}

			// Calculating inSampleSize
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the image size, so no pixels are loaded into memory.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mPhotoPath, options);

			int outWidth = options.outWidth;
			int outHeight = options.outHeight;

			// For a 4000x3000 photo and a 200x200 view this gives min(20, 15) = 15, which
			// BitmapFactory rounds down to a power of two, 8, giving a 500x375 bitmap. An image
			// smaller than the view gives 0, which is treated as 1.
			int inSampleSize = Math.min(outWidth / viewWidth, outHeight / viewHeight);

			// Decoding the scaled bitmap
			options.inJustDecodeBounds = false;
			options.inSampleSize = inSampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(mPhotoPath, options);
			//Fixing bitmap rotation
			bitmap = UiUtils.imageFileRotationFix(mPhotoPath, bitmap);

			mProfilePicture.setImageBitmap(bitmap);
		}
	}

	private void registerUser() {
		// Iterating through every field to build the registering parameters
		JSONObject profileInfos = new JSONObject();
		// Description and location are not put into profileInfos; they are passed to the API as
		// separate arguments.
		String description = null, location = null;

		// Fields are checked in layout order. The first location or generic field that is not
		// ready animates its error and ends the method, so no API call is made; description is
		// never checked.
		int toatalViews = mFieldsContainer.getChildCount();
		for (int i = 0; i < toatalViews; i++) {
			View iteratedView = mFieldsContainer.getChildAt(i);

			if (iteratedView instanceof GBProfileFieldCommon) {
				GBProfileFieldCommon iteratedField = (GBProfileFieldCommon)iteratedView;
				ProfileFieldType fieldType = iteratedField.getFieldType();

				switch (fieldType) {
					case DESCRIPTION:
						description = iteratedField.getFieldDataAsSimpleString();
						break;

					case LOCATION:
						if (!iteratedField.isFieldReadyToBeSent()) {
							iteratedField.animateFieldError();
							return;
						}

						location = iteratedField.getFieldDataAsSimpleString();
						break;

					default:
						if (!iteratedField.isFieldReadyToBeSent()) {
							iteratedField.animateFieldError();
							return;
						}
						try {
							// Each generic field is stored under its field id. If adding one
							// fails, it is logged and skipped, and registration goes on without
							// it.
							profileInfos.put(iteratedField.getFieldId(), iteratedField.getFieldDataAsJson());
						}
						catch (Exception e) {
							GBLog.e(TAG, "Problem adding info fields");
						}
						break;
				}
			}
		}

		if(mIsInternSignup) {
			GBApiUserManager.instance().doInternCreateWithAttribs(getActivity(), mName, mLogin, mPassword, profileInfos, mPhotoPath, description, location, mInternLoginListener);
		}
		else {
			// Without valid social credentials, nothing is sent and the user gets no message.
			if (Utils.isStringValid(mSocialCredentials)) {
				GBApiUserManager.instance().doSocialLoginWithMandatoryFieldsSecondStep(getActivity(), mSocialCredentials, description, location, profileInfos, mPhotoPath, mInternLoginListener);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only the storage permission decides here. If it is missing, a toast explains it; if
		// granted, request code 4 reopens the chooser and other codes go to the default handler.
		if (!PermissionsUtils.isStoragePermissionGranted()) {
			PermissionsUtils.showToastForStoragePermission();
		}
		else {
			if (requestCode == 4) {
				mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(LoginNextStepFragment.this, 789);
			}
			else {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

}
