/*
 * Shows the detail page of one sound. The top is native: thumbnail, title, date, an optional
 * equalizer and player controls. Below it a WebView renders an HTML body built from a raw template
 * and the section's settings. Playback runs through the MediaControllerCompat of the host
 * activity. Controller callbacks drive the play button, the equalizer and the seekbar, and a
 * single-thread scheduler posts one-second progress ticks to the main handler. The host must
 * implement Callback and MediaBrowserProvider: it supplies the song list, tracks whether the
 * playlist was sent, and receives miniplayer updates. onCreate builds the HTML and the photo map,
 * onCreateView builds the views, onStart loads the WebView and connects to the controller, onStop
 * disconnects and onDestroy shuts the scheduler down.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.music.ui.MediaBrowserProvider;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailActivity;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class SoundPodcastDetailFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener, AdsManagerListener {

    private static final String TAG = "SoundPodcastDetailFragment";

    /**
     * Border width in pixels, substituted for the [BORDER_WIDTH] placeholder of the page template.
     */
    private static int BORDER_WIDTH = 1;

    /**
     * Passed as the third argument of the page script's fadeIn call each time an item image
     * arrives in imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;

    private WebView mWebView;
    /**
     * Full HTML page, built once in onCreate by formatHtml and loaded into the WebView on every
     * onStart.
     */
    private String htmlContent;
    /**
     * Read from the section settings in onCreate. When set, title, subtitle and body text are
     * forced to right alignment and the main div gets dir=rtl.
     */
    private boolean mIsRtl;
    private String mSectionId;

    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    private int mTextFontSize;
    /**
     * Padding values in px, written into the template's padding placeholders; the margin
     * placeholders are always written as 0px.
     */
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;

    /**
     * Last scroll offsets reported through onScroll and exposed to the host activity;
     * getScrollYCurrentNew also scrolls back to the stored value.
     */
    private int scrollYCurrentNew = 0;
    private int scrollYCurrentOld = 1;

    private SeekBar mSeekBar;
    private TextView mEnd;
    private TextView mStart;
    private ImageButton mPlayButton;
    private ProgressBar mProgressBar;
    private ObservableScrollView mScrollView;
    /**
     * Key into the photo map handed to the JavaScript interface. It holds either the id of the
     * item image matching the thumbnail, or "header" when none matches.
     */
    private String mHeaderImageId;

    // player ui
    private SoundPodcastPlayer mPlayer;
    private EqualizatorLayout mEqualizatorLayout;

    /**
     * Most recent state from the media controller, kept even when it belongs to another sound.
     * updateProgress extrapolates from it, so each tick does not have to query the controller.
     */
    private PlaybackStateCompat mLastPlaybackState;

    private GBSound mSound;

    /**
     * Handle to the repeating seekbar tick. It is replaced on each schedule and cancelled on
     * touch, on a metadata change to another sound and on destroy.
     */
    private ScheduledFuture<?> mScheduleFuture;
    /**
     * A single background thread used only to time the ticks. The tick itself is posted to
     * mHandler, so the views are touched on the thread whose looper mHandler was created on.
     */
    private final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();
    private final Handler mHandler = new Handler();
    /**
     * Host activity, set in onAttach and cleared in onDetach; every use checks it for null.
     */
    private Callback mCallback;
    /**
     * Appended to the section id in getPlaylistID.
     */
    private int mSubsectionIndex;
    /**
     * Container for the banner ad, filled by onAdExists and hidden by onAdFailed.
     */
    protected ViewGroup mAdView;

    /**
     * Empty constructor.
     * NOTE: to pass parameters, use the {@link #SoundPodcastDetailFragment(String, GBSound, int, int)}
     */
    public SoundPodcastDetailFragment() {
        recoverBundle(getArguments());
    }

    /**
     * To use when passing the extra
     *
     * @param sectionId    The sectionId
     * @param sound        The gbsound resource
     * @param textFontSize The text font size
     * @param subIndex     The index of the current sub-section (in case of several sections to get an unique playlist id)
     */
    @SuppressLint("ValidFragment")
    public SoundPodcastDetailFragment(String sectionId, GBSound sound, int textFontSize, int subIndex) {
        // extra are saved in bundle in case of re-creation
        Bundle bundle = new Bundle();
        // These keys must match the ones read back in recoverBundle. The arguments bundle is what
        // the framework restores when it re-creates the fragment through the empty constructor.
        bundle.putString("section_id", sectionId);
        bundle.putParcelable("sound", sound);
        bundle.putInt("text_size", textFontSize);
        bundle.putInt("subsection_index", subIndex);
        setArguments(bundle);
    }

    /**
     * Copies the arguments into fields; a null bundle leaves every field at its default.
     */
    private void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            mSectionId = bundle.getString("section_id");
            mSound = bundle.getParcelable("sound");
            mTextFontSize = bundle.getInt("text_size");
            mSubsectionIndex = bundle.getInt("subsection_index");

        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is rethrown with a message naming the interface the host must
            // implement.
            mCallback = (Callback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Context must implement Callback");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here because by onCreate they are set, both after the parameter
        // constructor and after re-creation.
        recoverBundle(getArguments());
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        // formatHtml reads mIsRtl, so it must run after the settings lookup above.
        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));
        // Insertion-ordered map from image id to URL. It is passed to the photo JavaScript
        // interface so the gallery can open the header image and the item images by id.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        boolean findInImages = false;
        // Matching the thumbnail to an item image lets the header click open the gallery at that
        // image instead of adding a separate entry.
        if (mSound.getOriginalThumbnail() != null && !mSound.getOriginalThumbnail().isEmpty()) {
            if (mSound.getImages() != null && mSound.getImages().size() > 0) {
                int count = mSound.getImages().size();
                for (int i = 0; i < count; i++) {
                    // Two URLs match when, after dropping everything from "?v=" and taking the
                    // part after "/art/", their second "/"-separated segment is equal; for example
                    // ".../art/a/b/c.jpg?v=3" yields "b". The loop does not break, so the last
                    // matching image wins.
                    if (mSound.getImages() != null && count > i && mSound.getImages().get(i) != null && mSound.getImages().get(i).getUrl() != null && !mSound.getImages().get(i).getUrl().isEmpty() && mSound.getOriginalThumbnail().split("\\?v=").length > 0 && mSound.getImages().get(i).getUrl().split("\\?v=").length > 0 && mSound.getOriginalThumbnail().split("\\?v=")[0].split("/art/").length > 1 && mSound.getImages().get(i).getUrl().split("\\?v=")[0].split("/art/").length > 1 && mSound.getOriginalThumbnail().split("\\?v=")[0].split("/art/")[1].split("/").length > 1 && mSound.getImages().get(i).getUrl().split("\\?v=")[0].split("/art/")[1].split("/").length > 1 && mSound.getOriginalThumbnail().split("\\?v=")[0].split("/art/")[1].split("/")[1].equals(mSound.getImages().get(i).getUrl().split("\\?v=")[0].split("/art/")[1].split("/")[1])) {
                        mHeaderImageId = mSound.getImages().get(i).getId();
                        findInImages = true;
                    }
                }
            }

            // if image url wasn't found, we use the old url
            if (!findInImages) {
                // The unmatched thumbnail is added under the fixed key "header", which
                // mHeaderImageId then points to.
                map.put("header", new GBItemPhoto("thumb", mSound.getOriginalThumbnail()).getUrl());
                mHeaderImageId = "header";
            }
        }

        // Every non-null item image is added by id. A duplicate id overwrites the earlier URL but
        // keeps the first insertion position.
        if (mSound != null && mSound.getImages() != null && mSound.getImages().size() != 0) {
            int size = mSound.getImages().size();
            for (int i = 0; i < size; i++) {
                if (mSound.getImages().get(i) != null) {
                    map.put(mSound.getImages().get(i).getId(), mSound.getImages().get(i).getUrl());
                }
            }
        }

        // Created before onStart registers it with the WebView under the name GalleryPicture, and
        // before the thumbnail click listener uses it.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(this.getActivity(), map, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner manager is created on the first resume only; later resumes ask it to refresh
        // the existing banner.
        if (this.bannerManager == null) {
            this.bannerManager = new AdsBannerManager(getActivity(), this, false, mSectionId);
        } else {
            this.bannerManager.refreshBanner(getActivity());
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.sound_podcast_detail_classic_fragment, container, false);

        Resources res = GBApplication.getAppResources();
        RelativeLayout viewPage = (RelativeLayout) contentView.findViewById(R.id.player_page);
        mAdView = (ViewGroup) contentView.findViewById(R.id.ad_view);


        mScrollView = (ObservableScrollView) contentView.findViewById(R.id.sound_scrollview);
        int color = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        float opacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        // The scroll view background is the section's list color with the configured opacity
        // applied.
        mScrollView.setBackgroundColor(UiUtils.addOpacity(color, opacity));

        int statusBarHeight = res.getDimensionPixelSize(R.dimen.statusbar_height);
        int heightDevice = res.getDisplayMetrics().heightPixels;
        // The player page is sized to the full screen height minus the status bar, for example
        // 1920 - 72 = 1848 px, so the player page alone fills one screen.
        LinearLayout.LayoutParams thumbParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightDevice - statusBarHeight);
        viewPage.setLayoutParams(thumbParam1);

        ImageView thumb = (ImageView) contentView.findViewById(R.id.sound_thumb);
        // The section's default thumbnail bitmap is passed to loadItemImage as the default image
        // for the sound's thumbnail.
        Bitmap defaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId));

        DataManager.instance().loadItemImage(mSound.getOriginalThumbnail(), thumb, defaultBitmap);

        // Open the photo on click only when there is a thumbnail
        if (mSound.getOriginalThumbnail() != null && !mSound.getOriginalThumbnail().isEmpty()) {
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DisplayMetrics m = getResources().getDisplayMetrics();
                    float densityFactor = m.density;
                    // The top offset sums the tops of the thumbnail and its three ancestors, then
                    // divides by density to get dp; for example 600 px at density 3 gives 200. The
                    // height is converted the same way. The casts require the nesting
                    // LinearLayout, RelativeLayout, LinearLayout above the thumbnail.
                    SoundPodcastDetailFragment.this.mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, Math.round(((v.getTop() + ((LinearLayout) v.getParent()).getTop() + ((RelativeLayout) v.getParent().getParent()).getTop() + ((LinearLayout) v.getParent().getParent().getParent()).getTop()) / densityFactor)), Math.round((v.getHeight()) / densityFactor), 0, 0);
                }
            });
        }

        boolean detailCoverBordersEnabled = Settings.getGbsettingsSectionDetailCoverbordersenabled(mSectionId);
        if (detailCoverBordersEnabled) {
            int playerTintColor = Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId);
            // When cover borders are on, the player tint at 25% opacity is painted as the
            // thumbnail background.
            int colorWithOpacity = UiUtils.addOpacity(playerTintColor, 0.25f);
            thumb.setBackgroundColor(colorWithOpacity);
        }

        TextView title = (TextView) contentView.findViewById(R.id.sound_title);
        title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        title.setText(mSound.getTitle());

        TextView date = (TextView) contentView.findViewById(R.id.sound_date);
        date.setTextColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
        date.setTextSize(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId));
        date.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
        date.setText(mSound.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, mSound.getDate()));

        ViewGroup thumbLayout = (ViewGroup) contentView.findViewById(R.id.thumb_container);
        RelativeLayout.LayoutParams thumbParam = (RelativeLayout.LayoutParams) thumbLayout.getLayoutParams();
        // Pushes the thumbnail down by the collapsed navbar height of the section.
        thumbParam.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        thumbLayout.setLayoutParams(thumbParam);

        LinearLayout llMainContainerEqualizator = (LinearLayout) contentView.findViewById(R.id.llMainContainerEqualizator);

        // The equalizer is always created and colored, because updatePlaybackState calls start and
        // stop on it; it is attached to the layout only when enabled in settings.
        mEqualizatorLayout = new EqualizatorLayout(getActivity());
        int mColorEqualizer = Settings.getGbsettingsSectionDetailEqualizerColor(mSectionId);
        float equalizerOpacity = Settings.getGbsettingsSectionDetailEqualizerOpacity(mSectionId);
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(mColorEqualizer, equalizerOpacity));
        boolean equalizerEnabled = Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId);
        if (equalizerEnabled) {
            llMainContainerEqualizator.addView(mEqualizatorLayout);
        }

        // setupPlayer reads mCallback to enable the previous and next buttons, which works because
        // onAttach has already run.
        setupPlayer(contentView);

        mWebView = (WebView) contentView.findViewById(R.id.sound_webview);
        // Scroll changes of the outer scroll view arrive in onScroll.
        mScrollView.addOnScrollChangedCallback(this);

        return contentView;
    }

    @Override
    public void onStart() {
        // The screen width is captured here for the image requests made once the page finishes
        // loading.
        final Point size = UiUtils.getScreenDimensions(GBApplication.getAppContext());

        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient() {
            // Per-client flag. A new client is installed on every onStart, so each start requests
            // the item images again after the page loads.
            boolean imagesRequested = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                List<GBItemPhoto> images = mSound.getImages();
                if (images != null) {
                    if (!imagesRequested) {
                        for (GBItemPhoto item : images) {
                            // The stored HTML is stripped of each item URL before that photo is
                            // requested from DataManager; each result comes back through
                            // imageRetrieved.
                            htmlContent = htmlContent.replaceAll(Pattern.quote(item.getUrl()), "");
                            DataManager.instance().getItemPhoto(item.getId(), item.getUrl(), SoundPodcastDetailFragment.this, size.x, 10);
                        }
                        imagesRequested = true;
                    }
                }

                // Iframe handling runs after every page load, whether or not images were
                // requested.
                Utils.handleDetailIframes(mWebView, mSectionId);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is intercepted. A null or empty URL is ignored, an internal app
                // link is handled by GBLinksManager, and any other URL is handed to
                // IntentUtils.doActionView.
                if (url != null && !("".equals(url))) {
                    try {
                        if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            return true;
                        }

                        IntentUtils.doActionView(getActivity(), url);

                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                // Returning true in every branch keeps the WebView from loading any URL itself,
                // including after a failure that was only logged.
                return true;
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // The page script reaches these objects under the names GalleryPicture and VideoHTML5.
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The content is loaded with the app's base URL, so relative links and resources in the
        // template resolve against it.
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
        // A color with alpha 1 out of 255 keeps the WebView practically transparent, so the scroll
        // view background shows through.
        mWebView.setBackgroundColor(0x01000000);

        if (Utils.hasLollipop_API21()) {
            // The mixed-content setting is applied only from API 21, behind this version check.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The host must also implement MediaBrowserProvider. If its browser is not yet connected,
        // the fragment waits for a local CMD_CONNECTED broadcast instead.
        MediaBrowserCompat mediaBrowser = ((MediaBrowserProvider) getActivity()).getMediaBrowser();
        if (mediaBrowser != null && mediaBrowser.isConnected()) {
            onConnected();
        } else {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMediaBrowserConnectedReceiver, new IntentFilter("CMD_CONNECTED"));
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Undoes the receiver registration from onStart and the controller callback registration
        // from onConnected.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMediaBrowserConnectedReceiver);
        MediaControllerCompat mediaControllerCompat = MediaControllerCompat.getMediaController(getActivity());
        if (mediaControllerCompat != null) {
            mediaControllerCompat.unregisterCallback(mMediaControllerCallback);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The executor is shut down here; after that, scheduleSeekbarUpdate no longer schedules
        // anything.
        stopSeekbarUpdate();
        mExecutorService.shutdown();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mCallback = null;
        super.onDetach();
    }


    private String formatHtml() {

        // The sound content is wrapped in a content div through the sound's tag replacement, then
        // every img and iframe tag gets width and height attributes.
        String content = mSound.replaceTagsInString("<div class=\"content\">[CONTENT]</div>");
        content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        content = content.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
        // Carriage returns become simple line breaks
        content = content.replaceAll("(\r\n|\n)", "<br>");

        String htmlPage = DataManager.instance().getStringFromResources(R.raw.sound_html);
        // Inject custom css if any
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        // String.replace changes every closing style tag, so the custom CSS is appended after each
        // style block of the template.
        if (customCss != null) {
            htmlPage = htmlPage.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }

        String screenPortraitWidth = "device-width";

        // The viewport is set to device width with zoom disabled through equal initial, minimum
        // and maximum scale.
        htmlPage = htmlPage.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", screenPortraitWidth));

        // Pattern.quote is needed because the square brackets of the placeholders are regex
        // metacharacters in replaceAll.
        htmlPage = htmlPage.replaceAll(Pattern.quote("[MARGINLEFT]"), 0 + "px");
        htmlPage = htmlPage.replaceAll(Pattern.quote("[MARGINRIGHT]"), 0 + "px");
        htmlPage = htmlPage.replaceAll(Pattern.quote("[MARGINTOP]"), 0 + "px");
        htmlPage = htmlPage.replaceAll(Pattern.quote("[MARGINBOTTOM]"), 0 + "px");

        htmlPage = htmlPage.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        htmlPage = htmlPage.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        htmlPage = htmlPage.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
        htmlPage = htmlPage.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");


        String titlefontfamily = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        int titlefontsize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        int titlefontcolor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        String titlefontAlign = Settings.getGbsettingsSectionDetailTitlefontAlign(mSectionId);

        // In RTL sections the configured alignment is ignored and "right" is used for title,
        // subtitle and body alike.
        String titleFont = Utils.fontCss(titlefontfamily, titlefontsize, titlefontcolor, mIsRtl ? "right" : titlefontAlign);
        String titleFontCSS = Utils.fontFaceCss(titlefontfamily, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        String subtitlefontfamily = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        int subtitlefontsize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        int subtitlefontcolor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String subtitlefontAlign = Settings.getGbsettingsSectionDetailSubtitlefontAlign(mSectionId);
        String subtitleFont = Utils.fontCss(subtitlefontfamily, subtitlefontsize, subtitlefontcolor, mIsRtl ? "right" : subtitlefontAlign);
        String subtitleFontCSS = Utils.fontFaceCss(subtitlefontfamily, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        String textfontfamily = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textfontcolor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        String textfontAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);

        // Body text uses the font size passed in the arguments, not a section setting, and the
        // same size fills [FONTSIZE] below.
        String textFont = Utils.fontCss(textfontfamily, mTextFontSize, textfontcolor, textfontAlign);
        String textFontCSS = Utils.fontFaceCss(textfontfamily, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));
        // The three @font-face blocks go into the single [FONT-FACE] placeholder, one per line.
        htmlPage = htmlPage.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontCSS, subtitleFontCSS, textFontCSS));

        htmlPage = htmlPage.replaceAll(Pattern.quote("[TITLEFONT]"), titleFont);
        htmlPage = htmlPage.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFont);
        htmlPage = htmlPage.replaceAll(Pattern.quote("[TEXTFONT]"), textFont);
        htmlPage = htmlPage.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

        int subtitleFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);

        // Links reuse the subtitle color.
        htmlPage = htmlPage.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(subtitleFontColor));
        int backgroundColor = 0;
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // The page background starts from color value 0, and only the section's list opacity is
        // applied to it through addOpacity.
        backgroundColor = UiUtils.addOpacity(backgroundColor, opacity);
        htmlPage = htmlPage.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backgroundColor));

        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        htmlPage = htmlPage.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        htmlPage = htmlPage.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        // Separator
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        htmlPage = htmlPage.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));

        SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        // The separator line style comes from the section's separator type, converted to a CSS
        // border style.
        htmlPage = htmlPage.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), UiUtils.borderTypeForCss(separatorType));

        htmlPage = htmlPage.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        if (mIsRtl) {
            // The dir attribute is added only when the template contains this exact body and main
            // div text, newline included.
            htmlPage = htmlPage.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        // Content is inserted last so the other placeholder replacements don't touch it
        htmlPage = htmlPage.replace("[CONTENT]", content);

        // Remove the item image urls from the page; the images are loaded into the webview afterwards
        List<GBItemPhoto> photos = mSound.getImages();
        if (photos != null) {
            for (GBItemPhoto photo : photos) {
                // Pattern.quote makes the URL match literally, since the dots and question marks
                // in URLs are regex metacharacters.
                htmlPage = htmlPage.replaceAll(Pattern.quote(photo.getUrl()), "");
            }
        }
        return htmlPage;
    }

    @Override
    public void imageRetrieved(final String id, String filepath) {
        GBLog.i(TAG, "Image retrieved " + filepath);
        // Nothing happens until onCreateView has assigned the WebView.
        if (mWebView != null) {
            final String path = "file://" + filepath;
            String url = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", id, path, FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + url);
            mWebView.loadUrl(url);
        }
    }

    public GBSound getSound() {
        return mSound;
    }

    @Override
    public void onScroll(int scrollYOld, int scrollYCurrentNew) {
        // Pixels of the player still visible: player bottom minus scroll offset, for example 900 -
        // 300 = 600. The value becomes negative once the player has scrolled out. Both host
        // activity types receive it along with the raw offsets.
        int hiddenTopPlayer = mPlayer.getBottom() - scrollYCurrentNew;

        if (this.getActivity() instanceof SoundPodcastDetailActivity) {
            ((SoundPodcastDetailActivity) getActivity()).onScroll(scrollYOld, scrollYCurrentNew, hiddenTopPlayer);
        }
        if (this.getActivity() instanceof BookmarkDetailActivity) {
            ((BookmarkDetailActivity) getActivity()).onScroll(scrollYOld, scrollYCurrentNew, hiddenTopPlayer);
        }

        // The parameter shadows the field, hence the explicit this on the next line.
        scrollYCurrentOld = scrollYOld;
        this.scrollYCurrentNew = scrollYCurrentNew;


    }

    public int getScrollYCurrentNew() {
        if (mScrollView != null) {
            // Besides returning the stored offset, this scrolls the view back to it, so calling it
            // restores the last reported position.
            mScrollView.scrollTo(0, scrollYCurrentNew);
        }
        return scrollYCurrentNew;
    }

    public int getScrollYCurrentOld() {
        return scrollYCurrentOld;
    }

    public int getPodcastPlayerBottom() {
        // 3000 is returned when there is no player or its bottom is still 0 because it has not
        // been laid out.
        int podcastPlayerBottom = 3000;
        if (mPlayer != null) {
            podcastPlayerBottom = (mPlayer.getBottom() != 0) ? mPlayer.getBottom() : podcastPlayerBottom;
        } else {
            return podcastPlayerBottom;
        }
        return podcastPlayerBottom;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public int getWebViewTop() {
        // Offset of the WebView within the scroll content: its own top plus the top of its
        // LinearLayout parent.
        return mWebView.getTop() + ((LinearLayout) mWebView.getParent()).getTop();
    }

    public int getScrollViewScrollY() {
        return mScrollView.getScrollY();
    }

    /**
     * Runs once the media browser is connected, either directly from onStart or through the
     * broadcast receiver; nothing happens if the fragment is detached.
     */
    public void onConnected() {
        if (getActivity() != null) {
            MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(getActivity());

            // The callback is registered before the manual refresh, so later changes are not
            // missed, while the refresh covers the state the controller already holds.
            mediaController.registerCallback(mMediaControllerCallback);

            // force a refresh
            updatePlaybackState(mediaController.getPlaybackState());
            if (isSongCurrentlyPlayed()) {
                // The duration and end label are set only when the controller's current media is
                // this page's sound.
                updateDuration(mediaController.getMetadata());
            }
        }
    }


    private void setupPlayer(View root) {
        mPlayer = (SoundPodcastPlayer) root.findViewById(R.id.sound_player);
        mPlayer.initUI(getActivity(), Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId));
        mPlayButton = (ImageButton) mPlayer.findViewById(R.id.player_play);
        mSeekBar = (SeekBar) mPlayer.findViewById(R.id.player_seekbar);
        mProgressBar = (ProgressBar) mPlayer.findViewById(R.id.player_progress);
        mStart = (TextView) mPlayer.findViewById(R.id.player_start);
        mEnd = (TextView) mPlayer.findViewById(R.id.player_end);
        ImageButton prevPlayer = (ImageButton) mPlayer.findViewById(R.id.player_rewind);
        // Previous and next are enabled once here, from this sound's position in the host's list,
        // and are not re-evaluated later.
        prevPlayer.setEnabled(!isFirstSong());
        ImageButton nextPlayer = (ImageButton) mPlayer.findViewById(R.id.player_forward);
        nextPlayer.setEnabled(!isLastSong());

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
                if (controller != null) {
                    // When this page's sound is the controller's current media, the button
                    // toggles. Playing pauses; stopped, paused or no state starts playback;
                    // buffering and other states are ignored.
                    if (isSongCurrentlyPlayed()) {
                        final PlaybackStateCompat stateObj = controller.getPlaybackState();
                        if (stateObj != null) {
                            final MediaControllerCompat.TransportControls controls = controller.getTransportControls();
                            switch (stateObj.getState()) {
                                case PlaybackStateCompat.STATE_PLAYING:
                                    controls.pause();
                                    break;
                                case PlaybackStateCompat.STATE_STOPPED:
                                case PlaybackStateCompat.STATE_PAUSED:
                                case PlaybackStateCompat.STATE_NONE:
                                    if (mCallback != null) {
                                        // The playlist is sent only once per host. The first press
                                        // sends all track ids with the section, playlist and media
                                        // ids as a custom action, and later presses play this
                                        // sound by media id.
                                        if (!mCallback.isPlaylistAlreadySent()) {
                                            mCallback.setPlaylistSent();
                                            Bundle params = new Bundle();
                                            // The cast holds because getPlaylistTrackIds builds an
                                            // ArrayList whenever mCallback is set, which the check
                                            // above guarantees.
                                            params.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) SoundPodcastDetailFragment.this.getPlaylistTrackIds());
                                            params.putString("BUNDLE_SECTION_ID", mSectionId);
                                            params.putString("BUNDLE_PLAYLIST_ID", getPlaylistID());
                                            params.putString("BUNDLE_MEDIA_ID", mSound.getId());
                                            params.putBoolean("BUNDLE_IS_BOOKMARK", getActivity() instanceof BookmarkDetailActivity);
                                            controls.sendCustomAction("ACTION_SEND_PLAYLIST", params);
                                        } else {
                                            controls.playFromMediaId(mSound.getId(), null);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // Another sound, or none, is current, so this sound is started. The button
                        // then shows the loading state until updatePlaybackState receives a new
                        // state for it.
                        if (mCallback != null) {
                            final MediaControllerCompat.TransportControls controls = controller.getTransportControls();
                            if (!mCallback.isPlaylistAlreadySent()) {
                                mCallback.setPlaylistSent();
                                Bundle params = new Bundle();
                                params.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) SoundPodcastDetailFragment.this.getPlaylistTrackIds());
                                params.putString("BUNDLE_SECTION_ID", mSectionId);
                                params.putString("BUNDLE_PLAYLIST_ID", getPlaylistID());
                                params.putString("BUNDLE_MEDIA_ID", mSound.getId());
                                params.putBoolean("BUNDLE_IS_BOOKMARK", getActivity() instanceof BookmarkDetailActivity);
                                controls.sendCustomAction("ACTION_SEND_PLAYLIST", params);
                            } else {
                                controls.playFromMediaId(mSound.getId(), null);
                            }
                            mPlayButton.setEnabled(false);
                            mPlayButton.setSelected(false);
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        prevPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping is delegated to the host, which receives this page's sound to locate
                // its neighbour.
                if (mCallback != null) {
                    mCallback.onSkipToPreviousSong(mSound);
                }
            }
        });

        nextPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onSkipToNextSong(mSound);
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds and the label in seconds; for example 75000 shows
                // 01:15.
                mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Automatic ticks stop while dragging, so they do not move the thumb under the
                // finger.
                stopSeekbarUpdate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
                if (controller != null) {
                    // The seek target is the thumb position in milliseconds, and ticks resume
                    // right after.
                    controller.getTransportControls().seekTo(seekBar.getProgress());
                }
                scheduleSeekbarUpdate();
            }
        });
    }

    private void updatePlaybackState(PlaybackStateCompat state) {
        // A null state is ignored, which keeps the previous mLastPlaybackState.
        if (state == null) {
            return;
        }
        // Stored before the sound check, so progress extrapolation always uses the controller's
        // latest state.
        mLastPlaybackState = state;

        // check if state is attached to current page sound
        if (isSongCurrentlyPlayed()) {
            // - buffering = not selected + disabled + loading
            // - playing = selected + enabled
            // - paused = not selected + enabled.
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    mPlayButton.setSelected(true);
                    mPlayButton.setEnabled(true);
                    mProgressBar.setVisibility(View.GONE);
                    mEqualizatorLayout.start();
                    if (mCallback != null) {
                        mCallback.updateMiniplayerState();
                    }
                    // Ticks start only on this sound's playing state. Later ticks in other states
                    // show the stored position without extrapolation.
                    scheduleSeekbarUpdate();
                    break;

                case PlaybackStateCompat.STATE_BUFFERING:
                    mPlayButton.setEnabled(false);
                    mPlayButton.setSelected(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mEqualizatorLayout.stop();
                    break;

                case PlaybackStateCompat.STATE_PAUSED:
                    mPlayButton.setSelected(false);
                    mPlayButton.setEnabled(true);
                    mProgressBar.setVisibility(View.GONE);
                    mEqualizatorLayout.stop();
                    break;

                default:
                    break;
            }
        } else { // the current media is not this page's sound
            // Whenever the controller reports on a different sound, the view is reset to an idle,
            // playable state with progress 0.
            mPlayButton.setSelected(false);
            mPlayButton.setEnabled(true);
            mProgressBar.setVisibility(View.GONE);
            mSeekBar.setProgress(0);
            mEqualizatorLayout.stop();
        }
    }


    private void scheduleSeekbarUpdate() {
        stopSeekbarUpdate();
        if (!mExecutorService.isShutdown()) {
            // The first tick comes after 100 ms, then every 1000 ms; the background thread only
            // posts mUpdateProgressTask to mHandler. Any earlier schedule is cancelled first, so
            // only one runs.
            mScheduleFuture = mExecutorService.scheduleAtFixedRate(
                    () -> mHandler.post(mUpdateProgressTask), 100, 1000, TimeUnit.MILLISECONDS);
        }
    }

    private void stopSeekbarUpdate() {
        if (mScheduleFuture != null) {
            // cancel(false) lets a tick that is already running finish rather than interrupting
            // it.
            mScheduleFuture.cancel(false);
        }
    }

    private void updateProgress() {
        if (mLastPlaybackState == null) {
            return;
        }
        long currentPosition = mLastPlaybackState.getPosition();
        if (mLastPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // Calculate the elapsed time between the last position update and now and unless
            // paused, we can assume (delta * speed) + current position is approximately the
            // latest position. This ensure that we do not repeatedly call the getPlaybackState()
            // on MediaControllerCompat.
            long timeDelta = SystemClock.elapsedRealtime() -
                    mLastPlaybackState.getLastPositionUpdateTime();
            // Extrapolated position: for example, position 10000 ms reported 2500 ms ago at speed
            // 1.0 gives 12500. The cast binds to timeDelta only; the float product is added back
            // into the long.
            currentPosition += (int) timeDelta * mLastPlaybackState.getPlaybackSpeed();
        }
        // The seekbar listener updates the start label from this value, and the host's miniplayer
        // receives the same position.
        mSeekBar.setProgress((int) currentPosition);
        if (mCallback != null) {
            mCallback.updateMiniplayer(currentPosition);
        }
    }

    private boolean isSongCurrentlyPlayed() {
        if (getActivity() == null) {
            return false;
        }
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
        if (controller != null) {
            // Matching is by media id against the controller's current metadata. No activity,
            // controller or metadata gives false.
            return controller.getMetadata() != null && mSound.getId().equals(controller.getMetadata().getDescription().getMediaId());
        }
        return false;
    }

    private boolean isFirstSong() {
        // Bookmark pages and hosts without a callback count as both first and last, which disables
        // both skip buttons.
        if (mCallback == null || getActivity() instanceof BookmarkDetailActivity) {
            return true;
        }
        List<GBSound> sounds = mCallback.getAvailableSongs();
        if (sounds != null) {
            // indexOf relies on GBSound equality. A sound not in the list gives -1, which is
            // neither first nor last, so both buttons stay enabled.
            return sounds.isEmpty() || sounds.indexOf(mSound) == 0;
        }
        return true;
    }

    private boolean isLastSong() {
        if (mCallback == null || getActivity() instanceof BookmarkDetailActivity) {
            return true;
        }
        List<GBSound> sounds = mCallback.getAvailableSongs();
        if (sounds != null) {
            // For a list of three, only index 2 is last; an empty list counts as last.
            return sounds.isEmpty() || sounds.indexOf(mSound) == sounds.size() - 1;
        }
        return true;
    }


    private void resetDuration() {
        // Used when the current media is another sound: ticks stop and the seekbar empties.
        stopSeekbarUpdate();
        mSeekBar.setProgress(0);
    }

    private void updateDuration(MediaMetadataCompat metadata) {
        if (metadata == null) {
            return;
        }
        // The duration comes in milliseconds from the metadata bundle and is narrowed to int for
        // the seekbar max; the end label shows it in seconds.
        int duration = (int) metadata.getBundle().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        mSeekBar.setMax(duration);
        mEnd.setText(DateUtils.formatElapsedTime(duration / 1000));
    }

    private final MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updatePlaybackState(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            if (getActivity() == null) {
                return;
            }
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
            if (controller != null) {
                updatePlaybackState(controller.getPlaybackState()); // state can change on setNext or setPrev
            }
            // Only this page's sound sets the duration; any other media resets the bar and stops
            // the ticks.
            if (isSongCurrentlyPlayed()) {
                updateDuration(metadata);
            } else {
                resetDuration();
            }
        }
    };

    private final BroadcastReceiver mMediaBrowserConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself, so onConnected runs at most once per registration.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMediaBrowserConnectedReceiver);
            SoundPodcastDetailFragment.this.onConnected();
        }
    };

    /**
     * The ids keep the order of the host's song list. Without a callback the result is an empty
     * immutable list.
     */
    private List<String> getPlaylistTrackIds() {
        if (mCallback != null) {
            List<GBSound> sounds = mCallback.getAvailableSongs();
            int size = sounds.size();
            ArrayList<String> ids = new ArrayList<>(sounds.size());
            for (int i = 0; i < size; i++) {
                ids.add(sounds.get(i).getId());
            }
            return ids;
        }
        return Collections.emptyList();
    }

    private final Runnable mUpdateProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    @Override
    public void onAdExists(GBNativeAd gbNativeAd) {

    }

    @Override
    public void onAdExists(View view) {
        // Any previous banner is removed, so the container holds exactly one ad view.
        mAdView.removeAllViews();
        mAdView.addView(view);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed() {
        mAdView.setVisibility(View.GONE);
    }

    private AdsBannerManager bannerManager;

    /**
     * The playlist id is the concatenation of the section id and the subsection index,
     * so it is the same for every sound of a given subsection.
     */
    public String getPlaylistID() {
        // For example, section id "s5" with index 2 gives "s52".
        return mSectionId + mSubsectionIndex;
    }

    /**
     * Contract the host activity must fulfil, checked in onAttach. The host supplies the song
     * list, tracks whether the playlist was sent to the media service, handles skipping, and
     * receives position and state updates for its miniplayer.
     */
    public interface Callback {
        List<GBSound> getAvailableSongs();

        boolean isPlaylistAlreadySent();

        void setPlaylistSent();

        void onSkipToPreviousSong(GBSound currentSound);

        void onSkipToNextSong(GBSound currentSound);

        void updateMiniplayer(long currentPosition);

        void updateMiniplayerState();
    }

}
