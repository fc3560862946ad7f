/*
 * A banner article page that puts its banner at offset 0, so the picture starts behind the navbar;
 * everything else is inherited from ArticleDetailBannerFragment.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import com.obvizo.v2.core.data.models.content.GBArticle;

/**
 * Banner article page whose picture starts at the top of the screen, behind the navbar.
 */
public class ArticleDetailBannerNoNavbarFragment extends ArticleDetailBannerFragment {

	public ArticleDetailBannerNoNavbarFragment() {
		super();
	}

	public ArticleDetailBannerNoNavbarFragment(String sectionId, GBArticle article, int textSize, int paddingBottom) {
		super(sectionId, article, textSize, paddingBottom, null);
	}

	@Override
	protected int getBannerTop() {
		// A zero top offset keeps no room above the banner for the navbar.
		return 0;
	}
}
