/*
 * Turns toolbar presses into actions on the item at the pager's current position: share it, open
 * Disqus or the built-in comment list, toggle its stored favorite, or step the text size. The size
 * lives in mCurrentTextSize and in a private preferences file shared by every such screen.
 * onCreate loads that size, and each change is written back and pushed to every page still alive
 * through the subclass's updatePageFontSize. Pages come from the weakly held mFragList of the
 * pager base, so released pages are skipped. Results of activities that a page started are
 * forwarded to the current page.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the article and video detail screens: the pages show the item's text in the font size
 * the user chose (A- and A+), and the toolbar shares, comments and bookmarks the item shown.
 */
public abstract class ContentDetailActivity<T extends GBItem> extends ItemsDetailActivity<T> implements AbstractToolbar.CommonToolbarListener {

	private static final String TAG = ContentDetailActivity.class.getSimpleName();

	// Font size
	protected static final int FONT_SIZE_GAP = 3;
	/**
	 * The buttons move the size in steps of FONT_SIZE_GAP: from the default 15, one A- press
	 * reaches 12, and A+ goes 18, 21, 24, then 27, which is clamped to 25.
	 */
	protected static final int FONT_SIZE_MIN = 12;
	protected static final int FONT_SIZE_MAX = 25;
	protected static final int FONT_SIZE_DEFAULT = 15;
	/**
	 * Each font button clamps this value only at the end it moves toward, so a value loaded from
	 * settings beyond a bound is reduced only by presses in that direction.
	 */
	protected int mCurrentTextSize;
	/**
	 * This is the font button pressed last. The next font press enables it again, so a button
	 * disabled at its limit comes back once the other button moves the size away.
	 */
	protected CommonToolbarItem mLastFontItem;
	private SharedPreferences mSharedPreferences;

	/** Category of the font size events ("Article font"). */
	private final String mFontStatsCategory;

	protected ContentDetailActivity(Class<T> itemClass, String fontStatsCategory) {
		super(itemClass);
		mFontStatsCategory = fontStatsCategory;
	}

	/**
	 * Gives a page the new font size.
	 */
	protected abstract void updatePageFontSize(Fragment page, int textSize);

	/**
	 * The activities started from a page whose results go back to the pages: the YouTube player
	 * (101).
	 */
	protected boolean isPageRequest(int requestCode) {
		// Results with any other request code stop at the activity.
		return requestCode == 101;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The size the user chose last is kept for every article and video screen; the first time it comes
		// from the section (or 15 when the section has none).
		mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
		// The value -1 marks that no size was ever stored.
		mCurrentTextSize = mSharedPreferences.getInt("textSize", -1);
		if (mCurrentTextSize == -1) {
			// A section setting of 0 means none was set, so the default is used. Storing it makes
			// later screens read this value back instead of their own section setting.
			mCurrentTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
			mCurrentTextSize = mCurrentTextSize == 0 ? FONT_SIZE_DEFAULT : mCurrentTextSize;
			mSharedPreferences.edit().putInt("textSize", mCurrentTextSize).commit();
		}
	}

	/**
	 * The players are started from the page's activity, so their results are handed on to the
	 * page on screen, which started the player and knows what to do next.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This is null when no fragment was recorded at the position, and a recorded fragment may
		// already have been collected, hence both checks below.
		WeakReference<Fragment> page = mFragList.get(mPager.getCurrentItem());
		if (isPageRequest(requestCode) && page != null && page.get() != null) {
			page.get().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {
		// With no items there is nothing to act on, and mItems.get below would fail.
		if (mItems == null || mItems.size() == 0) {
			return;
		}
		T content = mItems.get(mPager.getCurrentItem());

		switch (item.getType()) {
			case SHARE:
				IntentUtils.share(this, content.getTitle(), content.getUrl(), content.getId(), mSectionId);
				break;

			case COMMENT:
				// The Disqus thread URL falls back to the item's own URL when the item has no
				// valid Disqus URL.
				if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
					DisqusCommentsActivity.startActivity(this,
							mSectionId,
							Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
							Utils.isStringValid(content.getDisqusUrl()) ? content.getDisqusUrl() : content.getUrl(),
							content.getTitle(),
							content.getDisqusIdentifier());
				} else {
					CommentListActivity.startActivity(this,
							mSectionId,
							content.getCommentsUrl(),
							content.getCommentsPostUrl(),
							content.getId(),
							content.getTitle());
				}
				break;

			case FAVORITE:
				// A selected button means the item is a favorite, so this press removes it. Only
				// additions are tracked in stats.
				if (item.isSelected()) {
					DataManager.instance().deleteFavorite(content);
				} else {
					DataManager.instance().addFavorite(content, mSectionId);
					StatsManager.getInstance().trackItemFavorite(content, mSectionId, content.getThumbnail());
				}
				// The button shows what was stored, not the press.
				item.setSelected(DataManager.instance().isFavorite(content));
				break;

			case FONT_MINUS:
				if (mLastFontItem != null) {
					mLastFontItem.setEnabled(true);
				}
				mLastFontItem = item;
				mCurrentTextSize = mCurrentTextSize - FONT_SIZE_GAP;
				// Trace: at 14, A- gives 11, which is clamped to 12 and disables A-; at 18 it
				// gives 15 and A- stays enabled.
				if (mCurrentTextSize <= FONT_SIZE_MIN) {
					mCurrentTextSize = FONT_SIZE_MIN;
					item.setEnabled(false);
				} else {
					item.setEnabled(true);
				}
				StatsManager.getInstance().trackEvent(mFontStatsCategory, "Decreased", content.getTitle());
				setFontSizeInFragments();
				break;

			case FONT_PLUS:
				if (mLastFontItem != null) {
					mLastFontItem.setEnabled(true);
				}
				mLastFontItem = item;
				mCurrentTextSize = mCurrentTextSize + FONT_SIZE_GAP;
				// Trace: at 24, A+ gives 27, which is clamped to 25 and disables A+. An A-
				// disabled earlier was already re-enabled through mLastFontItem above.
				if (mCurrentTextSize >= FONT_SIZE_MAX) {
					mCurrentTextSize = FONT_SIZE_MAX;
					item.setEnabled(false);
				} else {
					item.setEnabled(true);
				}
				StatsManager.getInstance().trackEvent(mFontStatsCategory, "Increased", content.getTitle());
				setFontSizeInFragments();
				break;

			default:
				break;
		}
	}

	/**
	 * Returns the same value that is pushed to the pages on each change.
	 */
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
			updatePageFontSize(fragment, mCurrentTextSize);
		}
		// The size is stored after the pages are updated, so the next detail screen opens with it.
		mSharedPreferences.edit().putInt("textSize", mCurrentTextSize).commit();
		GBLog.d(TAG, "New font size is " + mCurrentTextSize);
	}

	private List<Fragment> getLivePages() {
		List<Fragment> pages = new ArrayList<Fragment>();
		// With no pages recorded this gives an empty list rather than null, so the loop in
		// setFontSizeInFragments simply does nothing.
		if (mFragList == null) {
			return pages;
		}
		// Iterates by index because the keys are page positions, which can have gaps.
		for (int i = 0; i < mFragList.size(); i++) {
			WeakReference<Fragment> ref = mFragList.valueAt(i);
			if (ref != null && ref.get() != null) {
				pages.add(ref.get());
			}
		}
		return pages;
	}
}
