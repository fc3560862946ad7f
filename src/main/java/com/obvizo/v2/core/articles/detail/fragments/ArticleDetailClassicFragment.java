/*
 * Shows one article in a WebView inside a fragment. The article and its text size come from the
 * fragment arguments, and onCreate builds a full HTML page from the section's stored settings and
 * templates. onStart then sets up the WebView and loads that page. When the page finishes loading,
 * the article photos are requested from DataManager, and each photo that arrives is pushed into
 * the page with a JavaScript fadeIn call. Clicked links are caught and sent to a YouTube player,
 * the internal link handler, a custom browser or an external view intent, while scroll events are
 * passed on to the hosting detail activity.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.data.Settings;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its WebView's scroll listener, so scroll offsets can be sent to the host activity. It is
 * also the DataManager image listener, so downloaded photo files come back to imageRetrieved and
 * are injected into the page.
 */
public class ArticleDetailClassicFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener

{
    static final String TAG = "ArticleDetailClassicFragment";
    private String mSectionId;
    private String urlYoutubeVideoToRecover;
    private GBArticle mArticle;
    /**
     * Passed as the fade duration argument of the page's fadeIn function each time a downloaded
     * photo is injected.
     */
    private static int FADE_IN_TIME = 100;
    /**
     * Substituted in pixels for the [BORDER_WIDTH] placeholder of the page template.
     */
    private static int BORDER_WIDTH = 1;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    //font params
    private int mTextFontSize = 0;

    //padding params
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;
    /**
     * Extra bottom padding in device pixels, taken from the "padding_bottom" argument. formatHtml
     * converts it to dp and adds it to mPaddingBottom.
     */
    private int mAditionnalPaddingBottom = 0;
    private int mMarginTop = 0;
    private boolean mIsRtl = false;

    private ObservableWebView mWebView;
    private String htmlContent;
    /**
     * Created when the fragment is constructed, so it posts to the looper of the constructing
     * thread. imageRetrieved uses it to rerun the iframe handling one second later.
     */
    private Handler mHandler = new Handler();
    /**
     * Reset in every onStart, so photos are requested only once per page load. onPageFinished can
     * fire more than once for the same start.
     */
    private boolean imagesRequested;
    /**
     * Display density used to turn the device-pixel top offset into CSS pixels. onCreate and
     * loadWV force it to 1 if it is zero.
     */
    private float screenDensity;
    private int navbarHeight;

    /**
     * Puts everything into the argument Bundle rather than fields, so the values survive when the
     * system recreates the fragment. The article is stored as its JSON string and rebuilt by
     * GBItemFactory in recoverBundle.
     */
    public ArticleDetailClassicFragment(String filterSectionId, GBArticle article, int textSize,
            int paddingBottom) {
        super();

        Bundle extras = new Bundle();
        extras.putString("section_id", filterSectionId);

        extras.putString("article", article.getItemJsonString());
        extras.putInt("text_size", textSize);
        extras.putInt("padding_bottom", paddingBottom);

        setArguments(extras);
    }

    /**
     * The system uses this constructor when it recreates the fragment. The state is still read
     * again from the arguments in onCreate.
     */
    public ArticleDetailClassicFragment() {
        super();
        recoverBundle(getArguments());
    }

    /**
     * Fills the fields from an argument Bundle. The text size comes from the first source that
     * gives a positive value: first the "GB_TEXT_FONT_SIZE" shared preferences, then the
     * "text_size" argument, then the hosting ArticleDetailActivity or BookmarkDetailActivity. For
     * example, if the preferences hold nothing (-1) and the argument is 0, the activity's size is
     * used. If the article JSON fails to parse, the error is only logged and mArticle keeps its
     * previous value.
     */
    private void recoverBundle(Bundle b) {
        if (b != null) {
            mSectionId = b.getString("section_id");
            try {
                mArticle = (GBArticle) GBItemFactory.createItem(new JSONObject(b.getString("article")));
            } catch (final JSONException e) {
                GBLog.e(TAG, "Article could not be recovered");
            }
            mAditionnalPaddingBottom = b.getInt("padding_bottom");

            // If the variable has been saved, keeps it
            urlYoutubeVideoToRecover = b.getString("youtubeUrlRecover");

            // First gather the value from the settings file
            mTextFontSize = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt(
                    "textSize",
                    -1);

            // If not find, gather the value from the bundle
            if (mTextFontSize <= 0) {
                mTextFontSize = b.getInt("text_size", -1);

                // If not find, gather the value from the detail activity
                if (mTextFontSize <= 0) {
                    if (getActivity() instanceof ArticleDetailActivity) {
                        mTextFontSize = ((ArticleDetailActivity) getActivity()).getmArticleTextSize();

                    } else if (getActivity() instanceof BookmarkDetailActivity) {
                        mTextFontSize = ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
                    }
                }
            }
        }
    }

    /**
     * Stores the new size so later page loads start with it. It only calls the page's setFontSize
     * JavaScript function when the WebView exists, so it is safe to call before onCreateView.
     */
    public void updateFontSize(int textSize) {
        mTextFontSize = textSize;

        if (mWebView != null) {
            // Load the JavaScript
            mWebView.loadUrl("javascript:setFontSize(" + textSize + ");");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());

        // The top margin is read here and not in formatHtml, because onStart also uses it, scaled
        // by the density, to compute the top padding of the WebView.
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        screenDensity = getResources().getDisplayMetrics().density;
        // Casting to int makes any density below 1 count as zero, so a density of 0.75 is replaced
        // by 1 here.
        screenDensity = ((int) screenDensity == 0 ? 1 : screenDensity);

        // The page is built only once per creation. Later steps work on the htmlContent string:
        // loadWV rewrites the top padding and onPageFinished strips the photo urls.
        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        // Maps each non-null photo id to its url in article order. The GalleryPicture JavaScript
        // bridge gets this map for opening photos from the page.
        LinkedHashMap<String, String> imageUrlsMap = new LinkedHashMap<>();
        if (mArticle != null && mArticle.getImages() != null && mArticle.getImages().size() != 0) {
            final int size = mArticle.getImages().size();
            for (int i = 0; i < size; i++) {
                if (mArticle.getImages().get(i) != null) {
                    String imgId = mArticle.getImages().get(i).getId();
                    String imgUrl = mArticle.getImages().get(i).getUrl();
                    imageUrlsMap.put(imgId, imgUrl);
                }
            }
        }

        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imageUrlsMap, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.article_detail_classic_fragment, container, false);

        // The layout must provide an ObservableWebView with this id, because the cast and the
        // scroll callback depend on it.
        mWebView = (ObservableWebView) rootView.findViewById(R.id.article_webview);
        mWebView.addOnScrollChangedCallback(this);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the WebView stops its JavaScript and media work while the fragment is not in the
        // foreground. onResume restarts it.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    /**
     * Runs on every start, so the clients, settings and page load are set up again each time the
     * fragment becomes visible, and the page is reloaded from htmlContent.
     */
    @Override
    public void onStart() {
        imagesRequested = false;

        // The screen width is passed as the requested photo width when the images are requested
        // after the page loads.
        final Point screenPoint = UiUtils.getScreenDimensions(GBApplication.getAppContext());

        mWebView.setWebChromeClient(new CustomWebChromeClient());

        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                // onPageFinished reads mArticle without a null check, so it relies on
                // recoverBundle having rebuilt the article.
                List<GBItemPhoto> articleImages = mArticle.getImages();

                // Applies the current text size through JavaScript once the page exists, because
                // the setFontSize function is only available after the page is loaded.
                if (mTextFontSize != 0) {
                    updateFontSize(mTextFontSize);
                }

                Utils.handleDetailIframes(mWebView, mSectionId);

                // Request the article images once and strip their urls from the html
                if (articleImages != null && !imagesRequested) {

                    for (GBItemPhoto image : articleImages) {
                        if (!Utils.isStringValid(image.getUrl())) {
                            continue;
                        }
                        htmlContent = htmlContent.replaceAll(Pattern.quote(image.getUrl()), "");

                        DataManager.instance().getItemPhoto(image.getId(), image.getUrl(),
                                ArticleDetailClassicFragment.this, screenPoint.x, 10);
                    }

                    imagesRequested = true;
                }

                // The superclass handler in CustomWebViewClient still runs after the photos are
                // requested.
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url != null && url.length() > 0) {
                    GBLog.d(TAG, "override url: " + url);
                    try {

                        String youtubeUrl = getYoutubeUrl(url);
                        if (youtubeUrl != null) {
                            // The url is a youtube url
                            startYoutubeStandAlonePlayer(youtubeUrl, url);
                        } else if (GBLinksManager.instance().processInternalLink(
                                url,
                                GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            return true;
                        } else if (URLUtil.isValidUrl(url)
                                && Settings.getGbsettingsSectionsOpenlinkoncustombrowser(mSectionId)) {
                            IntentUtils.startCustomBrowser(getActivity(), url, mSectionId);
                        } else {
                            IntentUtils.doActionView(getActivity(), url);
                        }
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }

                // don't refresh the current page
                return true;
            }
        });

        // JavaScript must be on, because updateFontSize, fadeIn and the two bridge objects below
        // all run through the page's scripts.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // The bridges are exposed to the page's scripts under the names VideoHTML5 and
        // GalleryPicture. The page template has to use these exact names.
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(0x01000000);

        // Mixed content mode exists only from API 21. Compatibility mode lets an article page with
        // a non-https base still load some http resources.
        if (Utils.hasLollipop_API21()) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The top padding in device pixels is the collapsed navbar height plus the section's top
        // margin scaled by the density. For example, a 168 px navbar, a margin of 10 and a density
        // of 3 give 168 + 30 = 198.
        loadWV(navbarHeight + (int) (mMarginTop * screenDensity));

        super.onStart();
    }


    /**
     * Rewrites the first "padding-top:Npx" in the page so it uses CSS pixels, then loads the page.
     * In the example above, 198 / 3 = 66, so the page gets "padding-top:66px". The pattern matches
     * any number, so a second onStart overwrites the value written by the first one. Loading with
     * the app base URL lets relative links and assets resolve against it.
     */
    private void loadWV(int paddingTop) {
        screenDensity = screenDensity == 0 ? 1 : screenDensity;
        htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int) (paddingTop / screenDensity) + "px");

        GBLog.d(TAG, "htmlContent = " + htmlContent);

        // Launches the loading of the url
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
    }

    /**
     * Builds the page in two stages. First the section's detail template is filled with the
     * article's tags and the resulting text is adjusted: image attributes, line breaks turned into
     * <br> and iframes wrapped. Then the raw article_html resource is filled with CSS, margins,
     * paddings, fonts, colors and blockquote style. The article content goes in last, so
     * placeholder text inside the article is never substituted. Placeholders are quoted with
     * Pattern.quote, because their square brackets are regex metacharacters.
     */
    private String formatHtml() {
        // Loading of the margins
        int mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);

        // Convert the additional padding bottom from px to DP
        mPaddingBottom = (int) (mPaddingBottom + UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity()));

        // Load the template
        String mHtmlTemplate = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);

        // mArticle is used here without a null check, so an article that failed to parse makes
        // page building fail.
        String mArticleDetailContent = mArticle.replaceTagsInString(mHtmlTemplate);

        // Set a max-width: 100% for all images
        mArticleDetailContent = mArticleDetailContent.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");

        // Line breaks
        mArticleDetailContent = mArticleDetailContent.replaceAll("(\r\n|\n)", "<br>");

        // Encapsulate the embedded iframes
        mArticleDetailContent = Utils.encapsulateIframes(mArticleDetailContent);

        // Load the content in a string.
        String mDetailHtmlTemplate = DataManager.instance().getStringFromResources(R.raw.article_html);

        // Adds the custom CSS
        String mCustomCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if (mCustomCss != null) {
            // String.replace acts on every "</style>", so each closing style tag gets the custom
            // stylesheet after it.
            mDetailHtmlTemplate = mDetailHtmlTemplate.replace("</style>", "</style><style type=\"text/css\">"
                    + mCustomCss + "</style>");
        }

        // This runs after the custom CSS step, so the rule that hides images is inserted before
        // every closing style tag, including the one added for the custom CSS.
        if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId)) {
            String imgCss = "\nimg {\ndisplay:none\n}\n";
            mDetailHtmlTemplate = mDetailHtmlTemplate.replace("</style>", imgCss + "</style>");
        }

        // Adds the viewport
        String mViewPort = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
                "device-width");
        mDetailHtmlTemplate = mDetailHtmlTemplate.replace("[VIEWPORT]", mViewPort);

        // Adds the margins
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[MARGINLEFT]"), mMarginLeft + "px");
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[MARGINRIGHT]"), mMarginRight + "px");
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[MARGINBOTTOM]"), mMarginBottom + "px");

        // Adds the paddings
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

        // Fonts properties

        // Adds the title css
        String fontType = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        int fontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        int fontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        // A right-to-left section always aligns right, whatever the stored title and info
        // alignment. The subtitle and the text follow the same rule below.
        String fontAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        String titleCss = Utils.fontCss(fontType, fontSize, fontColor, fontAlign);

        final String titleFontUrl = Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId);
        final String localTitleFontFaceUrl = DataManager.instance().getItemsAbsoluteUrl(titleFontUrl);
        String titleFontFace = Utils.fontFaceCss(fontType, localTitleFontFaceUrl);

        // Adds the subtitle css
        fontType = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        fontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        fontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        fontAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        String subtitleCss = Utils.fontCss(fontType, fontSize, fontColor, fontAlign);

        final String subTitleFontUrl = Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId);
        final String localSubFontFaceUrl = DataManager.instance().getItemsAbsoluteUrl(subTitleFontUrl);
        String subtitleFontFace = Utils.fontFaceCss(fontType, localSubFontFaceUrl);

        // Adds the text font
        fontType = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        fontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        fontAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        String textFont = Utils.fontCss(fontType, mTextFontSize, fontColor, fontAlign);

        final String textFontUrl = Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId);
        final String localTextFontFaceUrl = DataManager.instance().getItemsAbsoluteUrl(textFontUrl);
        String textFontFace = Utils.fontFaceCss(fontType, localTextFontFaceUrl);

        // The three @font-face blocks go together into the single [FONT-FACE] slot, one per line,
        // in the order title, subtitle, text.
        String fontFaces = String.format("%s\n%s\n%s\n", titleFontFace, subtitleFontFace, textFontFace);
        mDetailHtmlTemplate = mDetailHtmlTemplate.replace("[FONT-FACE]", fontFaces);
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[TITLEFONT]"), titleCss);
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleCss);
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[SUBTITLECOLOR]"),
                UiUtils.colorForCss(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[TEXTFONT]"), textFont);
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

        // Link color
        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // Zero means no link color is set, so links fall back to the subtitle color.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[LINKCOLOR]"),
                UiUtils.colorForCss(linkColor));

        // Background color
        int listBackgroundColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        float backgroundOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        // The list background color is combined with the section's opacity before it is turned
        // into a CSS color.
        listBackgroundColor = UiUtils.addOpacity(listBackgroundColor, backgroundOpacity);
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"),
                UiUtils.colorForCss(listBackgroundColor));

        // Border color
        int sectionDetailBordercolor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[BORDERCOLOR]"),
                UiUtils.colorForCss(sectionDetailBordercolor));
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        // Separator color
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[SEPARATORCOLOR]"),
                UiUtils.colorForCss(separatorColor));

        // Separator style
        String borderTypeForCss = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), borderTypeForCss);

        //Separator margin
        if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
            mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "auto");
        } else {
            mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "0");
        }

        // Blockquote

        String blockquoteFormat = mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat();
        mDetailHtmlTemplate = mDetailHtmlTemplate.replace("[BLOCKQUOTE]", blockquoteFormat);

        if (mIsRtl) {
            // This only matches the exact text "<body>", a newline, then the main div. If the
            // template is formatted differently, the dir attribute is not added.
            mDetailHtmlTemplate = mDetailHtmlTemplate.replace("<body>\n<div class=\"main\">",
                    "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        // Add the content
        mDetailHtmlTemplate = mDetailHtmlTemplate.replace("[CONTENT]", mArticleDetailContent);

        // Replace the photos URL by empty strings
        List<GBItemPhoto> articleImages = mArticle.getImages();

        // Removes the url of each photo whose id appears in the page. The photo is then shown only
        // after the download through imageRetrieved, not loaded straight from the network by the
        // WebView. Photos whose id is missing from the page keep their url.
        if (articleImages != null) {
            for (GBItemPhoto image : articleImages) {
                if (!Utils.isStringValid(image.getUrl())) {
                    continue;
                }

                if (mDetailHtmlTemplate.contains(image.getId())) {
                    mDetailHtmlTemplate = mDetailHtmlTemplate.replaceAll(Pattern.quote(image.getUrl()), "");
                }
            }
        }

        return mDetailHtmlTemplate;
    }

    @Override
    public void imageRetrieved(final String itemId, final String filePath) {
        GBLog.i(TAG, "Image retrieved " + filePath);
        if (mWebView != null) {
            final String fileUrl = "file://" + filePath;

            final String fadeInMethod = "javascript:fadeIn('%s', '%s', %d, %d, %d);";
            final String js = String.format(
                    Locale.US,
                    fadeInMethod,
                    itemId,
                    fileUrl,
                    FADE_IN_TIME,
                -1,
                    Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);

            GBLog.d(TAG, "Load image in Webview : " + js);
            mWebView.loadUrl(js);
        }

        // Relaunch the detail iframes treatment after a delay
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    /**
     * Returns without doing anything for an empty id or when no player intent can be built.
     * Otherwise it saves the original link in the arguments, so onActivityResult can open it in a
     * browser, even after the fragment is recreated. If an app can handle the intent, the music
     * service is stopped before the player starts with request code 101. Otherwise the YouTube
     * "service missing" dialog is shown.
     */
    private void startYoutubeStandAlonePlayer(String goodbarberyoutubeid, String url) {

        // Check the video id
        if (goodbarberyoutubeid == null || goodbarberyoutubeid.length() == 0) {
            return;
        }

        // Create the intent to launch the video
        Intent launchFromPlayer = YouTubeStandalonePlayer.createVideoIntent(getActivity(),
                getActivity().getString(R.string.maps_api_key),
                goodbarberyoutubeid);
        if (launchFromPlayer == null) {
            return;
        }

        urlYoutubeVideoToRecover = url;
        getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);

        // Launch the video from the youtube app
        if (canResolveIntent(launchFromPlayer)) {
            Utils.stopMusicService();
            getActivity().startActivityForResult(launchFromPlayer, 101);
        } else {
            YouTubeInitializationResult
                    .SERVICE_MISSING
                    .getErrorDialog(getActivity(), 102)
                    .show();
        }
    }

    /**
     * True when at least one installed activity can handle the intent.
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    /**
     * Returns the value of the video parameter matched by the pattern, or null if the url has
     * none. The value stops at the next "?" or "&". For example, the value abc123 followed by
     * "&t=5" yields "abc123".
     */
    private String getYoutubeUrl(String url) {
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            String youtubeUrl = matcher.group(1);
            return youtubeUrl;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A result other than RESULT_OK means the standalone player failed. A recoverable failure
        // shows the YouTube error dialog, and any other failure is logged. In both cases the saved
        // link is then opened with a view intent as a fallback.
        if (requestCode == 101) { //When the request code is 101, we did launched a Youtube video
            if (resultCode != Activity.RESULT_OK) {

                // Try to retrieve the reason
                YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(result);
                if (errorReason.isUserRecoverableError()) { //Try to recover by displaying an error dialog box to the user
                    errorReason.getErrorDialog(getActivity(), 0).show();
                } else {   //Just display a message concerning the error
                    String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason
                            .toString());
                    GBLog.w(TAG, errorMessage);
                }

                // Try to save the application by opening the url in the browser
                if (urlYoutubeVideoToRecover != null) {
                    IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    public void onScroll(int x, int y) {

        if (getActivity() != null) {
            if (getActivity() instanceof ArticleDetailActivity) {
                ((ArticleDetailActivity) getActivity()).onScroll(x, y);
            }


            if (getActivity() instanceof BookmarkDetailActivity) {
                ((BookmarkDetailActivity) getActivity()).onScroll(x, y);
            }
        }
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Scroll offset of the page plus the WebView's top position in its parent. This gives the
     * scroll position measured from the fragment's layout. It needs the view to exist, so it must
     * not be called before onCreateView.
     */
    public int getWebViewScrollY() {
        return mWebView.getScrollY() + mWebView.getTop();
    }
}
