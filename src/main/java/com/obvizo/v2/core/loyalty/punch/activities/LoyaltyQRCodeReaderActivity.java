/*
 * Scans a QR code with the camera and, when the user taps the scan button, checks the last decoded
 * text against the punch card reward's validation URL before asking LoyaltyManager to punch the
 * card. Decoding runs continuously through onQRCodeRead, which only stores the latest non-empty
 * text in mLastTextReaded; the button click stops the camera and acts on that stored text. The
 * request outcome returns through onRequestSuccess or onRequestFailed. Success ends the screen by
 * broadcasting the updated card through LocalBroadcastManager, while invalid or empty reads and
 * failures show a toast and restart the preview after 1500 ms. The camera view is created only
 * after camera permission is granted; otherwise an info text explains what is missing.
 */
package com.obvizo.v2.core.loyalty.punch.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class LoyaltyQRCodeReaderActivity extends GBNavbarActivity implements View.OnClickListener, QRCodeReaderView.OnQRCodeReadListener, LoyaltyManager.GBLoyaltyApiListener {

    private static final String TAG = "LoyaltyQRCodeReaderActivity";

    /**
     * Extra keys are prefixed with the fully qualified class name so they cannot clash with other
     * extras; the section id selects the settings that style this screen.
     */
    public static final String EXTRA_SECTION_ID = LoyaltyQRCodeReaderActivity.class.getName() + ".EXTRA_SECTION_ID";
    public static final String EXTRA_PUNCHARD_OBJ = LoyaltyQRCodeReaderActivity.class.getName() + ".EXTRA_PUNCHARD_OBJ";

    /**
     * Receivers of the result listen for this action and read the result code from
     * RECEIVER_RESULT_EXTRA_KEY.
     */
    public static final String RECEIVER_RESULT_QRCODE_ACTION = LoyaltyQRCodeReaderActivity.class.getName() + ".RECEIVER_RESULT_QRCODE_ACTION";
    public static final String RECEIVER_RESULT_EXTRA_KEY = LoyaltyQRCodeReaderActivity.class.getName() + ".RECEIVER_RESULT_EXTRA_KEY";
    /**
     * Reuses the incoming card's key, so the updated card comes back under the same key that was
     * used to pass it in.
     */
    public static final String RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ = EXTRA_PUNCHARD_OBJ ;

    /**
     * Created lazily by initializeCamera and stays null until camera permission is granted;
     * onDestroy sets it back to null, and every use checks for null.
     */
    private QRCodeReaderView mQRCodeView;
    /**
     * Keeps the latest non-empty decoded text until a newer read replaces it; it is consumed only
     * when the scan button is tapped.
     */
    private String mLastTextReaded;
    private GBPunchCard mGBPunchCard;
    private String mSectionId;
    private ImageButton mButtonScan;
    private TextView mTextViewInfo;
    private ViewGroup mViewGroupCenterContainer;
    private ImageView mImageViewCenterFrame;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // startActivity only launches this screen when both a section id and a card are given.
        Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString(EXTRA_SECTION_ID);
        mGBPunchCard = (GBPunchCard) extras.getSerializable(EXTRA_PUNCHARD_OBJ);

        // The layout is inflated into the navbar activity's content container, so the views looked
        // up below come from it.
        getLayoutInflater().inflate(R.layout.loyalty_qrcode_reader_activity, mContent, true);

        //Set the page step's title
        mNavBar.setTitle(Languages.getQRCodeScan(), true);

        //Set the left back button to navbar
        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
        mNavBar.addLeftButton(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 2: closed without punching
                finishWithResult(2, null, null);
                overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
            }
        });

        mTextViewInfo = (TextView) findViewById(R.id.tvLoyaltyQRCodeReaderTextInfo);
        mButtonScan = (ImageButton) findViewById(R.id.ibLoyaltyQRCodeReaderScanButton);
        mViewGroupCenterContainer = (ViewGroup) findViewById(R.id.layoutLoyaltyQRCodeReaderCenterContainer);
        mImageViewCenterFrame = (ImageView) findViewById(R.id.ivLoyaltyQRCodeReaderFrameImage);
        // The frame uses the same drawing as the button, dimmed to 40% opacity and shrunk to 60%
        // of its size.
        mImageViewCenterFrame.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
        mImageViewCenterFrame.setAlpha(0.4f);
        mImageViewCenterFrame.setScaleY(0.6f);
        mImageViewCenterFrame.setScaleX(0.6f);

        //Read the button colors from the section settings.
        mButtonScan.setEnabled(true);

        int buttonBackgroundColor = Settings.getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(mSectionId);

        GBSettingsGradient buttonBackgroundColorGradient = Settings.getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolorgradient(mSectionId);
        int buttonIconColor = Settings.getGbsettingsSectionsActionscreensQrcodeButtoncolor(mSectionId);

        // When the section's gradient is enabled, it replaces the plain background color read
        // above.
        if(buttonBackgroundColorGradient.isEnabled()) {
            mButtonScan.setBackground(buttonBackgroundColorGradient.generateOvalDrawable());
        }
        else {
            mButtonScan.setBackground(UiUtils.createOvalBackground(buttonBackgroundColor));
        }

        //Set the drawable vector icon for the button.
        mButtonScan.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
        // MULTIPLY tints the icon's pixels by the configured section color.
        mButtonScan.setColorFilter(buttonIconColor, PorterDuff.Mode.MULTIPLY);

        // Enlarges the button by 20% while it is pressed. Returning false leaves the event
        // unconsumed, so the click listener still receives the tap.
        mButtonScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mButtonScan.setScaleX(1.2f);
                        mButtonScan.setScaleY(1.2f);
                        break;

                    case MotionEvent.ACTION_UP:
                        mButtonScan.setScaleX(1f);
                        mButtonScan.setScaleY(1f);
                        break;
                }

                return false;
            }
        });

        mButtonScan.setOnClickListener(this);

        // There are three outcomes: camera and permission present sets the reader up now; camera
        // without permission requests it, with the answer arriving in onRequestPermissionsResult;
        // no camera shows only the info text.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            if (PermissionsUtils.isCameraPermissionGranted()) {
                setupQRCodeReaderCameraLayout(true);
            } else {
                PermissionsUtils.requestCameraPermissionFromActivity(this);
            }
        } else {
            initializeNoCameraAvailable();
        }
    }

    @Override
    public void onStart() {
        // onStart and onStop keep a shared counter of started screens. Stats tracking starts here
        // if it is not already running and stops only when the counter drops to zero.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking();
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The camera stops first so decoding pauses while the stored text is checked. Each branch
        // then either sends the punch request or restarts the preview after a delay.
        if (v.getId() == R.id.ibLoyaltyQRCodeReaderScanButton) {
            if (mQRCodeView != null) {
                mQRCodeView.stopCamera();
            }

            if (mLastTextReaded != null && !mLastTextReaded.isEmpty()) {

                // Do the API Request if the read url is valid.
                if (validateUrlReaded(mLastTextReaded)) {
                    // Disabling the button blocks a second punch request while one is pending;
                    // both request callbacks enable it again.
                    mButtonScan.setEnabled(false);
                    LoyaltyManager.instance().doPunchRequest(getBaseContext(),this,mGBPunchCard,mLastTextReaded,mSectionId);
                }else{
                    Toast.makeText(getBaseContext(), Languages.getQRCodeIsInvalid(), Toast.LENGTH_SHORT).show();
                    resumePreviewWithDelay(1500);
                }
            }else {
                Toast.makeText(getBaseContext(), Languages.getNoQrCodeFound(), Toast.LENGTH_SHORT).show();
                resumePreviewWithDelay(1500);
            }
        }
    }

    private boolean validateUrlReaded(String urlReaded){
        if(urlReaded == null || mGBPunchCard.getGBReward().getQrcodeValidationUrl() == null){
            return false;
        }

        String qrCodeValidationUrl = mGBPunchCard.getGBReward().getQrcodeValidationUrl();
        if (qrCodeValidationUrl.startsWith("http") && urlReaded.startsWith("http")) {
            qrCodeValidationUrl = qrCodeValidationUrl.replaceAll("([hH][tT][tT][pP][sS]?):\\/\\/", "");
            urlReaded = urlReaded.replaceAll("([hH][tT][tT][pP][sS]?):\\/\\/", "");
        }

        return urlReaded.equalsIgnoreCase(qrCodeValidationUrl);
    }

    /**
     * Used when a punch request fails without an error message.
     */
    private void responseWithNoPunchCardAvailable(){
        Toast.makeText(getBaseContext(), Languages.getNoPunchCardAvailable(), Toast.LENGTH_SHORT).show();
        resumePreviewWithDelay(1500);
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel model, boolean isCachedData) {
        // The button is enabled again for any punch response, but only a GBPunchCard model ends
        // the screen; any other model leaves it open with the camera stopped.
        if (type == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH) {
            mButtonScan.setEnabled(true);
        }
        if (type == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH && model instanceof GBPunchCard) {
            // Finish and return the data with the successful response by the request.
            finishWithResult(3,mLastTextReaded,(GBPunchCard)model);
        }
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String error) {
        // Only punch failures are handled. A non-null server message is shown as is; otherwise the
        // generic no-card message is shown.
        if (type == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH) {
            GBLog.e(TAG, "Error Message: " + error);
            mButtonScan.setEnabled(true);
            if (Utils.isStringNonNull(error)) {
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                resumePreviewWithDelay(1500);
            }else {
                responseWithNoPunchCardAvailable();
            }
        }
    }

    /**
     * The punch flow never requests lists, so these responses are ignored.
     */
    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> list, boolean fromCache) {
        //Do nothing
    }

    /**
     * Stops the preview at once and posts a restart after millis on a Handler bound to the calling
     * thread's looper. The null check inside the runnable skips the restart if onDestroy has
     * already cleared the view. Any exception from startCamera is logged instead of thrown.
     */
    private void resumePreviewWithDelay(long millis) {

        if (mQRCodeView != null) {
            mQRCodeView.stopCamera();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mQRCodeView != null) {
                        mQRCodeView.startCamera();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }, millis);
    }

    /**
     * Shared by onCreate and the permission callback, so both paths build the same camera layout
     * or the same info text.
     */
    private void setupQRCodeReaderCameraLayout(boolean hasCameraPermission) {
        if (hasCameraPermission) {
            initializeCamera();
        } else {
            initializeNoCameraAvailable();
        }
    }

    private void initializeCamera() {
        mTextViewInfo.setVisibility(View.GONE);

        // The null check makes sure the reader view is built and added to the container only once,
        // even if permission is granted again later. It uses the back camera and autofocuses every
        // 2000 ms.
        if (mQRCodeView == null) {
            mQRCodeView = new QRCodeReaderView(this);
            mQRCodeView.setOnQRCodeReadListener(this);
            mQRCodeView.setBackCamera();
            mQRCodeView.setQRDecodingEnabled(true);
            mQRCodeView.setFocusableInTouchMode(true);
            mQRCodeView.setAutofocusInterval(2000L);
            mQRCodeView.startCamera();

            mViewGroupCenterContainer.addView(mQRCodeView);
        }
    }

    private void initializeNoCameraAvailable() {
        // The text depends on the device: a device with a camera reached this point because
        // permission was refused, while a device without one has no camera to use.
        mTextViewInfo.setVisibility(View.VISIBLE);

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            mTextViewInfo.setText(Languages.getQRCodeNoCameraAuthorization());
        } else {
            mTextViewInfo.setText(Languages.getQRCodeNoCamera());
        }
    }

    // Called when a QR is decoded
    // "text" : the text encoded in QR
    // "points" : points where QR control points are placed
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // Called repeatedly while a code stays in view. An empty or null decode does not clear an
        // earlier good read.
        GBLog.d(TAG, "onQRCodeRead found a new text: " + text);

        if(text != null && !text.isEmpty()){
            mLastTextReaded = text;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0: camera permission
        if (requestCode == 0) {
            // The permission counts as granted only when there is exactly one result and it is
            // PERMISSION_GRANTED; otherwise the info text is shown.
            setupQRCodeReaderCameraLayout(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The activity finishes first and then broadcasts the result code. Only code 3 adds the read
     * URL, under the literal key "RESULT_URL_KEY", and the card.
     */
    private void finishWithResult(int resultKey, String urlResult, GBPunchCard gbPunchCard) {
        finish();

        Intent intent = new Intent(RECEIVER_RESULT_QRCODE_ACTION);
        intent.putExtra(RECEIVER_RESULT_EXTRA_KEY, resultKey);

        // Result 3: punch done, send the read url and the updated card
        if(resultKey == 3){
            intent.putExtra("RESULT_URL_KEY", urlResult);
            intent.putExtra(RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ, gbPunchCard);
        }

        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // Releases the camera. Nulling the field turns any pending delayed restart into a no-op.
        if (mQRCodeView != null) {
            mQRCodeView.stopCamera();
            mQRCodeView = null;
        }
        super.onDestroy();
    }

    /**
     * Returns without launching if either argument is null. The intent carries both extras and
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startActivity(Activity activity, String sectionId, GBPunchCard punchCard) {
        if (sectionId == null || punchCard == null) {
            return;
        }
        Intent intent = new Intent(activity, LoyaltyQRCodeReaderActivity.class);
        intent.putExtra(EXTRA_SECTION_ID, sectionId);
        intent.putExtra(EXTRA_PUNCHARD_OBJ, punchCard);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
