/*
 * Shows an item's Disqus comment thread in a webview below a collapsed navbar. The page HTML is
 * built here: a thread container plus a script that sets the page URL and identifier, then loads
 * the forum's embed.js. Every value placed in that script goes through jsString first.
 * startActivity() passes the section, forum short name, page URL, title and identifier as extras.
 */
package com.obvizo.v2.core.comments.disqus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;

/**
 * The Disqus thread of an item, shown by Disqus's own embed script in a webview (the thread is
 * found by the forum short name, the page URL and the identifier).
 */
public class DisqusCommentsActivity extends GBNavbarActivity {

	private WebView mWebView;

	public static void startActivity(Activity activity, String sectionId, String shortName, String url, String title, String identifier) {
		Intent intent = new Intent(activity, DisqusCommentsActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("shortName", shortName);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("identifier", identifier);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mNavBar.setTitle(getIntent().getStringExtra("title"), true);
		mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The embed script needs JavaScript and DOM storage.
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// With a plain WebViewClient, links opened by the thread load in this webview, not in a
		// browser.
		mWebView.setWebViewClient(new WebViewClient());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The top margin keeps the webview below the collapsed navbar.
		params.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		mContent.addView(mWebView, params);

		String url = getIntent().getStringExtra("url");
		// The page URL is also the base URL, so the HTML runs as though it were served from that
		// page.
		mWebView.loadDataWithBaseURL(url, threadHtml(getIntent().getStringExtra("shortName"), url, getIntent().getStringExtra("identifier")), "text/html", "UTF-8", null);
	}

	@Override
	public boolean isNavbarCollapsed() {
		return true;
	}

	private static String threadHtml(String shortName, String url, String identifier) {
		return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>"
				+ "<div id=\"disqus_thread\"></div>"
				+ "<script type=\"text/javascript\">"
				+ "var disqus_config = function () { this.page.url = " + jsString(url) + "; this.page.identifier = " + jsString(TextUtils.isEmpty(identifier) ? url : identifier) + "; };"
				+ "(function () { var s = document.createElement('script'); s.src = 'https://' + " + jsString(shortName) + " + '.disqus.com/embed.js';"
				+ " s.setAttribute('data-timestamp', +new Date()); (document.head || document.body).appendChild(s); })();"
				+ "</script></body></html>";
	}

	/**
	 * Builds a single-quoted JavaScript literal; null becomes ''.
	 */
	private static String jsString(String value) {
		if (value == null) {
			return "''";
		}
		// Backslashes are doubled first, so those added for quotes are not doubled again: O'Neil
		// becomes 'O\'Neil'. '<' becomes \x3c, so a "</script>" inside a value does not end the
		// script block.
		return "'" + value.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c") + "'";
	}
}
