/*
 * Shows one place as an HTML page inside an ObservableWebView instead of native views. The
 * arguments and onCreate work the same way as in MapsDetailFragment. onCreateView builds the page
 * with DetailHtml.build from an escaped title, a grid made by formatGrid and cell, and the place's
 * content, then loads it against the app's base URL. Every link tapped in the page goes through
 * openLink, which sends it to the dialer, the maps, an in-app link or a web view. Web view scrolls
 * reach the host activity through onScroll.
 */
package com.obvizo.v2.core.maps.detail.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.utils.DetailHtml;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page of a place of the HTML template: a web page with the place's name, a grid of its address,
 * distance, phone and directions (each a link), then its description.
 */
public class MapsDetailGridFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback {

	private static final String TAG = "MapsDetailGridFragment";

	/**
	 * These fields are set only in onCreate, and mPlace stays null when the stored JSON cannot be
	 * parsed.
	 */
	private String mSectionId;
	private GBMaps mPlace;
	private boolean mHasAdView;

	public MapsDetailGridFragment() {
		super();
	}

	public MapsDetailGridFragment(String sectionId, GBMaps place, boolean hasAdView) {
		super();
		Bundle args = new Bundle();
		args.putString("section_id", sectionId);
		args.putString("place", place.getItemJsonString());
		args.putBoolean("has_ad_view", hasAdView);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mSectionId = args.getString("section_id");
			mHasAdView = args.getBoolean("has_ad_view");
			try {
				mPlace = (GBMaps) GBItemFactory.createItem(new JSONObject(args.getString("place")));
			} catch (JSONException e) {
				GBLog.e(TAG, "Place could not be recovered");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ObservableWebView webView = (ObservableWebView) inflater.inflate(R.layout.maps_detail_grid_fragment, container, false);
		// Without a place the web view is returned with no page loaded and no scroll callback.
		if (mPlace == null) {
			return webView;
		}
		webView.addOnScrollChangedCallback(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(0x01000000);
		webView.setWebChromeClient(new CustomWebChromeClient());
		// Returning true stops the web view from loading any link itself, so openLink makes every
		// routing decision.
		webView.setWebViewClient(new CustomWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openLink(url);
				return true;
			}
		});
		// Density turns the 50 dp ad space into px here, and DetailHtml.build uses it again to
		// turn px into CSS px.
		float density = getResources().getDisplayMetrics().density;
		String page = DetailHtml.build(mSectionId, DetailHtml.title(mPlace.getTitle()) + formatGrid(), mPlace.getContent(),
				NavbarUtils.getCollapsedNavbarHeight(mSectionId), mHasAdView ? (int) (50 * density) : 0, density);
		// Loading with the app's base URL makes relative references in the content resolve against
		// that URL.
		webView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), page, "text/html", "UTF-8", null);
		return webView;
	}

	@Override
	public void onScroll(int oldY, int newY) {
		Activity activity = getActivity();
		if (activity instanceof MapsDetailClassicActivity) {
			((MapsDetailClassicActivity) activity).onScroll(oldY, newY);
		} else if (activity instanceof BookmarkDetailActivity) {
			((BookmarkDetailActivity) activity).onScroll(oldY, newY);
		}
	}

	private String formatGrid() {
		// Cells come in a fixed order and appear only when their value is non-empty. The exception
		// is directions, which is always present and shows the place's name. For example, a place
		// without a phone gives address, distance and directions.
		StringBuilder grid = new StringBuilder("<div class=\"grid\">");
		if (Utils.isStringValid(mPlace.getAddress())) {
			grid.append(cell("", mPlace.getAddress(), DetailHtml.geoUri(mPlace.getLatitude(), mPlace.getLongitude(), mPlace.getAddress())));
		}
		if (Utils.isStringValid(mPlace.getDistanceString())) {
			grid.append(cell(Languages.getDistances(), mPlace.getDistanceString(), null));
		}
		if (Utils.isStringValid(mPlace.getPhone())) {
			grid.append(cell(Languages.getCall(), mPlace.getPhone(), "tel:" + mPlace.getPhone()));
		}
		grid.append(cell(Languages.getDirections(), mPlace.getTitle(), MapsDetailFragment.getDirectionsUrl(mPlace)));
		return grid.append("</div>").toString();
	}

	private static String cell(String label, String value, String href) {
		// The label, value and href are all HTML-escaped, so quotes and angle brackets in them
		// stay text in the markup. With a null href the value is plain text instead of a link.
		String text = TextUtils.htmlEncode(value);
		return "<div class=\"cell\"><div class=\"label\">" + TextUtils.htmlEncode(label) + "</div><div class=\"value\">"
				+ (href != null ? "<a href=\"" + TextUtils.htmlEncode(href) + "\">" + text + "</a>" : text) + "</div></div>";
	}

	/**
	 * Phone numbers dial, places and routes open the maps, links of the app open inside it.
	 */
	private void openLink(String url) {
		Activity activity = getActivity();
		// Taps that arrive when the fragment has no activity, and empty URLs, are ignored.
		if (activity == null || !Utils.isStringValid(url)) {
			return;
		}
		try {
			// The order of the checks matters. tel: and maps links are handled before the in-app
			// link handler. The handler claims a link only when processInternalLink returns true.
			// Network URLs it does not claim go to a custom or external web view, and any other
			// scheme goes to the system.
			if (url.startsWith("tel:")) {
				IntentUtils.dialNumber(activity, url);
			} else if (url.startsWith("geo:") || url.startsWith("http://maps.google.com/")) {
				IntentUtils.doActionView(activity, url);
			} else if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(activity, url, mSectionId))) {
				GBLog.d(TAG, "Internal link " + url);
			} else if (URLUtil.isNetworkUrl(url)) {
				GBLinksManager.instance().goToCustomOrExternalWeb(activity, url, mSectionId);
			} else {
				IntentUtils.doActionView(activity, url);
			}
		} catch (Exception e) {
			// A failure to open a link is logged and dropped, so the tap does nothing further.
			GBLog.w(TAG, "Link not opened: " + e.getMessage());
		}
	}
}
