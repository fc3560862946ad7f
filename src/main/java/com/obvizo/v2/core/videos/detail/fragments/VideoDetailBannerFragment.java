/*
 * Shows a video's detail page inside a WebView and routes the page's play requests to a video
 * player. onCreate builds the whole HTML once from a raw template, per-section settings and the
 * video's own tags, and onStart sets up the WebView and loads that HTML with its top padding
 * fitted to the collapsed navbar. When a page finishes loading, the thumbnail and photos are
 * requested from DataManager, and each image that arrives is pushed into the page through a
 * JavaScript fadeIn call. Page JavaScript calls openVideo through the "Android" interface, and
 * onActivityResult handles what the player activities return under request codes 1 and 101. Scroll
 * offsets are passed on to the host activity.
 */
package com.obvizo.v2.core.videos.detail.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.activities.DailymotionVideoPlayerActivity;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailActivity;
import com.obvizo.v2.data.Settings;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered as the WebView's scroll callback in onCreateView and as the image listener for every
 * DataManager photo request, so both callbacks arrive on this instance.
 */
public class VideoDetailBannerFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener {

    static final String TAG = "VideoDetailBannerFragment";

    /**
     * CSS pixel values written into the template's padding placeholders by formatHtml, and
     * mPaddingBottom is raised there by the extra bottom padding.
     */
    private int mPaddingLeft = 8,
            mPaddingRight = 8,
            mPaddingTop = 8,
            mPaddingBottom = 0;

    /**
     * Used to turn the pixel top padding into CSS pixels in loadWV, and to scale mMarginTop in
     * onStart.
     */
    private float screenDensity;
    private static int BORDER_WIDTH = 1;
    /**
     * Passed as the third argument of every fadeIn call made by imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;
    /**
     * Read from the section settings in onCreate, and used twice: as [MARGINTOP] in the template
     * and, scaled by density, as part of the top padding in onStart.
     */
    private int mMarginTop = 0;
    private GBVideo mVideo;
    private ObservableWebView mWebView;
    /**
     * htmlContent is built once in onCreate, then changed in place by loadWV on each onStart and
     * by the photo-URL removal in onPageFinished.
     */
    private String htmlContent, mSectionId;
    private boolean mIsRtl = false;
    /**
     * Reset on every onStart, so the first page load after each start requests the images again.
     */
    private boolean imagesRequested;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    private int mAditionnalPaddingBottom;
    private int mTextFontSize;
    /**
     * Set only by the argument constructor and kept out of the bundle, so a fragment rebuilt
     * through the no-argument constructor has it null.
     */
    public RelativeLayout mCustomViewContainer;

    /**
     * Fields are filled again in onCreate, which calls recoverBundle with the arguments.
     */
    public VideoDetailBannerFragment(){
        recoverBundle(this.getArguments());
    }

    /**
     * The keys written here are the ones recoverBundle reads; the video travels as a Parcelable
     * under "article".
     */
    public VideoDetailBannerFragment(String sectionId, GBVideo article, int textSize, int additionalPaddingBottom, RelativeLayout customViewContainer) {
        Bundle bundle = new Bundle();
        bundle.putString("section_id", sectionId);
        bundle.putParcelable("article", article);
        bundle.putInt("text_size", textSize);
        bundle.putInt("padding_bottom", additionalPaddingBottom);
        this.setArguments(bundle);
        mCustomViewContainer = customViewContainer;
    }

    /**
     * A null bundle leaves every field as it is. Apart from that, getActivity() is dereferenced,
     * so this needs an attached activity. The font size is taken from the first source that has
     * one: the saved preference, then the host activity, then the bundle.
     */
    private void recoverBundle(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            mSectionId = savedInstanceState.getString("section_id");
            mVideo = savedInstanceState.getParcelable("article");
            mAditionnalPaddingBottom = savedInstanceState.getInt("padding_bottom");

            // -1 means no saved size, so the activity's article size is used, or the bundle's
            // text size when the host is not a VideoDetailActivity.
            mTextFontSize = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1);
            if (mTextFontSize == -1)
                mTextFontSize = getActivity() instanceof VideoDetailActivity
                        ? ((VideoDetailActivity) getActivity()).getmArticleTextSize()
                        : savedInstanceState.getInt("text_size");
        }
    }

    /**
     * Before onCreateView the size is only stored, and onPageFinished applies it later. Once the
     * WebView exists, 16 becomes "javascript:setFontSize(16);", which the loaded page must define.
     */
    public void updateFontSize(int fontSize) {
        this.mTextFontSize = fontSize;
        if (mWebView != null) {
            mWebView.loadUrl("javascript:setFontSize(" + fontSize + ");");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the Settings reads below, since each of them is keyed by mSectionId.
        recoverBundle(getArguments());

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        // A density below 1, such as 0.75, truncates to 0 when cast, so it is forced to 1 below.
        screenDensity = getResources().getDisplayMetrics().density;

        // Fall back to a density of 1 when it truncates to 0
        screenDensity = (int) screenDensity == 0
                ? 1f
                : screenDensity;

        // formatHtml reads mSectionId, mVideo, mIsRtl, mMarginTop, mTextFontSize and
        // screenDensity, so it has to run after all of them are set above.
        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        // Maps image id to URL in the video's order for the gallery interface; null entries are
        // skipped, and a repeated id keeps its first position with the last URL.
        LinkedHashMap<String, String> images = new LinkedHashMap<String, String>();
        if (mVideo != null && mVideo.getImages() != null && mVideo.getImages().size() != 0) {
            for (int i = 0, size = mVideo.getImages().size(); i < size; i++) {
                if (mVideo.getImages().get(i) != null) {
                    images.put(mVideo.getImages().get(i).getId(), mVideo.getImages().get(i).getUrl());
                }
            }
        }
        // Exposed to the page as "GalleryPicture" in onStart.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), images, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_detail_classic_fragment, container, false);

        mWebView = (ObservableWebView) view.findViewById(R.id.article_webview);

        // Scroll offsets from the WebView come back through onScroll.
        mWebView.addOnScrollChangedCallback(this);

        return view;
    }

    @Override
    public void onStart() {
        // Everything below runs on every start, so the page is rebuilt and reloaded each time the
        // fragment comes back to the foreground.
        imagesRequested = false;
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Requests the large thumbnail under the video id, then every photo with a valid
                // URL under its own id; each result comes back through imageRetrieved.
                List<GBItemPhoto> photos = mVideo.getImages();
                if(!imagesRequested) {
                    String urlParam = mVideo.getLargeThumbnail();
                    Point screenDimensions = UiUtils.getScreenDimensions(GBApplication.getAppContext());
                    DataManager.instance().getItemPhoto(mVideo.getId(), urlParam, VideoDetailBannerFragment.this, screenDimensions.x, 10);
                    if(photos != null){
                        for (GBItemPhoto photo : photos) {
                            if (photo == null || !Utils.isStringValid(photo.getUrl())) continue;
                            // Only the stored string changes, not the page already shown; the
                            // photo URL disappears from the next page that loadWV loads.
                            // Pattern.quote keeps characters such as ? or . in the URL literal.
                            htmlContent = htmlContent.replaceAll(Pattern.quote(photo.getUrl()), "");
                            DataManager.instance().getItemPhoto(photo.getId(), photo.getUrl(), VideoDetailBannerFragment.this, screenDimensions.x, 10);
                        }
                    }


                    // Later onPageFinished calls before the next onStart skip all the requests,
                    // but still reapply the font size and iframe handling below.
                    imagesRequested = true;
                }

                // A size of 0 is treated as unset, and no setFontSize call is made.
                if (mTextFontSize != 0) {
                    updateFontSize(mTextFontSize);
                }

                Utils.handleDetailIframes(mWebView, mSectionId);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true on every path keeps the WebView from ever navigating by itself.
                // Internal links go to GBLinksManager, anything it rejects opens through a view
                // intent, an exception is only logged, and a null or empty URL is dropped.
                if (url != null && url.length() > 0) {
                    try {
                        if (!GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            IntentUtils.doActionView(getActivity(), url);
                        }
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
            }

        });
        mWebView.setWebChromeClient(new CustomWebChromeClient());

        // Apply collapsed height to webview
        int dpPaddingTop = NavbarUtils.getCollapsedNavbarHeight(mSectionId) + (int)(mMarginTop * screenDensity);
        loadWV(dpPaddingTop);
        // Page JavaScript reaches openVideo through Android.openVideo(url, enableExo).
        mWebView.addJavascriptInterface(new WebAppInterfaceVideo(getActivity()), "Android");

        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

        // Transparent, so what shows behind the text is the background colour that formatHtml puts
        // into the page.
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        if(Utils.hasLollipop_API21()) {
            // From API 21 WebView blocks mixed content by default. This lets passive http
            // resources such as images and media load inside the page, while http scripts stay
            // blocked.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        super.onStart();
    }
    /**
     * Does nothing until formatHtml has produced htmlContent. The base URL is the app's, so
     * relative links and resources resolve against it.
     */
    private void loadWV(int dpPaddingTop){
        if(htmlContent != null){
            // Fall back to a density of 1 when it is 0
            screenDensity =  screenDensity == 0f
                    ? 1f
                    : screenDensity;
            // Only the first "padding-top:<n>px" in the page is rewritten. The pixel value is
            // divided by the density, so 168 px at density 2.625 becomes 64px. The pattern still
            // matches after a rewrite, so every onStart can update it again.
            htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int)(dpPaddingTop / screenDensity) + "px");
            mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
        }
    }

    /**
     * The music service is always stopped first. With enableExo the in-app player starts under
     * request code 1, and onActivityResult replays an OK result through here with enableExo false.
     * Otherwise the subtype is compared case-sensitively to "Youtube", then to "dailymotion", then
     * the URL's YouTube parameter is tried, and failing all of these the URL is opened externally.
     */
    private void openVideo(String videoUrl, boolean enableExo){
        Utils.stopMusicService();

        String normalUrl = getYoutubeUrl(videoUrl);

        if(enableExo){
            Intent i = new Intent(getActivity(), VideoPlayerActivity.class);
            i.putExtra("player_url", videoUrl);
            i.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId));
            getActivity().startActivityForResult(i, 1);
        }else {
            // The Youtube subtype plays the video's unformatted id; any other subtype goes by the
            // URL.
            if (mVideo.getSubtype().contentEquals("Youtube")) {
                startYoutubeStandAlonePlayer(mVideo.getUnformattedId(), videoUrl);
            } else if (mVideo.getSubtype().contentEquals("dailymotion")) {
                DailymotionVideoPlayerActivity.startActivity(getActivity(), videoUrl);
            } else if (normalUrl != null && normalUrl.length() != 0) {
                startYoutubeStandAlonePlayer(normalUrl, videoUrl);
            } else {
                IntentUtils.doActionView(getActivity(), videoUrl);
            }
        }
    }

    //Extract youtube video ID from url
    private String getYoutubeUrl(String url){
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(url);
        if(matcher.find())
            return matcher.group(1);
        else
            return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the request-code-1 player replays the same player_url without the
        // in-app player.
        if(requestCode==1 && resultCode==Activity.RESULT_OK)
            openVideo(data.getStringExtra("player_url"), false);
        // A failed YouTube launch shows the library's recovery dialog when the error can be fixed
        // by the user, and only logs it when it can't. Either way the video's own URL is then
        // opened.
        if (requestCode == 101 && resultCode != Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
                if (errorReason.isUserRecoverableError()) {
                    errorReason.getErrorDialog(getActivity(), 0).show();
                } else {
                    String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
                    GBLog.w(TAG, errorMessage);
                }
            }

            // Fall back to opening the video URL
            if (mVideo != null) {
                IntentUtils.doActionView(getActivity(), mVideo.getUrl());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the full page. The video's text is prepared first, then each placeholder in the raw
     * video_html resource is filled from the section settings, and the text goes in last.
     */
    private String formatHtml(){
        int mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);

        // The extra bottom padding arrives in pixels and is converted to dp before it is added to
        // the default 0.
        mPaddingBottom += UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

        String rawHtml = "[EMBEDHTML]";
        // Any [EMBEDHTML] tag is removed from the section template and one is put in front of it,
        // so the tag appears exactly once, at the start, before the video fills its tags.
        String htmlTemplate = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId).replace("[EMBEDHTML]", "");
        rawHtml += htmlTemplate;

        // Matches only "<img " and "<iframe " with a trailing space, in lower case.
        String formattedText = mVideo.replaceTagsInString(rawHtml).replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        formattedText = formattedText.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
        // The \r\n alternative comes first, so a Windows line break turns into a single <br> and
        // not two.
        formattedText = formattedText.replaceAll("(\r\n|\n)", "<br>");

        String htmlContent = DataManager.instance().getStringFromResources(R.raw.video_html);

        // INSERTING THE CUSTOM CSS OPTION
        String customCSS = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        // String.replace acts on every </style> in the template, so the custom CSS follows each
        // style block.
        if(customCSS != null)
            htmlContent = htmlContent.replace("</style>", "</style><style type=\"text/css\">"+customCSS+"</style>");

        if(Settings.getGbsettingsSectionDetailHidephotos(mSectionId))
            htmlContent = htmlContent.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");

        // INSERTING THE VIEWPORT OPTIONS (DISABLE USER SCALABLE)
        htmlContent = htmlContent.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        // INSERTING THE MARGINS & PADDING
        htmlContent = htmlContent.replaceAll(Pattern.quote("[MARGINLEFT]"), mMarginLeft + "px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[MARGINRIGHT]"), mMarginRight + "px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[MARGINBOTTOM]"), mMarginBottom + "px");

        htmlContent = htmlContent.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

        // INSERTING THE FONTS ATTRIBUTES
        // Title
        String titleFont = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        // In RTL sections the title and subtitle are forced to right alignment, whatever the
        // alignment setting says.
        String titleFontCSS = Utils.fontCss(titleFont, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId), Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId), mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        String titleFontFaceCSS = Utils.fontFaceCss(titleFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        // Subtitle
        String subTitleFont = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        String subTitleFontCSS = Utils.fontCss(subTitleFont, Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId), Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId), mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        String subTitleFontFaceCSS = Utils.fontFaceCss(subTitleFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
        // Text
        String textFont = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        String textAlign =  mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        // The body text takes mTextFontSize from recoverBundle instead of a size setting, so the
        // preference or the host's size wins here as well.
        String textFontCSS = Utils.fontCss(textFont, mTextFontSize, textColor, textAlign);
        // Inserting the font faces
        htmlContent = htmlContent.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFaceCSS, subTitleFontFaceCSS, Utils.fontFaceCss(textFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)))));
        // Inserting the css
        htmlContent = htmlContent.replaceAll(Pattern.quote("[TITLEFONT]"), titleFontCSS);
        htmlContent = htmlContent.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subTitleFontCSS);
        htmlContent = htmlContent.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCSS);
        htmlContent = htmlContent.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

        // INSERTING THE LINK COLOR
        int linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        htmlContent = htmlContent.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // INSERTING THE BACKGROUNDCOLOR
        int texturecolor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        float texturecoloropacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        // The opacity setting is merged into the background colour before it is converted to CSS.
        htmlContent = htmlContent.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(UiUtils.addOpacity(texturecolor, texturecoloropacity)));

        //INSERTING THE BORDERCOLOR
        int bordercolor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        htmlContent = htmlContent.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(bordercolor));
        htmlContent = htmlContent.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        //INSERTING THE SEPARATORCOLOR
        int separatorcolor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        htmlContent = htmlContent.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorcolor));

        //INSERTING THE SEPARATOR_STYLE
        String separatorstyle = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        htmlContent = htmlContent.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorstyle);

        //INSERTING THE SEPARATOR MARGINS
        String hrfloat = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        // A "center" title alignment centres separators with auto side margins; any other value
        // puts them flush with 0.
        if(hrfloat.equals("center"))
            htmlContent = htmlContent.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "auto");
        else
            htmlContent = htmlContent.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "0");

        // INSERTING THE layout direction
        htmlContent = htmlContent.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        // Only the exact text of the body tag, a newline, and the main div gets dir="rtl"; a
        // template formatted any other way is left unchanged.
        if (mIsRtl)
            htmlContent = htmlContent.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");

        // INSERTING THE TEXT
        htmlContent = htmlContent.replace("[CONTENT]", formattedText);

        return htmlContent;
    }

    @Override
    public void imageRetrieved(String requestTag, String imagePath) {
        GBLog.i(TAG, "Image retrieved " + imagePath);
        if (mWebView != null) {
            String loadUrl = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", requestTag, "file://" + imagePath, FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + loadUrl);
            mWebView.loadUrl(loadUrl);
        }
    }

    //Open YoutubeStanAlonePlayer
    private void startYoutubeStandAlonePlayer(String videoId, String url) {
        // A null or empty id does nothing. A resolvable intent starts under request code 101,
        // which onActivityResult handles; otherwise the missing-service dialog is shown and the
        // URL is opened in a view intent.
        if (videoId != null && videoId.length() != 0) {
            // The developer key passed to the YouTube library is read from a string resource.
            Intent i = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), videoId);

            if (i != null) {
                if (Utils.canResolveIntent(getActivity(), i)) {
                    Utils.stopMusicService();
                    getActivity().startActivityForResult(i, 101);
                } else {
                    YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
                    IntentUtils.doActionView(getActivity(), url);
                }
            }
        }
    }

    @Override
    public void onScroll(int l, int t) {
        // Forwarded to the host that shows this page (video or bookmark detail); once detached,
        // getActivity() is null and scroll events are dropped.
        if (getActivity() instanceof VideoDetailActivity) {
            ((VideoDetailActivity) getActivity()).onScroll(l, t);
        } else if (getActivity() instanceof BookmarkDetailActivity) {
            ((BookmarkDetailActivity) getActivity()).onScroll(l, t);
        }
    }

    public String getSectionId(){
        return mSectionId;
    }

    //Get scroll position of the webview
    public int getScrollY(){
        return mWebView.getScrollY();
    }

    /**
     * Bound to the page as "Android" in onStart. Its only call hands straight to the fragment's
     * private openVideo.
     */
    public class WebAppInterfaceVideo {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterfaceVideo(Context c) {
            mContext = c;
        }

        /**
         * The annotation is what lets page JavaScript see this method; WebView calls it on its own
         * background thread, not on the UI thread.
         */
        @JavascriptInterface
        public void openVideo(String url, boolean enableExo){
            VideoDetailBannerFragment.this.openVideo(url, enableExo);
        }
    }
}
