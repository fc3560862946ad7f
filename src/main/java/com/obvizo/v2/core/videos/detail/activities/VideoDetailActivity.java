/*
 * Pages through the videos the intent supplied, one detail page per video. newFragment picks the
 * page type from the video's own content template, or from the section's detail template when the
 * video has none. Either banner template gives VideoDetailBannerFragment and anything else gives
 * VideoDetailClassicFragment. Text-size changes are forwarded to a page of either type, and the
 * padding and fullscreen container are handed to each page when it is created.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.activities.ContentDetailActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * Base of the video detail screens: one page per video of the intent, banner or classic
 * (ContentDetailActivity reads the intent and handles the toolbar buttons). The subclasses inflate
 * their layout into mRootContainer, make the navbar and the toolbar, find mFullscreenVideo and
 * attach mPagerAdapter to their pager.
 */
public abstract class VideoDetailActivity extends ContentDetailActivity<GBVideo> {

	// ===========================================================
	// Fields
	// ===========================================================

	/** The items of the screen (mItems), as the subclasses name them. */
	protected List<GBVideo> mVideos;

	/** Extra bottom padding of the pages, in px, set by the subclasses before the pages are made. */
	protected int mWebviewAdditionnalPadding;

	/** Where a page's webview shows a video fullscreen (null in the layouts without one). */
	protected RelativeLayout mFullscreenVideo;

	protected VideoDetailActivity() {
		super(GBVideo.class, "Video font");
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mVideos stays null until this line, after the base class has filled mItems; newFragment
		// relies on it being set.
		mVideos = mItems;
	}

	/**
	 * The video player (1) is started from the page's activity too.
	 */
	@Override
	protected boolean isPageRequest(int requestCode) {
		return requestCode == 1 || super.isPageRequest(requestCode);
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

		// Example: a video whose template is GBArticleContentTemplateTypeBannerInfos maps to
		// BANNER and gets the banner page. A video with an empty template falls back to the
		// section, and a section set to BANNER_INFOS also gives the banner page.
		if (type == SettingsConstants.ContentTemplateType.BANNER || type == SettingsConstants.ContentTemplateType.BANNER_INFOS) {
			// The padding, text size and fullscreen container are read when the page is made, so a
			// later change to these fields does not reach pages that already exist.
			return new VideoDetailBannerFragment(mSectionId, video, mCurrentTextSize, mWebviewAdditionnalPadding, mFullscreenVideo);
		}
		return new VideoDetailClassicFragment(mSectionId, video, mCurrentTextSize, mWebviewAdditionnalPadding, mFullscreenVideo);
	}

	@Override
	protected void updatePageFontSize(Fragment page, int textSize) {
		// Pages of any other type keep their current size.
		if (page instanceof VideoDetailClassicFragment) {
			((VideoDetailClassicFragment) page).updateFontSize(textSize);
		} else if (page instanceof VideoDetailBannerFragment) {
			((VideoDetailBannerFragment) page).updateFontSize(textSize);
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private static SettingsConstants.ContentTemplateType getVideoContentTemplateType(String contentTemplate) {
		// Only these two names give the banner page; any other value, including an unknown name,
		// maps to CLASSIC. Calling equals on the literal also keeps a null from throwing.
		if ("GBArticleContentTemplateTypeBanner".equals(contentTemplate) || "GBArticleContentTemplateTypeBannerInfos".equals(contentTemplate)) {
			return SettingsConstants.ContentTemplateType.BANNER;
		}
		return SettingsConstants.ContentTemplateType.CLASSIC;
	}
}
