/*
 * A full-screen translucent dialog that loads an interstitial ad page into the WebView from its
 * layout, and shows itself only if that page loaded at least one image. showInterstitial creates
 * the dialog, sets the item and the callback, then calls show(), which runs onCreate and so
 * initAdInterstitial. The item must be set before show() because the load address comes from its
 * pool id. The page callbacks feed updateAdViewStateVisibility, which hides the dialog while
 * loading, shows it once the ad is displayed and dismisses it on an error. Closing through the
 * button, the JavaScript handler or an error goes through onDismiss, which tears down the WebView.
 */
package com.obvizo.v2.data.ads.cheetah;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

@SuppressLint("SetJavaScriptEnabled")
public class CheetahAdInterstitialDialog extends Dialog implements DialogInterface.OnDismissListener, CheetahInterstitialJSHandler.OnJavaScriptInterstitialListener {

	private static final String TAG			= CheetahAdInterstitialDialog.class.getSimpleName();

	private ImageView 					mIvCloseBtn;
	private WebView    					mWebView;
	private ProgressBar                 mProgressBar;

	/**
	 * Set by setCheetahAdItem before show(); onCreate reads its pool id through generateLoadUrl.
	 */
	private CheetahAdItem  				mCheetahAdItem;
	private OnCheetahAdInterstitialCallback 	mListener;

	public enum AdVisibilityStateType {
		ON_LOADING, ON_ERROR, ON_DISPLAYED
	}

	public interface OnCheetahAdInterstitialCallback {
		void onAdInterstitialDisplayed();
		void onAdInterstitialClosed();
	}

	public CheetahAdInterstitialDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the three ids looked up below, cast to these view types.
		setContentView(R.layout.ads_cheetah_insterstitial_layout);

		mIvCloseBtn     = (ImageView) findViewById(R.id.ivAdsCheetahInterstitialCloseBtn);
		mWebView        = (WebView) findViewById(R.id.wvAdsCheetahInterstitialWebview);
		mProgressBar    = (ProgressBar) findViewById(R.id.progressAdsCheetahInterstitialLoading);
		
		// Runs once for each dialog, because onCreate runs only on the first show.
		initAdInterstitial();
	}

	private void initAdInterstitial() {
		//WebView Setting
		mWebView.clearCache(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setOnTouchListener(null);
		mWebView.setVisibility(View.GONE);

		// setMixedContentMode exists only from API 21.
		if (Utils.hasLollipop_API21()) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {

			// a page that loaded no image is treated as a failed ad
			private boolean foundImageResource = false;
			
			@Override
			public void onLoadResource(WebView view, String url) {
				// Checks only the end of the address: "ad.png" counts, but "ad.png?x=1" does not.
				// Within one load the flag only ever goes from false to true.
				if (!foundImageResource && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".gif"))) {
					foundImageResource = true;
				}
				super.onLoadResource(view, url);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
		        
				// Returning true keeps the ad page in place; no callback is sent for the click.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				updateAdViewStateVisibility(AdVisibilityStateType.ON_LOADING);
				// Reset after the state change, so each page load is judged only on its own
				// images.
				foundImageResource = false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Example: a page that loads only scripts and no image finishes as ON_ERROR and
				// the dialog is dismissed.
				if (foundImageResource) {
					updateAdViewStateVisibility(AdVisibilityStateType.ON_DISPLAYED);
				} else {
					updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
			}

			@TargetApi(android.os.Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
			}
		});

		// Gives page script a handler under the name "mraid"; when it calls back
		// onCloseInterstitial, the dialog dismisses.
		CheetahInterstitialJSHandler intentJSHandler = new CheetahInterstitialJSHandler(this);
		mWebView.addJavascriptInterface(intentJSHandler, "mraid");

		// The address is built only after the client and the handler are in place, so the first
		// load already reports its states.
		String loadUrl = generateLoadUrl();

		if (loadUrl != null) {
			mWebView.loadUrl(loadUrl);

			mIvCloseBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
			// Set only when an address exists; on the null path onDismiss never runs, so
			// onAdInterstitialClosed is not called.
			setOnDismissListener(this);
		} else {
			dismiss();
		}
	}

	/**
	 * Any exception, for example from a view call after onDismiss has cleared mWebView, is logged
	 * and not rethrown.
	 */
	private void updateAdViewStateVisibility(AdVisibilityStateType adVisibilityState) {
		try {
			switch (adVisibilityState) {
			case ON_DISPLAYED:
				mProgressBar.setVisibility(View.GONE);
				mIvCloseBtn.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.VISIBLE);
				if (mListener != null) {
					mListener.onAdInterstitialDisplayed();
				}
				// Shows the dialog again after the hide() done while it was loading.
				show();
				break;
			case ON_LOADING:
				// hide() keeps the dialog and its WebView alive, unlike dismiss(), so the load
				// carries on out of sight.
				hide();
				mProgressBar.setVisibility(View.VISIBLE);
				mIvCloseBtn.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				break;
			case ON_ERROR:
				mProgressBar.setVisibility(View.GONE);
				mIvCloseBtn.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				// dismiss() leads to onDismiss, which destroys the WebView.
				dismiss();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
	}
	
	private String generateLoadUrl() {
		String loadUrl = null;

		if (mCheetahAdItem != null && mCheetahAdItem.getPoolId() != null) {
			String uriStr  = "http://interstitial.mobpartner.mobi?disp_interstitial=1";
			loadUrl        = CheetahUtils.buildUri(getContext(), uriStr, mCheetahAdItem.getPoolId());

		} else {
			GBLog.e(TAG, "The PoolId on Cheetah Banner is invalid");
		}
		return loadUrl;
	}

	/**
	 * Creates nothing when the item or its pool id is null or empty. Exceptions thrown while
	 * showing are logged and swallowed, so the callback hears nothing.
	 */
	public static void showInterstitial(Context context, CheetahAdItem cheetahAdItem, OnCheetahAdInterstitialCallback listener) {
		try {
			if (cheetahAdItem != null && cheetahAdItem.getPoolId() != null && !cheetahAdItem.getPoolId().isEmpty()) {
				CheetahAdInterstitialDialog adInterstitialDialog = new CheetahAdInterstitialDialog(context);
				adInterstitialDialog.setCheetahAdItem(cheetahAdItem);
				adInterstitialDialog.setOnCheetahAdInterstitialCallback(listener);
				// The first show() runs onCreate and starts the load; onPageStarted then hides the
				// dialog until the page finishes.
				adInterstitialDialog.show();
			}
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
	}

	// ---------------------------------
	// Implements OnJavaScriptInterstitialListener
	// ---------------------------------

	@Override
	public void onCloseInterstitial() {
		dismiss();
	}

	// ---------------------------------
	// Getters and Setters
	// ---------------------------------

	public void setCheetahAdItem(CheetahAdItem cheetahAdItem) {
		this.mCheetahAdItem = cheetahAdItem;
	}

	public void setOnCheetahAdInterstitialCallback(OnCheetahAdInterstitialCallback listener) {
		this.mListener = listener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mWebView != null) {
			// The WebView is detached from its parent before stopLoading and destroy.
			if (mWebView.getParent() != null && mWebView.getParent() instanceof ViewGroup) {
				((ViewGroup) mWebView.getParent()).removeView(mWebView);
			}
			mWebView.stopLoading();
			mWebView.destroy();
			// Cleared so that a later dismiss skips the teardown; the listener is still told each
			// time.
			mWebView = null;
		}

		if (mListener != null) {
			mListener.onAdInterstitialClosed();
		}
	}
}
