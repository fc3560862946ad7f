/*
 * Shows one photo in a zoomable image view, with an optional title and description panel over it,
 * and keeps that panel in step with the host activity's navbar. onCreateView loads the image,
 * builds the panel text from per-section settings, and creates the slide animations that the tap
 * handlers use later. Tapping the image hides or shows the navbar and the panel together, then
 * asks the host to refresh. Tapping the panel grows or shrinks its scroll view. A long press can
 * save the shown bitmap to the gallery, asking for storage permission first if needed.
 * mDetailIsVisible and params are shared by the animation listener, removeDetail and addDetail, so
 * onCreateView must run before any of them.
 */
package com.obvizo.v2.core.photos.detail.fragments;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.data.Settings;

/**
 * The section id and photo travel in the argument bundle rather than only in fields, because
 * fragment arguments are kept by the framework when the fragment is recreated and are read back in
 * onCreate.
 */
public class PhotoDetailFragment extends Fragment {
    static final String TAG = "PhotoDetailFragment";

    private GBPhoto mPhoto;
    /**
     * Key passed to every per-section Settings lookup, such as title, description, font, RTL,
     * navbar height and save permission.
     */
    private String mSectionId;
    private TouchImageView mImage;
    /**
     * Tracks whether the description panel is currently shown, so removeDetail and addDetail act
     * only on a real change of state.
     */
    private boolean mDetailIsVisible = true;
    private TranslateAnimation mAnimNavBarOut, mAnimNavBarIn, mAnimDescOut, mAnimDescIn;
    /**
     * Layout params of the description view itself, so setting bottomMargin here moves that view.
     * It stays null when no description is shown.
     */
    private FrameLayout.LayoutParams params;
    private GBTextView mDescriptionTextView;
    private ScrollView mDescriptionScrollView;
    /**
     * Toggled by each tap on the description: true means grown to fit its text, false means
     * collapsed to heightDesc.
     */
    private boolean expand = false;
    /**
     * Tallest the description scroll view may grow to, worked out in onCreateView from the screen
     * size.
     */
    private int mMaxExpandHeight;
    /**
     * Collapsed description height from the photo_content_height dimension. It is also the
     * distance the panel slides out and the negative margin used to hide it.
     */
    private  int heightDesc;

    /**
     * Duration in milliseconds shared by every slide and resize animation here.
     */
    int durationAnimation = 200;

    /**
     * A new instance has no arguments attached yet, so recoverBundle gets null here and leaves the
     * fields unset until onCreate reads them.
     */
    public PhotoDetailFragment() {
        recoverBundle(getArguments());
    }

    public PhotoDetailFragment(String sectionId, GBPhoto photo) {
        Bundle bundle = new Bundle();
        bundle.putString("section_id", sectionId);
        bundle.putParcelable("photo", photo);
        setArguments(bundle);
    }

    /**
     * A null bundle leaves mSectionId and mPhoto unchanged.
     */
    private void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            mSectionId = bundle.getString("section_id");
            mPhoto = bundle.getParcelable("photo");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mPhoto must already be set from the arguments by this point, because it is dereferenced
        // without a check.
        GBLog.i(TAG, "PhotoDetailFragment onCreateView " + mPhoto.getContent());
        View v = inflater.inflate(R.layout.photo_detail_fragment, container, false);
        mImage = (TouchImageView) v.findViewById(R.id.photo_image);
        // The original image is used only when the setting allows it and the photo has one;
        // otherwise the very large image is loaded. refreshUI repeats this same choice.
        if (Settings.getGbsettingsuseOriginalImageIfPossible() && mPhoto.getOriginalImage() != null) {
            DataManager.instance().loadItemImage(mPhoto.getOriginalImage().getUrl(), mImage, null);
        } else {
            DataManager.instance().loadItemImage(mPhoto.getVerylargeImage().getUrl(), mImage, null);
        }

        // Display Title and Description according to GBSettings
        String str = "";
        boolean showTitle = Settings.getGbsettingsSectionDetailShowtitle(mSectionId);
        boolean showDesc = Settings.getGbsettingsSectionDetailShowdescription(mSectionId);
        // Picks a template from the two flags. For example, description only gives "[CONTENT]",
        // and neither flag leaves the empty string, so no panel is set up.
        if (showTitle && showDesc)
            str = "[TITLE]\n[CONTENT]";
        else if (showTitle)
            str = "[TITLE]";
        else if (showDesc)
            str = "[CONTENT]";

        str = mPhoto.replaceTagsInString(str);
        // A result that is only a newline counts as empty. In that case mDescriptionTextView stays
        // null, and every later description step is skipped by its null checks.
        if (Utils.isStringValid(str) && !str.contentEquals("\n")) {
            mDescriptionScrollView = (ScrollView) v.findViewById(R.id.desc_scroll);
            mDescriptionTextView = (GBTextView) v.findViewById(R.id.desc_text);
            mDescriptionTextView.setVisibility(View.VISIBLE);
            mDescriptionTextView.setText(str);
            mDescriptionTextView.setGBSettingsFont(Settings.getGbsettingsSectionDetailDescfont(mSectionId));

            // Example: a 1920 px screen with a 72 px status bar and a 144 px navbar gives a cap of
            // 1920 - 72 - 144 = 1704 px.
            mMaxExpandHeight = UiUtils.getScreenHeight(getContext()) - UiUtils.getStatusBarHeight(getContext()) - NavbarUtils.getNavbarHeight(mSectionId);

            if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
                // Text is RTL
                mDescriptionTextView.setGravity(Gravity.RIGHT);
            }

            // set description background (and opacity)
            mDescriptionTextView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailTextBackgroundColor(mSectionId), Settings.getGbsettingsSectionDetailTextBackgroundOpacity(mSectionId)));
        }

		 // Creation of the listener which will be transmitted to the image
        TouchImageView.ImageTouchListener imageListener = new TouchImageView.ImageTouchListener() {
            @Override
            public void setOnLongPress() {
                // A long press does nothing unless saving images is enabled for this section.
                if (Settings.getGbsettingsSectionsSaveimageenabled(mSectionId)) {
                    GBLog.i(TAG, "PhotoDetailFragment onLongPress");
                    showAlertDialog(getActivity());
                }
            }

            @Override
            public void setOnClick() {
                onClickImage();
            }
        };

        mImage.setListener(imageListener);
        heightDesc = (int) getResources().getDimension(R.dimen.photo_content_height);

        if ( mDescriptionTextView != null) {
            // Out slides the panel down by heightDesc, off the bottom; In runs the same distance
            // in reverse.
            mAnimDescOut = new TranslateAnimation(0, 0, 0, heightDesc);
            mAnimDescOut.setDuration(durationAnimation);

            mAnimDescIn = new TranslateAnimation(0, 0, heightDesc, 0);
            mAnimDescIn.setDuration(durationAnimation);

            mAnimDescIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the slide-in ends, the bottom margin goes back to 0. This undoes the
                    // negative margin that removeDetail may have set.
                    params.bottomMargin = 0;
                    mDescriptionTextView.setLayoutParams(params);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            mDescriptionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickDetail();
                }
            });
        }

        // Navbar animations
        int deltaNavbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        // The navbar slides up by its collapsed height and back. fillAfter keeps it at the end
        // position once the animation stops.
        mAnimNavBarOut = new TranslateAnimation(0, 0, 0, -deltaNavbarHeight);
        mAnimNavBarOut.setDuration(durationAnimation);
        mAnimNavBarOut.setFillAfter(true);
        mAnimNavBarIn = new TranslateAnimation(0, 0, -deltaNavbarHeight, 0);
        mAnimNavBarIn.setDuration(durationAnimation);
        mAnimNavBarIn.setFillAfter(true);

        if(mDescriptionTextView !=null){
            params = new FrameLayout.LayoutParams(mDescriptionTextView.getWidth(), mDescriptionTextView.getHeight());
            // The view's own layout params replace the newly built ones, so later bottomMargin
            // edits change the object the view already holds. The cast requires the view to sit in
            // a FrameLayout.
            params = (FrameLayout.LayoutParams) mDescriptionTextView.getLayoutParams();
        }

        mDetailIsVisible = true;
        // Brings the new panel in line with the host navbar's current visibility, and reloads the
        // image.
        refreshUI();

        return v;
    }

    /**
     * Hosts other than PhotoDetailActivity and SearchDetailActivity fall into the
     * BookmarkDetailActivity cast, so any other host would throw ClassCastException.
     */
    public void onClickImage() {
        if(getActivity() == null) return;
        CommonNavbar navbar;

        // The hosts are PhotoDetailActivity, SearchDetailActivity and BookmarkDetailActivity.
        if (getActivity() instanceof PhotoDetailActivity) {
            navbar = ((PhotoDetailActivity) getActivity()).getDetailPhotoNavbar();
        } else if (getActivity() instanceof SearchDetailActivity) {
            navbar = ((SearchDetailActivity) getActivity()).getDetailPhotoNavbar();
        } else {
            navbar = ((BookmarkDetailActivity) getActivity()).getDetailPhotoNavbar();
        }

        // The navbar's own visibility flag decides the direction, so the navbar and the panel
        // always toggle together from whatever state the navbar is in.
        if (navbar.getIsVisible()) {
            // Hide navbar
            navbar.setIsVisible(false);
            navbar.startAnimation(mAnimNavBarOut);
            navbar.setVisibility(View.INVISIBLE);

            // Start animation
            if (mDescriptionTextView != null) {
                mDescriptionTextView.startAnimation(mAnimDescOut);
                mDescriptionTextView.setVisibility(View.INVISIBLE);
            }
            // Only PhotoDetailActivity has an ad banner, and it moves with the same animation as
            // the navbar.
            if(getActivity() instanceof PhotoDetailActivity){
                ((PhotoDetailActivity) getActivity()).animAdBanner(mAnimNavBarOut);
            }
            mDetailIsVisible = false;
        } else {

            // Display navbar
            navbar.setIsVisible(true);
            navbar.setVisibility(View.VISIBLE);
            navbar.startAnimation(mAnimNavBarIn);

            // Start animation
            if (mDescriptionTextView != null) {
                mDescriptionTextView.setVisibility(View.VISIBLE);
                mDescriptionTextView.startAnimation(mAnimDescIn);
            }
            if(getActivity() instanceof PhotoDetailActivity){
                ((PhotoDetailActivity) getActivity()).animAdBanner(mAnimNavBarIn);
            }
            mDetailIsVisible = true;
        }
        // After toggling, the host refreshes so its own UI matches the new navbar state.
        if (getActivity() instanceof PhotoDetailActivity) {
            ((PhotoDetailActivity) getActivity()).refreshUI();
        } else if (getActivity() instanceof SearchDetailActivity) {
            ((SearchDetailActivity) getActivity()).refreshUI();
        } else {
            ((BookmarkDetailActivity) getActivity()).refreshUI();
        }
    }

    /**
     * Runs only from the description's click listener, so mDescriptionTextView and
     * mDescriptionScrollView are set. Example with a 1704 px cap: 2000 px of text grows to 1704,
     * 500 px grows to 500, and a second tap collapses back to heightDesc.
     */
    public void onClickDetail() {
        if(getActivity() == null) return;
        expand = !expand;
        if(expand){
            int height = mDescriptionTextView.getHeight();
            if(height > mMaxExpandHeight){
                slideDescription(mMaxExpandHeight);
            }else{
                slideDescription(height);
            }
        } else{
            slideDescription(heightDesc);
        }
    }

    private void slideDescription(int height){
        // Animates from the scroll view's current measured height to the target. Each frame writes
        // the value into the layout params and requests a layout, so the panel resizes smoothly.
        ValueAnimator anim = ValueAnimator.ofInt(mDescriptionScrollView.getMeasuredHeight(), height);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mDescriptionScrollView.getLayoutParams();
                layoutParams.height = val;
                mDescriptionScrollView.setLayoutParams(layoutParams);
                mDescriptionScrollView.requestLayout();
            }
        });
        anim.setDuration(durationAnimation);
        // A decelerate factor below 1 gives a gentler slow-down than the default curve.
        anim.setInterpolator(new DecelerateInterpolator(0.85f));        anim.start();
    }

    /**
     * Only PhotoDetailActivity and BookmarkDetailActivity hosts sync the panel with their navbar.
     * A SearchDetailActivity host skips straight to reloading the image.
     */
    public void refreshUI() {
        if(getActivity() == null) return;

        if (getActivity() instanceof PhotoDetailActivity && ((PhotoDetailActivity) getActivity()).getDetailPhotoNavbar() != null) {
            CommonNavbar navbar = ((PhotoDetailActivity) getActivity()).getDetailPhotoNavbar();
            if (!navbar.getIsVisible()) {
                removeDetail();
            } else {
                addDetail();
            }
        }
        if (getActivity() instanceof BookmarkDetailActivity && ((BookmarkDetailActivity) getActivity()).getDetailPhotoNavbar() != null) {
            CommonNavbar navbar = ((BookmarkDetailActivity) getActivity()).getDetailPhotoNavbar();
            if (!navbar.getIsVisible()) {
                removeDetail();
            } else {
                addDetail();
            }
        }
        if (Settings.getGbsettingsuseOriginalImageIfPossible() && mPhoto.getOriginalImage() != null) {
            DataManager.instance().loadItemImage(mPhoto.getOriginalImage().getUrl(), mImage, null);
        } else {
            DataManager.instance().loadItemImage(mPhoto.getVerylargeImage().getUrl(), mImage, null);
        }
        mImage.refresh();
    }

    /**
     * A negative bottom margin of heightDesc pushes the panel below the bottom edge as well as
     * making it invisible, and addDetail or the slide-in listener later sets it back to 0.
     */
    private void removeDetail() {
        if (mDescriptionTextView != null && mDetailIsVisible) {
            params.bottomMargin = -heightDesc;
            mDescriptionTextView.setLayoutParams(params);
            mDescriptionTextView.setVisibility(View.INVISIBLE);
            mDetailIsVisible = false;
           checkBackground();
        }
    }

   /**
    * For PhotoDetailActivity and BookmarkDetailActivity hosts, a hidden navbar switches the host
    * to its alternate background and a visible one restores it; other hosts are left alone.
    */
   public void checkBackground(){
       if(getActivity() == null) return;
       if(getActivity() instanceof PhotoDetailActivity){
           if (!((PhotoDetailActivity) getActivity()).getDetailPhotoNavbar().getIsVisible()){
               ((PhotoDetailActivity) getActivity()).setBackgroundColor();
           }else{
               ((PhotoDetailActivity) getActivity()).restoreBackground();
           }
       }
       if(getActivity() instanceof  BookmarkDetailActivity){
           if (!((BookmarkDetailActivity) getActivity()).getDetailPhotoNavbar().getIsVisible()){
               ((BookmarkDetailActivity) getActivity()).setBackgroundColor();

           }else{
               ((BookmarkDetailActivity) getActivity()).restoreBackground();
           }
       }
    }

    /**
     * Mirrors removeDetail: it acts only when a panel exists and is hidden, and clears the margin
     * so the panel sits on the bottom edge again.
     */
    private void addDetail() {
        if (mDescriptionTextView != null && !mDetailIsVisible) {
            mDescriptionTextView.setVisibility(View.VISIBLE);
            params.bottomMargin = 0;
            mDescriptionTextView.setLayoutParams(params);
            mDetailIsVisible = true;
            checkBackground();
        }
    }

    /**
     * The dialog can be dismissed by back or an outside tap. Only the positive button starts the
     * save, after it closes the dialog.
     */
    private void showAlertDialog(final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setMessage(Languages.getSavePictureInGallery());

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                saveImageToGallery();
            }
        });

        alertDialogBuilder.setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * A BitmapDrawable gives its bitmap directly. Any other drawable is drawn into a new ARGB_8888
     * bitmap of its intrinsic size, and with no drawable at all nothing is saved. The photo title
     * is passed as both the title and the description.
     */
    private void saveImageToGallery(){
        if (PermissionsUtils.isStoragePermissionGranted()) {

            Bitmap bitmap;
            if (mImage.getDrawable() instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) mImage.getDrawable()).getBitmap();
            } else {
                Drawable drawable = mImage.getDrawable();
                if (drawable == null) return;
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.draw(canvas);
            }
            ImageUtils.insertImage(getActivity().getContentResolver(), bitmap, mPhoto.getTitle(), mPhoto.getTitle());
        }else{
            // Without permission, a request is made from this fragment so the answer comes back to
            // onRequestPermissionsResult below.
            PermissionsUtils.requestStoragePermissionFromFragment(this);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode){
            // storage permission request
            case 2:
                // The save is retried only when exactly one result came back and it was granted; a
                // denial or an empty result array shows the permission toast.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImageToGallery();
                }else{
                    PermissionsUtils.showToastForStoragePermission();
                }
                break;
            default:
                // Request codes this fragment does not handle are passed on to the base Fragment.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
