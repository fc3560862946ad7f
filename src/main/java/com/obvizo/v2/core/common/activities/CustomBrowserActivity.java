/*
 * onCreate inflates the browser layout into mContent, offsets the WebView by the navbar's height,
 * wires the close button and both WebView clients, and only then loads the URL, so every listener
 * exists before the first page event. The progress bar follows page start and finish events. The
 * WebView is destroyed before the activity itself.
 */
package com.obvizo.v2.core.common.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;

/**
 * The app's own browser: a web page (extra "url") under the collapsed navbar of the section (extra
 * "sectionId"), titled with the page's title. Web pages open in place; other links (phone, mail,
 * the app's own) go through the links manager. Back goes back in the page history, then closes.
 */
public class CustomBrowserActivity extends GBNavbarActivity
{
	// ////////////////////////////////////////
	// MEMBERS
	// ////////////////////////////////////////

	private WebView mWebView;
	private ProgressBar mProgressBar;

	// ////////////////////////////////////////
	// ACTIVITY LIFE CYCLE
	// ////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.custom_browser_activity, mContent, true);

		mWebView = (WebView) findViewById(R.id.custom_browser_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.custom_browser_progress);

		// The page starts below the navbar
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
		// The navbar lies over the content, so without this margin the top of the page would sit
		// under it. The height is read after super.onCreate has built the navbar.
		params.topMargin = mNavBar.getNavBarHeight();
		mWebView.setLayoutParams(params);

		// A screen opened bottom to top gets a close button and others a back arrow. Both only
		// call finish, so the closing transition comes from GBBaseActivity.finish.
		CommonNavbarButton closeButton = isVerticalNavigation() ? CommonNavbarButton.createCloseButton(this, mSectionId) : CommonNavbarButton.createBackButton(this, mSectionId);
		mNavBar.addLeftButton(closeButton, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		mNavBar.notifyLeftButtonShown();
		// The title starts empty and onReceivedTitle fills it once the page reports one.
		mNavBar.setTitle("", true);

		// Pages that rely on scripts or on DOM storage need these two settings.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (url.startsWith("http://") || url.startsWith("https://"))
				{
					// Returning false lets the WebView load the page itself, which keeps it in the
					// history that Back walks.
					return false;
				}
				GBLinksManager.instance().processLink(CustomBrowserActivity.this, url, mSectionId);
				// Returning true stops the WebView from loading a scheme it does not handle
				// itself.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				mProgressBar.setVisibility(View.GONE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				// A page with an empty title keeps the title shown before.
				if (Utils.isStringValid(title))
				{
					mNavBar.getTitle().setText(title);
				}
			}
		});

		String url = getIntent().getStringExtra("url");
		// Without a valid URL the screen stays empty apart from the navbar.
		if (Utils.isStringValid(url))
		{
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed()
	{
		if (mWebView != null && mWebView.canGoBack())
		{
			mWebView.goBack();
		} else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy()
	{
		if (mWebView != null)
		{
			mWebView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean isNavbarCollapsed()
	{
		// GBNavbarActivity.onCreate reads this before this class's own onCreate code runs, so it
		// must stay a constant answer.
		return true;
	}
}
