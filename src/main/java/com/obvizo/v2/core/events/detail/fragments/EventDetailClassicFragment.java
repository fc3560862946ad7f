/*
 * Shows one event in a web view. The event travels as JSON in the fragment arguments and is
 * rebuilt in onCreate. onCreateView sets up an optional banner picture, builds the HTML page with
 * DetailHtml and loads it. Subclasses choose the banner through getBannerHeight, getBannerTop,
 * initBanner and showsTitleInPage. The banner moves with the page's scroll, and each scroll is
 * also passed on to the host activity. Ad callbacks change the page's bottom padding through
 * JavaScript, and clicked links are routed by openLink.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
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
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.maps.utils.DetailHtml;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Page of an event: its title, date, place (a link to the maps), ticket link and text in a web view
 * under the navbar. The banner and cover templates add the event's picture above the text.
 */
public class EventDetailClassicFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback {

	private static final String TAG = "EventDetailFragment";

	// ===========================================================
	// Fields
	// ===========================================================

	protected String mSectionId;
	protected GBEvent mEvent;
	protected boolean mHasAdView;

	private ObservableWebView mWebView;
	private View mBanner;
	/**
	 * Pixels per dp, read in onCreate, used to turn pixel paddings into the dp values the page's
	 * script expects.
	 */
	private float mScreenDensity = 1f;

	// ===========================================================
	// Constructors
	// ===========================================================

	public EventDetailClassicFragment() {
		super();
	}

	public EventDetailClassicFragment(String sectionId, GBEvent event, boolean hasAdView) {
		super();
		Bundle args = new Bundle();
		args.putString("section_id", sectionId);
		// The event is stored as its JSON string, so the fragment can be rebuilt from its
		// arguments alone.
		args.putString("event", event.getItemJsonString());
		args.putBoolean("has_ad_view", hasAdView);
		setArguments(args);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mSectionId = args.getString("section_id");
			mHasAdView = args.getBoolean("has_ad_view");
			try {
				// If the JSON cannot be parsed, mEvent stays null, and onCreateView then skips
				// both the banner and the web page, leaving the bare layout.
				mEvent = (GBEvent) GBItemFactory.createItem(new JSONObject(args.getString("event")));
			} catch (JSONException e) {
				GBLog.e(TAG, "Event could not be recovered");
			}
		}
		mScreenDensity = getResources().getDisplayMetrics().density;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.event_detail_fragment, container, false);
		mWebView = (ObservableWebView) rootView.findViewById(R.id.event_detail_webview);
		mWebView.addOnScrollChangedCallback(this);
		mBanner = rootView.findViewById(R.id.event_detail_banner);

		// Asked once per view creation. Zero (classic template) hides the banner, and the page's
		// top padding is then just the collapsed navbar height.
		int bannerHeight = getBannerHeight();
		if (bannerHeight > 0 && mEvent != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBanner.getLayoutParams();
			params.height = bannerHeight;
			params.topMargin = getBannerTop();
			mBanner.setLayoutParams(params);
			mBanner.setVisibility(View.VISIBLE);
			ImageView image = (ImageView) rootView.findViewById(R.id.event_detail_banner_image);
			DataManager.instance().loadItemImage(mEvent.getXLargeThumbnailByDensity(), image, null);
			initBanner(mBanner, (TextView) rootView.findViewById(R.id.event_detail_cover_title), rootView.findViewById(R.id.event_detail_banner_gradient));
		}

		if (mEvent != null) {
			initWebView();
			// The top padding puts the text below the picture or the navbar. For a cover at 1200
			// px with top 0 it is 1200; for the banner template it is the navbar height plus the
			// banner dimension.
			String page = DetailHtml.build(mSectionId, formatHeader(), mEvent.getContent(),
					bannerHeight > 0 ? getBannerTop() + bannerHeight : NavbarUtils.getCollapsedNavbarHeight(mSectionId),
					getBottomPadding(), mScreenDensity);
			mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), page, "text/html", "UTF-8", null);
		}
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The web view is null before onCreateView has run, hence the checks in the lifecycle
		// calls.
		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	/**
	 * The banner follows the text; the host's navbar follows the scroll too.
	 */
	@Override
	public void onScroll(int oldY, int newY) {
		if (mBanner != null && mWebView != null) {
			// The scroll position is read from the web view rather than from newY, so the banner
			// moves up by exactly the current scroll. At scrollY 300 it sits 300 px above its
			// laid-out place.
			mBanner.setTranslationY(-mWebView.getScrollY());
		}
		Activity activity = getActivity();
		// Only the two known host activities get the scroll; other hosts only see the banner move.
		if (activity instanceof EventDetailActivity) {
			((EventDetailActivity) activity).onScroll(oldY, newY);
		} else if (activity instanceof BookmarkDetailActivity) {
			((BookmarkDetailActivity) activity).onScroll(oldY, newY);
		}
	}

	// ===========================================================
	// Ads (the host's banner under the pages)
	// ===========================================================

	public void onAdRetrieved() {
		// Changes the padding of a page already loaded, without rebuilding it.
		mHasAdView = true;
		updateBottomPadding();
	}

	public void onAdNotRetrieved() {
		mHasAdView = false;
		updateBottomPadding();
	}

	// ===========================================================
	// Template
	// ===========================================================

	/**
	 * Height of the picture above the text, 0 for none.
	 */
	protected int getBannerHeight() {
		return 0;
	}

	/**
	 * Top of the picture: under the navbar.
	 */
	protected int getBannerTop() {
		return NavbarUtils.getCollapsedNavbarHeight(mSectionId);
	}

	/**
	 * Lets a template put text over its picture.
	 */
	protected void initBanner(View banner, TextView overTitle, View gradient) {
	}

	/**
	 * Whether the header of the page repeats the title.
	 */
	protected boolean showsTitleInPage() {
		return true;
	}

	/**
	 * "Saturday 12 July 2025, 10:00 - 12:00": the day (and the last day when it ends another day),
	 * with the hours of a timed event.
	 */
	protected String getWhenText() {
		// Both dates use the same output format, so an event that ends on its start day shows a
		// single day.
		String startDay = mEvent.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, mEvent.getDate());
		String endDay = mEvent.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, mEvent.getEndDate());
		String when = Utils.isStringValid(endDay) && !endDay.equals(startDay) ? startDay + " - " + endDay : startDay;
		String hours = Utils.getEventFormattedHour(mEvent, null);
		return Utils.isStringValid(hours) ? when + ", " + hours : when;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private String formatHeader() {
		StringBuilder header = new StringBuilder();
		if (showsTitleInPage()) {
			header.append(DetailHtml.title(mEvent.getTitle()));
		}
		header.append(DetailHtml.info(getWhenText(), null));
		String address = mEvent.getAddress();
		// A place is shown when there is an address or either coordinate is non-zero. Without an
		// address, the text is "lat, lng", and the link is always a geo URI.
		if (Utils.isStringValid(address) || mEvent.getLatitude() != 0 || mEvent.getLongitude() != 0) {
			header.append(DetailHtml.info(Utils.isStringValid(address) ? address : mEvent.getLatitude() + ", " + mEvent.getLongitude(),
					DetailHtml.geoUri(mEvent.getLatitude(), mEvent.getLongitude(), address)));
		}
		if (Utils.isStringValid(mEvent.getShopUrl())) {
			header.append(DetailHtml.button(Languages.getBuyTicket(), mEvent.getShopUrl()));
		}
		return header.toString();
	}

	private int getBottomPadding() {
		// 50 dp is set aside for the ad banner. At density 2 that is 100 px.
		return mHasAdView ? UiUtils.convertDpToPixel(50, getActivity()) : 0;
	}

	private void updateBottomPadding() {
		if (mWebView != null) {
			// The pixel padding goes back to dp plus 12. With an ad at density 2 this gives 100 /
			// 2 + 12 = 62, and without one 12. Locale.US keeps the number in ASCII digits for the
			// script.
			mWebView.loadUrl(String.format(Locale.US, "javascript:setPaddingBottom(%d);", (int) (getBottomPadding() / mScreenDensity) + 12));
		}
	}

	private void initWebView() {
		LinkedHashMap<String, String> images = new LinkedHashMap<String, String>();
		if (mEvent.getImages() != null) {
			for (GBItemPhoto photo : mEvent.getImages()) {
				images.put(photo.getId(), photo.getUrl());
			}
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// The event's photos, keyed by id in their order, are made available to the page's script
		// as "GalleryPicture".
		mWebView.addJavascriptInterface(new OpenPhotoJavascriptInterface(getActivity(), images, this), "GalleryPicture");
		// An alpha of 1 out of 255 makes the web view's background nearly transparent, so what
		// lies beneath shows through outside the page's own content.
		mWebView.setBackgroundColor(0x01000000);
		mWebView.setWebChromeClient(new CustomWebChromeClient());
		mWebView.setWebViewClient(new CustomWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openLink(url);
				// Returning true stops the web view from loading any clicked link itself; every
				// link goes through openLink.
				return true;
			}
		});
	}

	/**
	 * A place opens the maps; links of the app open inside it, web pages in the browser the section
	 * asks for, anything else in the app the system picks.
	 */
	private void openLink(String url) {
		Activity activity = getActivity();
		if (activity == null || !Utils.isStringValid(url)) {
			return;
		}
		try {
			// geo: links come from the place line of the header and go straight to the system's
			// map handling.
			if (url.startsWith("geo:")) {
				IntentUtils.doActionView(activity, url);
			} else if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(activity, url, mSectionId))) {
				GBLog.d(TAG, "Internal link " + url);
			} else if (URLUtil.isNetworkUrl(url)) {
				GBLinksManager.instance().goToCustomOrExternalWeb(activity, url, mSectionId);
			} else {
				IntentUtils.doActionView(activity, url);
			}
		} catch (Exception e) {
			GBLog.w(TAG, "Link not opened: " + e.getMessage());
		}
	}
}
