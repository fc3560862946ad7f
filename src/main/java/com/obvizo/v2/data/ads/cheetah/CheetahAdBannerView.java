/*
 * A FrameLayout that holds one WebView, loads a banner ad page into it and shows itself only once
 * that page finishes without an error. initAdBanner builds the WebView hidden and at a fixed
 * banner height. show() installs the WebViewClient and loads the address that generateLoadUrl
 * builds from the pool id; refreshBanner reloads using the client that is already installed. The
 * page callbacks feed updateAdViewStateVisibility, which sets the visibility of both views,
 * notifies the listener and records the state that onPageFinished checks. setPoolId must be called
 * before show or refreshBanner, or the listener gets onAdLoadFailed and nothing loads.
 */
package com.obvizo.v2.data.ads.cheetah;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

@SuppressLint("SetJavaScriptEnabled")
public class CheetahAdBannerView extends FrameLayout {

	private static final String TAG = CheetahAdBannerView.class.getSimpleName();

	/**
	 * The state of the current load, which drives visibility and decides whether a finished page
	 * may be shown.
	 */
	public enum AdVisibilityStateType {
		ON_LOADING, ON_ERROR, ON_DISPLAYED
	};

	private WebView            			mWebView;
	/**
	 * Set once the layout params have been replaced for a RelativeLayout parent, so a later
	 * reattach keeps them.
	 */
	private boolean            			mAlreadyFitParent               = false;
	/**
	 * onPageFinished reads this: only a load still in ON_LOADING becomes displayed.
	 */
	private AdVisibilityStateType       currentAdVisibilityStateType    = AdVisibilityStateType.ON_LOADING;
	/**
	 * Read by generateLoadUrl; while it is null every show or refresh fails at once.
	 */
	private String             			mPoolId;
	private CheetahAdBannerLitener  	mListener;

	public CheetahAdBannerView(Context context) {
		super(context);
		initAdBanner();
	}

	public CheetahAdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAdBanner();
	}

	public CheetahAdBannerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAdBanner();
	}

	/**
	 * Called from every constructor, and again from show or refreshBanner if mWebView is null.
	 */
	private void initAdBanner() {

		//creating for this view a layout
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ads_cheetah_banner_height));
		// Full width at the fixed dimen height before the view is attached; onAttachedToWindow may
		// replace these params.
		setLayoutParams(params);

		//creating a new WebView with layout
		mWebView = new WebView(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ads_cheetah_banner_height));
		mWebView.setLayoutParams(layoutParams);

		//WebView Setting
		mWebView.clearCache(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setOnTouchListener(null);
		// Starts hidden; only the ON_DISPLAYED state makes it visible.
		mWebView.setVisibility(View.GONE);
		
		// setMixedContentMode exists only from API 21, so older devices skip this setting.
		if (Utils.hasLollipop_API21()) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		
		//add the WebView to the view
		addView(mWebView);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A RelativeLayout parent pins the banner to its bottom; any other parent keeps the params
		// from initAdBanner.
		if (!mAlreadyFitParent) {
			View parent = (View) getParent();
			if (parent != null && parent instanceof RelativeLayout) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ads_cheetah_banner_height));
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				setLayoutParams(params);
				mAlreadyFitParent = true;
			}
		}
	}

	/**
	 * Call this before refreshBanner, because only this method installs the WebViewClient; without
	 * the client, loads give no state changes or listener calls.
	 */
	public void show() {

		if (mWebView == null) {
			initAdBanner();
		}

		String loadUrl = generateLoadUrl();

		// A null address means the listener hears of the failure, nothing is loaded and the client
		// is not installed.
		if (loadUrl == null) {
			if (mListener != null) {
				mListener.onAdLoadFailed();
			}
			GBLog.e(TAG, "Impossible to generate a valid loadURL to Cheetah Banner");
			return;
		}

		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					GBLog.e(TAG, "No activity found to open the Cheetah Banner link");
				}

				if (mListener != null) {
					mListener.onAdClicked(url);
				}

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				updateAdViewStateVisibility(AdVisibilityStateType.ON_LOADING);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Example: start, then an error, then finish leaves the state ON_ERROR, so the
				// banner stays gone.
				if (currentAdVisibilityStateType == AdVisibilityStateType.ON_LOADING) {
					updateAdViewStateVisibility(AdVisibilityStateType.ON_DISPLAYED);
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
		mWebView.loadUrl(loadUrl);
	}

	/**
	 * Needs mWebView to be non-null, which initAdBanner guarantees before any load starts.
	 */
	private void updateAdViewStateVisibility(AdVisibilityStateType adVisibilityState) {
		switch (adVisibilityState) {
		case ON_DISPLAYED:
			setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.VISIBLE);
			if (mListener != null) {
				mListener.onAdDisplayed();
			}
			break;
		// Hides the banner while it loads, so reloading a banner that was shown collapses it until
		// the load finishes.
		case ON_LOADING:
			setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
			break;
		case ON_ERROR:
			if (mListener != null) {
				mListener.onAdLoadFailed();
			}
			setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// once an error has been recorded the state stays in error until a new load starts
		if (currentAdVisibilityStateType != AdVisibilityStateType.ON_ERROR
				|| adVisibilityState == AdVisibilityStateType.ON_LOADING) {
			currentAdVisibilityStateType = adVisibilityState;
		}
	}

	/**
	 * Reloads with whichever client show() installed; the page callbacks then run the same state
	 * changes.
	 */
	public void refreshBanner() {
		if (mWebView == null) {
			initAdBanner();
		}

		String loadUrl = generateLoadUrl();

		if (loadUrl == null) {
			if (mListener != null) {
				mListener.onAdLoadFailed();
			}
			GBLog.e(TAG, "Impossible to generate a valid loadURL to Cheetah Banner");
			return;
		}
		mWebView.loadUrl(loadUrl);
	}

	/**
	 * Returns null when mPoolId is null; otherwise it returns what CheetahUtils.buildUri gives for
	 * the base address and the pool id.
	 */
	private String generateLoadUrl() {
		String loadUrl = null;

		if (mPoolId != null) {
			String uriStr  = "http://banner.mobpartner.mobi";
			loadUrl        = CheetahUtils.buildUri(getContext(), uriStr, mPoolId);
		} else {
			GBLog.e(TAG, "The PoolId on Cheetah Banner is invalid");
		}
		return loadUrl;
	}

	/**
	 * Only stops the current load; the view's visibility and recorded state stay as they were.
	 */
	public void stopAdBanner() {
		if (mWebView != null) {
			mWebView.stopLoading();
		}
	}

	// --------------------------------
	// Getters and Setters
	// --------------------------------

	public void setCheetahAdBannerLitener(CheetahAdBannerLitener listener) {
		this.mListener = listener;
	}

	/**
	 * Called from the WebViewClient callbacks and from show and refreshBanner when no address can
	 * be built.
	 */
	public interface CheetahAdBannerLitener {
		void onAdDisplayed();
		void onAdLoadFailed();
		void onAdClicked(String url);
	}

	public String getPoolId() {
		return mPoolId;
	}

	public void setPoolId(String poolId) {
		this.mPoolId = poolId;
	}
}
