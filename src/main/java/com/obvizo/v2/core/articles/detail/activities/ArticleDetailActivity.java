package com.obvizo.v2.core.articles.detail.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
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
 * Base of the article detail screens. It reads the intent (items_ids, selectedItem, sectionIndex),
 * takes the articles from the DataManager cache, builds one page per article with the content
 * template of the article or of the section, and handles the toolbar buttons. The subclasses
 * inflate their layout into mRootContainer, make the navbar and the toolbar and attach
 * mPagerAdapter to their pager.
 */
public abstract class ArticleDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, AdsManagerListener {

	private static final String TAG = ArticleDetailActivity.class.getSimpleName();

	// ===========================================================
	// Fields
	// ===========================================================

	protected int mSelectedIndex;
	protected List<GBArticle> mArticles;

	/** Extra bottom padding of the pages, in px, set by the subclasses before the pages are made. */
	protected int mWebviewAdditionnalPaddingBottom;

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
		mArticles = new ArrayList<GBArticle>();
		List<?> cached = ids != null ? DataManager.instance().getItemsFromCacheForDetails(ids) : null;
		if (cached != null) {
			for (Object item : cached) {
				if (item instanceof GBArticle) {
					mArticles.add((GBArticle) item);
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
	 * The YouTube player (101) is started from the page's activity, so its result is handed on to
	 * the pages, which know which video to fall back to.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101) {
			for (Fragment fragment : getLivePages()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected int nbFragments() {
		return mArticles.size();
	}

	@Override
	protected Fragment newFragment(int position) {
		if (position < 0 || position >= mArticles.size()) {
			return null;
		}
		GBArticle article = mArticles.get(position);

		// The article's own template wins over the section's; UNKNOWN falls back to the default
		// of the section.
		SettingsConstants.ContentTemplateType type = Utils.isStringValid(article.getContentTemplate())
				? getArticleContentTemplateType(article.getContentTemplate())
				: Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
		if (type == null || type == SettingsConstants.ContentTemplateType.UNKNOWN) {
			type = Utils.getArticleContentTypeByDefault(mSectionId);
		}

		switch (type) {
			case BANNER:
				return new ArticleDetailBannerFragment(mSectionId, article, mCurrentTextSize, mWebviewAdditionnalPaddingBottom, null);
			case BANNER_INFOS:
				return new ArticleDetailBannerInfosFragment(mSectionId, article, mCurrentTextSize, mWebviewAdditionnalPaddingBottom);
			case BANNER_NO_NAVBAR:
				return new ArticleDetailBannerNoNavbarFragment(mSectionId, article, mCurrentTextSize, mWebviewAdditionnalPaddingBottom);
			default:
				return new ArticleDetailClassicFragment(mSectionId, article, mCurrentTextSize, mWebviewAdditionnalPaddingBottom);
		}
	}

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {
		if (mArticles == null || mArticles.size() == 0) {
			return;
		}
		GBArticle article = mArticles.get(mPager.getCurrentItem());

		switch (item.getType()) {
			case SHARE:
				IntentUtils.share(this, article.getTitle(), article.getUrl(), article.getId(), mSectionId);
				break;

			case COMMENT:
				if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
					DisqusCommentsActivity.startActivity(this,
							mSectionId,
							Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
							Utils.isStringValid(article.getDisqusUrl()) ? article.getDisqusUrl() : article.getUrl(),
							article.getTitle(),
							article.getDisqusIdentifier());
				} else {
					CommentListActivity.startActivity(this,
							mSectionId,
							article.getCommentsUrl(),
							article.getCommentsPostUrl(),
							article.getId(),
							article.getTitle());
				}
				break;

			case FAVORITE:
				if (item.isSelected()) {
					DataManager.instance().deleteFavorite(article);
				} else {
					DataManager.instance().addFavorite(article, mSectionId);
					StatsManager.getInstance().trackItemFavorite(article, mSectionId, article.getThumbnail());
				}
				// The button shows what was stored, not the press.
				item.setSelected(DataManager.instance().isFavorite(article));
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
				StatsManager.getInstance().trackEvent("Article font", "Decreased", article.getTitle());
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
				StatsManager.getInstance().trackEvent("Article font", "Increased", article.getTitle());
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

	/**
	 * Navbar buttons common to every article detail screen, once the subclass made mNavbar.
	 */
	protected void manageNavbarCustomization() {
		addBackButtonToNavbar();
	}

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
			if (fragment instanceof ArticleDetailClassicFragment) {
				((ArticleDetailClassicFragment) fragment).updateFontSize(mCurrentTextSize);
			} else if (fragment instanceof ArticleDetailBannerFragment) {
				((ArticleDetailBannerFragment) fragment).updateFontSize(mCurrentTextSize);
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

	private static SettingsConstants.ContentTemplateType getArticleContentTemplateType(String contentTemplate) {
		if ("GBArticleContentTemplateTypeBanner".equals(contentTemplate)) {
			return SettingsConstants.ContentTemplateType.BANNER;
		} else if ("GBArticleContentTemplateTypeBannerInfos".equals(contentTemplate)) {
			return SettingsConstants.ContentTemplateType.BANNER_INFOS;
		}
		return SettingsConstants.ContentTemplateType.CLASSIC;
	}
}
