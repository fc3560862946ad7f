/*
 * Pages through the articles given to a detail screen, choosing for each page a fragment that
 * matches its content template. After super.onCreate, the inherited mItems list is also exposed as
 * mArticles. newFragment builds the page for a position, and updatePageFontSize passes font size
 * changes on to the page classes that support them. The template comes from the article's own
 * template string when it is set, otherwise from the section settings, otherwise from the section
 * default.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.common.activities.ContentDetailActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * Base of the article detail screens: one page per article of the intent, with the content
 * template of the article or of the section (ContentDetailActivity reads the intent and handles
 * the toolbar buttons). The subclasses inflate their layout into mRootContainer, make the navbar
 * and the toolbar and attach mPagerAdapter to their pager.
 */
public abstract class ArticleDetailActivity extends ContentDetailActivity<GBArticle> {

	// ===========================================================
	// Fields
	// ===========================================================

	/** The items of the screen (mItems), as the subclasses name them. */
	protected List<GBArticle> mArticles;

	/** Extra bottom padding of the pages, in px, set by the subclasses before the pages are made. */
	protected int mWebviewAdditionnalPaddingBottom;

	protected ArticleDetailActivity() {
		super(GBArticle.class, "Article font");
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read after super.onCreate, so mArticles refers to whatever list mItems holds at that
		// point.
		mArticles = mItems;
	}

	@Override
	protected Fragment newFragment(int position) {
		// An out-of-range position gives null rather than a page.
		if (position < 0 || position >= mArticles.size()) {
			return null;
		}
		GBArticle article = mArticles.get(position);

		// The article's own template wins over the section's; UNKNOWN falls back to the default
		// of the section.
		SettingsConstants.ContentTemplateType type = Utils.isStringValid(article.getContentTemplate())
				? getArticleContentTemplateType(article.getContentTemplate())
				: Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
		// An article template string other than the two banner names maps to CLASSIC, never
		// UNKNOWN. So only the section path can reach this fallback, when the section's setting is
		// null or UNKNOWN.
		if (type == null || type == SettingsConstants.ContentTemplateType.UNKNOWN) {
			type = Utils.getArticleContentTypeByDefault(mSectionId);
		}

		switch (type) {
			case BANNER:
				// The null template makes the banner page use the section's HTML template.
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
	protected void updatePageFontSize(Fragment page, int textSize) {
		// Pages of other classes keep the size they were created with.
		if (page instanceof ArticleDetailClassicFragment) {
			((ArticleDetailClassicFragment) page).updateFontSize(textSize);
		} else if (page instanceof ArticleDetailBannerFragment) {
			((ArticleDetailBannerFragment) page).updateFontSize(textSize);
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

	/**
	 * Any unrecognised string, including an empty one, gives CLASSIC. BANNER_NO_NAVBAR can only
	 * come from the section settings.
	 */
	private static SettingsConstants.ContentTemplateType getArticleContentTemplateType(String contentTemplate) {
		if ("GBArticleContentTemplateTypeBanner".equals(contentTemplate)) {
			return SettingsConstants.ContentTemplateType.BANNER;
		} else if ("GBArticleContentTemplateTypeBannerInfos".equals(contentTemplate)) {
			return SettingsConstants.ContentTemplateType.BANNER_INFOS;
		}
		return SettingsConstants.ContentTemplateType.CLASSIC;
	}
}
