/*
 * Shows a full-screen, swipeable gallery of images that is opened from a detail screen. The caller
 * passes the image references, the clicked index and the geometry of the tapped source image as
 * intent extras. onCreate builds the pager and, unless the source is "unknown", animates the pager
 * from the source image's position and width to full screen, using getTranslateVector and
 * getScaleRatio. The inner adapter fills the pages and, in portrait, lets the user drag an
 * unzoomed image vertically to dismiss it: the image either snaps back, flings off screen, or
 * closes the activity at once. onPageSelected keeps mSelectedIndex current, and
 * onSaveInstanceState stores it across recreation.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.about.fragments.AboutListClassic;
import com.obvizo.v2.core.about.fragments.AboutListImage;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

public class OpenPhotoGalleryActivity extends Activity implements ViewPager.OnPageChangeListener
{
    /**
     * Log tag, used when the adapter logs the release velocity in ACTION_UP.
     */
    public static final String TAG = OpenPhotoGalleryActivity.class.getSimpleName();
    /**
     * These simple class names are compared with the "fragClass" extra, so a caller must pass the
     * simple name of its fragment class for the matching geometry branch to run.
     */
    private final static String ARTICLE_DETAIL_BANNER_FRAGMENT = ArticleDetailBannerFragment.class.getSimpleName();
    private final static String ARTICLE_DETAIL_CLASSIC_FRAGMENT = ArticleDetailClassicFragment.class.getSimpleName();
    private final static String EVENT_DETAIL_CLASSIC_FRAGMENT = EventDetailClassicFragment.class.getSimpleName();
    private final static String EVENT_DETAIL_BANNER_FRAGMENT = EventDetailBannerFragment.class.getSimpleName();
    private final static String EVENT_DETAIL_COVER_FRAGMENT = EventDetailCoverFragment.class.getSimpleName();
    private final static String SOUND_PODCAST_NEW_DETAIL_FRAGMENT = SoundPodcastDetailFragment.class.getSimpleName();
    private final static String VIDEO_DETAIL_BANNER_FRAGMENT = VideoDetailBannerFragment.class.getSimpleName();
    private final static String VIDEO_DETAIL_CLASSIC_FRAGMENT = VideoDetailClassicFragment.class.getSimpleName();
    private final static String MAPS_DETAIL_FRAGMENT = MapsDetailFragment.class.getSimpleName();
    private final static String ABOUT_LIST_CLASSIC = AboutListClassic.class.getSimpleName();
    private final static String ABOUT_LIST_IMAGE = AboutListImage.class.getSimpleName();
    
    
    private ViewPager mPager;
    private PagerAdapter mAdapter;
    private ArrayList<String> mImages;
    /**
     * Stays empty until it is read from the intent in onCreate; getTranslateVector and
     * getScaleRatio branch on it, so they must run after that assignment.
     */
    private String mFragClass = "";

    /**
     * Index of the visible page. It is restored from the saved state or the intent, then updated
     * by onPageSelected.
     */
    private int mSelectedIndex = 0;
    
    private ImageButton mCloseButton;
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Turns off the default window entry transition, so only the custom pager animation or the
        // fade-in below is seen.
        overridePendingTransition(0, 0);
        
        // After recreation the last viewed page wins over the originally clicked one. On a first
        // start the intent must carry extras, because getExtras() is dereferenced directly.
        if(savedInstanceState != null)
        {
            mSelectedIndex = savedInstanceState.getInt("index");
        }else
        {
            mSelectedIndex = getIntent().getExtras().getInt("clickedIndex");
        }
        
        setContentView(R.layout.article_image_detail_gallery_activity);
        
        // The list must be present: the adapter's getCount reads its size as soon as the adapter
        // is attached.
        mImages = getIntent().getStringArrayListExtra("itemList");

        mPager = (ViewPager) findViewById(R.id.article_image_detail_gallery_activity_pager);
        // mPager must already be assigned here, because the adapter's own pager field copies
        // mPager when the adapter is constructed.
        mAdapter = new ArticleImageDetailGalleryPagerAdapter(this,mImages);
        mPager.setAdapter(mAdapter);
        
        // The initial page is set before the listener is added, so this jump does not go through
        // onPageSelected; mSelectedIndex already holds the right value.
        mPager.setCurrentItem(mSelectedIndex);
        mPager.addOnPageChangeListener(this);
        mFragClass = getIntent().getStringExtra("fragClass");
        
        
        mCloseButton = (ImageButton)findViewById(R.id.article_image_detail_gallery_activity_button);


        // A StateListDrawable uses the first state set that matches. Not-pressed shows the plain
        // cross. The empty set matches anything else, so the pressed button shows the cross tinted
        // with a darkened white. The empty set must stay last, or it would shadow the first entry.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {-android.R.attr.state_pressed}, DataManager.getVectorDrawableFromResource(R.drawable.cross));
        states.addState(new int[] { },
                new BitmapDrawable(UiUtils.createColoredBitmap(
                        UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.cross)),
                        UiUtils.getDarkenColor(Color.WHITE))));
        mCloseButton.setImageDrawable(states);



        // Closing replaces the default exit transition with a fade-out of this activity.
        mCloseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                OpenPhotoGalleryActivity.this.finish();
                OpenPhotoGalleryActivity.this.overridePendingTransition(0,R.anim.fade_out);

            }
        });
        
        // "unknown" means the caller sent no source geometry, so the pager simply fades in. Any
        // other value starts the zoom-from-source animation. The extra must be present, because
        // equals is called on it directly.
        if(!getIntent().getStringExtra("fragClass").equals("unknown"))
        {
            // vector is the vertical pixel distance from the screen centre to the source image's
            // centre. scale is the fraction of screen width the source image filled.
            int vector = getTranslateVector();
            float scale = getScaleRatio();
            
            AnimationSet set = new AnimationSet(false);
            // The pager starts shifted by vector and slides to its resting place. Together with
            // the scale animation this makes it grow out of the tapped image.
            TranslateAnimation translate = new TranslateAnimation(0,0,vector,0);
            
            // Scaling is centred on the parent, so only the translation moves the image's centre.
            ScaleAnimation scaleAnimation = new ScaleAnimation(scale, 1f, scale, 1f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);

            set.addAnimation(translate);
            set.addAnimation(scaleAnimation);
            
            // The backdrop fades in over twice as long as the 500 ms pager animation, so the
            // surrounding screen stays partly visible while the image settles.
            AlphaAnimation alph = new AlphaAnimation(0f, 1f);
            alph.setDuration(1000);
            
            set.setDuration(500);
            
            if(mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT) && getIntent().getBooleanExtra("isHeader",false))
            {
                set.setDuration(500);
                alph.setDuration(1000);
            }

            findViewById(R.id.article_image_detail_gallery_activity_background).startAnimation(alph);
            mPager.startAnimation(set);
        }else
        {
            // When there is no source geometry, a plain fade-in replaces the zero transition set
            // at the start of onCreate.
            this.overridePendingTransition(R.anim.fade_in,0);
        }


        
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved under the same "index" key that onCreate reads back.
        outState.putInt("index", mSelectedIndex);
    }

    
    /* return the vector of translation animation, it depends of the fragment class type (source of gallery's images)*/
    public int getTranslateVector()
    {       
        getIntent().getStringExtra("sectionID");
        
        // Default result, kept by every header branch and by any unlisted fragment class: half the
        // raw image height minus half the screen height. For example, imageHeight 400 on a 1920 px
        // screen gives 200 - 960 = -760, so the pager starts 760 px above its resting place.
        int vector = getIntent().getIntExtra("imageHeight", 1) / 2;
        vector -= (UiUtils.getScreenDimensions(this).y / 2);
        int offtop=0;
        int webViewTop=0;        
        

        // Like the other extras here, it falls back to 1 when absent, so missing geometry gives an
        // almost fixed offset rather than an exception.
        int offsetTop = getIntent().getIntExtra("offsetTop",1);
        // Two formula families follow. Article, video and about-classic sources subtract
        // (webViewTop - top margin). Event, podcast, maps and about-image sources add webViewTop
        // and subtract (scroll - top margin). In both, offsetTop and imageHeight are multiplied by
        // density, while webViewTop and scroll are used as they are.
        if(mFragClass.equals(ARTICLE_DETAIL_BANNER_FRAGMENT))
        {

            webViewTop = getIntent().getIntExtra("webViewTop", 1);
            float density = getResources().getDisplayMetrics().density;

            // Guards against a zero density, which would collapse the scaled offsets to nothing.
            if(density == 0f)
            {
                density = 1.0f;
            }

            //Those calculations consider the gallery is in the article's body
            if(!getIntent().getBooleanExtra("isHeader",false))
            {
                //Top offset of the image, without considering WebView
                offtop = Math.round((offsetTop * density) + ( (getIntent().getIntExtra("imageHeight", 1) * density) / 2) - (webViewTop - Settings.getGbsettingsMarginTop(true)));

                //Remove half height of the screen
                vector = offtop - (UiUtils.getScreenDimensions(this).y / 2);
            }
        }
        else if(mFragClass.equals(ARTICLE_DETAIL_CLASSIC_FRAGMENT))
        {
            webViewTop = getIntent().getIntExtra("webViewTop", 1);

            float density = getResources().getDisplayMetrics().density;

            if(density == 0f)
            {
                density = 1.0f;
            }

            //Top offset of the image, without considering WebView
            offtop = Math.round((offsetTop * density) + ( (getIntent().getIntExtra("imageHeight", 1) * density) / 2) - (webViewTop - Settings.getGbsettingsMarginTop(true)));

            //Remove half height of the screen
            vector = offtop - (UiUtils.getScreenDimensions(this).y / 2);
        }
        else if(mFragClass.equals(EVENT_DETAIL_CLASSIC_FRAGMENT))
        {
            // Scroll position of the source view when the gallery was opened; it is subtracted so
            // the offset matches the image's position on screen.
            int scroll = getIntent().getIntExtra("scroll", 1);
            webViewTop = getIntent().getIntExtra("webViewTop", 1);

            float density = getResources().getDisplayMetrics().density;

            if(density == 0f)
            {
                density = 1.0f;
            }

            // Cover images use a separate formula without density scaling, and getScaleRatio also
            // drops their margins.
            if(!getIntent().getBooleanExtra("isCover",false))
            {
                //Top offset of the image, without considering WebView
                offtop = Math.round((offsetTop * density) + ( (getIntent().getIntExtra("imageHeight", 1) * density) / 2) + webViewTop - (scroll - Settings.getGbsettingsMarginTop(true)));

                //Remove half height of the screen
                vector = offtop - (UiUtils.getScreenDimensions(this).y / 2);
            }
            else
            {
                // Integer arithmetic: imageHeight 500, offsetTop 20, scroll 100, margin 50, screen
                // 1920 gives 250 + 20 - 50 - 960 = -740.
                vector = Math.round( ((getIntent().getIntExtra("imageHeight", 1) )/ 2 + offsetTop) - (scroll - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y / 2) );
            }

        }
        else if(mFragClass.equals(EVENT_DETAIL_BANNER_FRAGMENT))
        {
            int scroll = getIntent().getIntExtra("scroll", 1);
            webViewTop = getIntent().getIntExtra("webViewTop", 1);

            float density = getResources().getDisplayMetrics().density;

            if(density == 0f)
            {
                density = 1.0f;
            }
            //Those calculations consider the gallery is in the article's body
            if(!getIntent().getBooleanExtra("isHeader",false))
            {
                //Top offset of the image, without considering WebView
                offtop = Math.round((offsetTop * density) + ( (getIntent().getIntExtra("imageHeight", 1) * density) / 2) + webViewTop - (scroll - Settings.getGbsettingsMarginTop(true)));

                //Remove half height of the screen
                vector = offtop - (UiUtils.getScreenDimensions(this).y / 2);
            }

        }
        else if(mFragClass.equals(EVENT_DETAIL_COVER_FRAGMENT))
        {
            int scroll = getIntent().getIntExtra("scroll", 1);
            webViewTop = getIntent().getIntExtra("webViewTop", 1);

            float density = getResources().getDisplayMetrics().density;

            if(density == 0f)
            {
                density = 1.0f;
            }
            //Those calculations consider the gallery is in the article's body
            if(!getIntent().getBooleanExtra("isHeader",false))
            {
                //Top offset of the image, without considering WebView
                offtop = Math.round((offsetTop * density) + ( (getIntent().getIntExtra("imageHeight", 1) * density) / 2) + webViewTop - (scroll - Settings.getGbsettingsMarginTop(true)));

                //Remove half height of the screen
                vector = offtop - (UiUtils.getScreenDimensions(this).y / 2);
            }
        }
        else if(mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT))
        {
            int scroll = getIntent().getIntExtra("scroll", 1);
            webViewTop = getIntent().getIntExtra("webViewTop", 1);

            float density = getResources().getDisplayMetrics().density;

            if(density == 0f)
            {
                density = 1.0f;
            }

            //Top offset of the image, without considering WebView
            offtop = Math.round((offsetTop * density) + ( (getIntent().getIntExtra("imageHeight", 1) * density) / 2) + webViewTop - (scroll - Settings.getGbsettingsMarginTop(true)));
            getIntent().getBooleanExtra("isHeader",false);
            //Remove half height of the screen
            vector = offtop - (UiUtils.getScreenDimensions(this).y / 2);
        }
        else if(mFragClass.equals(VIDEO_DETAIL_BANNER_FRAGMENT))
        {
            webViewTop = getIntent().getIntExtra("webViewTop", 1);
            
            float density = getResources().getDisplayMetrics().density;
            
            if(density == 0f)
            {
                density = 1.0f;
            }
            //Top offset of the image, without considering WebView
            offtop = Math.round((offsetTop * density) + ( (getIntent().getIntExtra("imageHeight", 1) * density) / 2) - (webViewTop - Settings.getGbsettingsMarginTop(true)));
            
            //Remove half height of the screen
            vector = offtop - (UiUtils.getScreenDimensions(this).y / 2);
        }
        else if(mFragClass.equals(VIDEO_DETAIL_CLASSIC_FRAGMENT))
        {
            webViewTop = getIntent().getIntExtra("webViewTop", 1);
            
            float density = getResources().getDisplayMetrics().density;
            
            if(density == 0f)
            {
                density = 1.0f;
            }
            //Top offset of the image, without considering WebView
            offtop = Math.round((offsetTop * density) + ( (getIntent().getIntExtra("imageHeight", 1) * density) / 2) - (webViewTop - Settings.getGbsettingsMarginTop(true)));

            //Remove half height of the screen
            vector = offtop - (UiUtils.getScreenDimensions(this).y / 2);
        }
        else if(mFragClass.equals(MAPS_DETAIL_FRAGMENT))
        {
            int scroll = getIntent().getIntExtra("scroll", 1);
            webViewTop = getIntent().getIntExtra("webViewTop", 1);

            float density = getResources().getDisplayMetrics().density;

            if(density == 0f)
            {
                density = 1.0f;
            }
            //Those calculations consider the gallery is in the article's body
            if(!getIntent().getBooleanExtra("isHeader",false))
            {
                //Top offset of the image, without considering WebView
                offtop = Math.round((offsetTop * density) + ( (getIntent().getIntExtra("imageHeight", 1) * density) / 2) + webViewTop - (scroll - Settings.getGbsettingsMarginTop(true)));

                //Remove half height of the screen
                vector = offtop - (UiUtils.getScreenDimensions(this).y / 2);
            }

        }
        else if(mFragClass.equals(ABOUT_LIST_CLASSIC))
        {
            webViewTop = getIntent().getIntExtra("webViewTop", 1);

            float density = getResources().getDisplayMetrics().density;

            if(density == 0f)
            {
                density = 1.0f;
            }

            //Top offset of the image, without considering WebView
            offtop = Math.round((offsetTop * density) + ( (getIntent().getIntExtra("imageHeight", 1) * density) / 2) - (webViewTop - Settings.getGbsettingsMarginTop(true)));

            //Remove half height of the screen
            vector = offtop - (UiUtils.getScreenDimensions(this).y / 2);
        }
        else if(mFragClass.equals(ABOUT_LIST_IMAGE))
        {
            int scroll = getIntent().getIntExtra("scroll", 1);
            webViewTop = getIntent().getIntExtra("webViewTop", 1);

            float density = getResources().getDisplayMetrics().density;

            if(density == 0f)
            {
                density = 1.0f;
            }

            //Those calculations consider the gallery is in the article's body
            if(!getIntent().getBooleanExtra("isHeader",false))
            {
                //Top offset of the image, without considering WebView
                offtop = Math.round((offsetTop * density) + ( (getIntent().getIntExtra("imageHeight", 1) * density) / 2) + webViewTop - (scroll - Settings.getGbsettingsMarginTop(true)));

                //Remove half height of the screen
                vector = offtop - (UiUtils.getScreenDimensions(this).y / 2);
            }
        }
        
        
        
        return vector;
    }
    
    
    public float getScaleRatio()
    {
        // sectionID selects which section's horizontal margins apply.
        String sectionID = getIntent().getStringExtra("sectionID");
        float density = getResources().getDisplayMetrics().density;
        int leftMargin = Settings.getGbsettingsSectionsMarginLeft(sectionID, true);
        int rightMargin = Settings.getGbsettingsSectionsMarginRight(sectionID, true);
        
        // These sources ignore the section margins, so only the image's own margins reduce the
        // ratio.
        if(mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT) || mFragClass.equals(MAPS_DETAIL_FRAGMENT) || mFragClass.equals(ABOUT_LIST_IMAGE))
        {
            rightMargin = leftMargin = 0;
        }
        
        
        // Image margins arrive in dp and are converted to pixels here.
        int leftImageMargin = Math.round(getIntent().getIntExtra("imageMarginLeft", 0)*density);
        int rightImageMargin = Math.round(getIntent().getIntExtra("imageMarginRight", 0)*density);

        // Event-classic images add the web view's horizontal padding, except for covers, which
        // fill the width and lose all image margins.
        if(mFragClass.equals(EVENT_DETAIL_CLASSIC_FRAGMENT))
        {
            if(!getIntent().getBooleanExtra("isCover",false))
            {
                leftImageMargin += getIntent().getIntExtra("webViewPaddingLeft",0);
                rightImageMargin += getIntent().getIntExtra("webViewPaddingRight",0);
            }
            else
            {
                leftImageMargin = 0;
                rightImageMargin = 0;
            }

        }


        int screenWidth = UiUtils.getScreenDimensions(this).x;
        
        // The ratio stays 1 for header images of the banner, cover, maps and about-image sources,
        // so those animate without scaling.
        float coeff = 1.0f;
        if(mFragClass.equals(ARTICLE_DETAIL_BANNER_FRAGMENT))
        {
            if(!getIntent().getBooleanExtra("isHeader", false))
            {
                coeff = 1 - (float)(leftImageMargin + rightImageMargin + leftMargin + rightMargin)/screenWidth;
            }
        }
        else if(mFragClass.equals(EVENT_DETAIL_BANNER_FRAGMENT))
        {
            if(!getIntent().getBooleanExtra("isHeader", false))
            {
                coeff = 1 - (float)(leftImageMargin + rightImageMargin + leftMargin + rightMargin)/screenWidth;
            }
        }
        else if(mFragClass.equals(EVENT_DETAIL_COVER_FRAGMENT))
        {
            if(!getIntent().getBooleanExtra("isHeader", false))
            {
                coeff = 1 - (float)(leftImageMargin + rightImageMargin + leftMargin + rightMargin)/screenWidth;
            }
        }
        else if(mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT) && getIntent().getBooleanExtra("isHeader", false))
        {
            // A podcast header starts at a fixed 60% size instead of a ratio derived from margins.
            coeff = 0.6f;
        }
        else if(mFragClass.equals(MAPS_DETAIL_FRAGMENT))
        {
            if(!getIntent().getBooleanExtra("isHeader", false))
            {
                coeff = 1 - (float)(leftImageMargin + rightImageMargin + leftMargin + rightMargin)/screenWidth;
            }
        }
        else if(mFragClass.equals(ABOUT_LIST_IMAGE))
        {
            if(!getIntent().getBooleanExtra("isHeader", false))
            {
                coeff = 1 - (float)(leftImageMargin + rightImageMargin + leftMargin + rightMargin)/screenWidth;
            }
        }
        else
        {
            // Covers article-classic, event-classic, video, about-classic, non-header podcast and
            // unlisted sources. Example: image margins 16 dp each at density 2 (32 + 32 px),
            // section margins 20 + 20 and a width of 1080 give 1 - 104/1080 ≈ 0.904.
            coeff = 1 - (float)(leftImageMargin + rightImageMargin + leftMargin + rightMargin)/screenWidth;
        }
        
        
        return coeff;
    }

    
    /**
     * A non-static inner class, so it reads the activity's resources and mPager. One instance is
     * the touch listener of every page, so the velocity tracker, alpha and running average are
     * shared; ACTION_DOWN and ACTION_UP reset them between gestures.
     */
    public class ArticleImageDetailGalleryPagerAdapter extends PagerAdapter implements View.OnTouchListener
    {
        private Activity mActivity;
        private ArrayList<String> mImagesList;
        private LayoutInflater inflater;
        private VelocityTracker mVelocityTracker = null;
        
        //Vertical delta between the position of the touch point and the position of the current view
        private int _yDelta;
        
        /**
         * Copied from the activity when the adapter is constructed.
         */
        private ViewPager pager = mPager;
        

        /**
         * Alpha last applied during a drag. The snap-back and fling fades start from it.
         */
        private float _alpha; 

        /**
         * Count and truncated running mean of the Y velocity over the ACTION_MOVE events of the
         * current drag. Both are zeroed on ACTION_UP.
         */
        private int _nbMesures;
        private int _averageVelocity;  
        
        public ArticleImageDetailGalleryPagerAdapter(Activity activity, ArrayList<String> images) {
            mActivity = activity;
            mImagesList = images;
        }
    
        @Override
        public int getCount() {
            return mImagesList.size();
        }
    
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the inflated view itself, so plain
            // identity decides the match.
            return view == object;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            
            inflater = (LayoutInflater) mActivity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
            // Inflated with attachToRoot false because the view is added to the container
            // explicitly below.
            View itemView = inflater.inflate(R.layout.article_image_detail_gallery_pager_cell, container,
                false);
    
            TouchImageView imageView = (TouchImageView)  itemView.findViewById(R.id.article_image_detail_gallery_pager_cell_image);
    
            imageView.setListener(new TouchImageView.ImageTouchListener()
            {
                @Override
                public void setOnLongPress()
                {
                }
                
                @Override
                public void setOnClick()
                {
                }
            });
            

            // Drag-to-dismiss is handled by this adapter's onTouch rather than by the page.
            imageView.setOnTouchListener(this);
            DataManager.instance().loadItemImage(mImagesList.get(position), imageView,null);
            
            
            // The pager expects instantiateItem to add the view itself. destroyItem undoes it, and
            // there the cell root must be a RelativeLayout, or the cast fails.
            container.addView(itemView);
            return itemView;
        }
    
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
    
        }

        @Override
        public boolean onTouch(final View view, MotionEvent event) {

            // Dragging works only in portrait and only while the image is at zoom 1. In every
            // other case, and for any view other than a TouchImageView, the event is returned as
            // consumed and nothing moves.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                if(view instanceof TouchImageView)
                {
                    if(((TouchImageView)view).getCurrentZoom() != 1.0f)
                    {
                        return true;
                    }
                }
                else
                {
                    return true;
                }

                // Raw screen coordinates are used because the view moves under the finger;
                // view-relative Y would shift with each topMargin change.
                final int Y = (int) event.getRawY();
                // The image's parent must be a RelativeLayout, since its layout params are cast
                // and their topMargin drives the drag.
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                        if(mVelocityTracker == null)
                        {
                            mVelocityTracker = VelocityTracker.obtain();
                        }
                        else
                        {
                            mVelocityTracker.clear();
                        }

                        mVelocityTracker.addMovement(event);
                        // Keeps the distance between the finger and the view's top margin, so the
                        // image does not jump to the finger on the first move.
                        _yDelta = Y - lParams.topMargin;
                        _alpha = 1.0f;
                        break;

                    case MotionEvent.ACTION_UP:

                        GBLog.e(TAG,"VELOCITY : " + mVelocityTracker.getYVelocity() + " Height : " + getResources().getDisplayMetrics().heightPixels);
                        // Snaps back when the image is displaced by less than 30% of the pager
                        // height and either the last velocity is under 0.2 screen heights per
                        // second or it points against the average drag direction. Example: at 1920
                        // px height, 300 px/s gives 0.156 < 0.2, so a release within 576 px snaps
                        // back.
                        if(((Math.abs(mVelocityTracker.getYVelocity()/getResources().getDisplayMetrics().heightPixels) < 0.2f) || ((mVelocityTracker.getYVelocity() > 0 && _averageVelocity < 0) || (mVelocityTracker.getYVelocity() < 0 && _averageVelocity > 0))) && Math.abs((float)view.getTop()/mPager.getHeight()) < 0.3f)
                        {
                            //Bring back the view to its original position
                            view.setAlpha(1.0f);
                            AnimationSet set = new AnimationSet(false);
                            // The margin is cleared below, so this animation starts the view at
                            // half its former margin and eases it to rest while the fade restores
                            // alpha.
                            TranslateAnimation translate = new TranslateAnimation(0,0,lParams.topMargin/2,0);
                            translate.setDuration(500);
                            set.addAnimation(translate);

                            AlphaAnimation alpha = new AlphaAnimation(_alpha, 1.0f);
                            alpha.setDuration(500);

                            set.addAnimation(alpha);

                            view.startAnimation(set);
                            // Fresh MATCH_PARENT params with no margin; they are applied after the
                            // branch, so the view rests at the top.
                            lParams = new RelativeLayout.LayoutParams(-1,-1);
                        }
                        else
                        {
                            // A release past the snap-back test flings if it is still under 35% of
                            // the height; a larger displacement closes the gallery at once.
                            if(Math.abs((float)view.getTop()/mPager.getHeight()) < 0.35f)
                                doFling(view);
                            else
                            {
                                mActivity.finish();
                                mActivity.overridePendingTransition(0,R.anim.fade_out);
                            }
                        }

                        view.setLayoutParams(lParams);
                        _nbMesures = 0;
                        _averageVelocity = 0;

                        break;

                    // Extra pointers are ignored, so a second finger neither moves the view nor
                    // feeds the tracker.
                    case MotionEvent.ACTION_POINTER_DOWN:

                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        mVelocityTracker.addMovement(event);
                        // Velocity in pixels per second. It is only computed here, so ACTION_UP
                        // reads the value from the last move.
                        mVelocityTracker.computeCurrentVelocity(1000);

                        _nbMesures ++;
                        // Incremental mean with integer truncation: an average of 100 after one
                        // sample and a new 300 gives (100 + 300) / 2 = 200.
                        _averageVelocity = (int) (_averageVelocity*(_nbMesures-1) + mVelocityTracker.getYVelocity())/_nbMesures;

                        // Fades linearly with displacement, using the view's top from the previous
                        // layout pass. A top at 25% of the pager height gives alpha 0.75.
                        _alpha = 1 - Math.abs((float)view.getTop()/pager.getHeight());                           
                        view.setAlpha(_alpha);


                        // The top margin follows the finger while keeping the offset captured on
                        // ACTION_DOWN.
                        lParams.topMargin = Y - _yDelta;
                        view.setLayoutParams(lParams);

                        break;
                }
            }

            return true;
        }

        /**
         * Slides the view from half its current margin to 1/2.3 of the pager height in the
         * direction of the release velocity, fades it to 0.4, then closes the activity.
         */
        public void doFling(final View view)
        {
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

            AnimationSet set = new AnimationSet(false);
            TranslateAnimation translate = new TranslateAnimation(0,0,lParams.topMargin/2,
                    (mVelocityTracker.getYVelocity()/Math.abs(mVelocityTracker.getYVelocity())) * pager.getHeight()/2.3f);

            //Protection in case the fling is too fast and the average velocity is not computed
            _averageVelocity = _averageVelocity == 0 ? Math.round(mVelocityTracker.getYVelocity()/Math.abs(mVelocityTracker.getYVelocity())) : _averageVelocity;
            // Distance to half the pager height, less half the margin, divided by the average
            // velocity, then scaled by 10 into ms. Example: height 1800, topMargin 400 and average
            // 100 give (900 - 200) / 100 = 7, so 70 ms.
            int duration = Math.round((((_averageVelocity/Math.abs(_averageVelocity) * pager.getHeight()/2.0f) - lParams.topMargin/2)/_averageVelocity));

            // Deceleration makes the image slow down as it leaves, like a thrown object.
            set.setInterpolator(new DecelerateInterpolator(2.0f));
            translate.setDuration(Math.round(duration*10));
            set.addAnimation(translate);


            AlphaAnimation alpha = new AlphaAnimation(_alpha,0.4f);
            alpha.setDuration(Math.round(duration*10));

            set.addAnimation(alpha);

            set.setAnimationListener(new Animation.AnimationListener()
            {

                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // The view is hidden before finishing, so it does not jump back into place
                    // when the animation ends.
                    view.setVisibility(View.INVISIBLE);
                    mActivity.finish();
                    mActivity.overridePendingTransition(0,R.anim.fade_out);
                }
            });

            view.startAnimation(set);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state){}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}

    /**
     * Keeps the index that onSaveInstanceState stores current with the user's swipes.
     */
    @Override
    public void onPageSelected(int position) {mSelectedIndex = position;}
}
