/*
 * Supplies the pages of a section's ViewPager, one list fragment per subsection. getItem builds a
 * new fragment for the position and picks the slideshow list only for the ARTICLE_LIST_SLIDESHOW
 * template. getCount and getPageTitle read the subsection count and titles from Settings by
 * section id.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.articles.list.fragments.ArticleListClassicFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListSlideshowFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * One list page per subsection of an article section: a slideshow list for ARTICLE_LIST_SLIDESHOW,
 * classic rows otherwise (the horizontal template is a screen of its own, not a page).
 */
public class ArticlesListPagerAdapter extends FragmentStatePagerAdapter {

	private final String mSectionId;
	private final SettingsConstants.TemplateType mTemplateType;

	public ArticlesListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType) {
		super(fm);
		mSectionId = sectionId;
		mTemplateType = templateType;
	}

	@Override
	public Fragment getItem(int position) {
		// Any other template falls back to the classic list.
		if (mTemplateType == SettingsConstants.TemplateType.ARTICLE_LIST_SLIDESHOW) {
			return new ArticleListSlideshowFragment(mSectionId, position);
		}
		return new ArticleListClassicFragment(mSectionId, position);
	}

	/**
	 * A section without subsections still has its one list.
	 */
	@Override
	public int getCount() {
		// A count of 0 still gives 1 page, and its position 0 is also what getPageTitle receives.
		return Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position);
	}
}
