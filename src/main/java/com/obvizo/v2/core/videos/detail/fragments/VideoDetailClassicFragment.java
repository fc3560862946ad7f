/*
 * Builds an HTML page for one video item from its section's template and settings, shows it in a
 * WebView, fills in its photos as they arrive, and opens the video in a player the page asks for.
 * onCreate reads the arguments and section settings, formats the page once into htmlContent and
 * maps photo ids to URLs for the photo interface, so it must run before onStart uses them.
 * onCreateView finds the WebView, and onStart configures it, sets the top padding and loads the
 * page. When the page finishes, each photo is requested once and every retrieved file is faded in
 * through a JavaScript call. The page calls openVideo through the "Android" interface, and a
 * full-screen player that returns OK sends its URL back through onActivityResult to the inline
 * choice of player.
 */
package com.obvizo.v2.core.videos.detail.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.obvizo.v2.data.SettingsConstants;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gets WebView scroll events, which it forwards to the host, and photo files from DataManager
 * through imageRetrieved.
 */
public class VideoDetailClassicFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener {

	static final String TAG = "VideoDetailClassicFragment";

	/**
	 * Set in onCreateView and null before it, which is why updateFontSize and imageRetrieved check
	 * it.
	 */
	private ObservableWebView mWebView;

	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

	private GBVideo mVideo;

	private String mSectionId;
	public RelativeLayout mCustomViewContainer;

	/**
	 * Built once by formatHtml; loadWV rewrites its first top padding, and onPageFinished removes
	 * remote photo URLs from this stored copy.
	 */
	private String htmlContent;

	/**
	 * Comes from preferences or the host activity and may stay -1 if neither gives one;
	 * onPageFinished skips it only when it is 0.
	 */
	private int mTextFontSize;

	private static int FADE_IN_TIME = 100;

	/**
	 * Divisor in loadWV, kept non-zero by the checks in onCreate and loadWV.
	 */
	private float screenDensity;

	/**
	 * Reset in onStart so each start requests the photos only on the first page finish that
	 * follows.
	 */
	private boolean imagesRequested;

	/**
	 * Padding sur le webview. Pas utilisé dans le cas de la vidéo mais requis dans le template
	 */
	private int mPaddingLeft = 8;
	private int mPaddingRight = 8;
	private int mPaddingTop = 0;
	private int mPaddingBottom = 0;
	/**
	 * Extra bottom padding in pixels from the "padding_bottom" argument; formatHtml converts it to
	 * dp and adds it to mPaddingBottom.
	 */
	private int mAditionnalPaddingBottom;
	/**
	 * Section top margin, used for [MARGINTOP] and, scaled by density, added to the top padding in
	 * onStart.
	 */
	private int mMarginTop = 0;

	private boolean mIsRtl = false;

	private static int BORDER_WIDTH = 1;

	/**
	 * Used when the framework recreates the fragment; onCreate reads the arguments again through
	 * recoverBundle.
	 */
	public VideoDetailClassicFragment() {
		recoverBundle(getArguments());
	}

	/**
	 * Puts the values under the keys recoverBundle reads back; the container is kept only in the
	 * field, not in the arguments.
	 */
	public VideoDetailClassicFragment(String sectionId, GBVideo article, int textSize, int paddingBottom, RelativeLayout customViewContainer) {
		Bundle args = new Bundle();
		args.putString("section_id", sectionId);
		args.putParcelable("article", article);
		args.putInt("text_size", textSize);
		args.putInt("padding_bottom", paddingBottom);
		setArguments(args);

		mCustomViewContainer = customViewContainer;
	}

	/**
	 * A null bundle leaves every field as it is. The font size comes from the "textSize"
	 * preference, where -1 means unset, then from the host if it is one of the two detail
	 * activities. getActivity must be attached, as it is in onCreate.
	 */
	private void recoverBundle(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mSectionId = savedInstanceState.getString("section_id");
			mVideo = savedInstanceState.getParcelable("article");
			mAditionnalPaddingBottom = savedInstanceState.getInt("padding_bottom");

			SharedPreferences preferences = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
			mTextFontSize = preferences.getInt("textSize", -1);
			if (mTextFontSize == -1) {
				if (getActivity() instanceof VideoDetailActivity)
					mTextFontSize = ((VideoDetailActivity) getActivity()).getmArticleTextSize();
				else if (getActivity() instanceof BookmarkDetailActivity)
					mTextFontSize = ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
			}
		}
	}

	/**
	 * Calls the page's setFontSize, so 18 loads "javascript:setFontSize(18);". The stored value
	 * lets the next page finish apply it again.
	 */
	public void updateFontSize(int fontSize) {
		mTextFontSize = fontSize;
		if (mWebView != null)
			mWebView.loadUrl("javascript:setFontSize(" + fontSize + ");");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recoverBundle(getArguments());

		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

		screenDensity = getResources().getDisplayMetrics().density;

		// Checking if screenDensity was initialized correctly
		if ( ((int) screenDensity) == 0) {
			// A density below 1, such as 0.75, also truncates to 0 and is replaced by 1.
			screenDensity = 1;
		}

		htmlContent = formatHtml();
		GBLog.bigString(TAG, new StringBuilder(htmlContent));

		// A LinkedHashMap keeps photo order; null photos are skipped and a repeated id keeps the
		// last URL.
		LinkedHashMap<String, String> imagesDict = new LinkedHashMap<String, String>();
		if (mVideo != null && mVideo.getImages() != null && mVideo.getImages().size() != 0) {
			int count = mVideo.getImages().size();
			for (int i = 0; i < count; i++) {
				if (mVideo.getImages().get(i) != null)
					imagesDict.put(mVideo.getImages().get(i).getId(), mVideo.getImages().get(i).getUrl());
			}
		}

		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(this.getActivity(), imagesDict, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.video_detail_classic_fragment, container, false);

		mWebView = (ObservableWebView) rootView.findViewById(R.id.article_webview);
		mWebView.addOnScrollChangedCallback(this);

		return rootView;
	}

	@Override
	public void onStart() {
		imagesRequested = false;

		WebSettings webViewSettings = mWebView.getSettings();
		// JavaScript must be on for setFontSize, fadeIn and the two injected interfaces.
		webViewSettings.setJavaScriptEnabled(true);
		webViewSettings.setDomStorageEnabled(true);

		mWebView.setWebViewClient(new CustomWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Charges les images après le chargement de la page
				final GBVideo video = mVideo;
				List<GBItemPhoto> images = video.getImages();
				if (!imagesRequested) {
					Point size = UiUtils.getScreenDimensions(GBApplication.getAppContext());
					// The large thumbnail is requested under the video's own id, with the screen
					// width as the size.
					DataManager.instance().getItemPhoto(video.getId(), video.getLargeThumbnail(), VideoDetailClassicFragment.this, size.x, 10);
					if (images != null) {
						for (GBItemPhoto image : images) {
							if (Utils.isStringValid(image.getUrl())) {
								// Pattern.quote makes dots and question marks in the URL literal.
								// Only the stored copy changes, so a later load from onStart no
								// longer names the remote URL, while the page already shown is
								// untouched.
								htmlContent = htmlContent.replaceAll(Pattern.quote(image.getUrl()), "");
								DataManager.instance().getItemPhoto(image.getId(), image.getUrl(), VideoDetailClassicFragment.this, size.x, 10);
							}
						}
					}
					imagesRequested = true;
				}
				// Applying the text size
				if (mTextFontSize != 0)
					updateFontSize(mTextFontSize);

				Utils.handleDetailIframes(mWebView, mSectionId);

				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never navigates by itself. Internal links go
				// to the links manager, other URLs to a view intent, and an empty URL does
				// nothing. Exceptions are only logged.
				if (url != null && url.length() > 0) {
					try {
						if (!GBLinksManager.instance().processInternalLink(url,
								GBLinkContextBundle.createWebviewContext(VideoDetailClassicFragment.this.getActivity(), url, mSectionId))) {
							IntentUtils.doActionView(VideoDetailClassicFragment.this.getActivity(), url);
						}
					} catch (Exception e) {
						GBLog.w(TAG, e.getMessage());
					}
				}
				return true;
			}

		});
		mWebView.setWebChromeClient(new CustomWebChromeClient());
		int navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		// Margin is in dp, so a margin of 10 at density 3 adds 30 px to the navbar height before
		// loadWV scales it back.
		int margeTop = mMarginTop != 0 ? (int) (mMarginTop * screenDensity) : 0;
		loadWV(navbarHeight + margeTop);

		// "Android" lets the page call openVideo; "GalleryPicture" is the photo interface built in
		// onCreate.
		mWebView.addJavascriptInterface(new WebAppInterfaceVideo(getActivity()), "Android");
		mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture"); // Load Images interface
		mWebView.setBackgroundColor(Color.TRANSPARENT);

		if (Utils.hasLollipop_API21()) {
			// From API 21 the WebView blocks http resources on an https base by default. This lets
			// passive ones such as images and media load, while http scripts stay blocked.
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		super.onStart();
	}

	private void loadWV(int topPadding) {
		if (htmlContent != null) {
			screenDensity = screenDensity == 0f ? 1 : screenDensity;
			// At density 2.625, a top padding of 168 px becomes 64px. Only the first
			// "padding-top:<digits>px" is rewritten, and the string is left as is if none matches.
			htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int) (topPadding / screenDensity) + "px");
			// The app base URL lets relative links in the page resolve, and
			// shouldOverrideUrlLoading then handles them.
			mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
		}
	}

	/**
	 * Javascript Interface.
	 */

	public class WebAppInterfaceVideo {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterfaceVideo(Context c) {
			mContext = c;
		}

		/** Open a video from the web page */
		@JavascriptInterface
		public void openVideo(String url, boolean isFullScreen) {
			// Methods marked @JavascriptInterface are called from the WebView's JavaScript thread,
			// not the main thread.
			VideoDetailClassicFragment.this.openVideo(url, isFullScreen);
		}
	}

	/**
	 * Full screen starts the player with request code 1, and an OK result comes back here with
	 * full screen off. Otherwise the choice goes to the subtype "Youtube" (the video's unformatted
	 * id), then "dailymotion", then an id taken from the URL, then a view intent. The subtype
	 * checks are case-sensitive.
	 */
	private void openVideo(String url, boolean isFullscreen) {

		// Stop music if playing before opening video player
		Utils.stopMusicService();
		
		String youtubeURL = getYoutubeUrl(url);
		if (isFullscreen) {
			Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
			intent.putExtra("player_url", url);
			intent.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId));
			getActivity().startActivityForResult(intent, 1);

		} else {
			if (mVideo.getSubtype().contentEquals("Youtube")) {
				startYoutubeStandAlonePlayer(mVideo.getUnformattedId(), url);
			} else if (mVideo.getSubtype().contentEquals("dailymotion")) {
				DailymotionVideoPlayerActivity.startActivity(getActivity(), url);
			} else if (youtubeURL != null && youtubeURL.length() != 0) {
				startYoutubeStandAlonePlayer(youtubeURL, url);

			} else {
				IntentUtils.doActionView(getActivity(), url);
			}
		}
	}

	private String getYoutubeUrl(String url) {
		final String pattern = "goodbarberyoutube=([^?&]+)";
		final Pattern compiledPattern = Pattern.compile(pattern);
		final Matcher matcher = compiledPattern.matcher(url);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the full-screen player; its returned "player_url" is opened again inline.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			String url = data.getStringExtra("player_url");
			openVideo(url, false);
		}
		// Any non-OK result from the standalone player shows the library's dialog if the error is
		// recoverable, or logs it otherwise. In both cases the video's own URL then opens through
		// a view intent.
		if (requestCode == RECOVERY_REQUEST && resultCode != Activity.RESULT_OK) {
			YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
			if (errorReason.isUserRecoverableError()) {
				errorReason.getErrorDialog(this.getActivity(), 0).show();
			} else {
				String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
				GBLog.w(TAG, errorMessage);
			}
			if (mVideo != null)
				IntentUtils.doActionView(getActivity(), mVideo.getUrl());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("deprecation")
	private String formatHtml() {
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
		// += means mPaddingBottom holds base plus extra only because formatHtml runs once per
		// instance, in onCreate.
		mPaddingBottom += (int) UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

		// Free Template
		String template;

		String content = null;

		template = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);
		// Template tags become the video's fields, then images and iframes get size attributes and
		// each line break becomes <br>.
		content = mVideo.replaceTagsInString(template);

		content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		content = content.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

		// \r\n is listed first, so a Windows line end gives one <br>, not two.
		content = content.replaceAll("(\r\n|\n)", "<br>");

		// The page skeleton is a raw resource holding the bracketed placeholders filled below.
		String page = DataManager.instance().getStringFromResources(R.raw.video_html);

		String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
		// String.replace changes every "</style>", so the custom CSS follows each style block. The
		// hide-photos rule added next also lands inside the custom block.
		if (customCss != null)
			page = page.replace("</style>", "</style>" + "<style type=\"text/css\">" + customCss + "</style>");

		if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId))
			page = page.replace("</style>", "\nimg {\ndisplay:none\n}\n" + "</style>");

		// Add viewport!
		page = page.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

		// Brackets are regex metacharacters, so each placeholder is quoted before replaceAll.
		page = page.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
		page = page.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
		page = page.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
		page = page.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");

		page = page.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
		page = page.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
		page = page.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
		page = page.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

		// Section Title Fonts

		// Fonts - Title font
		String sectionTitleFont = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
		String sectionTitleFontCss = Utils.fontCss(sectionTitleFont, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId), Settings
				.getGbsettingsSectionDetailTitlefontColor(mSectionId), mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
		String sectionTitleFontFaceCss = Utils.fontFaceCss(sectionTitleFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

		// Fonts - Subtitle font
		String sectionSubtitleFont = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
		String sectionSubtitleFontCss = Utils.fontCss(sectionSubtitleFont, Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId), Settings
				.getGbsettingsSectionDetailSubtitlefontColor(mSectionId), (mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId)));
		String sectionSubtitleFontFaceCss = Utils.fontFaceCss(sectionSubtitleFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

		// Fonts - Article Fonts - Text Font
		String textFont = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
		int textColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
		String textAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
		String textFontCss = Utils.fontCss(textFont, mTextFontSize, textColor, textAlign);
		String textFontFaceCss = Utils.fontFaceCss(textFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

		// The three font-face blocks are joined into the single [FONT-FACE] placeholder.
		String allFontsFaceCss = String.format("%s\n%s\n%s\n", sectionTitleFontFaceCss, sectionSubtitleFontFaceCss, textFontFaceCss);

		page = page.replace("[FONT-FACE]", allFontsFaceCss);

		page = page.replaceAll(Pattern.quote("[TITLEFONT]"), sectionTitleFontCss);
		page = page.replaceAll(Pattern.quote("[SUBTITLEFONT]"), sectionSubtitleFontCss);
		page = page.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss);
		page = page.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

		// AJouter la couleur ici

		int linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		page = page.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

		// Background color

		int backColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
		float backOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
		// The list background color gets the section opacity before it becomes a CSS color.
		page = page.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(UiUtils.addOpacity(backColor, backOpacity)));

		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);

		page = page.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
		page = page.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

		int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);

		page = page.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));

		SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);

		page = page.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), UiUtils.borderTypeForCss(separatorType));

		// Toujours à la fin ! Si aligné au centre alors on met des marges automatique pour centrer le texte, sinon non
		int separatorMargin = 0;
		// A centered title alignment gives auto side margins for the separator; any other gives 0.
		if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
			page = page.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "auto");
		} else {
			page = page.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "" + separatorMargin);
		}
		page = page.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
		// Only the exact body-then-main-div text gains dir="rtl"; a template formatted otherwise
		// is left unchanged.
		if (mIsRtl)
			page = page.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");

		// The content goes in last, so bracketed tokens inside the video's text are not replaced
		// by the steps above.
		return page.replace("[CONTENT]", content);

	}

	@Override
	public void imageRetrieved(String imageId, String imagePath) {
        String BASE_FILE_SCHEME = "file://";
        final String filePath = BASE_FILE_SCHEME + imagePath;

		GBLog.i(TAG, "Image retrieved " + imagePath);
		if (mWebView != null) {
			String escapedContent = String.format(Locale.US, "javascript:fadeIn" + "('%s', '%s', %d, %d);", imageId, filePath, FADE_IN_TIME, -1);
			GBLog.d(TAG, "Load image in Webview : " + escapedContent);
			mWebView.loadUrl(escapedContent);
		}
	}

	/**
	 * Shared by startYoutubeStandAlonePlayer and onActivityResult to recognize the standalone
	 * player's result.
	 */
	private static final int RECOVERY_REQUEST = 101;

	/**
	 * An empty or null id does nothing. A resolvable intent starts the player for
	 * RECOVERY_REQUEST. Otherwise the missing-service dialog opens with code 102, and the URL
	 * opens through a view intent.
	 */
	private void startYoutubeStandAlonePlayer(String videoId, String url) {
		if (videoId == null || videoId.length() == 0)
			return;
		Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), videoId);
		if (intent != null) {
			if (Utils.canResolveIntent(getActivity(), intent)) {
                // Stop music if playing before opening video player
                Utils.stopMusicService();
				getActivity().startActivityForResult(intent, RECOVERY_REQUEST);
			} else {
				// Could not resolve the intent - must need to install an updated version of the YouTube app
				YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
				IntentUtils.doActionView(getActivity(), url);
			}
		}
	}

	// Forwards the webview scroll events to the hosting activity
	@Override
	public void onScroll(int diffx, int diffy) {
		// Nothing happens while detached, and only the two detail activities get the scroll
		// deltas.
		if (getActivity() != null) {
			if (getActivity() instanceof VideoDetailActivity)
				((VideoDetailActivity) getActivity()).onScroll(diffx, diffy);
			if (getActivity() instanceof BookmarkDetailActivity)
				((BookmarkDetailActivity) getActivity()).onScroll(diffx, diffy);
		}
	}

	public String getSectionId() {
		return mSectionId;
	}

	/**
	 * Needs onCreateView to have run, since mWebView is not checked here.
	 */
	public int getScrollY() {
		return mWebView.getScrollY();
	}
}
