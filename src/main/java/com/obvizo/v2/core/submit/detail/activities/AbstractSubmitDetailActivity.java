/*
 * Base form of a submit service. onCreate reads the section and service from the intent and the
 * service type from Settings, then links the media view to pickMedia. pickMedia asks for storage
 * permission first, and onRequestPermissionsResult resumes it; onActivityResult stores the chosen
 * file path and lets the subclass show it. doSubmission sends mPostAuthor and mPostContent as they
 * stand, so prepareAndCheckFieldsForSubmission has to fill them first. animateFieldError marks a
 * field that was refused.
 */
package com.obvizo.v2.core.submit.detail.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Form of one service of a submit section (extras "sectionId" and "serviceIndex"): the subclass
 * lays out and checks the fields; this class picks or takes the photo (tap on the media view) and
 * posts the form to {base_url}apiv3/submit/<sectionId>.
 */
public abstract class AbstractSubmitDetailActivity extends FragmentActivity {

	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	public static final String EXTRA_SECTION_ID = "sectionId";
	public static final String EXTRA_SERVICE_INDEX = "serviceIndex";

	private static final String TAG = AbstractSubmitDetailActivity.class.getSimpleName();
	/**
	 * The request codes keep the photo chooser result and the permission answer apart from other
	 * requests of this activity.
	 */
	private static final int REQUEST_MEDIA = 456;
	private static final int REQUEST_STORAGE_PERMISSION = 457;
	private static final int ERROR_BORDER_COLOR = Color.parseColor("#e53935");

	// ////////////////////////////////////////
	// CLASS
	// ////////////////////////////////////////

	protected String mSectionId;
	protected int mServiceIndex;
	protected String mSubmitType;

	protected String mPostAuthor;
	protected String mPostContent;

	protected Bitmap mSelectedImage;
	protected Uri mOutputFileUri;
	protected String mFilePath;

	/**
	 * Set while a post is in flight so that repeated taps send only one request; cleared when the
	 * answer arrives, whatever it is.
	 */
	private boolean mIsSending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mSectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);
		// A missing service index falls back to 0, the first service. mSubmitType is the type of
		// that service in the section's settings.
		mServiceIndex = getIntent().getIntExtra(EXTRA_SERVICE_INDEX, 0);
		mSubmitType = Settings.getGbsettingsSectionsServicesType(mSectionId, mServiceIndex);
		super.onCreate(savedInstanceState);

		// The subclass has set its layout: a tap on the media view adds a photo
		View media = findViewById(R.id.submit_detail_classic_media);
		// If no layout containing the media view has been set yet, media is null and no photo can
		// be added.
		if (media != null) {
			media.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickMedia();
				}
			});
		}
	}

	/**
	 * Copies the fields into mPostAuthor and mPostContent; false (after showing the faulty field)
	 * when the form cannot be sent.
	 */
	protected abstract boolean prepareAndCheckFieldsForSubmission();

	/**
	 * Shows the picked or taken photo (mFilePath / mOutputFileUri).
	 */
	protected abstract void takeBitmapAndSetItInImageView();

	// ////////////////////////////////////////
	// MEDIA
	// ////////////////////////////////////////

	private void pickMedia() {
		// Without storage access the chooser is not opened; a granted permission opens it from
		// onRequestPermissionsResult.
		if (!PermissionsUtils.isStoragePermissionGranted()) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
			return;
		}
		// The returned uri is the file the camera will write to. It is kept for onActivityResult,
		// because a camera result carries no data.
		mOutputFileUri = IntentUtils.startGetPickOrCapturePhotoChooser(this, REQUEST_MEDIA);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_STORAGE_PERMISSION) {
			if (PermissionsUtils.isStoragePermissionGranted()) {
				mOutputFileUri = IntentUtils.startGetPickOrCapturePhotoChooser(this, REQUEST_MEDIA);
			} else {
				PermissionsUtils.showToastForStoragePermission();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// A cancelled chooser, or any other request code, leaves the current photo as it is.
		if (requestCode != REQUEST_MEDIA || resultCode != Activity.RESULT_OK) {
			return;
		}
		try {
			if (result != null && result.getData() != null) {
				// Picked in the library
				mFilePath = ImageUtils.getPath(this, result.getData());
				mOutputFileUri = Uri.fromFile(new File(mFilePath));
			} else if (mOutputFileUri != null) {
				// Taken with the camera into the file given to it
				mFilePath = mOutputFileUri.getPath();
			} else {
				return;
			}
			// Drops any bitmap from a previous pick before the subclass shows the new file.
			mSelectedImage = null;
			takeBitmapAndSetItInImageView();
		} catch (Exception e) {
			// Reading the path or showing the photo may fail on an unreadable source; the user
			// then gets the generic message and the form stays as it is.
			GBLog.e(TAG, "photo not read", e);
			Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}
	}

	// ////////////////////////////////////////
	// SUBMISSION
	// ////////////////////////////////////////

	/**
	 * Posts the form; on success the server's thanks are shown and the form closes.
	 */
	protected void doSubmission() {
		// A second tap while a post is pending is ignored.
		if (mIsSending) {
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("serviceIndex", String.valueOf(mServiceIndex));
		params.put("type", mSubmitType);
		params.put("author", mPostAuthor);
		params.put("content", mPostContent);
		// Articles carry no media. For other types, encodeFile gives null when no readable photo
		// was chosen, and callApi then drops the media key, along with a null author or content.
		if (!"article".equals(mSubmitType)) {
			params.put("media", GBApiUserManager.encodeFile(mFilePath));
		}
		mIsSending = true;
		// On failure callApi has already toasted the reason, since this activity is its context,
		// and passes null, so the form stays open for another try.
		GBApiUserManager.instance().callApi(this, "submit/" + mSectionId, params, new GBApiUserManager.ApiResultListener() {
			@Override
			public void onApiResult(JSONObject answer) {
				mIsSending = false;
				if (answer != null) {
					String message = answer.optString("message", null);
					if (Utils.isStringValid(message)) {
						Toast.makeText(AbstractSubmitDetailActivity.this, message, Toast.LENGTH_LONG).show();
					}
					finish();
				}
			}
		});
	}

	/**
	 * Shakes the field with a red border, then gives it back its border colour.
	 */
	protected void animateFieldError(final View field, final int borderColor) {
		field.setBackground(UiUtils.createRoundedBackground(Color.WHITE, ERROR_BORDER_COLOR, false));
		// The shake moves 10 dp each way. 80 ms with 3 reverse repeats makes 4 sweeps, about 320
		// ms, well before the border is restored at 1000 ms.
		int offset = UiUtils.convertDpToPixel(10, this);
		TranslateAnimation shake = new TranslateAnimation(-offset, offset, 0, 0);
		shake.setDuration(80);
		shake.setRepeatCount(3);
		shake.setRepeatMode(TranslateAnimation.REVERSE);
		field.startAnimation(shake);
		field.postDelayed(new Runnable() {
			@Override
			public void run() {
				field.setBackground(UiUtils.createRoundedBackground(Color.WHITE, borderColor, false));
			}
		}, 1000);
	}

	@Override
	public void finish() {
		// Every close, including the one after a successful post, uses the lateral back animation.
		super.finish();
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}
}
