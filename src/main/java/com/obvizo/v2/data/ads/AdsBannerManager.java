/*
 * Turns one ad handler's callbacks into a single main-thread answer per request for a detail
 * screen. Every request, the first from the constructor and each later one from refreshBanner,
 * takes a new number in mRequest under the lock. Handler work runs on one executor shared by all
 * managers, and each answer is posted to the main looper tagged with a request number. There, only
 * the first answer whose number is still current reaches the listener; stopBanner raises the
 * number and marks it answered, so nothing arrives after it.
 */
package com.obvizo.v2.data.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.internal.InternalHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The banner of a detail screen. Unless the section disables ads, it asks the handler AdsStrategy
 * gives for a banner, on a background thread; the screen hears exactly one answer per request on
 * the main thread: onAdExists(View) or onAdFailed(). With no ad source, the answer is onAdFailed.
 * refreshBanner asks again (the handler reloads only when its banner is old enough); stopBanner
 * stops it and drops any answer still coming.
 */
public class AdsBannerManager {

	private static final String TAG = AdsBannerManager.class.getSimpleName();

	/**
	 * One thread for every manager in the process, so banner requests from all screens run one
	 * after another.
	 */
	private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

	private final AdsManagerListener mListener;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private InternalHandler mHandler;

	/** The request being answered; an answer of an older (or stopped) request is dropped. */
	private int mRequest = 0;
	/**
	 * Set by the first answer to the current request, or by stopBanner; later answers to the same
	 * number are dropped so the screen hears exactly one.
	 */
	private boolean mAnswered = false;

	/**
	 * fromActivity is what the callers tell (true from an activity, false from a fragment); the
	 * banner is the same either way.
	 */
	public AdsBannerManager(final Activity activity, AdsManagerListener listener, boolean fromActivity, String sectionId) {
		mListener = listener;
		// A section with ads disabled never gets a handler, so it takes the same path as having no
		// campaign: one onAdFailed, and refreshBanner does nothing.
		if (!Settings.getGbsettingsSectionsAdsDisabled(sectionId)) {
			mHandler = AdsStrategy.getInstance().createBannerHandler(new AdsHandlerListener() {
				@Override
				public void didGetBanner(View banner) {
					answer(banner);
				}

				@Override
				public void didFailGetBanner() {
					answer(null);
				}

				@Override
				public void didGetSplash(View splash, boolean closable, boolean fullscreen, AbstractAdHandler handler) {
				}

				@Override
				public void didFailGetSplash() {
				}
			});
		}
		final int request = newRequest();
		if (mHandler == null) {
			// Posted through the main looper even here, so the listener hears it only after the
			// constructor has returned.
			answer(request, null);
			return;
		}
		final InternalHandler handler = mHandler;
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A handler reporting through the listener lands in answer(View); a
					// RuntimeException becomes a failure for this request instead.
					handler.getBanner(activity);
				} catch (RuntimeException e) {
					GBLog.e(TAG, "No banner", e);
					answer(request, null);
				}
			}
		});
	}

	public void refreshBanner(final Activity activity) {
		final AbstractAdHandler handler = mHandler;
		if (handler == null) {
			return;
		}
		// Raising the number drops any answer to the previous request still on its way, e.g.
		// request 1's banner posted after refreshBanner made the number 2.
		newRequest();
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					handler.refreshAdViewBanner(activity);
				} catch (RuntimeException e) {
					GBLog.e(TAG, "No banner", e);
					answer(null);
				}
			}
		});
	}

	public void stopBanner() {
		synchronized (this) {
			// Raising the number voids answers already posted; marking it answered also blocks
			// answer(View), which would otherwise tag a late callback with this new number.
			mRequest++;
			mAnswered = true;
		}
		// stop runs on the caller's thread while a request may still be running on the executor.
		if (mHandler != null) {
			mHandler.stop();
		}
	}

	// ////////////////////////////////////////
	// ANSWERS
	// ////////////////////////////////////////

	private synchronized int newRequest() {
		mRequest++;
		mAnswered = false;
		return mRequest;
	}

	/** From the handler's thread: the answer to the request running now. */
	private void answer(View banner) {
		int request;
		synchronized (this) {
			request = mRequest;
		}
		answer(request, banner);
	}

	private void answer(final int request, final View banner) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (AdsBannerManager.this) {
					// Checked on the main thread under the same lock newRequest and stopBanner
					// take, so a stop or refresh that came first always wins.
					if (request != mRequest || mAnswered) {
						return;
					}
					mAnswered = true;
				}
				if (mListener == null) {
					return;
				}
				if (banner != null) {
					mListener.onAdExists(banner);
				} else {
					mListener.onAdFailed();
				}
			}
		});
	}
}
