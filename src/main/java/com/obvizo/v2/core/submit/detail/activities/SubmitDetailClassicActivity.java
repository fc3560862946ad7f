/*
 * Builds and runs the classic submit form for one section's service: an email/author field, a
 * message field and a media preview, all styled from the section's settings. onCreate sets the
 * layout before calling the superclass, then wires the navbar back button to finish() and the
 * right button to validation followed by submission. prepareAndCheckFieldsForSubmission copies the
 * field text into the inherited mPostAuthor and mPostContent. takeBitmapAndSetItInImageView fills
 * the preview, decoding a downsampled photo only when no bitmap has been chosen yet.
 */
package com.obvizo.v2.core.submit.detail.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

public class SubmitDetailClassicActivity extends AbstractSubmitDetailActivity {

    /**
     * The form views are kept as fields because the validation and image callbacks read them after
     * onCreate has finished.
     */
    private EditText emailEditText;
    private EditText messageEditText;
    private ImageView mediaImageView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so anything the superclass does during
        // its own onCreate already finds this layout in place.
        setContentView(R.layout.submit_classic_detail_activity);

        super.onCreate(savedInstanceState);
        
        CommonNavbar navbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));
        
        boolean isRTL = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        navbar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        
        CommonNavbarButton button = new CommonNavbarButton(this);
        button.initUI(Settings.getGbsettingsSectionsPostbuttontitle(mSectionId),
                NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
        
        // Submission runs only when validation returns true; a failed check leaves the form open
        // with the email field flagged.
        navbar.addRightButton(button, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                
                if (prepareAndCheckFieldsForSubmission())
                doSubmission();
            }
        });

        ImageView imageView = (ImageView) findViewById(R.id.main_background);
        // The configured image is drawn as the ImageView's content, and the gradient or plain
        // color is set as its background underneath it.
        Drawable bgDrawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId));
        imageView.setImageDrawable(bgDrawable);
        imageView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
        
        int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        
        // The list background color gets the section's opacity applied, so the form panel can let
        // the background image show through.
        LinearLayout mainContainer = (LinearLayout)findViewById(R.id.submit_detail_classic_container_2);
        mainContainer.setPadding(left, top, right, bottom);
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        mainContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), opacity));

        int strokeColor = Color.parseColor("#DADADA");

        emailEditText = (EditText) findViewById(R.id.submit_detail_classic_email_edittext);
        emailEditText.setBackground(UiUtils.createRoundedBackground(Color.WHITE, strokeColor, false));
        emailEditText.setHint(Settings.getGbsettingsSectionsServicesAuthorplaceholder(mSectionId, mServiceIndex));
        // A valid signed-in user has their email prefilled, but it stays editable and is validated
        // again on submit.
        if (GBAppApiUser.instance().isValid()) {
            emailEditText.setText(GBAppApiUser.instance().getEmail());
        }
        
        messageEditText = (EditText) findViewById(R.id.submit_detail_classic_text_edittext);
        messageEditText.setBackground(UiUtils.createRoundedBackground(Color.WHITE, strokeColor, false));
        messageEditText.setHint(Settings.getGbsettingsSectionsServicesYourtextplaceholder(mSectionId, mServiceIndex));
        
        if (isRTL) {
            emailEditText.setGravity(android.view.Gravity.RIGHT);
            messageEditText.setGravity(android.view.Gravity.RIGHT);
        }

        mediaImageView = (ImageView) findViewById(R.id.submit_detail_classic_media);

        // Articles take no media, so the preview is hidden, and a hint that contains the
        // add-description text is swapped for the generic enter-text prompt.
        if (mSubmitType.contentEquals("article")) {
            mediaImageView.setVisibility(View.GONE);
            if (messageEditText.getHint().toString().contains(Languages.getAddDescription())) {
                messageEditText.setHint(Languages.getEnterText());
            }
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    protected boolean prepareAndCheckFieldsForSubmission() {
        // The author is stored before it is checked, so a failed check still leaves the rejected
        // text in mPostAuthor.
        mPostAuthor = emailEditText.getText().toString();

        // Empty or otherwise invalid input fails, and when the section enables email checking the
        // text must also match the address pattern; either failure animates the field with its
        // normal stroke color.
        if (!Utils.isStringValid(mPostAuthor) || 
                (Settings.getGbsettingsSectionsEmailregex(mSectionId) && !Utils.isRegexValid(mPostAuthor, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$"))) {
            animateFieldError(emailEditText, Color.parseColor("#DADADA"));
            return false;
        }
        
        // The message is copied without any check, so an empty message is accepted.
        mPostContent = messageEditText.getText().toString();
        
        return true;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
    }
    
    @Override
    protected void takeBitmapAndSetItInImageView() {
        
        // An existing bitmap is shown again as it is, which avoids decoding the file a second time
        // when the view is redrawn.
        if (mSelectedImage == null) {
            int targetW = mediaImageView.getWidth();
            int targetH = mediaImageView.getHeight();

            // Width or height is still zero before the view has been laid out; returning leaves
            // mSelectedImage null, so a later call can retry.
            if (targetW == 0 || targetH == 0) {
                return;
            }
            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mOutputFileUri.getPath(), bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            // Integer division picks the smaller whole ratio, e.g. a 4000x3000 photo in a 1000x500
            // view gives min(4, 6) = 4, so the decode comes out at 1000x750; a photo smaller than
            // the view gives 0, which BitmapFactory treats as no downsampling.
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;
            
            // mFilePath falls back to the camera output path only when no other file path has been
            // set.
            if (mFilePath == null) {
                mFilePath = mOutputFileUri.getPath();
            }
            mSelectedImage = BitmapFactory.decodeFile(mFilePath, bmOptions);

            // The decoded bitmap is passed through the rotation helper so that the preview is
            // shown the right way up.
            mSelectedImage = UiUtils.imageFileRotationFix(mFilePath, mSelectedImage);
            
            mediaImageView.setImageBitmap(mSelectedImage);
        } else {
            mediaImageView.setImageBitmap(mSelectedImage);
        }
    }

}
