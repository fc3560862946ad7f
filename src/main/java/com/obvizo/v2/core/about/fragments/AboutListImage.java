/*
 * Shows a section's article page: an optional header image with parallax, a native title, and the
 * article body rendered as HTML in a WebView. onCreate builds the full HTML once from section
 * settings through formatHtml, which also picks the header image and may clear hasImage;
 * onCreateView then lays out the header and title from those fields. onStart configures the
 * WebView, loads the HTML, and after each page load pushes every article image into the page with
 * a fadeIn script. Tapped links go to internal routing, the YouTube standalone player, a custom
 * browser or a view intent, and scroll callbacks shrink the header as the content moves up.
 */
package com.obvizo.v2.core.about.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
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
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutListImage extends SimpleNavbarFragment implements AboutScrollView.OnScrollChangedCallback, IDataManager.ImageListener {

    /**
     * Log tag; formatHtml also dumps the whole generated page under it.
     */
    static final String TAG = AboutListImage.class.getSimpleName();

    /**
     * Written into the page as the [BORDER_WIDTH] CSS value, so 1 becomes "1px".
     */
    private static int BORDER_WIDTH = 1;
    /**
     * Passed as the third argument of every fadeIn script call, in milliseconds of the page-side
     * fade.
     */
    private static int FADE_IN_TIME = 100;
    /**
     * Header height in pixels; the starting value 1 is replaced in onCreate before formatHtml,
     * onCreateView or onScroll read it.
     */
    private float imageHeight = 1;

    /**
     * Built once in onCreate and reloaded unchanged on every onStart.
     */
    private String htmlContent;
    /**
     * Starts true, so formatHtml's template check sees true; formatHtml may set it false, and
     * onCreateView recomputes it from the image count alone.
     */
    private boolean hasImage = true;

    private AboutScrollView mAboutContainer;
    private RelativeLayout mHeaderContainer;
    private ObservableWebView mWebView;
    private ImageView imageHeader;
    /**
     * Reset to false on each onStart; onPageFinished injects images only while it is false.
     */
    private boolean imagesRequested;

    /**
     * Page URL kept so it can be opened with a view intent if the YouTube player returns an error.
     */
    private String urlYoutubeVideoToRecover;

    /**
     * Pixels per dp, used to turn pixel sizes into CSS px and dp margins into pixels.
     */
    private float screenDensity;

    // Sets default padding
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingBottom = 0;

    private boolean mIsRtl = false;

    /**
     * Both are set by formatHtml from the first article image and read by onCreateView; the id may
     * later become "header".
     */
    private String mHeaderImageUrl = null;
    private String mHeaderImageId = null;

    /**
     * Runs the delayed iframe handling one second after images are injected.
     */
    private Handler mHandler = new Handler();
    /**
     * Exposed to page scripts as "GalleryPicture" and also opens the gallery from a tap on the
     * native header image.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    /**
     * Reads its state from the arguments bundle through recoverBundle.
     */
    public AboutListImage() {
        super();
        recoverBundle(getArguments());
    }

    /**
     * Passes the section id on with -1 as the parent's second argument.
     */
    public AboutListImage(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Right-to-left sections align the title and body text to the right and mark the page
        // container dir="rtl".
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        screenDensity = getResources().getDisplayMetrics().density;
        // A density whose integer part is 0 is replaced by 1; for example 0.75 casts to 0 and
        // becomes 1, which also keeps later divisions from dividing by zero.
        screenDensity = ((int) screenDensity == 0) ? 1 : screenDensity;


        // Height must be set before formatHtml, which uses it, and before onCreateView sizes the
        // header container.
        if(Settings.getGbsettingsSectionsArticleImagesCount(mSectionId)>=1) {
            this.imageHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height);
        }
        else {
            this.imageHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height_without_image);
        }
        // formatHtml runs here, so mHeaderImageUrl, mHeaderImageId and hasImage are already set
        // when onCreateView runs.
        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        int size = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        LinkedHashMap<String, String> list = new LinkedHashMap<>();
        if(size!=0) {
            for (int i=0; i<size; i++){
                // Ids map to image URLs in insertion order; a repeated id overwrites the earlier
                // URL but keeps its first position.
                list.put(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i),
                        Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i));
            }
        }
        // The fragment is handed over as the listener, and imageRetrieved is its callback for
        // images that arrive later.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), list, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup contentView = getContentView();
        inflater.inflate(R.layout.about_list_image_fragment, contentView, true);

        TextView title = (TextView) baseView.findViewById(R.id.title);
        View imageGradient = baseView.findViewById(R.id.gradient);
        mAboutContainer = (AboutScrollView) baseView.findViewById(R.id.about_container);
        mHeaderContainer = (RelativeLayout) baseView.findViewById(R.id.header_container);
        // getDimension returns pixels, so the header starts at exactly imageHeight pixels and
        // onScroll shrinks it from there.
        mHeaderContainer.getLayoutParams().height = (int) this.imageHeight;
        mWebView = (ObservableWebView) baseView.findViewById(R.id.article_webview);
        // Returning true consumes the long press, so the WebView's own long-press handling never
        // starts.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                //prevent image click
                return true;
            }
        });
        // Move events are consumed so the WebView does not scroll itself; the outer
        // AboutScrollView scrolls instead, while taps still reach the page so links work.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes move events only
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        mAboutContainer.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setLongClickable(false);
        mAboutContainer.addOnScrollChangedCallback(this);
        imageHeader = (ImageView) baseView.findViewById(R.id.image_header);
        imageHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);
        hasImage = (Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) < 1) ? false : true;


        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // With a navbar template rule, the header sits below the navbar plus a dp margin; for
        // example 56 px + 10 dp × 2.0 density gives a 76 px top margin.
        if(NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(mSectionId) != 0) {
            int margin = mNavbar.getNavBarHeight() + (int)(Settings.getGbsettingsSectionsMarginTop(mSectionId, false) * screenDensity);
            params.setMargins(0, margin, 0, 0);

        }
        else if(!hasImage) {
            // Without a rule and without an image, the header is pushed down by the height
            // inherited from the parent fragment.
            params.topMargin = mUnderNavbarHeight;
        }
        if(hasImage) {
            // Only a header that holds an image gets the parallax effect; null turns the effect
            // off.
            mAboutContainer.setHeaderToParallax(mHeaderContainer);
        }
        else {
            mAboutContainer.setHeaderToParallax(null);
        }
        // Applied after both margin branches so the margins take effect even when neither branch
        // ran.
        mHeaderContainer.setLayoutParams(params);

        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
        title.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
        title.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));

        // RTL forces right alignment; otherwise the alignment setting maps to a gravity, with LEFT
        // as the fallback.
        if (Settings.getGbsettingsSectionsIsrtl(mSectionId))
            title.setGravity(Gravity.RIGHT);
        else
            title.setGravity(Settings.convertHorizontalSettingsAlignToGravity(Settings.getGbsettingsSectionsTitlealign(mSectionId), Gravity.LEFT));

        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) title.getLayoutParams();

        // Centered titles sit in the middle of the header; any other alignment anchors the title
        // to the image bottom.
        if (Settings.getGbsettingsSectionsTitlealign(mSectionId).equals("center"))
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        else {
            // Doubling only the bottom padding lifts the title off the image edge; for example 8
            // px becomes 16 px.
            title.setPadding(title.getPaddingLeft(), title.getPaddingTop(),
                    title.getPaddingRight(), 2 * title.getPaddingBottom());
            titleParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image_header);
        }

        title.setLayoutParams(titleParams);

        // The header view and gradient are hidden when formatHtml found no header URL or no image
        // is configured.
        if (mHeaderImageUrl == null || mHeaderImageUrl.length() == 0 || !hasImage) {
            imageHeader.setVisibility(View.GONE);
            imageGradient.setVisibility(View.GONE);
        } else {
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));
            // If the header id is not in the gallery list, the list is rebuilt with a "header"
            // entry first: copy, clear, add header, add the copy back, so the header is first in
            // insertion order.
            if(!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId)) {
                LinkedHashMap<String, String> tmp = new LinkedHashMap(mOpenPhotoJavascriptInterface.getmList());
                mOpenPhotoJavascriptInterface.getmList().clear();
                mOpenPhotoJavascriptInterface.getmList().put("header", mHeaderImageUrl);
                mOpenPhotoJavascriptInterface.getmList().putAll(tmp);

                // The click below then opens the gallery at the entry that was just added.
                mHeaderImageId = "header";
            }
            imageHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header's current height is passed along, so it reflects any shrinking
                    // done by onScroll.
                    mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
                }
            });

        }

        UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsEffectimage(mSectionId), imageGradient);

        // Only the banner-title template shows the native title; other templates hide it, and
        // without an image they collapse the header to zero height with a small top margin.
        if(Settings.getGbsettingsSectionsTemplate(mSectionId) != SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE) {
            title.setVisibility(View.INVISIBLE);
            imageGradient.setVisibility(View.INVISIBLE);
            if(!hasImage) {
                params.height = 0;
                params.topMargin = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_padding);
                mHeaderContainer.setLayoutParams(params);
            }
        } else {
            // With the banner template, the title comes from settings; an empty title also hides
            // the gradient.
            String titleString = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
            if (titleString != null && titleString.length()>0) {
                if ((mIsRtl))
                    title.setGravity(Gravity.RIGHT);
                title.setText(titleString);
            }
            else {
                imageGradient.setVisibility(View.INVISIBLE);
            }
        }

        // Allows the navbar content to be scrolled by the scroll view
        NavbarScrollHelper.Builder navbarScrollHelperBuilder = new NavbarScrollHelper.Builder(mNavbar);
        // The navbar animates over the scroll view, starting after the header height when there is
        // an image and at once when there is not.
        navbarScrollHelperBuilder.setAboutScrollView(mAboutContainer);
        navbarScrollHelperBuilder.setAnimThreshold(getTemplateNavbarAnimationThreshold());
        navbarScrollHelperBuilder.build();

        // Runs last so that a section with no image and no title has the whole header removed
        // whatever the template branch set.
        if(!hasImage && !Utils.isStringValid(Settings.getGbsettingsSectionsArticleTitle(mSectionId))) {
            title.setVisibility(View.GONE);
            imageHeader.setVisibility(View.GONE);
            imageGradient.setVisibility(View.GONE);
        }

        return baseView;
    }

    @Override
    public void onStart() {
        // Clients are set before loadWV so the page-finished hook is in place for this load.
        imagesRequested = false;
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {


                // The photo list is rebuilt from settings each time a page finishes loading.
                int size = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);

                ArrayList<GBItemPhoto> list = new ArrayList<>(size);
                for (int i=0; i<size; i++){
                    list.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i),
                            Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i)));
                }

                // Iframes are handled at once and again one second after the images are injected.
                Utils.handleDetailIframes(mWebView, mSectionId);

                if (list != null && !imagesRequested) {
                    for (GBItemPhoto photo : list) {
                        // The WebView might have been unset
                        if (mWebView != null) {
                            String js = String.format(Locale.getDefault(),
                                    "javascript:fadeIn('%s', '%s', %d, %d);",
                                    photo.getId(),
                                    "file://" + DataManager.instance().getItemsAbsoluteUrl(photo.getUrl()),
                                    FADE_IN_TIME,
                                    -1);

                            GBLog.d(TAG, "Load image in Webview : " + js);

                            // Loading a javascript: URL runs the script in the current page
                            // instead of navigating.
                            mWebView.loadUrl(js);
                        }
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utils.handleDetailIframes(mWebView, mSectionId);
                        }
                    }, 1000);
                }
                super.onPageFinished(view, url);

            }

            // Order of handling: internal links first, then YouTube links, then valid URLs when
            // the custom-browser setting is on, and anything else as a view intent.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Empty or null URLs skip all handlers but still return true below.
                    if(url != null && url.length()>0)
                        if (!GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            String youtubeUrl = getYoutubeUrl(url);
                            if(youtubeUrl != null) {
                                startYoutubeStandAlonePlayer(youtubeUrl, url);
                            } else if(URLUtil.isValidUrl(url) && Settings.getGbsettingsSectionsOpenlinkoncustombrowser(mSectionId))
                                IntentUtils.startCustomBrowser(getActivity(), url, mSectionId);
                            else
                                IntentUtils.doActionView(getActivity(), url);
                        }
                } catch (Exception e) {
                    // Any exception from routing is only logged, so a bad link never crashes the
                    // fragment.
                    GBLog.w(TAG, e.getMessage());
                }
                // Always true, so the WebView itself never navigates away from the article.
                return true;
            }

        });
        // JavaScript must be on for the fadeIn calls and for the two objects exposed to the page
        // below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Page scripts reach these objects as the globals GalleryPicture and VideoHTML5.
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        int articleColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        // A fully transparent black (0) is replaced by black with alpha 1 out of 255, so the
        // background color is never 0.
        articleColor = (articleColor != 0) ? articleColor : 0x01000000;
        mWebView.setBackgroundColor(articleColor);
        // The header uses the same color so it blends with the article body.
        mHeaderContainer.setBackgroundColor(articleColor);

        // Allow passive mixed content (images, media) for HTTP/HTTPS in Lollipop and above
        if(Utils.hasLollipop_API21()) {
            // Pages loaded over HTTPS may then still load HTTP images and media.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        loadWV(mNavbar.getNavBarHeight());

        super.onStart();
    }

    private void loadWV(int height) {
        // The app base URL lets relative links in the article resolve against it; the height
        // argument is not used here.
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
    }


    /**
     * Wraps the article in the raw about_html template, fills its markers from section settings,
     * and sets the header image fields and hasImage as side effects.
     */
    private String formatHtml() {
        GBLog.i(TAG, "formatHtml ");

        String html;
        // In the banner template with an image the title is drawn natively, so the HTML omits the
        // h1.
        if(Settings.getGbsettingsSectionsTemplate(mSectionId) == SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE && hasImage) {
            html = "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";

        }
        else {
            String titleString = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
            if(Utils.isStringValid(titleString)) {
                html = "<h1>" + titleString + "</h1><div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
            } else {
                html = "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
            }
        }
        String finalHtml = html;

        // Matches only lowercase "<img " followed by a space, adding size attributes to each such
        // tag.
        finalHtml = finalHtml.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");

        // Each CRLF or LF becomes a break, so "a\r\nb" turns into "a<br>b".
        Pattern pres = Pattern.compile("(\r\n|\n)");
        Matcher m = pres.matcher(finalHtml);
        finalHtml = m.replaceAll("<br>");

        // Encapsulate iframes
        finalHtml = Utils.encapsulateIframes(finalHtml);

        // The first article image becomes the header only when its URL is non-empty; otherwise
        // hasImage is cleared.
        if(Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) > 0
                && Utils.isStringValid(Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0))) {

            mHeaderImageUrl = Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0);
            mHeaderImageId = Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0);

            // Finds the first img tag that carries the header image's id so it can be dropped from
            // the body and not shown twice.
            Pattern pattern = Pattern.compile("<img[^>]*id=\"" + Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0) + "\"[^>]*>");
            Matcher imageMatcher = pattern.matcher(finalHtml);
            if (imageMatcher.find()) {
                //Remove image
                finalHtml = finalHtml.replace(imageMatcher.group(0), "");
                GBLog.d(TAG, "id found = " + Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0));
            } else {
                GBLog.d(TAG, "src not found");
            }


        } else {
            hasImage = false;
        }

        // Every later replace fills a marker in this template, so each marker must be in the raw
        // resource to take effect.
        String aboutHtml = DataManager.instance().getStringFromResources(R.raw.about_html);
		
		/*
		 * Retrieves the custom CSS values from settings and if they exists add
		 * them to the template HTML.
		 */
        String customCss = Settings.getGbsettingsSectionsCustomcss(mSectionId);
        // String.replace inserts the custom style after each closing style tag in the template.
        if (customCss != null)
            aboutHtml = aboutHtml.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");

        aboutHtml = aboutHtml.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        // Replaces the padding markers.
        aboutHtml = aboutHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        aboutHtml = aboutHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");

        // Dividing by density turns pixels into CSS px; for example a 112 px navbar at density 2.0
        // gives 56.0px.
        float paddingTop;
        if (!hasImage)
            paddingTop = (float) NavbarUtils.getNavbarHeight(mSectionId) / screenDensity;
        else {
            paddingTop = (NavbarUtils.isNavbarTransparent(mSectionId)) ? (float) this.imageHeight / screenDensity
                    : (float) this.imageHeight / screenDensity;
        }

        // Without an image the body starts below the navbar height; with an image it gets a fixed
        // 8px top padding.
        if (!hasImage) {
            aboutHtml = aboutHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), paddingTop + "px");
        }
        else {
            aboutHtml = aboutHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), 8 + "px");
        }
        aboutHtml = aboutHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

		/*
		 * Font faces are inserted at the [FONT-FACE] marker so that they stay
		 * on top of the style sheet.
		 */

        String titleFont = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
        int titleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        int titleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        String titlealign = Settings.getGbsettingsSectionsTitlealign(mSectionId);

        // RTL forces right alignment for title and subtitle; body text is right or left by
        // direction only.
        String titleCssFormat = Utils.fontCss(titleFont, titleSize, titleColor,
                mIsRtl ? "right" : titlealign);
        String titleFontFace = Utils.fontFaceCss(titleFont, DataManager.instance()
                .getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

        String sectitleFont = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
        int sectitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        int sectitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        String cssFormatSubTitle = Utils.fontCss(sectitleFont, sectitleSize, sectitleColor,
                mIsRtl ? "right" : titlealign);
        String subTitleFontFace = Utils.fontFaceCss(sectitleFont, DataManager.instance()
                .getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

        String textFont = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
        int textColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
        int textSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        String cssFormat = Utils.fontCss(textFont, textSize, textColor,
                (mIsRtl) ? "right" : "left");
        String fontFace = Utils.fontFaceCss(textFont, DataManager.instance()
                .getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));
        // All three @font-face blocks go at the [FONT-FACE] marker, joined by newlines.
        fontFace = String.format("%s\n%s\n%s\n", titleFontFace, subTitleFontFace, fontFace);
        aboutHtml = aboutHtml.replace("[FONT-FACE]", fontFace);
        aboutHtml = aboutHtml.replaceAll(Pattern.quote("[TITLEFONT]"), titleCssFormat);
        aboutHtml = aboutHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), cssFormatSubTitle);
        aboutHtml = aboutHtml.replaceAll(Pattern.quote("[TEXTFONT]"), cssFormat);
        aboutHtml = aboutHtml.replaceAll(Pattern.quote("[FONTSIZE]"), textSize + "px");

		/*
		 * Adds the link color from settings but if the link is default value,
		 * set it as the color of the sub title.
		 */
        int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
        linkColor = (linkColor == 0) ? Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId) : linkColor;
        aboutHtml = aboutHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // The page background is set from color 0, and the visible color comes from the WebView
        // background set in onStart.
        aboutHtml = aboutHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(0));

        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        aboutHtml = aboutHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        aboutHtml = aboutHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        aboutHtml = aboutHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
        aboutHtml = aboutHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId)));

        aboutHtml = aboutHtml.replace("[BLOCKQUOTE]",
                (mIsRtl) ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        // Only matches when the template has exactly "<body>", a newline and the main div, in that
        // order.
        if (mIsRtl)
            aboutHtml = aboutHtml.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");

        // Content goes in last, so marker-like text inside the article is never replaced by the
        // earlier steps.
        aboutHtml = aboutHtml.replace("[CONTENT]", finalHtml);
        finalHtml = aboutHtml;

        ArrayList<GBItemPhoto> list = null;
        int size = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        list = new ArrayList<>(size);
        // Each image URL is quoted as a literal and every occurrence is removed from the page; the
        // images arrive instead through fadeIn with local file paths after load.
        for (int i = 0; i < size; i++) {
            list.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i),
                    Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i)));
        }
        if (list != null ) {
            for (GBItemPhoto photo : list) {
                finalHtml = finalHtml.replaceAll(Pattern.quote(photo.getUrl()), "");
            }

        }

        return finalHtml;
    }

    /**
     * Does nothing for an empty id or a null intent; otherwise it stores the fallback URL in the
     * field and the arguments before launching.
     */
    private void startYoutubeStandAlonePlayer(String videoId, String urlYoutubeVideoToRecover) {
        if(videoId != null && videoId.length() != 0) {
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), videoId);
            if(intent != null) {
                this.urlYoutubeVideoToRecover = urlYoutubeVideoToRecover;
                getArguments().putString("youtubeUrlRecover", this.urlYoutubeVideoToRecover);
                // Request code 101 is what onActivityResult checks; when no app can handle the
                // intent, a service-missing dialog is shown with code 102.
                if(canResolveIntent(intent)){
                    // Background music is stopped only when the player can actually start.
                    Utils.stopMusicService();
                    getActivity().startActivityForResult(intent, 101);
                } else {
                    YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
                }
            }
        }
    }

    /**
     * True only when at least one activity can handle the intent.
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    /**
     * Returns the value of the matched query parameter, up to the next '?' or '&'; for
     * "...=abc123&t=1" it gives "abc123", and null when there is no match.
     */
    private String getYoutubeUrl(String url) {
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(url);

        String movieId = null;
        if (matcher.find()) {
            movieId = matcher.group(1);
        }

        return movieId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only failed player launches are handled: recoverable errors show a dialog, others are
        // logged, and then the original page URL is opened.
        if(requestCode == 101 && resultCode != Activity.RESULT_OK) {
            YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
            if (errorReason.isUserRecoverableError()) {
                errorReason.getErrorDialog(getActivity(), 0).show();
            } else {
                String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
                GBLog.w(TAG, errorMessage);
            }

            if(urlYoutubeVideoToRecover != null)
                IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shrinks the header as content scrolls up; with imageHeight 600 and y 150 it becomes 450 px,
     * and past 600 or at y <= 0 it is left unchanged.
     */
    @Override
    public void onScroll(int x, int y) {
        if (y > 0) {
            if (y <= this.imageHeight && hasImage) {
                ViewGroup.LayoutParams param = mHeaderContainer.getLayoutParams();
                param.height = (int) (this.imageHeight - y);
                mHeaderContainer.setLayoutParams(param);
            }
        }
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Sums the offsets of the WebView, its parent layout and the scroll view.
     */
    public int getWebViewTop() {
        // mWebView is inside layout inside mAboutContainer
        return mWebView.getTop() + ((RelativeLayout) mWebView.getParent()).getTop() + mAboutContainer.getTop();
    }

    /**
     * Adds the WebView's own scroll to the outer scroll, though move events are consumed so the
     * outer value usually dominates.
     */
    public int getScrollViewScrollY() {
        // mWebView is inside layout inside mAboutContainer
        return mAboutContainer.getScrollY() + mWebView.getScrollY();
    }

    /**
     * Called when an image arrives later; the given url fills the first fadeIn argument and the
     * local path the second, then iframes are handled again after one second.
     */
    @Override
    public void imageRetrieved(String url, String path) {
        GBLog.i(TAG, "Image retrieved " + path);
        if (mWebView != null) {
            String js = String.format(Locale.getDefault(),
                    "javascript:fadeIn('%s', '%s', %d, %d);",
                    url,
                    "file://" + path,
                    FADE_IN_TIME,
                    -1);

            GBLog.d(TAG, "Load image in Webview : " + js);

            mWebView.loadUrl(js);

        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    /**
     * Matches the parallax header: the image height in pixels when there is an image, 0 otherwise.
     */
    @Override
    protected int getTemplateNavbarAnimationThreshold() {
        return hasImage ? (int)imageHeight : 0;
    }
}
