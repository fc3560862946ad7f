/*
 * startActivity sends the section id and makes the screen slide up from the bottom; finish makes
 * it slide back down. onCreate builds the page inside the base activity's content: a close button,
 * padding from the section margins, and a web view placed under the navbar. It then loads the page
 * from formatHtml. formatHtml escapes the app strings, appends the section's credits HTML
 * unchanged, and fills the placeholders of a raw HTML template with CSS values from the section
 * settings. Links tapped in the page never load in the web view; they go to IntentUtils instead.
 */
package com.obvizo.v2.core.settings.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

/**
 * Credits page of the app settings: the app's name and version, then the credits text of the
 * settings section (sections/<sid>/credits, HTML) in a web view.
 */
public class SettingsDetailClassicActivity extends GBNavbarActivity {

	public static void startActivity(Activity activity, String sectionId) {
		Intent intent = new Intent(activity, SettingsDetailClassicActivity.class);
		intent.putExtra("sectionId", sectionId);
		activity.startActivity(intent);
		// Called after startActivity so the new screen slides up while the caller stays in place.
		activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated into mContent and attached at once, so the findViewById calls below find its
		// views.
		getLayoutInflater().inflate(R.layout.settings_detail_classic_activity, mContent, true);

		CommonNavbarButton closeButton = CommonNavbarButton.createCloseButton(this, mSectionId);
		mNavBar.addLeftButton(closeButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((ImageView) findViewById(R.id.main_background)).setImageDrawable(DataManager.getDefaultDrawable(null, Color.WHITE));

		FrameLayout container = (FrameLayout) findViewById(R.id.settings_detail_classic_container);
		container.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
				Settings.getGbsettingsSectionsMarginRight(mSectionId, true), Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));
		// Only the web view is used here, so the scroll view of the same layout is hidden.
		findViewById(R.id.settings_detail_classic_scrollview).setVisibility(View.GONE);

		WebView webView = (WebView) findViewById(R.id.settings_detail_classic_webview);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
		// A top margin equal to the navbar height starts the page below the navbar, which
		// isNavbarCollapsed keeps collapsed.
		params.topMargin = mNavBar.getNavBarHeight();
		webView.setLayoutParams(params);
		webView.setWebChromeClient(new CustomWebChromeClient());
		webView.setWebViewClient(new CustomWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the web view on the credits page. Every link, including
				// those inside the credits text, goes to IntentUtils.
				IntentUtils.doActionView(SettingsDetailClassicActivity.this, url);
				return true;
			}
		});
		// Transparent, so the white main background set above shows behind the page.
		webView.setBackgroundColor(Color.TRANSPARENT);
		// Relative URLs in the credits text resolve against the app base URL.
		webView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatHtml(), "text/html", "UTF-8", null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Counted on every resume, including a return from a link opened outside.
		StatsManager.getInstance().trackPageView("Credits");
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so that the closing screen slides down. The 0 means no enter
		// animation for the screen below.
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	@Override
	public boolean isNavbarCollapsed() {
		return true;
	}

	private String formatHtml() {
		String version = "";
		try {
			// When the package is not found, version stays empty and the version line is left out.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// no version
		}
		StringBuilder content = new StringBuilder();
		// App strings are HTML-escaped. The credits text at the end is inserted as is, because it
		// is HTML itself.
		content.append("<h2>").append(android.text.TextUtils.htmlEncode(Languages.getCredits())).append("</h2>");
		content.append("<p><b>").append(android.text.TextUtils.htmlEncode(GBApplication.getAppName())).append("</b>");
		if (Utils.isStringValid(version)) {
			content.append("<br>").append(android.text.TextUtils.htmlEncode(Languages.getAppVersion())).append(" : ").append(android.text.TextUtils.htmlEncode(version));
		}
		content.append("</p>");
		// A section without a credits node gets only the heading and the app name.
		content.append(Settings.readText(Settings.getSectionNode(mSectionId, "credits"), ""));

		int textColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		String fontType = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
		String html = DataManager.instance().getStringFromResources(R.raw.settings_credits_html);
		// Each replace changes every occurrence of its placeholder. A placeholder missing from the
		// template changes nothing.
		html = html.replace("[VIEWPORT]", "width=device-width user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1");
		html = html.replace("[MARGINLEFT]", "0px").replace("[MARGINRIGHT]", "0px").replace("[MARGINTOP]", "0px").replace("[MARGINBOTTOM]", "0px");
		html = html.replace("[PADDINGLEFT]", "10px").replace("[PADDINGRIGHT]", "10px").replace("[PADDINGTOP]", "10px").replace("[PADDINGBOTTOM]", "10px");
		// The font URL from settings is made absolute before it goes into the CSS.
		html = html.replace("[FONT-FACE]", Utils.fontFaceCss(fontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId))));
		// Text alignment follows the section's right-to-left flag.
		html = html.replace("[TEXTFONT]", Utils.fontCss(fontType, Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId), textColor,
				Settings.getGbsettingsSectionsIsrtl(mSectionId) ? "right" : "left"));
		html = html.replace("[BACKGROUNDCOLOR]", UiUtils.colorForCss(Color.WHITE));
		html = html.replace("[BORDERCOLOR]", UiUtils.colorForCss(Settings.getGbsettingsSectionsBordercolor(mSectionId)));
		html = html.replace("[BORDER_WIDTH]", "1px");
		// Content goes in last, so placeholder-like text inside the credits is not replaced by the
		// steps above.
		return html.replace("[CONTENT]", content.toString());
	}
}
