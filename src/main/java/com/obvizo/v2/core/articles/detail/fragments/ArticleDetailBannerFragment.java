/*
 * Shows one article as HTML in a webview under a banner image that scrolls with the text. The
 * constructor stores everything in the arguments; onCreate reads them back and builds the full
 * page HTML from the section's template and settings. onCreateView places the banner under the
 * collapsed navbar and loads its picture. onStart configures the webview on each start and loads
 * the page with a top padding that clears the banner. After the first page load, each article
 * image is downloaded and put into the page by imageRetrieved through the page's fadeIn script.
 * Link taps are routed to the YouTube player, internal links, a custom browser or a view intent.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.ImageView;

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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Article page with a banner: the article's picture over the top of the page, under the navbar,
 * with the text in a webview below it. The banner follows the scroll of the text. Subclasses put
 * text over the picture (title_over_image, image_gradient) or move it under the navbar.
 */
public class ArticleDetailBannerFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener {

	static final String TAG = "ArticleDetailBannerFragment";

	/**
	 * Duration argument handed to the page's fadeIn script for each image.
	 */
	private static final int FADE_IN_TIME = 100;
	private static final int BORDER_WIDTH = 1;

	// ===========================================================
	// Fields
	// ===========================================================

	protected String mSectionId;
	protected GBArticle mArticle;

	private String mHtmlTemplate;
	private int mTextFontSize;
	private int mAditionnalPaddingBottom;
	private int mMarginTop;
	private boolean mIsRtl;
	/**
	 * Link of the last YouTube video started, opened as an ordinary link when the player reports
	 * failure. It is also copied into the arguments so that recoverBundle restores it.
	 */
	private String urlYoutubeVideoToRecover;

	private ObservableWebView mWebView;
	private View mBanner;
	/**
	 * Page HTML built in onCreate. loadWV rewrites its top padding, and onPageFinished strips
	 * image URLs from it.
	 */
	private String htmlContent;
	/**
	 * Reset in every onStart, so the images are requested once after the first page load of each
	 * start.
	 */
	private boolean imagesRequested;
	private float screenDensity;
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
	/**
	 * Bound to the looper of the thread that creates the fragment; the delayed iframe passes in
	 * imageRetrieved run there.
	 */
	private Handler mHandler = new Handler();

	// ===========================================================
	// Constructors
	// ===========================================================

	public ArticleDetailBannerFragment() {
		super();
	}

	/**
	 * @param htmlTemplate template of the text ([TITLE], [CONTENT]... tags), null for the section's
	 */
	public ArticleDetailBannerFragment(String sectionId, GBArticle article, int textSize, int paddingBottom, String htmlTemplate) {
		super();
		Bundle extras = new Bundle();
		extras.putString("section_id", sectionId);
		// The article travels as JSON, so it must not be null here. The no-argument constructor
		// plus these arguments rebuild the fragment after recreation.
		extras.putString("article", article.getItemJsonString());
		extras.putInt("text_size", textSize);
		extras.putInt("padding_bottom", paddingBottom);
		extras.putString("html_template", htmlTemplate);
		setArguments(extras);
	}

	private void recoverBundle(Bundle b) {
		// Without arguments every field keeps its default.
		if (b == null) {
			return;
		}
		mSectionId = b.getString("section_id");
		try {
			// A parse failure is only logged and leaves mArticle null.
			mArticle = (GBArticle) GBItemFactory.createItem(new JSONObject(b.getString("article")));
		} catch (final JSONException e) {
			GBLog.e(TAG, "Article could not be recovered");
		}
		mAditionnalPaddingBottom = b.getInt("padding_bottom");
		mHtmlTemplate = b.getString("html_template");
		// Written by startYoutubeStandAlonePlayer, so a video started before recreation is still
		// known afterwards.
		urlYoutubeVideoToRecover = b.getString("youtubeUrlRecover");

		// The size chosen by the user first, then the one given, then the host's.
		mTextFontSize = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1);
		// The preference reads −1 when absent. Order: the saved size if positive, else the
		// argument if positive, else the host activity's size. For example, no saved preference
		// and an argument of 0 take the host's size. Under any other host the size stays at or
		// below 0.
		if (mTextFontSize <= 0) {
			mTextFontSize = b.getInt("text_size", -1);
		}
		if (mTextFontSize <= 0) {
			if (getActivity() instanceof ArticleDetailActivity) {
				mTextFontSize = ((ArticleDetailActivity) getActivity()).getmArticleTextSize();
			} else if (getActivity() instanceof BookmarkDetailActivity) {
				mTextFontSize = ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
			}
		}
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recoverBundle(getArguments());

		// Read before formatHtml, which puts this margin into [MARGINTOP]; onStart also uses it
		// for the top padding.
		mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		screenDensity = getResources().getDisplayMetrics().density;
		// A density below 1 truncates to 0 and is replaced by 1. For example, 0.75 becomes 1,
		// which keeps the later divisions by density from dividing by zero.
		screenDensity = ((int) screenDensity == 0 ? 1 : screenDensity);

		// Must run after recoverBundle, because the HTML needs mArticle, mTextFontSize and the
		// padding read there.
		htmlContent = formatHtml();

		// Insertion order keeps the article's image order. Null images are skipped. The map goes
		// to the interface that onStart registers as "GalleryPicture".
		LinkedHashMap<String, String> imageUrlsMap = new LinkedHashMap<>();
		if (mArticle != null && mArticle.getImages() != null) {
			for (GBItemPhoto image : mArticle.getImages()) {
				if (image != null) {
					imageUrlsMap.put(image.getId(), image.getUrl());
				}
			}
		}
		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imageUrlsMap, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.article_detail_banner_fragment, container, false);

		mWebView = (ObservableWebView) rootView.findViewById(R.id.article_webview);
		// Every scroll of the text reaches onScroll below.
		mWebView.addOnScrollChangedCallback(this);

		mBanner = rootView.findViewById(R.id.banner_container);
		FrameLayout.LayoutParams bannerParams = (FrameLayout.LayoutParams) mBanner.getLayoutParams();
		// Subclasses change the banner's place by overriding getBannerTop; onStart uses the same
		// value for the text's top padding.
		bannerParams.topMargin = getBannerTop();
		mBanner.setLayoutParams(bannerParams);

		ImageView bannerImage = (ImageView) rootView.findViewById(R.id.banner_image);
		// The banner picture is loaded once per view creation, not on each start.
		DataManager.instance().loadItemImage(mArticle.getLargeThumbnailByDensity(), bannerImage, null);

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The webview is paused and resumed together with the fragment.
		mWebView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	public void onStart() {
		imagesRequested = false;
		// The screen width is used as the target width of every image download below.
		final Point screenPoint = UiUtils.getScreenDimensions(GBApplication.getAppContext());

		mWebView.setWebChromeClient(new CustomWebChromeClient());
		mWebView.setWebViewClient(new CustomWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// A size of 0 means no size is known; otherwise the page's setFontSize script is
				// called once the page has loaded.
				if (mTextFontSize != 0) {
					updateFontSize(mTextFontSize);
				}
				Utils.handleDetailIframes(mWebView, mSectionId);

				// The images are asked for once; each comes back through imageRetrieved.
				List<GBItemPhoto> articleImages = mArticle.getImages();
				if (articleImages != null && !imagesRequested) {
					for (GBItemPhoto image : articleImages) {
						if (!Utils.isStringValid(image.getUrl())) {
							continue;
						}
						// Pattern.quote makes the URL literal, so dots or question marks in it are
						// not read as regex. Only the stored string changes; the page already
						// shown keeps its content.
						htmlContent = htmlContent.replaceAll(Pattern.quote(image.getUrl()), "");
						DataManager.instance().getItemPhoto(image.getId(), image.getUrl(), ArticleDetailBannerFragment.this, screenPoint.x, 10);
					}
					// Set after the loop, so further page loads within the same start do not
					// request the images again.
					imagesRequested = true;
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every URL is consumed, because the method returns true, so the webview never
				// navigates by itself. Null or empty URLs do nothing.
				if (url != null && url.length() > 0) {
					try {
						// The checks run in order: a YouTube marker, then an internal link, then a
						// valid URL with the section's custom-browser setting, then a generic view
						// intent.
						String youtubeId = getYoutubeId(url);
						if (youtubeId != null) {
							startYoutubeStandAlonePlayer(youtubeId, url);
						} else if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
							return true;
						} else if (URLUtil.isValidUrl(url) && Settings.getGbsettingsSectionsOpenlinkoncustombrowser(mSectionId)) {
							IntentUtils.startCustomBrowser(getActivity(), url, mSectionId);
						} else {
							IntentUtils.doActionView(getActivity(), url);
						}
					} catch (Exception e) {
						GBLog.w(TAG, e.getMessage());
					}
				}
				return true;
			}
		});

		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
		mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setBackgroundColor(0x01000000);
		if (Utils.hasLollipop_API21()) {
			// Mixed content mode exists only from API 21, so older systems keep their default.
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// The text starts under the banner.
		loadWV(getBannerTop() + getResources().getDimensionPixelSize(R.dimen.article_detail_banner_height) + (int) (mMarginTop * screenDensity));

		super.onStart();
	}

	/**
	 * The banner scrolls with the text; the host's navbar follows the scroll too.
	 */
	@Override
	public void onScroll(int oldY, int newY) {
		if (mBanner != null && mWebView != null) {
			// The banner follows the webview's current scroll, not the oldY and newY arguments.
			// For example, a scroll of 120 px moves the banner 120 px up.
			mBanner.setTranslationY(-mWebView.getScrollY());
		}
		// The host's own onScroll runs only for the two known activity classes.
		if (getActivity() instanceof ArticleDetailActivity) {
			((ArticleDetailActivity) getActivity()).onScroll(oldY, newY);
		} else if (getActivity() instanceof BookmarkDetailActivity) {
			((BookmarkDetailActivity) getActivity()).onScroll(oldY, newY);
		}
	}

	@Override
	public void imageRetrieved(String itemId, String filePath) {
		if (mWebView != null) {
			// Arguments are the image id, the local file URL, the fade duration, −1, and 1 when
			// the section's disable-diaporama setting is on, else 0. Locale.US keeps the numbers
			// in ASCII digits.
			String js = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);",
					itemId,
					"file://" + filePath,
					FADE_IN_TIME,
					-1,
					Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
			mWebView.loadUrl(js);
		}
		// Posted for every retrieved image, whether or not the webview exists, and runs one second
		// later.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Utils.handleDetailIframes(mWebView, mSectionId);
			}
		}, 1000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		// 101: the YouTube player; when it could not play, the link is opened instead.
		if (requestCode == 101 && resultCode != Activity.RESULT_OK) {
			YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(result);
			if (errorReason.isUserRecoverableError()) {
				errorReason.getErrorDialog(getActivity(), 0).show();
			} else {
				GBLog.w(TAG, "Error initializing the YouTubePlayer (" + errorReason + ")");
			}
			// Null unless a video was started, in which case the original link is opened instead.
			if (urlYoutubeVideoToRecover != null) {
				IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
			}
		}
		super.onActivityResult(requestCode, resultCode, result);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void updateFontSize(int textSize) {
		// The size is stored even without a webview, so onPageFinished applies it on the next
		// load.
		mTextFontSize = textSize;
		if (mWebView != null) {
			mWebView.loadUrl("javascript:setFontSize(" + textSize + ");");
		}
	}

	/**
	 * Top of the banner in px: under the navbar.
	 */
	protected int getBannerTop() {
		return NavbarUtils.getCollapsedNavbarHeight(mSectionId);
	}

	private void loadWV(int paddingTop) {
		// Only the first padding-top:Npx in the HTML changes, so the page's template must contain
		// one. The value is divided by density, for example 276 / 2 = 138. The new value again
		// matches the pattern, so every onStart can rewrite it.
		htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int) (paddingTop / screenDensity) + "px");
		// Relative links and resources in the page resolve against the app's base URL.
		mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
	}

	private String formatHtml() {
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
		// The extra padding is stored in px and converted here, since the page expects CSS px.
		int paddingBottom = (int) UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

		String template = mHtmlTemplate != null ? mHtmlTemplate : Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);
		String content = mArticle.replaceTagsInString(template);
		// Only tags written exactly as "<img " followed by one space get the width and height
		// attributes.
		content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		// Runs after the template tags are filled, so newlines coming from both the template and
		// the article become <br>.
		content = content.replaceAll("(\r\n|\n)", "<br>");
		content = Utils.encapsulateIframes(content);

		String page = DataManager.instance().getStringFromResources(R.raw.article_html);

		String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
		if (customCss != null) {
			// String.replace changes every "</style>", so the custom block follows each closing
			// style tag. The hidden-photo rule below then lands inside the custom blocks as well.
			page = page.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
		}
		if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId)) {
			page = page.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");
		}

		page = page.replace("[VIEWPORT]", "width=device-width user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1");
		page = page.replace("[MARGINLEFT]", marginLeft + "px");
		page = page.replace("[MARGINRIGHT]", marginRight + "px");
		page = page.replace("[MARGINTOP]", mMarginTop + "px");
		page = page.replace("[MARGINBOTTOM]", marginBottom + "px");
		page = page.replace("[PADDINGLEFT]", "8px");
		page = page.replace("[PADDINGRIGHT]", "8px");
		// Starts at 0px; loadWV later rewrites the first padding-top:Npx of the page.
		page = page.replace("[PADDINGTOP]", "0px");
		page = page.replace("[PADDINGBOTTOM]", paddingBottom + "px");

		// Right-to-left sections always align titles and infos right, whatever the alignment
		// setting says.
		String align = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);

		String titleType = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
		String titleCss = Utils.fontCss(titleType, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId), Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId), align);
		String titleFontFace = Utils.fontFaceCss(titleType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

		String subtitleType = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
		int subtitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		String subtitleCss = Utils.fontCss(subtitleType, Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId), subtitleColor, align);
		String subtitleFontFace = Utils.fontFaceCss(subtitleType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

		String textType = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
		String textCss = Utils.fontCss(textType, mTextFontSize, Settings.getGbsettingsSectionDetailTextfontColor(mSectionId), mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId));
		String textFontFace = Utils.fontFaceCss(textType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

		page = page.replace("[FONT-FACE]", titleFontFace + "\n" + subtitleFontFace + "\n" + textFontFace + "\n");
		page = page.replace("[TITLEFONT]", titleCss);
		page = page.replace("[SUBTITLEFONT]", subtitleCss);
		page = page.replace("[SUBTITLECOLOR]", UiUtils.colorForCss(subtitleColor));
		page = page.replace("[TEXTFONT]", textCss);
		page = page.replace("[FONTSIZE]", mTextFontSize + "px");

		int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
		// A link colour of 0 falls back to the subtitle colour.
		page = page.replace("[LINKCOLOR]", UiUtils.colorForCss(linkColor != 0 ? linkColor : subtitleColor));

		int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId));
		page = page.replace("[BACKGROUNDCOLOR]", UiUtils.colorForCss(backgroundColor));
		page = page.replace("[BORDERCOLOR]", UiUtils.colorForCss(Settings.getGbsettingsSectionDetailBordercolor(mSectionId)));
		page = page.replace("[BORDER_WIDTH]", BORDER_WIDTH + "px");
		page = page.replace("[SEPARATORCOLOR]", UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)));
		page = page.replace("[SEPARATORSTYLE]", UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId)));
		// Reads the alignment setting directly rather than align, so right-to-left sections can
		// still centre the separator.
		page = page.replace("[SEPARATORMARGINLR]", "center".equals(Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId)) ? "auto" : "0");
		page = page.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
		if (mIsRtl) {
			// Needs this exact markup in the page template; otherwise no dir attribute is added.
			page = page.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
		}

		// The article content goes in last, so placeholders appearing inside the article text are
		// not replaced by the lines above.
		page = page.replace("[CONTENT]", content);

		// The images come later through fadeIn, from the downloaded files.
		List<GBItemPhoto> articleImages = mArticle.getImages();
		if (articleImages != null) {
			for (GBItemPhoto image : articleImages) {
				// The id is a plain substring test on the whole page, so an id appearing anywhere
				// in it counts.
				if (Utils.isStringValid(image.getUrl()) && page.contains(image.getId())) {
					page = page.replace(image.getUrl(), "");
				}
			}
		}
		return page;
	}

	private void startYoutubeStandAlonePlayer(String videoId, String url) {
		// A null or empty id opens nothing.
		if (videoId == null || videoId.length() == 0) {
			return;
		}
		Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), videoId);
		urlYoutubeVideoToRecover = url;
		// Saved into the arguments as well, so recoverBundle restores it if the fragment is
		// recreated.
		getArguments().putString("youtubeUrlRecover", url);
		// The player starts only when some activity can take the intent; otherwise the
		// service-missing dialog is shown.
		if (Utils.canResolveIntent(getActivity(), intent)) {
			Utils.stopMusicService();
			getActivity().startActivityForResult(intent, 101);
		} else {
			YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
		}
	}

	private static String getYoutubeId(String url) {
		// Captures the value of the parameter named in the pattern, up to the next ? or &. For
		// example, a value written as abc123&t=5 yields abc123. A URL without that parameter gives
		// null, so the link is handled as an ordinary one.
		Matcher matcher = Pattern.compile("goodbarberyoutube=([^?&]+)").matcher(url);
		return matcher.find() ? matcher.group(1) : null;
	}
}
