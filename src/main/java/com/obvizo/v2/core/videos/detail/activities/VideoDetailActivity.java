package com.obvizo.v2.core.videos.detail.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the video detail screens. It reads the intent (items_ids, selectedItem, sectionIndex),
 * takes the videos from the DataManager cache, builds one page per video (banner or classic) and
 * handles the toolbar buttons. The subclasses inflate their layout into mRootContainer, make the
 * navbar and the toolbar, find mFullscreenVideo and attach mPagerAdapter to their pager.
 */
public abstract class VideoDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, AdsManagerListener {

	private static final String TAG = VideoDetailActivity.class.getSimpleName();

	// ===========================================================
	// Fields
	// ===========================================================

	protected int mSelectedIndex;
	protected List<GBVideo> mVideos;

	/** Extra bottom padding of the pages, in px, set by the subclasses before the pages are made. */
	protected int mWebviewAdditionnalPadding;

	/** Where a page's webview shows a video fullscreen (null in the layouts without one). */
	protected RelativeLayout mFullscreenVideo;

	// Ads
	protected AdsBannerManager bannerManager;
	protected ViewGroup mAdView;

	// Font size
	protected static final int FONT_SIZE_GAP = 3;
	protected static final int FONT_SIZE_MIN = 12;
	protected static final int FONT_SIZE_MAX = 25;
	protected static final int FONT_SIZE_DEFAULT = 15;
	protected int mCurrentTextSize;
	protected CommonToolbarItem mLastFontItem;
	private SharedPreferences mSharedPreferences;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getIntent().getExtras();
		mSelectedIndex = args.getInt("selectedItem");

		ArrayList<String> ids = args.getStringArrayList("items_ids");
		mVideos = new ArrayList<GBVideo>();
		List<?> cached = ids != null ? DataManager.instance().getItemsFromCacheForDetails(ids) : null;
		if (cached != null) {
			for (Object item : cached) {
				if (item instanceof GBVideo) {
					mVideos.add((GBVideo) item);
				}
			}
		}

		// The size the user chose last is kept for every article and video screen; the first time it comes
		// from the section (or 15 when the section has none).
		mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
		mCurrentTextSize = mSharedPreferences.getInt("textSize", -1);
		if (mCurrentTextSize == -1) {
			mCurrentTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
			mCurrentTextSize = mCurrentTextSize == 0 ? FONT_SIZE_DEFAULT : mCurrentTextSize;
			mSharedPreferences.edit().putInt("textSize", mCurrentTextSize).commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (bannerManager == null) {
			bannerManager = new AdsBannerManager(this, this, true, mSectionId);
		} else {
			bannerManager.refreshBanner(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (bannerManager != null) {
			bannerManager.stopBanner();
		}
	}

	/**
	 * The video player (1) and the YouTube player (101) are started from the page's activity, so
	 * their results are handed on to the pages, which know what to do next.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 || requestCode == 101) {
			for (Fragment fragment : getLivePages()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected int nbFragments() {
		return mVideos.size();
	}

	@Override
	protected Fragment newFragment(int position) {
		if (position < 0 || position >= mVideos.size()) {
			return null;
		}
		GBVideo video = mVideos.get(position);

		// The video's own template wins over the section's; both banner templates give the banner
		// page.
		SettingsConstants.ContentTemplateType type = Utils.isStringValid(video.getContentTemplate())
				? getVideoContentTemplateType(video.getContentTemplate())
				: Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);

		if (type == SettingsConstants.ContentTemplateType.BANNER || type == SettingsConstants.ContentTemplateType.BANNER_INFOS) {
			return new VideoDetailBannerFragment(mSectionId, video, mCurrentTextSize, mWebviewAdditionnalPadding, mFullscreenVideo);
		}
		return new VideoDetailClassicFragment(mSectionId, video, mCurrentTextSize, mWebviewAdditionnalPadding, mFullscreenVideo);
	}

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {
		if (mVideos == null || mVideos.size() == 0) {
			return;
		}
		GBVideo video = mVideos.get(mPager.getCurrentItem());

		switch (item.getType()) {
			case SHARE:
				IntentUtils.share(this, video.getTitle(), video.getUrl(), video.getId(), mSectionId);
				break;

			case COMMENT:
				if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
					DisqusCommentsActivity.startActivity(this,
							mSectionId,
							Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
							Utils.isStringValid(video.getDisqusUrl()) ? video.getDisqusUrl() : video.getUrl(),
							video.getTitle(),
							video.getDisqusIdentifier());
				} else {
					CommentListActivity.startActivity(this,
							mSectionId,
							video.getCommentsUrl(),
							video.getCommentsPostUrl(),
							video.getId(),
							video.getTitle());
				}
				break;

			case FAVORITE:
				if (item.isSelected()) {
					DataManager.instance().deleteFavorite(video);
				} else {
					DataManager.instance().addFavorite(video, mSectionId);
					StatsManager.getInstance().trackItemFavorite(video, mSectionId, video.getThumbnail());
				}
				// The button shows what was stored, not the press.
				item.setSelected(DataManager.instance().isFavorite(video));
				break;

			case FONT_MINUS:
				if (mLastFontItem != null) {
					mLastFontItem.setEnabled(true);
				}
				mLastFontItem = item;
				mCurrentTextSize = mCurrentTextSize - FONT_SIZE_GAP;
				if (mCurrentTextSize <= FONT_SIZE_MIN) {
					mCurrentTextSize = FONT_SIZE_MIN;
					item.setEnabled(false);
				} else {
					item.setEnabled(true);
				}
				StatsManager.getInstance().trackEvent("Video font", "Decreased", video.getTitle());
				setFontSizeInFragments();
				break;

			case FONT_PLUS:
				if (mLastFontItem != null) {
					mLastFontItem.setEnabled(true);
				}
				mLastFontItem = item;
				mCurrentTextSize = mCurrentTextSize + FONT_SIZE_GAP;
				if (mCurrentTextSize >= FONT_SIZE_MAX) {
					mCurrentTextSize = FONT_SIZE_MAX;
					item.setEnabled(false);
				} else {
					item.setEnabled(true);
				}
				StatsManager.getInstance().trackEvent("Video font", "Increased", video.getTitle());
				setFontSizeInFragments();
				break;

			default:
				break;
		}
	}

	@Override
	public void onAdExists(GBNativeAd nativeAd) {
		// Native ads are for lists only
	}

	@Override
	public void onAdExists(View banner) {
		if (mAdView == null) {
			return;
		}
		mAdView.removeAllViews();
		mAdView.addView(banner);
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdFailed() {
		if (mAdView != null) {
			mAdView.setVisibility(View.GONE);
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public int getmArticleTextSize() {
		return mCurrentTextSize;
	}

	/**
	 * Scroll of a page's webview, handed to the navbar (new position first).
	 */
	public void onScroll(int oldY, int newY) {
		if (mNavbar != null) {
			mNavbar.notifyScrollChanged(newY, oldY, 0);
		}
	}

	private void setFontSizeInFragments() {
		for (Fragment fragment : getLivePages()) {
			if (fragment instanceof VideoDetailClassicFragment) {
				((VideoDetailClassicFragment) fragment).updateFontSize(mCurrentTextSize);
			} else if (fragment instanceof VideoDetailBannerFragment) {
				((VideoDetailBannerFragment) fragment).updateFontSize(mCurrentTextSize);
			}
		}
		mSharedPreferences.edit().putInt("textSize", mCurrentTextSize).commit();
		GBLog.d(TAG, "New font size is " + mCurrentTextSize);
	}

	private List<Fragment> getLivePages() {
		List<Fragment> pages = new ArrayList<Fragment>();
		if (mFragList == null) {
			return pages;
		}
		for (int i = 0; i < mFragList.size(); i++) {
			WeakReference<Fragment> ref = mFragList.valueAt(i);
			if (ref != null && ref.get() != null) {
				pages.add(ref.get());
			}
		}
		return pages;
	}

	private static SettingsConstants.ContentTemplateType getVideoContentTemplateType(String contentTemplate) {
		if ("GBArticleContentTemplateTypeBanner".equals(contentTemplate) || "GBArticleContentTemplateTypeBannerInfos".equals(contentTemplate)) {
			return SettingsConstants.ContentTemplateType.BANNER;
		}
		return SettingsConstants.ContentTemplateType.CLASSIC;
	}
}
