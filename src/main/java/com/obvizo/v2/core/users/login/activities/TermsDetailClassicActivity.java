/*
 * Shows the login terms from settings in a full-screen activity under a collapsed navbar. If the
 * terms string is valid, formatHtml fills a raw HTML template with margins, fonts, colours and the
 * terms, and the result is loaded into a WebView whose links open in outside apps. Otherwise the
 * WebView is hidden and the terms value is set straight into a styled TextView. onStart and onStop
 * share the same app-wide counter and stats-tracking logic as the other screens.
 */
package com.obvizo.v2.core.users.login.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.regex.Pattern;

public class TermsDetailClassicActivity extends GBNavbarActivity {
	
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, TermsDetailClassicActivity.class);
		intent.putExtra("sectionId", "none");
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the layout into the base class's mContent container and attaches it there.
		getLayoutInflater().inflate(R.layout.settings_detail_classic_activity, mContent, true);

		CommonNavbarButton closeButton = CommonNavbarButton.createCloseButton(this, mSectionId);
		mNavBar.addLeftButton(closeButton, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Set views styles
		((ImageView)findViewById(R.id.main_background)).setImageDrawable(DataManager.getDefaultDrawable(null, Color.WHITE));

		// The global margins become padding of the container that holds both the web and the text
		// views.
		int leftMargin = Settings.getGbsettingsMarginLeft(true);
		int topMargin = Settings.getGbsettingsMarginTop(true);
		int rightMargin = Settings.getGbsettingsMarginRight(true);
		int btmMargin = Settings.getGbsettingsMarginBottom(true);

		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.settings_detail_classic_container);
		frameLayout.setPadding(leftMargin, topMargin, rightMargin, btmMargin);

		WebView webView = (WebView) findViewById(R.id.settings_detail_classic_webview);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
		// The WebView and the scroll view both start below the navbar; only one of them stays
		// visible.
		layoutParams.topMargin = mNavBar.getNavBarHeight();
		webView.setLayoutParams(layoutParams);

		TextView textView = (TextView) findViewById(R.id.settings_detail_classic_textview);

		RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) findViewById(R.id.settings_detail_classic_scrollview).getLayoutParams();
		scrollParams.topMargin = mNavBar.getNavBarHeight();
		findViewById(R.id.settings_detail_classic_scrollview).setLayoutParams(scrollParams);
		
		if (Settings.getGbsettingsIsrtl()) {
			textView.setGravity(Gravity.RIGHT);
		}

		// formatHtml runs only on this branch, so it always has valid terms to insert.
		if (Utils.isStringValid(Settings.getGbsettingsLoginTerms())) {
			String html = formatHtml();
			findViewById(R.id.settings_detail_classic_scrollview).setVisibility(View.GONE);
			GBLog.bigString("html", new StringBuilder(html));
			webView.setWebChromeClient(new CustomWebChromeClient());

			webView.setWebViewClient(new CustomWebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// No installed app handles this link, so it is ignored.
					}
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}
			});

			webView.getSettings().setJavaScriptEnabled(true);
			// Scrollbars overlay the content
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			// Relative URLs in the template resolve against the app's base URL.
			webView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), html, "text/html", "UTF-8", null);
			// A transparent page lets the white main background show through.
			webView.setBackgroundColor(Color.TRANSPARENT);

			// Fix for mixing HTTP/HTTPS
			if (Utils.hasLollipop_API21()) {
				// setMixedContentMode exists only from API 21, so older devices skip it.
				webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}

			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		else
		{
			// Reached when the terms string is not valid, and the raw value is shown as plain text
			// using the login text-font settings.
			webView.setVisibility(View.GONE);
			
			textView.setText(Settings.getGbsettingsLoginTerms());
			textView.setTextColor(Settings.getGbsettingsLoginTextfontColor());
			textView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTextfontFonttype()));
			textView.setTextSize(Settings.getGbsettingsLoginTextfontSize());
		}
	}

	@Override
	public void onStart() {
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		if (GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page view is recorded under the name "Credits", and the event under the
		// settings-detail label.
		StatsManager.getInstance().trackPageView("Credits");
		StatsManager.getInstance().trackEvent("Settings detail view", "Did Appear", "");
		FacebookManager.getInstance().activateInstallTracker(this);
	}
	
	private String formatHtml() {
		// These per-section margins go into the HTML, separate from the global padding applied in
		// onCreate.
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);

		// Formating the terms content
		String content = Settings.getGbsettingsLoginTerms().replace("\r\n", " <br />")
				.replaceAll("<img ", "<img max-width=\"100%\" height=auto ")
				.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ").replaceAll("(\r\n|\n)", "<br>");

		// Bracketed placeholders are quoted because replaceAll treats its first argument as a
		// regex. Example: a left margin of 12 turns [MARGINLEFT] into "12px", while all four
		// paddings are fixed at 10px.
		String html = (DataManager.instance().getStringFromResources(R.raw.settings_credits_html)).replace("[VIEWPORT]",
				String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"))
				.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px").replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px")
				.replaceAll(Pattern.quote("[MARGINTOP]"), marginTop + "px").replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px")
				.replaceAll(Pattern.quote("[PADDINGLEFT]"), "10px").replaceAll(Pattern.quote("[PADDINGRIGHT]"), "10px")
				.replaceAll(Pattern.quote("[PADDINGTOP]"), "10px").replaceAll(Pattern.quote("[PADDINGBOTTOM]"), "10px");

		String fonttype = Settings.getGbsettingsLoginTextfontFonttype();
		float fontsize = Settings.getGbsettingsLoginTextfontSize();
		// The HTML text is always black, whereas the TextView branch uses the configured font
		// colour.
		int color = Color.BLACK;

		String postFontCss = Utils.fontCss(fonttype, fontsize, color);
		// In RTL layouts the font CSS is built with right alignment, matching the TextView gravity
		// set in onCreate.
		if (Settings.getGbsettingsIsrtl())
			postFontCss = Utils.fontCss(fonttype, fontsize, color, "right");

		html = html.replace("[FONT-FACE]", String.format("%s", Utils.fontFaceCss(fonttype, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsLoginTextfontUrl()))));

		html = html.replaceAll(Pattern.quote("[TEXTFONT]"), postFontCss);

		// The page background is fixed to white, and the border uses the section's border colour
		// at 1px.
		html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.WHITE));
		int borders = Settings.getGbsettingsSectionsBordercolor(mSectionId);

		html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borders));
		html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), "1px");

		// Literal replace keeps any $ or backslash in the terms from being read as regex group
		// references. The content was rewritten earlier, so "a\r\nb\nc" becomes "a <br />b<br>c".
		html = html.replace("[CONTENT]", content);
		return html;
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	@Override
	public boolean isNavbarCollapsed() {
		// Always collapsed for this screen.
		return true;
	}
}
