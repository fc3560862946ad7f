/*
 * A photo pager built on ItemsDetailActivity, which provides mItems, mPagerAdapter, mFragList,
 * mSelectedIndex and mRootContainer. onCreate inflates the layout into the root container and sets
 * up the navbar with back and share buttons. It then shows the section background, finds the ad
 * view, starts the pager on the selected photo and logs that photo. setBackgroundColor,
 * restoreBackground, animAdBanner and getDetailPhotoNavbar are public hooks for the full-screen
 * mode. refreshUI keeps the pages beside the current one in step after a swipe.
 */
package com.obvizo.v2.core.photos.detail.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.ItemsDetailActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;

/**
 * Swipeable photos of a section (extras items_ids, selectedItem, sectionIndex). A tap on a photo
 * hides the navbar and the text and turns the background black; a second tap brings them back.
 */
public class PhotoDetailActivity extends ItemsDetailActivity<GBPhoto> {

	// ===========================================================
	// Fields
	// ===========================================================

	private ImageView mBackground;
	/**
	 * The section's picture and its colour or gradient are loaded once, so that restoreBackground
	 * can bring them back after the black background.
	 */
	private Drawable mBackgroundDrawable;
	private Drawable mBackgroundColorDrawable;

	public PhotoDetailActivity() {
		super(GBPhoto.class);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be inflated first: navbar_container, main_background, ad_view and
		// viewpager are all looked up in it below.
		getLayoutInflater().inflate(R.layout.photo_detail_activity, mRootContainer, true);

		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		addBackButtonToNavbar();
		mNavbar.addRightButton(CommonNavbarButton.createShareButton(this, mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty list shares nothing; otherwise the photo at the pager's current item is
				// shared.
				if (!mItems.isEmpty()) {
					GBPhoto photo = mItems.get(mPager.getCurrentItem());
					IntentUtils.share(PhotoDetailActivity.this, photo.getTitle(), photo.getUrl(), photo.getId(), mSectionId);
				}
			}
		});

		mBackground = (ImageView) findViewById(R.id.main_background);
		mBackgroundDrawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId));
		mBackgroundColorDrawable = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		restoreBackground();

		mAdView = (ViewGroup) findViewById(R.id.ad_view);

		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		// Set after setAdapter so that the pager opens on the photo chosen in the list.
		mPager.setCurrentItem(mSelectedIndex);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mSelectedIndex = position;
				// The page shown follows the bars as they are (hidden or shown).
				refreshUI();
				trackCurrentPhoto();
			}
		});
		// The listener is added after setCurrentItem, so the first photo shown is tracked here.
		trackCurrentPhoto();
	}

	@Override
	protected Fragment newFragment(int position) {
		// Positions outside the list give no page.
		if (position < 0 || position >= mItems.size()) {
			return null;
		}
		return new PhotoDetailFragment(mSectionId, mItems.get(position));
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public CommonNavbar getDetailPhotoNavbar() {
		return mNavbar;
	}

	/**
	 * The ad banner slides with the navbar.
	 */
	public void animAdBanner(Animation animation) {
		if (mAdView != null && mAdView.getVisibility() == View.VISIBLE) {
			mAdView.startAnimation(animation);
		}
	}

	/**
	 * The pages beside the current one follow the bars; the current one sets the background.
	 */
	public void refreshUI() {
		int current = mPager.getCurrentItem();
		// Neighbours that do not exist or were freed come back null from getPage and are skipped.
		PhotoDetailFragment previous = getPage(current - 1);
		if (previous != null) {
			previous.refreshUI();
		}
		PhotoDetailFragment next = getPage(current + 1);
		if (next != null) {
			next.refreshUI();
		}
		PhotoDetailFragment page = getPage(current);
		if (page != null) {
			// Only the current page decides the background, so black or the section background
			// follows the photo on screen.
			page.checkBackground();
		}
	}

	public void setBackgroundColor() {
		mBackground.setImageDrawable(null);
		// The picture is removed so that the black colour shows alone.
		mBackground.setBackgroundColor(Color.BLACK);
	}

	public void restoreBackground() {
		mBackground.setImageDrawable(mBackgroundDrawable);
		// Both layers come back: the picture in front, the colour or gradient behind it.
		mBackground.setBackground(mBackgroundColorDrawable);
	}

	private PhotoDetailFragment getPage(int position) {
		if (mFragList == null) {
			return null;
		}
		// The references are weak, so a page that has been freed comes back null. Anything other
		// than a PhotoDetailFragment also counts as missing.
		WeakReference<Fragment> ref = mFragList.get(position);
		if (ref != null && ref.get() instanceof PhotoDetailFragment) {
			return (PhotoDetailFragment) ref.get();
		}
		return null;
	}

	private void trackCurrentPhoto() {
		if (mItems.isEmpty()) {
			return;
		}
		GBPhoto photo = mItems.get(mPager.getCurrentItem());
		// Counts both a page view and the photo itself in the section's stats.
		StatsManager.getInstance().trackPageView("PhotoDetail");
		StatsManager.getInstance().checkListAndAddItemForStats(photo, photo.getUrlPhoto(), mSectionId);
	}
}
