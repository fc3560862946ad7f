/*
 * Builds the screen on top of the state that SoundPodcastDetailActivity exposes (mSounds,
 * mSelectedIndex, currentPosition, mPagerAdapter, the mini player fields). The steps in onCreate
 * follow a fixed order. The navbar comes first, because the back button and setupToolbar add
 * buttons to it. The toolbar is next, because setCurrentSelection uses it. The pager comes last,
 * because selecting a page updates everything set up before it. Each page change brings the two
 * position fields, the toolbar's favourite state, the stats, the mini player and the navbar in
 * line with the episode shown.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarAndroid;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarSwipe;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The podcast detail screen: the episodes in a pager, the mini player under the navbar, and the
 * toolbar of the section's detail template (ARTICLE_DETAIL_TOOLBAR_ANDROID: items dropping from an
 * overflow button, ARTICLE_DETAIL_TOOLBAR_SWIPE: items in a sliding menu, otherwise the toolbar up
 * in the navbar).
 */
public class SoundPodcastDetailClassicActivity extends SoundPodcastDetailActivity {

	/**
	 * Set in every branch of setupToolbar. setCurrentSelection calls it without a null check.
	 */
	private AbstractToolbar mTb;
	/**
	 * Set only for the ARTICLE_DETAIL_TOOLBAR_SWIPE template.
	 */
	private SlidingMenu mToolbarSwipeSliding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getLayoutInflater().inflate(R.layout.sound_podcast_detail_activity, mRootContainer, true);

		// Must exist before addBackButtonToNavbar and setupToolbar, which add buttons to it.
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		addBackButtonToNavbar();
		setupToolbar();

		// page background
		ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
		mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		// The settings image is drawn over a background of the section's gradient or plain colour.
		mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		// mini player, under the collapsed navbar
		int collapsedNavbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		mMiniPlayer = (SoundPodcastMiniPlayer) findViewById(R.id.sound_miniplayer);
		RelativeLayout.LayoutParams miniPlayerParams = (RelativeLayout.LayoutParams) mMiniPlayer.getLayoutParams();
		// Places the player just below the height of a collapsed navbar.
		miniPlayerParams.topMargin = collapsedNavbarHeight;
		mMiniPlayer.setLayoutParams(miniPlayerParams);
		mPodcastUnderNavbar = findViewById(R.id.podcast_undernavbar);
		mPodcastUnderNavbar.setBackgroundColor(Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));
		ViewGroup.LayoutParams underNavbarParams = mPodcastUnderNavbar.getLayoutParams();
		// A strip as tall as the collapsed navbar, in the mini player's colour, fills the area
		// above the player.
		underNavbarParams.height = collapsedNavbarHeight;
		mPodcastUnderNavbar.setLayoutParams(underNavbarParams);

		// pager, with the mini player set up first since selecting a page updates it
		currentPosition = mSelectedIndex;
		setupMiniPlayer();
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The dialogs read currentPosition, the mini player's play button mSelectedIndex
				currentPosition = position;
				mSelectedIndex = position;
				setCurrentSelection();
				updateMiniPlayerThumbAndTitle();
				MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundPodcastDetailClassicActivity.this);
				// When no media controller is attached, null is passed as the playback state.
				updatePlaybackState(controller != null ? controller.getPlaybackState() : null);
				simulateScroll();
				mNavbar.refreshNavbarState(0);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The listener is added before setAdapter and setCurrentItem, so moving to mSelectedIndex
		// runs onPageSelected; for example, index 3 calls onPageSelected(3).
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		mPagerAdapter.notifyDataSetChanged();
		// Moving to another page already went through onPageSelected; staying on item 0 did not.
		if (mPager.getCurrentItem() == 0)
			setCurrentSelection();
	}

	/**
	 * The toolbar of the section's detail template.
	 */
	private void setupToolbar() {
		SettingsConstants.TemplateType template = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
		// The overflow button is added only when at least one toolbar button is enabled for the
		// section.
		boolean hasButtons = !Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty();
		if (template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
			final SoundPodcastDetailToolbarAndroid toolbar = new SoundPodcastDetailToolbarAndroid(this);
			toolbar.initUI(this, mSectionId, this);
			((ViewGroup) findViewById(R.id.sound_toolbar_container)).addView(toolbar);
			if (hasButtons) {
				CommonNavbarButton overflow = CommonNavbarButton.createOverflowButton(this, mSectionId);
				mNavbar.addRightButton(overflow, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The drop-down toolbar opens and closes from the same overflow button.
						toolbar.toggleToolbar(SoundPodcastDetailClassicActivity.this);
					}
				});
			}
			mTb = toolbar;
		} else if (template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
			mTb = new SoundPodcastDetailToolbarSwipe(this);
			mTb.initUI(this, mSectionId, this);
			mToolbarSwipeSliding = new SlidingMenu(this);
			mToolbarSwipeSliding.setMode(1);
			mToolbarSwipeSliding.setTouchModeAbove(0);
			mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
			mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
			mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
			mToolbarSwipeSliding.setFadeDegree(0.35f);
			mToolbarSwipeSliding.attachToActivity(this, 1);
			mToolbarSwipeSliding.setMenu(mTb);
			if (hasButtons) {
				CommonNavbarButton overflow = CommonNavbarButton.createOverflowButton(this, mSectionId);
				mNavbar.addRightButton(overflow, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In the swipe template, the overflow button slides the toolbar menu open.
						mToolbarSwipeSliding.showMenu();
					}
				});
			}
		} else {
			mTb = new SoundPodcastDetailToolbarUp(this);
			mTb.initUI(this, mSectionId, this);
			mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));
		}
		// Keeps the navbar above the toolbar views added in this method.
		mNavbar.bringToFront();
	}

	/**
	 * The toolbar and the stats follow the episode shown.
	 */
	private void setCurrentSelection() {
		// Skips the update while there are no episodes.
		if (mSounds == null || mSounds.isEmpty()) {
			return;
		}
		// currentPosition comes from the pager or the selected index and must be within mSounds.
		GBSound sound = mSounds.get(currentPosition);
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(sound));
		// Every episode shown counts a page view and adds that episode to the stats list.
		StatsManager.getInstance().trackPageView("SoundPodcastDetail");
		StatsManager.getInstance().checkListAndAddItemForStats(sound, sound.getThumbnail(), mSectionId);
	}
}
